/* Stand-in for xUtils 2's DbException (xUtils is served by no registry): why a database call failed. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
