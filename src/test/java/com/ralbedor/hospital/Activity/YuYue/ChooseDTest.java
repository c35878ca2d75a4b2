/*
 * Exercises ChooseD, the screen where booking starts, and the screens it opens. ChooseD is reached
 * either from the hospital screen or from the main screen through the Booking helpers. Each test
 * gets a new server in setUp. Tests compare grid rows by name with the server's data, tap items,
 * and build the next activity from the intent the previous one started. One test adds a second
 * hospital to the stored list so the branch switch appears. Another reroutes the department-list
 * path to check departments with and without children.
 */
package com.ralbedor.hospital.Activity.YuYue;

import static com.ralbedor.hospital.Activity.DaoZhen.Visit.text;
import static com.ralbedor.hospital.Activity.YuYue.Booking.grid;
import static com.ralbedor.hospital.Activity.YuYue.Booking.next;
import static com.ralbedor.hospital.Activity.YuYue.Booking.rows;
import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.R;
import com.ralbedor.main.Activity.MainActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.Hospital;
import com.ralbedor.view.Bean.Hospital_XQ;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseDTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The server is kept in a field so a test can reroute one of its paths partway through.
        server = TestServer.start();
    }

    @Test
    public void fromHospitalScreenShowsItsHotDepartmentsAndDoctors() {
        ChooseD chooseD = Booking.fromHospital("13800000001");
        assertEquals("无锡市儿童医院", text(chooseD, R.id.ch_doc_spname));
        assertEquals("我的预约", text(chooseD, R.id.ch_doc_sp));
        // 更多科室 is an extra last entry after the hot departments; position 4 opens MostDept in the
        // test further down.
        assertEquals(Arrays.asList("呼吸内科", "消化内科", "儿内科普通门诊", "眼科", "更多科室"), rows(chooseD, R.id.ch_doc_dept));
        assertEquals(Arrays.asList("陈明", "刘芳", "王磊"), rows(chooseD, R.id.ch_doc_doct));

        // a hot department opens its doctors, a Type 2 one its own schedule
        AdapterView<?> depts = grid(chooseD, R.id.ch_doc_dept);
        // The click goes to the view the adapter builds for that position, so whatever listener
        // the adapter puts on its cell is what runs.
        depts.getAdapter().getView(0, null, depts).performClick();
        assertEquals("呼吸内科", ((TextView) next(chooseD, DeptActivity.class).findViewById(R.id.deptdoc_title)).getText().toString());
        // Position 2, 儿内科普通门诊, opens DocPaiBan directly instead of a doctor list. It shows 普通号 and
        // leaves 1003 in DocPaiBan's static deptcode.
        depts.getAdapter().getView(2, null, depts).performClick();
        DocPaiBan schedule = next(chooseD, DocPaiBan.class);
        assertEquals("普通号", ((TextView) schedule.findViewById(R.id.docpaiban_name)).getText().toString());
        assertEquals("1003", DocPaiBan.deptcode);
    }

    @Test
    public void fromMainScreenTakesTheFirstHospitalAndSwitchesBranches() {
        MainActivity main = Booking.main("13800000001");
        // The button's id comes from the main module's R, because it lives on the main screen.
        main.findViewById(com.ralbedor.main.R.id.Main_YuYue).performClick();
        ChooseD chooseD = Booking.loaded(next(main, ChooseD.class));
        assertEquals("无锡市儿童医院", text(chooseD, R.id.ch_doc_spname));
        assertEquals("我的预约", text(chooseD, R.id.ch_doc_sp));
        // With one stored hospital, the top-right action reads 我的预约.
        assertEquals(Arrays.asList("陈明", "刘芳", "王磊"), rows(chooseD, R.id.ch_doc_doct));

        // with a second branch stored, the top-right action offers the switch
        ArrayList<Hospital> hospitals = (ArrayList<Hospital>) PublicMethod.getObject(PublicData.HOSPITALS, main);
        Hospital szsl = new Hospital();
        szsl.setSPCode("SZSL");
        szsl.setSPName("苏州市立医院");
        hospitals.add(szsl);
        PublicMethod.saveObject(PublicData.HOSPITALS, hospitals, main);
        main.findViewById(com.ralbedor.main.R.id.Main_YuYue).performClick();
        ChooseD branches = Booking.loaded(next(main, ChooseD.class));
        assertEquals("切换分院", text(branches, R.id.ch_doc_sp));
        // Position 1 picks SZSL, the entry just added. switchBranch also checks that the doctors
        // grid empties before the new branch's reply fills it.
        Booking.switchBranch(branches, 1);
        assertEquals("苏州市立医院", text(branches, R.id.ch_doc_spname));
        assertEquals(Arrays.asList("心血管内科", "骨科", "妇科", "更多科室"), rows(branches, R.id.ch_doc_dept));
        assertEquals(Arrays.asList("周涛", "吴强", "郑丽"), rows(branches, R.id.ch_doc_doct));
        // Switching rewrites HOSPITAL_XQ and SPNAME in storage. SPNAME is read through the
        // application context.
        assertEquals("SZSL", ((Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, main)).getSPCode());
        assertEquals("苏州市立医院", PublicMethod.getObject(PublicData.SPNAME, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void moreDepartmentsOpenDoctorsOrScheduleByType() {
        ChooseD chooseD = Booking.fromHospital("13800000001");
        AdapterView<?> depts = grid(chooseD, R.id.ch_doc_dept);
        depts.getAdapter().getView(4, null, depts).performClick();
        MostDept most = next(chooseD, MostDept.class);
        // MostDept lists the parent departments in list1 and, at first, the first parent's
        // children in list2.
        assertEquals(Arrays.asList("内科", "五官科", "外科"), rows(most, R.id.mostdept_list1));
        assertEquals(Arrays.asList("呼吸内科", "消化内科", "儿内科普通门诊"), rows(most, R.id.mostdept_list2));

        // Choosing parent 1, 五官科, swaps list2 to its children. Child 1, 耳鼻喉科, opens a schedule
        // directly, while child 0, 眼科, opens its doctor list.
        grid(most, R.id.mostdept_list1).performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("眼科", "耳鼻喉科"), rows(most, R.id.mostdept_list2));
        grid(most, R.id.mostdept_list2).performItemClick(null, 1, 1);
        DocPaiBan general = next(most, DocPaiBan.class);
        // dept is a static field of DocPaiBan, so it is read from the class.
        assertEquals("耳鼻喉科", DocPaiBan.dept);
        assertEquals(1, rows(general, R.id.docpaiban_list).size());

        grid(most, R.id.mostdept_list2).performItemClick(null, 0, 0);
        DeptActivity eye = next(most, DeptActivity.class);
        assertEquals(Arrays.asList("王磊"), rows(eye, R.id.deptdoc_list));
        grid(eye, R.id.deptdoc_list).performItemClick(null, 0, 0);
        DocPaiBan doctor = next(eye, DocPaiBan.class);
        assertEquals("王磊", ((TextView) doctor.findViewById(R.id.docpaiban_title)).getText().toString());

        // departments with and without children: both levels stay
        Booking.mixedDepartments(server, "api/BizHospNew/GetAllDepts");
        depts.getAdapter().getView(4, null, depts).performClick();
        Booking.assertTwoLevels(next(chooseD, MostDept.class));
    }

    @Test
    public void doctorSearchFindsByName() {
        ChooseD chooseD = Booking.fromHospital("13800000001");
        chooseD.findViewById(R.id.ch_doc_sousuo).performClick();
        SouSuo_Doc search = next(chooseD, SouSuo_Doc.class);
        EditText edit = (EditText) search.findViewById(R.id.sousuo_doc_edit);
        // The list filters as the text changes: 芳 matches one doctor, 李 matches none, and 王
        // matches one, which is then opened.
        edit.setText("芳");
        assertEquals(Arrays.asList("刘芳"), rows(search, R.id.sousuo_doc_list));
        edit.setText("李");
        assertEquals(Arrays.asList(), rows(search, R.id.sousuo_doc_list));
        edit.setText("王");
        grid(search, R.id.sousuo_doc_list).performItemClick(null, 0, 0);
        assertEquals("王磊", ((TextView) next(search, DocPaiBan.class).findViewById(R.id.docpaiban_title)).getText().toString());
    }
}
