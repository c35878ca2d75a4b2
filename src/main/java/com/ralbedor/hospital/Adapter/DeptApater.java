/*
 * Binds DeptBean names into grid cells. Each cell gets its own click listener that picks the next
 * screen from the bean it shows.
 */
package com.ralbedor.hospital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.hospital.Activity.YuYue.DeptActivity;
import com.ralbedor.hospital.Activity.YuYue.DocPaiBan;
import com.ralbedor.hospital.Activity.YuYue.MostDept;
import com.ralbedor.hospital.R;
import com.ralbedor.view.Bean.DeptBean;
import com.ralbedor.view.Bean.Hospital_XQ;

import java.util.ArrayList;

/**
 * ChooseD's grid of hot departments. ChooseD sets no item listener, so a cell handles its own tap:
 * "更多科室" opens MostDept, a Type "2" department its schedule (DocPaiBan), any other its doctors.
 */
public class DeptApater extends BaseAdapter {
    private Context context;
    private ArrayList<DeptBean> list;

    public DeptApater(Context context, Activity activity, ArrayList<DeptBean> list, Hospital_XQ hospital_xq) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dept_grid_item, parent, false);
        }
        // This is final so the click listener below captures the department of this bind, not a
        // later one.
        final DeptBean dept = list.get(position);
        ((TextView) convertView.findViewById(R.id.dept_grid_name)).setText(dept.getDEPT_NAME());
        // A fresh listener is attached on every bind, so a recycled cell always opens the
        // department it currently displays.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Both tests must hold: a department named 更多科室 that has a non-empty code takes
                // the normal path instead.
                if (dept.getDEPT_NAME().equals("更多科室") && dept.getDEPT_CODE().equals("")) {
                    intent = new Intent(context, MostDept.class);
                } else {
                    // Only Type "2" leads to DocPaiBan. Any other value, null included, leads to
                    // DeptActivity, and both receive the bean under "dept".
                    intent = new Intent(context, "2".equals(dept.getType()) ? DocPaiBan.class : DeptActivity.class);
                    intent.putExtra("dept", dept);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
