/*
 * Receives the result of the first-login time post; both outcomes are ignored, and the
 * LoginCallback reference is only stored.
 */
package com.valsafen.jasper;

import net.tsz.afinal.http.AjaxCallBack;

final class LoginTimeCallback extends AjaxCallBack {

	final LoginCallback parent;

	LoginTimeCallback(LoginCallback loginCallback) {
		this.parent=loginCallback;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	@Override
	public final void onSuccess(Object t) {
	}
}
