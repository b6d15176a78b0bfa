/* Stand-in for xUtils 2's HttpException (xUtils is served by no registry): why a request failed. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause);
	}
}
