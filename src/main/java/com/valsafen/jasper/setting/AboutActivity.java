package com.valsafen.jasper.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.valsafen.jasper.BaseActivity;
import com.valsafen.jasper.R;
import com.valsafen.jasper.utils.AppConfig;

/**
 * App信息页
 *
 */
public class AboutActivity extends BaseActivity {

  private String tag = "AboutActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_holo_about);
    TextView copyright = (TextView) findViewById(R.id.activity_holo_about_copyright);
    // Html.fromHtml turns the &reg; entity into the ® symbol; passing the raw string to setText
    // would show the entity text itself.
    copyright.setText(Html
        .fromHtml("Copyright &reg; 2014 appmaker.example All Rights Reserved"));

    TextView version = (TextView) findViewById(R.id.activity_holo_about_version);
    version.setText("Version " + AppConfig.versionName);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes directly and consumes the event; other keys go to the default handling.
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
