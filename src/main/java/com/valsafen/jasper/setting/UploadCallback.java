package com.valsafen.jasper.setting;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Result of the logout time upload; the user sees nothing of either outcome.
 */
final class UploadCallback extends AjaxCallBack {
  final SettingActivity activity;

  UploadCallback(final SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFailure(final Throwable t, final int errorNo, final String strMsg) {
  }

  @Override
  public final void onSuccess(final Object response) {
  }
}
