/*
 * Handles the registration reply. It hides the spinner, reports failures or name clashes by toast,
 * and on success switches the pager back to the login page at index 0.
 */
package com.valsafen.jasper;

import android.view.View;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

final class RegisterCallback extends AjaxCallBack {
	final RegisterClickListener parent;

	RegisterCallback(RegisterClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
		parent.fragment.progressBar.setVisibility(View.GONE);
		Toast.makeText(parent.fragment.activity.hostActivity, "注册失败", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public final void onSuccess(Object t) {
		parent.fragment.progressBar.setVisibility(View.GONE);

		// A null body shows no toast at all.
		if (t != null) {
			String content = (String) t;
			// Register page
			if (content.contains("error")) {
				Toast.makeText(parent.fragment.activity.hostActivity, "注册失败",
						Toast.LENGTH_SHORT).show();
			} else if (content.contains("nickname_exist")) {
				Toast.makeText(parent.fragment.activity.hostActivity, "昵称已存在",
						Toast.LENGTH_SHORT).show();
			} else if (content.contains("username_exist")) {
				Toast.makeText(parent.fragment.activity.hostActivity, "用户名已存在",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(parent.fragment.activity.hostActivity, "注册成功",
						Toast.LENGTH_SHORT).show();
				parent.fragment.activity.pager.setCurrentItem(0);
			}
		}
	}
}
