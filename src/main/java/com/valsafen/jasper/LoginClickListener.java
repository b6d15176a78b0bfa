/*
 * Validates the login form and posts the username and password to the login URL, with
 * LoginCallback handling the reply. Checks run in order (network, username, password), and only
 * the first failing one is reported by toast.
 */
package com.valsafen.jasper;

import android.view.View;
import android.widget.Toast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import com.valsafen.jasper.utils.AppConfig;

final class LoginClickListener implements View.OnClickListener {
	final LoginSectionFragment fragment;

	LoginClickListener(LoginSectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// A stale false flag is corrected by a fresh Wi-Fi check, so a user who turns Wi-Fi on
		// after opening the screen can still log in; a true flag is never cleared here.
		if (!fragment.activity.networkAvailable)
			if (HoloLoginActivity.isWifiConnected(fragment.activity.hostActivity))
				fragment.activity.networkAvailable = true;

		if (!fragment.activity.networkAvailable) {
			Toast.makeText(fragment.activity.hostActivity, "无网络连接", Toast.LENGTH_SHORT)
					.show();
			fragment.progressBar.setVisibility(View.GONE);
		} else if ("".equals(fragment.usernameEdit.getText().toString().trim())) {
			// Login page.用户名不能为空
			Toast.makeText(fragment.activity.hostActivity, "用户名不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(fragment.passwordEdit.getText().toString().trim())) // Login
																					// page.
																					// “密码不能为空”
		{
			Toast.makeText(fragment.activity.hostActivity, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// The spinner appears only once the request is sent; LoginCallback hides it on both
			// outcomes.
			fragment.progressBar.setVisibility(View.VISIBLE);
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams
					.put("username", fragment.usernameEdit.getText().toString()
							.trim());
			ajaxParams.put("password", fragment.passwordEdit.getText()
					.toString().trim());

			FinalHttp fh=new FinalHttp();
			fh.post(AppConfig.loginUrl, ajaxParams, new LoginCallback(LoginClickListener.this));
		}
	}
}
