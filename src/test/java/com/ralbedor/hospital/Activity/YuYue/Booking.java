package com.ralbedor.hospital.Activity.YuYue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.HospitalScreen;
import com.ralbedor.hospital.R;
import com.ralbedor.main.Activity.MainActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.view.Bean.DeptBean;
import com.ralbedor.view.Bean.DocBean;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Test helper for the booking screens: reaching them as the app does, and reading their lists. */
public class Booking {

    /** The main screen of a signed-in user, its hospitals loaded (and saved under HOSPITALS). */
    public static MainActivity main(String phone) {
        TestServer.signIn(phone);
        return HospitalScreen.main();
    }

    /** ChooseD as the hospital screen's 预约挂号 opens it, after opening WXEY from the main screen. */
    public static ChooseD fromHospital(String phone) {
        HospitalActivity hospital = HospitalScreen.open(phone);
        hospital.findViewById(R.id.hosp_yuyues).performClick();
        return loaded(next(hospital, ChooseD.class));
    }

    /** Waits until both grids of ChooseD have adapters. */
    public static ChooseD loaded(ChooseD chooseD) {
        TestServer.waitFor(() -> grid(chooseD, R.id.ch_doc_dept).getAdapter() != null && grid(chooseD, R.id.ch_doc_doct).getAdapter() != null);
        return chooseD;
    }

    /** Chooses branch position in ChooseD's 切换分院 and waits until both grids are rebuilt. */
    public static void switchBranch(ChooseD chooseD, int position) {
        Adapter depts = grid(chooseD, R.id.ch_doc_dept).getAdapter();
        Adapter docs = grid(chooseD, R.id.ch_doc_doct).getAdapter();
        pick(() -> chooseD.findViewById(R.id.ch_doc_sp).performClick(), position);
        TestServer.waitFor(() -> grid(chooseD, R.id.ch_doc_dept).getAdapter() != depts && grid(chooseD, R.id.ch_doc_doct).getAdapter() != docs);
    }

    public static AdapterView<?> grid(Activity activity, int id) {
        return (AdapterView<?>) activity.findViewById(id);
    }

    /** Waits for the list's adapter and gives its rows' names (departments, doctors or text rows). */
    public static List<String> rows(Activity activity, int id) {
        TestServer.waitFor(() -> grid(activity, id).getAdapter() != null);
        Adapter adapter = grid(activity, id).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            rows.add(item instanceof DeptBean ? ((DeptBean) item).getDEPT_NAME()
                    : item instanceof DocBean ? ((DocBean) item).getDOCT_NAME() : item.toString());
        }
        return rows;
    }

    /** The screen from started, built from the intent it started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * RegingActivity as from started it, once its periods have come: it keeps them in a static list, which
     * a screen of an earlier test may have filled with another schedule's.
     */
    public static RegingActivity reging(Activity from) {
        RegingActivity reging = next(from, RegingActivity.class);
        TestServer.waitFor(() -> ShadowLog.getLogsForTag(PublicData.TAG).stream().anyMatch(log -> log.msg.contains("PeriodName")));
        return reging;
    }

    /** Picks the position'th entry of the list in the latest dialog (opened by open), once it has entries. */
    public static void pick(Runnable open, int position) {
        ListView[] list = new ListView[1];
        TestServer.waitFor(() -> {
            open.run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            list[0] = (ListView) dialog.findViewById(R.id.choose_sheet_list);
            if (list[0].getAdapter().getCount() > position) {
                return true;
            }
            dialog.dismiss();
            return false;
        });
        list[0].performItemClick(null, position, position);
    }

    /** A GET to the server, as the app makes it: the reply's RstData. */
    public static JSONArray get(String path) throws Exception {
        String base = com.ralbedor.service.Public.PublicData.WebCenterUrl;
        byte[] body = new URL(base + path).openStream().readAllBytes();
        return new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("RstData");
    }
}
