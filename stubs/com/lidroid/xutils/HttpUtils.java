/*
 * Stand-in for xUtils 2's HttpUtils (xUtils is served by no registry), written from this app's
 * calls only. It hands each request on to the stand-in afinal FinalHttp, which runs it on its own
 * thread and reports on the main looper, through an HttpHandler that keeps its state.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

import net.tsz.afinal.FinalHttp;

public class HttpUtils {

	/** The body of a 2xx answer arrives in ResponseInfo.result. */
	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		// method is ignored, so every request goes out as a GET, unlike xUtils, which sends the
		// given method.
		new FinalHttp().get(url, null, new HttpHandler<String>(callBack));
	}

	/**
	 * Streams url into target, resuming a file already there when autoResume is set; the target
	 * keeps its name (autoRename is not taken up).
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(callBack);
		new FinalHttp().download(url, target, autoResume, handler);
		return handler;
	}
}
