/*
 * Fragment that inflates either the login form (section 1) or the registration form (any other
 * section) and wires its button to LoginClickListener or RegisterClickListener. Both listeners
 * read the EditText, ProgressBar and activity fields directly, so onCreateView must set them
 * before any click. When a username is already stored, the login section skips the form and goes
 * straight to MyClassActivity.
 */
package com.valsafen.jasper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.valsafen.jasper.utils.SharedPrefsHelper;

@SuppressLint("ValidFragment")
public final class LoginSectionFragment extends Fragment {
	/**
	 * Holds the username field on the login page and the email field on the register page, so both
	 * listeners read the same field.
	 */
	EditText usernameEdit;
	EditText passwordEdit;
	ProgressBar progressBar;

	/**
	 * Written by LoginCallback from the appfirst preference before it chooses which feedback posts
	 * to send.
	 */
	boolean appFirst = false;
	private Button loginButton;
	EditText nicknameEdit;

	private Button registerButton;

	/**
	 * Set by the two-argument constructor and replaced in onAttach, so it points at the current
	 * host after the fragment is created again.
	 */
	HoloLoginActivity activity;

	/** Used by the system when it re-creates the fragment, e.g. after a rotation. */
	public LoginSectionFragment() {
		super();
	}

	public LoginSectionFragment(HoloLoginActivity activity, int sectionNumber) {
		super();
		this.activity = activity;

		// The section number goes into the arguments bundle rather than a field, because the
		// system restores arguments when it creates the fragment again with the empty constructor.
		Bundle bundle = new Bundle();
		bundle.putInt("section_number", sectionNumber);
		setArguments(bundle);
	}

	@Override
	public final void onAttach(Activity hostActivity) {
		super.onAttach(hostActivity);
		// a re-created fragment belongs to the new activity
		this.activity = (HoloLoginActivity) hostActivity;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view;
		// The arguments bundle must be present, either set by the two-argument constructor or
		// restored by the system.
		if (getArguments().getInt("section_number") == 1) {
			view = inflater.inflate(R.layout.fragment_holo_login,
					container, false);
			progressBar = (ProgressBar) view.findViewById(R.id.holo_login_pb);
			usernameEdit = (EditText) view
					.findViewById(R.id.holo_login_edittext_username);
			passwordEdit = (EditText) view
					.findViewById(R.id.holo_login_edittext_password);

			if (SharedPrefsHelper.getUserName(activity.hostActivity) != null) {
				usernameEdit
						.setText(SharedPrefsHelper.getUserName(activity.hostActivity));
				// 密码不再保存：清除以前以明文保存的密码，自动登录只用 key
				SharedPrefsHelper.saveUserPassword(activity.hostActivity, null);
				
				// Turns on session uploads, so BaseGroupActivity stamps and posts foreground
				// sessions.
				activity.app.uploadEnabled = true;

				Intent intent = new Intent(view.getContext(),
						MyClassActivity.class);
				// 清除任务栈中位于MyClassActivity之上的Activity
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent); // 直接跳过登陆
				activity.hostActivity.finish(); // 返回后直接退出，不显示登陆页面
			}

			// The button is still wired after finish, because finish only schedules the end of the
			// activity and the view is returned anyway.
			loginButton = (Button) view
					.findViewById(R.id.holo_login_btn_login);
			loginButton.setOnClickListener(new LoginClickListener(
					LoginSectionFragment.this));
		} else {
			view = inflater.inflate(R.layout.fragment_holo_register,
					container, false);
			progressBar = (ProgressBar) view
					.findViewById(R.id.holo_register_pb);
			nicknameEdit = (EditText) view
					.findViewById(R.id.holo_register_edittext_username);
			usernameEdit = (EditText) view
					.findViewById(R.id.holo_register_edittext_email);
			passwordEdit = (EditText) view
					.findViewById(R.id.holo_register_edittext_password);
			registerButton = (Button) view
					.findViewById(R.id.holo_register_btn_register);
			registerButton.setOnClickListener(new RegisterClickListener(
					LoginSectionFragment.this));
		}
		return view;
	}
}
