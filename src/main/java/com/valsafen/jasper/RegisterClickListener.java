/*
 * Validates the registration form in order (network, nickname, username, password) and posts the
 * three fields to the register URL, with RegisterCallback handling the reply. Only the first
 * failing check is reported.
 */
package com.valsafen.jasper;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import com.valsafen.jasper.utils.AppConfig;

final class RegisterClickListener implements View.OnClickListener {
	final LoginSectionFragment fragment;

	RegisterClickListener(LoginSectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {

		// Same Wi-Fi recheck as the login listener: a false flag can become true here, but a true
		// flag is never cleared.
		if (!fragment.activity.networkAvailable)
			if (HoloLoginActivity.isWifiConnected(fragment.activity.hostActivity))
				fragment.activity.networkAvailable = true;

		if (!fragment.activity.networkAvailable) {
			Toast.makeText(fragment.activity.hostActivity, "无网络连接", Toast.LENGTH_SHORT)
					.show();
			fragment.progressBar.setVisibility(View.GONE);
		} else if ("".equals(fragment.nicknameEdit.getText().toString().trim())) { // Register
																					// page
			Toast.makeText(fragment.activity.hostActivity, "昵称不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(fragment.usernameEdit.getText().toString().trim())) {
			Toast.makeText(fragment.activity.hostActivity, "用户名不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(fragment.passwordEdit.getText().toString().trim())) {
			Toast.makeText(fragment.activity.hostActivity, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			fragment.progressBar.setVisibility(View.VISIBLE);
			AjaxParams ajaxParams = new AjaxParams();
			// 昵称需要进行url编码
			try {
				ajaxParams.put("nickname", URLEncoder.encode(fragment.nicknameEdit
						.getText().toString().trim(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// On this page usernameEdit is the email field, but it is still sent under the
			// username key.
			ajaxParams.put("username", fragment.usernameEdit.getText().toString()
					.trim());
			ajaxParams.put("password", fragment.passwordEdit.getText().toString()
					.trim());

			FinalHttp fh=new FinalHttp();
			fh.post(AppConfig.registerUrl, ajaxParams, new RegisterCallback(RegisterClickListener.this));

		}
	}
}
