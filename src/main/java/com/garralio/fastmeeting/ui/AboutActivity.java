/*
 * Shows an about screen whose rows open a web address or the phone dialer, and whose back control
 * closes it. onCreate must run first, because it stores the PackageManager that onClick uses to
 * check for a handling activity before each startActivity. A web address with no handler falls
 * back to the in-app WebActivity, while a dial intent with no handler is dropped without any
 * message.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.garralio.fastmeeting.R;

import java.util.List;

/**
 * 关于我们界面*/
public class AboutActivity extends Activity {
	private PackageManager pm;// 取得包管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_setting);
		pm = getPackageManager();
	}

	// 点击事件监听
	public void onClick(View v) {

		// Any other view id matches no case, so the click does nothing.
		switch (v.getId()) {

		case R.id.company_url_set_rl1:

			Intent intentfeedback = new Intent();
			intentfeedback.setAction("android.intent.action.VIEW");
			intentfeedback.addCategory("android.intent.category.BROWSABLE");
			intentfeedback.setData(Uri.parse(getString(R.string.COMPANY_URL)));

			// An empty result means no activity matches the action, category and data, so
			// startActivity would throw ActivityNotFoundException.
			List<ResolveInfo> list = pm.queryIntentActivities(intentfeedback, 0);
			if (list.size() > 0) {
				startActivity(intentfeedback);
			} else {
				Intent intentWeb = new Intent(this, WebActivity.class);
				startActivity(intentWeb);
			}
			break;

		case R.id.company_num_set_rl1:

			Intent intentCall = new Intent();
			intentCall.setAction("android.intent.action.DIAL");

			intentCall.setData(Uri.parse("tel:" + getString(R.string.COMPANY_NUM)));
			intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			List<ResolveInfo> list2 = pm.queryIntentActivities(intentCall, 0);

			if (list2.size() > 0) {
				startActivity(intentCall);
			}
			break;
		}
	}

	/**
	 * 返回监听事件
	 * 
	 * @param view
	 */
	public void login_back(View view) {
		finish();
	}
}
