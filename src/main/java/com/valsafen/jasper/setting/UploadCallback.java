package com.valsafen.jasper.setting;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Result of the logout time upload; both outcomes only read values into locals, so the user sees
 * nothing.
 */
final class UploadCallback extends AjaxCallBack {
  final SettingActivity activity;

  UploadCallback(final SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFailure(final Throwable t, final int errorNo, final String strMsg) {
    final String s = activity.tag;
    final String s2 = "Upload endtime error" + strMsg;
  }

  @Override
  public final void onSuccess(final Object response) {
    final String s = activity.tag;
  }
}
