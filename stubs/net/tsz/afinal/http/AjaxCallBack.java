/*
 * Stand-in for afinal's AjaxCallBack (afinal is served by no registry), written from this app's
 * calls only. FinalHttp calls these on the main looper.
 */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count is the whole length in bytes (-1 when unknown), current the bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
