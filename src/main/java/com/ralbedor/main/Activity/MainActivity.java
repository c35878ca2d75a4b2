/*
 * Runs the app's home screen: it binds the layout's views, sends four tagged GET requests through
 * DaoZhenService and turns each reply into part of the page. The replies are the image carousel,
 * the recommended-hospital grid, the hot-news strip, and a hospital's detail record, which opens
 * the hospital screen. Every reply arrives through onCallBack, which posts it to handler1;
 * handler1 chooses a parser by the request's tag and refills the shared lists (cycles,
 * TuiJian_hospitals, newsBeen) before it rebuilds the matching adapter or carousel. init must run
 * before any request or listener, because the reply handlers and click handlers use the views it
 * binds. Scrolling fades in the top bar's background, and two back presses within two seconds exit
 * the app.
 */
package com.ralbedor.main.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.ralbedor.main.Adapter.MainNewsAdapter;
import com.ralbedor.main.Adapter.MainTuiJianAdapter;
import com.ralbedor.main.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.service.WebActivity.WebActivity;
import com.ralbedor.view.Bean.Cycle;
import com.ralbedor.view.Bean.Hospital;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.NewsBean;
import com.ralbedor.view.Bean.NowCity;
import com.ralbedor.view.View.CycleView.CycleViewPager;
import com.ralbedor.view.View.CycleView.ImageCycleViewListener;
import com.ralbedor.view.View.CycleView.ViewFactory;
import com.ralbedor.view.View.HorizontalListView;
import com.ralbedor.view.View.MyGridView;
import com.ralbedor.view.View.ScrollView.MyScrollView;
import com.ralbedor.view.View.ScrollView.OnScrollChangedCallback;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@Router("MianActivity")
public class MainActivity extends Activity implements ServiceCallBack, OnScrollChangedCallback {


    private MyScrollView scroll;
    private MainTuiJianAdapter mainTuiJianAdapter;
    private String TAGS = "MainActivity";
    private ImageView Top_sousuo;
    private CycleViewPager cycleViewPager;
    private MyGridView TuiJian_Hosp;
    private HorizontalListView news;
    private RelativeLayout Main_Top;
    private Drawable drawable;
    private LinearLayout City_Liear, Sousuo_Liear, Main_YuYue, Main_Reg, Main_Bl, Main_People, Main_News, Main_Set,
            Main_Most, Main_PJ;
    private TextView City_Name, Mostnews;
    /**
     * Carousel page views built by initialize, holding n + 2 views for n cycles: the last image is
     * added in front and the first image is added at the end.
     */
    private List<ImageView> imgs = new ArrayList<ImageView>();
    /**
     * Carousel entries from the tag 0 reply; only items whose Key is "TopImage" are kept.
     */
    private List<Cycle> cycles = new ArrayList<Cycle>();
    /**
     * Alpha range for the top bar's background, from fully transparent (0) to fully opaque (255).
     */
    private static final int START_ALPHA = 0;
    private static final int END_ALPHA = 255;
    /**
     * Scroll distance over which the top bar fades in. It reuses END_ALPHA, so a scroll offset of
     * 255 gives full opacity and each unit of scroll adds one unit of alpha.
     */
    private int fadingHeight = END_ALPHA;
    /**
     * Recommended hospitals from the tag 2 reply. The grid adapter and the grid's click listener
     * both index this list, so grid position i is element i.
     */
    private ArrayList<Hospital> TuiJian_hospitals = new ArrayList<>();
    /**
     * Time of the last unconfirmed back press, in milliseconds. Because it starts at 0, the first
     * back press always shows the toast instead of exiting.
     */
    private long exitTime = 0;
    private ArrayList<NewsBean> newsBeen = new ArrayList<>();
    /**
     * Hospital codes that GetHosps sends as indexed spcodelist[i] query parameters.
     */
    private  String []  code={"WXEY"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init comes first because the listeners below and every reply handler use the views it
        // binds. The three requests carry distinct tags, so their replies can arrive in any order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymain);
        //加入到回收机中
        BaseApplication.getIns().addActivity(this);
        init();

        GetHosImg();
        GetGg();
        GetHosps();
        // A grid tap stores the chosen hospital, then asks for its detail record with tag 3; that
        // reply saves the detail and opens the hospital screen.
        TuiJian_Hosp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PublicMethod.saveObject(PublicData.HOSPITAL, TuiJian_hospitals.get(position), MainActivity.this);
                GetHosData(TuiJian_hospitals.get(position).getSPCode());
            }
        });
        Main_YuYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Routers.open(MainActivity.this, "mandala://ChooseD");
            }
        });
        Main_Reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Routers.open(MainActivity.this, "mandala://MyRegActivity");

            }
        });
        Main_Bl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Routers.open(MainActivity.this, "mandala://LiShi_BL");
            }
        });
        Main_PJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Routers.open(MainActivity.this, "mandala://LiShi_BLS");

            }
        });
        Main_People.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Routers.open(MainActivity.this, "mandala://Peoples_List");

            }
        });
        Main_News.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, NewActivity.class);
                startActivity(i);
            }
        });
        Main_Set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Routers.open(MainActivity.this, "mandala://Setting_Install");
            }
        });
        Main_Most.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile only shows an under-construction toast and opens nothing.
                Toast.makeText(MainActivity.this, "正在建设中", Toast.LENGTH_SHORT).show();
            }
        });
        City_Liear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Top_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon and the search bar below both start the same SouSuo screen.
                Intent i = new Intent(MainActivity.this, SouSuo.class);
                startActivity(i);
            }
        });
        Sousuo_Liear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SouSuo.class);
                startActivity(i);
            }
        });
        Mostnews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this,MostActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Builds a fresh news adapter over newsBeen on each call, so the strip shows whatever list the
     * latest tag 4 reply produced.
     */
    private void SetH() {
        MainNewsAdapter ggs = new MainNewsAdapter(this, newsBeen);
        news.setAdapter(ggs);

    }

    /**
     * Replaces the grid's adapter with a new one over TuiJian_hospitals; the tag 2 handler has
     * already cleared and refilled that list.
     */
    private void SetTuiJianAdapter() {
        mainTuiJianAdapter = new MainTuiJianAdapter(this, TuiJian_hospitals);
        TuiJian_Hosp.setAdapter(mainTuiJianAdapter);
    }

    /**
     * Hot-news request with tag 4. It goes through LinkGetGGService instead of
     * LinkGetWebCenterService, and the hospital code is fixed in the query.
     */
    private void GetGg() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/News/GetHotNews?HospCode=WXEY";
        publicLinkService.tag = 4;
        publicLinkService.LinkGetGGService(this, this, this);
    }

    /**
     * Carousel image configuration request with tag 0; the reply's TopImage entries become the
     * banner.
     */
    private void GetHosImg() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "MobileAPIs" + "/api" + "/SPHosp" + "/" + "GetImageConfig" + "?";
        publicLinkService.tag = 0;
        publicLinkService.LinkGetWebCenterService(this, this, this);
    }

    /**
     * Builds the query from code. With {"WXEY"} it yields
     * "API/SPHosp/GetSPMessageListForCodeList?spcodelist[0]=WXEY". With {"A","B"} it yields
     * "...?spcodelist[0]=A&spcodelist[1]=B", since the & goes only between items. An empty array
     * leaves the query ending in "?".
     */
    private void GetHosps() {
        StringBuffer sb = new StringBuffer();
        sb.append("API/SPHosp/GetSPMessageListForCodeList" + "?");
        for (int i = 0; i < code.length; i++) {
            sb.append("spcodelist[" + i + "]=" + code[i]);
            if (i != code.length - 1) {
                sb.append("&");
            }
        }
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = sb.toString();
        publicLinkService.tag = 2;
        publicLinkService.LinkGetWebCenterService(this, this, this);
    }

    /**
     * Asks for page 1, 50 entries, of a fixed city's hospitals. It shares tag 2 with GetHosps, so
     * its reply goes through the same branch and replaces the grid's contents.
     */
    private void GetMyCityHosps() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "MobileAPIs" + "/api" + "/SPHosp" + "/MyCityHosps?cityname=" + "无锡市" + "&nxtpg=" + 1 + "&pagenum=" + 50;
        publicLinkService.tag = 2;
        publicLinkService.LinkGetWebCenterService(this, this, this);
    }

    /**
     * Detail request for one hospital code with tag 3. The handler saves the parsed Hospital_XQ
     * and routes to the hospital screen.
     */
    private void GetHosData(String spcode) {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "MobileAPIs" + "/api" + "/SPHosp" + "/SPAppInfo?SPCode=" + spcode;
        publicLinkService.tag = 3;
        publicLinkService.LinkGetWebCenterService(this, this, this);
    }

    @Override
    public void onCallBack(String returnValue, int tag) {
        // Wraps the reply text and its tag in a Message and posts it to handler1. The Handler was
        // created while the activity was being constructed, so parsing and view updates run on
        // that thread's looper and not on the caller's thread.
        Message message = Message.obtain();
        message.obj = returnValue;
        message.what = tag;
        handler1.sendMessage(message);
    }

    /**
     * Every reply is expected to be a JSON envelope with string fields isOK, ErrorMsg and RstData.
     * Only the exact text "false" counts as failure; any other isOK value is treated as success.
     * Tags 0, 2, 3 and 4 choose the parser.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String returnValue = (String) msg.obj;
                Log.i(PublicData.TAG, tag + "; " + returnValue);
                // A tag of -1 marks a failed request, so there is no body to parse.
                if (tag == -1) {
                    Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    // Carousel reply: RstData is a JSON array of {Key, ImageUrl, Action, Content}
                    // objects.
                    if (tag == 0) {
                        JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                        JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
                        String isOK = dataJsonObject.getString("isOK");
                        String ErrorMsg = dataJsonObject.getString("ErrorMsg");
                        String RstData = dataJsonObject.getString("RstData");
                        // Even when the server reports failure, the image loader is configured and
                        // the carousel is built from whatever cycles already holds, if anything.
                        if (isOK.equals("false")) {
                            Toast.makeText(MainActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                            configImageLoader();
                            if (cycles.size() > 0) initialize();
                        } else {
                            // Cleared before parsing, so only the latest successful reply's items
                            // remain.
                            cycles.clear();
                            JSONArray jsonArray = new JSONArray(RstData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject resultJsonObject = jsonArray.getJSONObject(i);
                                Cycle cycle = new Cycle();
                                cycle.setId(resultJsonObject.getString("Key"));
                                cycle.setUrl(resultJsonObject.getString("ImageUrl"));
                                cycle.setType(resultJsonObject.getString("Action"));
                                cycle.setContent(resultJsonObject.getString("Content"));
                                // Items with any other Key are parsed but dropped. Example: Keys
                                // [TopImage, Other, TopImage] leave two cycles.
                                if (cycle.getId().equals("TopImage"))
                                    cycles.add(cycle);
                            }
                            //配置图片加载器
                            configImageLoader();
                            //设置布局
                            if (cycles.size() > 0) initialize();
                        }
                    }
                    if (tag == 2) {
                        JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                        JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
                        String isOK = dataJsonObject.getString("isOK");
                        String ErrorMsg = dataJsonObject.getString("ErrorMsg");
                        String RstData = dataJsonObject.getString("RstData");
                        if (isOK.equals("false")) {
                            Toast.makeText(MainActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // RstData is an array of hospital objects. Each listed field is read
                            // with getString, so a missing field throws and jumps to the catch
                            // block, leaving the list partly filled.
                            TuiJian_hospitals.clear();
                            JSONArray jsonArray = new JSONArray(RstData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject resultJsonObject = jsonArray.getJSONObject(i);
                                Hospital hospitalBean = new Hospital();
                                hospitalBean.setSPID(resultJsonObject.getString("SPID"));
                                hospitalBean.setSPName(resultJsonObject.getString("SPName"));
                                hospitalBean.setSPCode(resultJsonObject.getString("SPCode"));
                                hospitalBean.setSPState(resultJsonObject.getString("SPState"));
                                hospitalBean.setSPEDGE(resultJsonObject.getString("SPEDGE"));
                                hospitalBean.setACCNUMBER(resultJsonObject.getString("ACCNUMBER"));
                                hospitalBean.setSPECIALFEATURES(resultJsonObject.getString("SPECIALFEATURES"));
                                hospitalBean.setMANUALSORTING(resultJsonObject.getString("MANUALSORTING"));
                                hospitalBean.setPROVINCE(resultJsonObject.getString("PROVINCE"));
                                hospitalBean.setCITY(resultJsonObject.getString("CITY"));
                                hospitalBean.setMAPCOORDINATE(resultJsonObject.getString("MAPCOORDINATE"));
                                hospitalBean.setINFOURL(resultJsonObject.getString("INFOURL"));
                                hospitalBean.setKEYWORDS(resultJsonObject.getString("KEYWORDS"));
                                hospitalBean.setIMAGEADDR(resultJsonObject.getString("IMAGEADDR"));
                                hospitalBean.setIMAGEURL(resultJsonObject.getString("IMAGEURL"));
                                hospitalBean.setLOGOADDR(resultJsonObject.getString("LOGOADDR"));
                                TuiJian_hospitals.add(hospitalBean);
                            }
                            // The whole list is stored under PublicData.HOSPITALS before the grid
                            // adapter is rebuilt over it.
                            PublicMethod.saveObject(PublicData.HOSPITALS, TuiJian_hospitals, MainActivity.this);
                            SetTuiJianAdapter();
                        }
                    }
                    // Detail reply: here RstData is a single JSON object string, so it is
                    // tokenized a second time.
                    if (tag == 3) {
                        JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                        JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
                        String isOK = dataJsonObject.getString("isOK");
                        String ErrorMsg = dataJsonObject.getString("ErrorMsg");
                        String RstData = dataJsonObject.getString("RstData");
                        if (isOK.equals("false")) {
                            Toast.makeText(MainActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            Hospital_XQ hospital_XQ = new Hospital_XQ();
                            JSONTokener rstdataJsonTokener = new JSONTokener(RstData);
                            JSONObject rstdataJsonObject = (JSONObject) rstdataJsonTokener.nextValue();
                            hospital_XQ.setBaseUrl(rstdataJsonObject.getString("BaseUrl"));
                            hospital_XQ.setSPAppMenuVer(rstdataJsonObject.getString("SPAppMenuVer"));
                            hospital_XQ.setSPCode(rstdataJsonObject.getString("SPCode"));
                            hospital_XQ.setSPNavPkgVer(rstdataJsonObject.getString("SPNavPkgVer"));
                            hospital_XQ.setDataFilePath(rstdataJsonObject.getString("DataFilePath"));
                            hospital_XQ.setDeptInfoFilePath(rstdataJsonObject.getString("DeptInfoFilePath"));
                            hospital_XQ.setDeptInfoVer(rstdataJsonObject.getString("DeptInfoVer"));
                            hospital_XQ.setDocInfoFilePath(rstdataJsonObject.getString("DocInfoFilePath"));
                            hospital_XQ.setDocInfoVer(rstdataJsonObject.getString("DocInfoVer"));
                            hospital_XQ.setMapFilePath(rstdataJsonObject.getString("MapFilePath"));
                            hospital_XQ.setResType(rstdataJsonObject.getString("ResType"));
                            hospital_XQ.setSP_PayType(rstdataJsonObject.getString("SP_PayType"));
                            // configlist is an array of {k, v} pairs flattened into a map. With a
                            // repeated key the later pair wins, because HashMap.put overwrites:
                            // [{k:a,v:1},{k:a,v:2}] gives a=2.
                            String guize = rstdataJsonObject.getString("configlist");
                            HashMap<String, String> map = new HashMap<>();
                            JSONArray jsonArray = new JSONArray(guize);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject RstDataJsonObject = jsonArray.getJSONObject(i);
                                map.put(RstDataJsonObject.getString("k"), RstDataJsonObject.getString("v"));
                            }
                            hospital_XQ.setConfiglist(map);
                            PublicMethod.saveObject(PublicData.HOSPITAL_XQ, hospital_XQ, MainActivity.this);
                            // The detail is saved before the route opens, so it is already stored
                            // when the hospital screen starts.
                            Routers.open(MainActivity.this, "mandala://HospitalActivity");
                        }
                    }
                    // Hot-news reply: RstData is an array of news objects, parsed field by field
                    // into newsBeen.
                    if (tag == 4) {
                        JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                        JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
                        String isOK = dataJsonObject.getString("isOK");
                        String ErrorMsg = dataJsonObject.getString("ErrorMsg");
                        String RstData = dataJsonObject.getString("RstData");
                        if (isOK.equals("false")) {
                            Toast.makeText(MainActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            newsBeen.clear();
                            JSONArray jsonArray = new JSONArray(RstData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject resultJsonObject = jsonArray.getJSONObject(i);
                                NewsBean newsBean = new NewsBean();
                                newsBean.setN_url(resultJsonObject.getString("N_url"));
                                newsBean.setN_imageurl(resultJsonObject.getString("N_imageurl"));
                                newsBean.setN_ID(resultJsonObject.getString("N_ID"));
                                newsBean.setN_Date(resultJsonObject.getString("N_Date"));
                                newsBean.setN_AuthID(resultJsonObject.getString("N_AuthID"));
                                newsBean.setN_AuthName(resultJsonObject.getString("N_AuthName"));
                                newsBean.setN_CoverImg(resultJsonObject.getString("N_CoverImg"));
                                newsBean.setN_Title(resultJsonObject.getString("N_Title"));
                                newsBean.setN_SubTitle(resultJsonObject.getString("N_SubTitle"));
                                newsBean.setN_Html(resultJsonObject.getString("N_Html"));
                                newsBean.setNC_ID(resultJsonObject.getString("NC_ID"));
                                newsBean.setN_State(resultJsonObject.getString("N_State"));
                                newsBean.setN_ViewCount(resultJsonObject.getString("N_ViewCount"));
                                newsBeen.add(newsBean);
                            }
                            SetH();
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse error, missing key or failed cast in the branches above ends here with
                // the same toast as a network failure.
                Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Expects a non-empty cycles list; both callers check its size first. For cycles [A, B, C] it
     * appends views [C, A, B, C, A], and the extra views at each end let the pager wrap around. A
     * single cycle A gives [A, A, A].
     */
    @SuppressLint("NewApi")
    private void initialize() {
        //将最后一个View添加进来
        imgs.add(ViewFactory.getImageView(this, cycles.get(cycles.size() - 1).getUrl()));
        for (int i = 0; i < cycles.size(); i++)
            imgs.add(ViewFactory.getImageView(this, cycles.get(i).getUrl()));
        //将第一个View添加过去
        imgs.add(ViewFactory.getImageView(this, cycles.get(0).getUrl()));

        //设置是否自动滚动和手动滚动// 是否循环//是否轮播
        if (cycles.size() < 2) {
            // With fewer than two images, manual scrolling, looping and automatic rotation are all
            // turned off.
            cycleViewPager.setScrollable(false);
            cycleViewPager.setCycle(false);
            cycleViewPager.setWheel(false);
        } else {
            cycleViewPager.setScrollable(true);
            cycleViewPager.setCycle(true);
            cycleViewPager.setWheel(true);
            cycleViewPager.setTime(3000);
        }

        //添加数据
        cycleViewPager.setData(imgs, cycles, mAdCycleViewListener);
        //设置轮播指示点的位置
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * Builds the global ImageLoader setup. Images show stub, empty-URI and error placeholders and
     * are cached in memory and on disk. Disk cache files are named by MD5, and only one size per
     * image is kept in the memory cache. Loader threads run at NORM_PRIORITY - 2, and queued loads
     * are served last-in first-out, so the newest request is loaded first. Both tag 0 branches
     * call this before initialize.
     */
    private void configImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .build();// 创建配置过得DisplayImageOption对象

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * A banner tap opens WebActivity with the cycle's Content as the url. When isCycle() reports
     * false the tap does nothing.
     */
    private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {
        @Override
        public void onImageClick(Cycle cycle, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                position = position - 1;
                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                intent.putExtra("url", cycle.getContent());
                intent.putExtra("name", "新闻");
                intent.putExtra("is", false);
                startActivity(intent);

            }
        }
    };

    private void init() {
        // The carousel is a fragment, so it is looked up through the fragment manager and not
        // through findViewById.
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.Mian_ViewPager);
        scroll = (MyScrollView) findViewById(R.id.Main_Scroll);
        Top_sousuo = (ImageView) findViewById(R.id.Main_Top_Sousuo);
        Sousuo_Liear = (LinearLayout) findViewById(R.id.Main_Sousuo);
        Main_Top = (RelativeLayout) findViewById(R.id.Main_Top);
        City_Liear = (LinearLayout) findViewById(R.id.Main_City);
        City_Name = (TextView) findViewById(R.id.Main_City_Name);
        // Registers this activity's onScroll with the scroll view; the drawable set up below is
        // what onScroll fades.
        scroll.setOnScrollChangedCallback(this);
        scroll.smoothScrollTo(0, 20);
        scroll.setFocusable(true);


        // The top bar starts fully transparent over the carousel, and onScroll raises this same
        // drawable's alpha as the page scrolls. Main_Top must keep this exact drawable instance
        // for those alpha changes to show. It is mutated, as colour drawables of one colour share their state.
        drawable = ContextCompat.getDrawable(this, R.color.Main_Top_Color).mutate();
        drawable.setAlpha(START_ALPHA);
        Main_Top.setBackground(drawable);

        Main_YuYue = (LinearLayout) findViewById(R.id.Main_YuYue);
        Main_Reg = (LinearLayout) findViewById(R.id.Main_Reg);
        Main_Bl = (LinearLayout) findViewById(R.id.Main_BL);
        Main_PJ = (LinearLayout) findViewById(R.id.Main_PingJia);
        Main_People = (LinearLayout) findViewById(R.id.Main_JiuZhen);
        Main_News = (LinearLayout) findViewById(R.id.Main_News);
        Main_Set = (LinearLayout) findViewById(R.id.Main_Set);
        Main_Most = (LinearLayout) findViewById(R.id.Main_Most);
        TuiJian_Hosp = (MyGridView) findViewById(R.id.Main_Hospital_TuiJian);
        news = (HorizontalListView) findViewById(R.id.Main_Hospital_News);
        Mostnews = (TextView) findViewById(R.id.mostnews);
        // Reads the saved city; PublicMethod.getObject must return a NowCity here. The label falls
        // back to a fixed city name when the stored name is null or the literal text "null".
        NowCity nowCity = (NowCity) PublicMethod.getObject(PublicData.NOWCITY, this);
        if (nowCity.getName() == null || nowCity.getName().equals("null")) {
            City_Name.setText("无锡市");
        } else {
            City_Name.setText(nowCity.getName());
        }
    }

    @Override
    public void onScroll(int l, int t) {
        // Clamps t to [0, fadingHeight] and maps it linearly onto [START_ALPHA, END_ALPHA]. The
        // multiplication comes before the integer division. Example: t = 51 gives 51 * 255 / 255 =
        // 51, t = 400 clamps to 255 (fully opaque), and t = -10 clamps to 0 (transparent).
        if (t > fadingHeight) t = fadingHeight;
        else if (t < 0) t = 0;
        int x = START_ALPHA + (t * (END_ALPHA - START_ALPHA) / fadingHeight);
        drawable.setAlpha(x);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and records the time, and a second press within 2000
        // ms exits through BaseApplication. Example: a press at 10000 ms shows the toast, and a
        // press at 11500 ms (a 1500 ms gap) exits. A press at 12500 ms instead (a 2500 ms gap)
        // shows the toast again and resets exitTime.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                BaseApplication.getIns().exitApp(this);
            }
            // Returning true consumes the back key, so the default handling that would close the
            // activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        /**
         * 页面开始时设置页面名称
         * 建议在onResume方法中调用设置页面名称
         */
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        /**
         * 页面结束时设置页面名称
         * 建议在onPause方法中调用设置页面名称
         */
        StatService.onPause(this);
        super.onPause();
    }
}
