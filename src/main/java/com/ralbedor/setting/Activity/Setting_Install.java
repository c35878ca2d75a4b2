/*
 * Settings screen with three taps: back closes it through the application's activity list, while
 * the ID-card and feedback entries start Xg_IdCard and JianYi on top of it without waiting for a
 * result.
 */
package com.ralbedor.setting.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.mzule.activityrouter.annotation.Router;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.setting.R;

/** Settings (route "Setting_Install"): opens 修改身份证 (Xg_IdCard) and 意见反馈 (JianYi). */
@Router("Setting_Install")
public class Setting_Install extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_install);
		BaseApplication.getIns().addActivity(this);

		findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through finishActivity so the application's list drops this screen as well
				// as finishing it.
				BaseApplication.getIns().finishActivity();
			}
		});
		findViewById(R.id.setting_idcard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting_Install.this, Xg_IdCard.class));
			}
		});
		findViewById(R.id.setting_jianyi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting_Install.this, JianYi.class));
			}
		});
	}
}
