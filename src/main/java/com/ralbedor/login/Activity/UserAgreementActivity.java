/*
 * Shows the user agreement screen, whose only control is a back button. The activity registers
 * itself with BaseApplication when created, and the back button closes it through
 * BaseApplication's finishActivity rather than by calling finish directly.
 */
package com.ralbedor.login.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralbedor.login.R;
import com.ralbedor.service.BaseApplication;

public class UserAgreementActivity extends Activity {
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useragreement);
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.Agreement_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();

            }
        });
    }
}
