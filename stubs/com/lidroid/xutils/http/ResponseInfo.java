/* Stand-in for xUtils 2's ResponseInfo (xUtils is served by no registry): the answer's result. */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
