/*
 * DataListListener for a DataListView that ignores both refresh and load-more calls.
 */
package com.valsafen.jasper.utils;

final class NoOpDataListener implements DataListListener {
	
	final DataListView listView;
	
	NoOpDataListener(DataListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onRefresh() {
		
	}

	@Override
	public final void onLoadMore() {
		
	}
}
