/*
 * Declares the two hooks a data list listener implements: one for refresh and one for load-more.
 */
package com.valsafen.jasper.utils;

public interface DataListListener {
	
	public void onRefresh();
	
	public void onLoadMore();
}
