package com.ralbedor.hospital.Activity.YuYue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.Json;
import stubserver.StubServer;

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
        // hosp_yuyues is the hospital screen's 预约挂号 entry.
        hospital.findViewById(R.id.hosp_yuyues).performClick();
        return loaded(next(hospital, ChooseD.class));
    }

    /** Waits until both grids of ChooseD have adapters. */
    public static ChooseD loaded(ChooseD chooseD) {
        // ChooseD fills its two grids from separate replies, so both adapters must be set before
        // it is used.
        TestServer.waitFor(() -> grid(chooseD, R.id.ch_doc_dept).getAdapter() != null && grid(chooseD, R.id.ch_doc_doct).getAdapter() != null);
        return chooseD;
    }

    /**
     * Chooses branch position in ChooseD's 切换分院 and waits until both grids are refilled; until the branch's
     * reply comes, the doctors grid shows none of the branch before.
     */
    public static void switchBranch(ChooseD chooseD, int position) {
        // The doctors grid must have rows first, or the zero check below could not show that the
        // switch cleared it.
        assertTrue(grid(chooseD, R.id.ch_doc_doct).getChildCount() > 0);
        pick(() -> chooseD.findViewById(R.id.ch_doc_sp).performClick(), position);
        // Checked right after the pick: the old branch's doctors are gone before the new reply
        // arrives.
        assertEquals(0, grid(chooseD, R.id.ch_doc_doct).getChildCount());
        // Refilled means more than one department and at least one doctor.
        TestServer.waitFor(() -> grid(chooseD, R.id.ch_doc_dept).getAdapter().getCount() > 1 && grid(chooseD, R.id.ch_doc_doct).getAdapter().getCount() > 0);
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
            // Departments and doctors give their names. Any other row gives its toString.
            rows.add(item instanceof DeptBean ? ((DeptBean) item).getDEPT_NAME()
                    : item instanceof DocBean ? ((DocBean) item).getDOCT_NAME() : item.toString());
        }
        return rows;
    }

    /** The screen from started, built from the intent it started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class here makes a wrong screen fail with its name, not later on a cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * RegingActivity as from started it, once its periods have come: it keeps them in a static list, which
     * a screen of an earlier test may have filled with another schedule's.
     */
    public static RegingActivity reging(Activity from) {
        RegingActivity reging = next(from, RegingActivity.class);
        // The static period list may still hold an earlier test's entries, so the wait is for the
        // PeriodName log line written when this screen's periods arrive.
        TestServer.waitFor(() -> ShadowLog.getLogsForTag(PublicData.TAG).stream().anyMatch(log -> log.msg.contains("PeriodName")));
        return reging;
    }

    /** Picks the position'th entry of the list in the latest dialog (opened by open), once it has entries. */
    public static void pick(Runnable open, int position) {
        // A one-element array lets the lambda hand the found list out, since a captured local must
        // be effectively final.
        ListView[] list = new ListView[1];
        TestServer.waitFor(() -> {
            // The dialog is reopened on every try. One whose list is still too short is dismissed,
            // so the next try gets a fresh one built from entries that have arrived.
            open.run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            list[0] = (ListView) dialog.findViewById(R.id.choose_sheet_list);
            if (list[0].getAdapter().getCount() > position) {
                return true;
            }
            dialog.dismiss();
            return false;
        });
        // The position is passed as both the row position and its id.
        list[0].performItemClick(null, position, position);
    }

    /** Makes the server answer path (GetAllDepts or GetAllDeptsToday) with 急诊科, which has no children, then 内科. */
    public static void mixedDepartments(StubServer server, String path) {
        // 急诊科 comes first with an empty ChildDeptList; 内科 follows with one child, 呼吸内科.
        server.route(path, request -> Json.ok(new JSONArray().put(dept("40", "急诊科", new JSONArray()))
                .put(dept("10", "内科", new JSONArray().put(dept("1001", "呼吸内科", new JSONArray()))))));
    }

    private static JSONObject dept(String code, String name, JSONArray children) throws Exception {
        return new JSONObject().put("DEPT_CODE", code).put("DEPT_NAME", name).put("DEPT_ENAME", "").put("DEPT_PY", "")
                .put("ChildDeptList", children).put("SDEPT_CODE", "").put("Type", "1");
    }

    /** Checks a department screen (MostDept or HuaHaoActivity) shows mixedDepartments' reply in two levels. */
    public static void assertTwoLevels(Activity depts) {
        // The first level lists both top departments.
        assertEquals(Arrays.asList("急诊科", "内科"), rows(depts, R.id.mostdept_list1));
        assertEquals(View.VISIBLE, depts.findViewById(R.id.mostdept_list1).getVisibility());
        // With 急诊科 selected first and having no children, the second level shows 急诊科 itself.
        assertEquals(Arrays.asList("急诊科"), rows(depts, R.id.mostdept_list2));
        // Tapping 内科, at position 1, switches the second level to its child.
        grid(depts, R.id.mostdept_list1).performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("呼吸内科"), rows(depts, R.id.mostdept_list2));
    }

    /** A GET to the server, as the app makes it: the reply's RstData. */
    public static JSONArray get(String path) throws Exception {
        // The base is the app's own PublicData.WebCenterUrl, so this reads what the app would
        // read.
        String base = com.ralbedor.service.Public.PublicData.WebCenterUrl;
        byte[] body = new URL(base + path).openStream().readAllBytes();
        // The body is read as UTF-8. A reply without RstData makes getJSONArray throw.
        return new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("RstData");
    }
}
