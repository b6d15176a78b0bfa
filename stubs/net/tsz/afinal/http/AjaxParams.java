/*
 * Stand-in for afinal's AjaxParams (afinal is served by no registry), written from this app's
 * calls only: the request parameters, sent as a UTF-8 query string or form body.
 */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/** A null value is not sent. */
	public void put(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}

	/** The parameters URL-encoded as UTF-8, for example "a=1&b=x+y". */
	@Override
	public String toString() {
		StringBuilder encoded = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				encoded.append(encoded.length() == 0 ? "" : "&")
						.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return encoded.toString();
	}
}
