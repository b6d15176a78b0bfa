/*
 * Stand-in for xUtils 2's HttpHandler (xUtils is served by no registry), written from this app's
 * calls only. It takes the events of the stand-in afinal FinalHttp that carries the request,
 * keeps the request's state and hands each event on to the RequestCallBack.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpHandler<T> extends AjaxCallBack<T> {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, SUCCESS
	}

	private final RequestCallBack<T> callBack;
	private State state = State.WAITING;

	public HttpHandler(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public State getState() {
		return state;
	}

	@Override
	public void onStart() {
		state = State.STARTED;
		callBack.onStart();
	}

	@Override
	public void onLoading(long count, long current) {
		state = State.LOADING;
		callBack.onLoading(count, current, false);
	}

	@Override
	public void onSuccess(T t) {
		state = State.SUCCESS;
		callBack.onSuccess(new ResponseInfo<T>(t));
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		state = State.FAILURE;
		callBack.onFailure(new HttpException(t), strMsg);
	}
}
