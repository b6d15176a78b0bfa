/*
 * Settings screen that wires its rating, feedback, about and logout buttons to listener classes in
 * this package. Those listeners reach back into package-visible state here: app, updateChecker,
 * username, key, exitDialog and handler. These fields must keep their visibility and be set in
 * onCreate before any click. The exit dialog is created lazily, and a non-null field marks it as
 * open until the cancel or dismiss path clears it.
 */
package com.valsafen.jasper.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valsafen.jasper.BaseActivity;
import com.valsafen.jasper.MyApp;
import com.valsafen.jasper.R;
import com.valsafen.jasper.utils.SharedPrefsHelper;
import com.valsafen.jasper.utils.UpdateChecker;

/**
 * 设置页
 *
 */
public class SettingActivity extends BaseActivity {

  private Button gradeButton;
  private Button adviceButton;
  private Button aboutButton;
  private Button logoutButton;
  TextView usernameView;

  MyApp app;
  UpdateChecker updateChecker;
  String username, key;

  String tag = "SettingActivity";

  public Dialog exitDialog;

  protected final void showExitDialog() {
    // A non-null exitDialog means one is already open, so tapping logout again does nothing.
    if (exitDialog == null) {
      exitDialog = new Dialog(this, R.style.loading_dialog);
      View exitDialogView = LayoutInflater.from(SettingActivity.this)
          .inflate(R.layout.exit_activity, null);
      Button btnOK = (Button) exitDialogView.findViewById(R.id.pic1);
      Button btnCancel = (Button) exitDialogView
          .findViewById(R.id.pic2);
      btnOK.setOnClickListener(new ConfirmLogoutListener(this));
      btnCancel.setOnClickListener(new CancelDialogListener(this));
      // Cancelable so the back key can close it; DialogDismissListener then clears the field.
      exitDialog.setCancelable(true);
      exitDialog.setOnDismissListener(new DialogDismissListener(this));
      exitDialog.setContentView(exitDialogView);
      exitDialog.show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_holo_setting);

    app = (MyApp) getApplication();

    // 评分
    gradeButton = (Button) findViewById(R.id.grade);
    // username and key are cached here because ConfirmLogoutListener clears the stored values
    // before it sends its logout post and still needs the old ones.
    username = SharedPrefsHelper.getUserName(this);
    key = SharedPrefsHelper.getUserKey(this);
    gradeButton.setOnClickListener(new GradeClickListener(this));

    // 意见反馈
    adviceButton = (Button) findViewById(R.id.advice);
    adviceButton.setOnClickListener(new AdviceClickListener(this));

    // 关于
    aboutButton = (Button) findViewById(R.id.about);
    aboutButton.setOnClickListener(new AboutClickListener(this));

    // 注销
    logoutButton = (Button) findViewById(R.id.logout);
    logoutButton.setOnClickListener(new LogoutClickListener(this));

    updateChecker = new UpdateChecker();

    // 设置用户名
    usernameView = (TextView) findViewById(R.id.username);
    usernameView.setText(SharedPrefsHelper.getUserName(this));
  }

  /**
   * Built during field initialization with this activity passed to ReviewHandlerCallback. Because
   * the activity is constructed on the main thread, the handler's messages run on the UI thread,
   * where startActivity is called.
   */
  Handler handler = new Handler(new ReviewHandlerCallback(this));

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      return onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
          KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    default:
      return super.onOptionsItemSelected(item);
    }
  }

}
