/* Stand-in for xUtils 2's HttpRequest (xUtils is served by no registry): the methods the app sends. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only GET here; xUtils' HttpMethod also lists POST, PUT, DELETE and other methods.
		 */
		GET
	}
}
