/*
 * Collects feedback text and posts it. The submit menu item checks connectivity and non-empty
 * input, shows a progress bar, then sends user name, key, URL-encoded content, device id and a
 * feedback type to AppConfig.feedbackUrl. AdviceCallback handles the result and reads the
 * package-visible progressBar field, so that field must be set in onCreate before any submit. Back
 * and the home button finish without sending.
 */
package com.valsafen.jasper.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valsafen.jasper.BaseActivity;
import com.valsafen.jasper.MyApp;
import com.valsafen.jasper.R;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 意见反馈页
 *
 */
public class AdviceActivity extends BaseActivity {

  private String tag = "AdviceActivity";
  private EditText feedbackText;
  /**
   * Package-private rather than private because AdviceCallback hides it when the request ends.
   */
  ProgressBar progressBar;
  private MyApp app;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_holo_advice);
    progressBar = (ProgressBar) findViewById(R.id.holo_advice_pb);
    feedbackText = (EditText) findViewById(R.id.holo_advice_tv);
    app = (MyApp) getApplication();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.advice, menu);
    return true;
  }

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
    case R.id.advice_submit: {
      // networkAvailable comes from BaseActivity; when offline nothing is sent and the progress
      // bar is hidden.
      if (!networkAvailable) {
        Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
      } else if ("".equals(feedbackText.getText().toString().trim())) {
        Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
      } else {
        progressBar.setVisibility(View.VISIBLE);

        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("username", SharedPrefsHelper.getUserName(this));
        params.put("key", SharedPrefsHelper.getUserKey(this));
        try {
          // The trimmed text is URL-encoded before it goes into the params; if encoding throws,
          // the trace is printed and the request is sent without a content field.
          params.put("content",
              URLEncoder.encode(feedbackText.getText().toString().trim(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        params.put("deviceid", app.deviceId);
        params.put("type", AppConfig.feedbackTypeAdvice);

        // The post is asynchronous, so this branch returns true at once and the outcome arrives
        // later in AdviceCallback.
        fh.post(AppConfig.feedbackUrl, params, new AdviceCallback(this));
      }
      return true;
    }
    default:
      return super.onOptionsItemSelected(item);
    }
  }
}
