package com.valsafen.jasper.open;

import android.support.v7.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final OpenActivity activity;

    SearchQueryListener(OpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String text) {
        // Returning false leaves typing to the SearchView's default handling; only a submitted
        // query starts a search.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // The submit result comes straight from search, which decides whether the
        // SearchView's default submit action is skipped.
        return activity.search(query);
    }
}
