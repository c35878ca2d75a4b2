/*
 * Offers one button that sets RESULT_CODE_1 as this activity's result and closes it through
 * BaseApplication.
 */
package com.ralbedor.login.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralbedor.login.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;

/**
 * Shown after a registration; its button returns RESULT_CODE_1, so that LogRegActivity shows the
 * login page.
 */
public class RegSuccessActivity extends Activity {
    private Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regsuccess);
        // Registered with BaseApplication, whose finishActivity closes it below.
        BaseApplication.getIns().addActivity(this);
        login = (Button) findViewById(R.id.regsuccess_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before the activity finishes, or the caller would receive
                // the default cancelled result instead.
                setResult(PublicData.RESULT_CODE_1);
                BaseApplication.getIns().finishActivity();
            }
        });
    }
}
