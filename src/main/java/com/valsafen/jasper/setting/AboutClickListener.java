/*
 * Click handler that opens AboutActivity from the settings screen, using the held SettingActivity
 * as both intent context and launcher.
 */
package com.valsafen.jasper.setting;

import android.content.Intent;
import android.view.View;

final class AboutClickListener implements View.OnClickListener {
	final SettingActivity activity;

	AboutClickListener(final SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
        Intent intent = new Intent(activity,
                AboutActivity.class);
        activity.startActivity(intent);
	}

}
