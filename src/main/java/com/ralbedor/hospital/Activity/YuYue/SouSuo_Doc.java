/*
 * Filters a doctor list, passed in the intent under "doc", by name as the user types. all keeps
 * the full list, and found is the list the DocAdapter displays. found starts as a copy of all and
 * is rebuilt in place after every edit. A tap sends the tapped entry of found to DocPaiBan under
 * the same "doc" key.
 */
package com.ralbedor.hospital.Activity.YuYue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralbedor.hospital.Adapter.DocAdapter;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.DocBean;
import com.ralbedor.view.Bean.Hospital_XQ;

import java.util.ArrayList;

/** 搜索医生: finds the doctors ChooseD passed (extra "doc") by name as it is typed; a tap opens the schedule. */
public class SouSuo_Doc extends Activity {
    /**
     * Only read after onCreate, so every search runs against the complete list.
     */
    private ArrayList<DocBean> all;
    /**
     * The adapter holds this very list object. It must therefore be cleared and refilled rather
     * than replaced, or notifyDataSetChanged would keep showing the old rows.
     */
    private ArrayList<DocBean> found = new ArrayList<DocBean>();
    private DocAdapter docAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sousuo_doc);
        BaseApplication.getIns().addActivity(this);
        ImageView back = (ImageView) findViewById(R.id.sousuo_doc_back);
        EditText edit = (EditText) findViewById(R.id.sousuo_doc_edit);
        ListView listView = (ListView) findViewById(R.id.sousuo_doc_list);
        all = (ArrayList<DocBean>) getIntent().getSerializableExtra("doc");
        // Filling found up front shows every doctor before anything is typed.
        found.addAll(all);
        docAdapter = new DocAdapter(this, this, found, (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this));
        listView.setAdapter(docAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is trimmed, so spaces alone act as an empty key. contains("") is true
                // for every name, so clearing the box brings back the whole list.
                String key = s.toString().trim();
                found.clear();
                for (DocBean doc : all) {
                    // This is a plain case-sensitive substring test: "ab" matches "xaby" but not
                    // "AB".
                    if (doc.getDOCT_NAME().contains(key)) {
                        found.add(doc);
                    }
                }
                docAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SouSuo_Doc.this, DocPaiBan.class);
                // position indexes found, not all, so after filtering the tapped row still maps to
                // the doctor it shows.
                intent.putExtra("doc", found.get(position));
                startActivity(intent);
            }
        });
    }
}
