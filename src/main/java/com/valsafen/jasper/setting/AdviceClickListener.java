/*
 * Click handler for the settings screen's advice button that starts AdviceActivity, with the held
 * SettingActivity as context and launcher.
 */
package com.valsafen.jasper.setting;

import android.content.Intent;
import android.view.View;

final class AdviceClickListener implements View.OnClickListener{
    final SettingActivity activity;
    
    AdviceClickListener(final SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Intent intent = new Intent(activity,
                AdviceActivity.class);
        activity.startActivity(intent);
    }
}
