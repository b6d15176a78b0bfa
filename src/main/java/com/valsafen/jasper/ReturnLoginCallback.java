/*
 * Receives the result of the login-time post sent on later logins; both outcomes are ignored, and
 * the LoginCallback reference is only stored.
 */
package com.valsafen.jasper;

import net.tsz.afinal.http.AjaxCallBack;

final class ReturnLoginCallback extends AjaxCallBack {
	final LoginCallback parent;

	ReturnLoginCallback(LoginCallback loginCallback) {
		this.parent=loginCallback;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	@Override
	public final void onSuccess(Object t) {
	}
}
