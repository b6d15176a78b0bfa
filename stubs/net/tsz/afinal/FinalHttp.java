/*
 * Stand-in for afinal's FinalHttp (afinal is served by no registry), written from this app's calls
 * only. Each request runs on its own thread through java.net.HttpURLConnection, so the JVM's
 * proxy settings apply; every callback runs on the main looper, since the callbacks touch views.
 * xUtils' stand-in HttpUtils hands its requests on to this class.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	/** GET with the params as a UTF-8 query string; a 2xx answer's body goes to onSuccess. */
	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		String query = params == null ? "" : params.toString();
		request(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null,
				callBack);
	}

	/** POST with the params as a UTF-8 form body; a 2xx answer's body goes to onSuccess. */
	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		request(url, params.toString(), callBack);
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		download(url, target, false, callBack);
	}

	/**
	 * Streams the body to target. With isResume and a file already there, only the rest is asked
	 * for (Range); a server that answers 416 holds nothing beyond it.
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					long done = isResume && file.exists() ? file.length() : 0;
					if (done > 0) {
						connection.setRequestProperty("Range", "bytes=" + done + "-");
					}
					int status = connection.getResponseCode();
					if (status == 416) {
						fail(main, callBack, new IOException("HTTP 416"), status,
								"maybe the file has downloaded completely");
						return;
					}
					if (status / 100 != 2) {
						fail(main, callBack, new IOException("HTTP " + status), status,
								connection.getResponseMessage());
						return;
					}
					if (status != HttpURLConnection.HTTP_PARTIAL) {
						done = 0;
					}
					long length = connection.getContentLengthLong();
					final long total = length < 0 ? -1 : done + length;
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file, done > 0);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						final long current = done += n;
						main.post(new Runnable() {
							public void run() {
								callBack.onLoading(total, current);
							}
						});
					}
					out.close();
					in.close();
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (IOException e) {
					fail(main, callBack, e, 0, e.toString());
				}
			}
		}.start();
	}

	private static void request(final String url, final String form,
			final AjaxCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Each request gets a new thread here, while afinal's FinalHttp sends through Apache
		// HttpClient on a thread pool.
		new Thread() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (form != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					int status = connection.getResponseCode();
					if (status / 100 != 2) {
						fail(main, callBack, new IOException("HTTP " + status), status,
								connection.getResponseMessage());
						return;
					}
					final String body = new String(readAll(connection.getInputStream()), "UTF-8");
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (IOException e) {
					fail(main, callBack, e, 0, e.toString());
				}
			}
		}.start();
	}

	private static void fail(Handler main, final AjaxCallBack<?> callBack, final Throwable t,
			final int status, final String message) {
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, status, message);
			}
		});
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
