/*
 * Lists where each department is, one row per Location_Dept with its name, building and floor, and
 * description. Nothing is fetched here. The data is copied from HospitalActivity's static
 * location_Depts when the screen opens, and an anonymous BaseAdapter reads that copy by position.
 */
package com.ralbedor.hospital.Activity.Map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.view.Bean.Map.Location_Dept;

import java.util.ArrayList;

//院内导航：各科室所在的楼、楼层及说明
public class MyMap extends Activity {
    private ImageView back;
    private ListView listView;
    private TextView empty;
    private ArrayList<Location_Dept> location_Depts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getIns().addActivity(this);
        setContentView(R.layout.mymap);
        back = (ImageView) findViewById(R.id.mymap_back);
        listView = (ListView) findViewById(R.id.mymap_list);
        empty = (TextView) findViewById(R.id.mymap_empty);
        //返回键
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getIns().finishActivity();
            }
        });
        // The hospital screen loads the departments' locations (LoadLocation) when it opens.
        location_Depts = new ArrayList<>(HospitalActivity.location_Depts);
        // Checked only once. The copy never changes afterwards, so the empty text stays as set
        // here for the life of the screen.
        if (location_Depts.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return location_Depts.size();
            }

            @Override
            public Object getItem(int i) {
                return location_Depts.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    // Inflated with no parent. A recycled row is reused, and all three texts are
                    // rewritten below.
                    view = View.inflate(MyMap.this, R.layout.mymap_item, null);
                }
                // The place text joins building, a space, the floor and 楼, so building "B" with
                // floor "2" shows as "B 2楼".
                Location_Dept dept = location_Depts.get(i);
                ((TextView) view.findViewById(R.id.mymap_item_name)).setText(dept.getDeptName());
                ((TextView) view.findViewById(R.id.mymap_item_place)).setText(dept.getSrcBuilding() + " " + dept.getFloor() + "楼");
                ((TextView) view.findViewById(R.id.mymap_item_desc)).setText(dept.getDesc());
                return view;
            }
        });
    }
}
