/*
 * Launcher entry point that starts an update check against versionUrl, then decides whether to
 * show WelActivity, and finishes itself in every case. The welcome screen is skipped when the
 * first running task with a base activity from this package holds other than one activity.
 */
package com.valsafen.jasper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.UpdateChecker;

import java.util.Iterator;
import java.util.List;

public class StartupActivity extends Activity {

	UpdateChecker updateChecker = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    updateChecker = new UpdateChecker();
        updateChecker.checkUpdate(this, AppConfig.versionUrl);

	    // 本应用的任务中已有其他页面时不再进入欢迎页
	    boolean result = true;
	    ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
	    int maxRecentTasks = 1024;
	    // Tasks come most recent first, up to 1024, and both branches break, so only the first
	    // matching task counts. A task holding one activity has a count of 1 and the welcome
	    // screen opens; a count of 2 skips it; no matching task leaves result true.
	    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(maxRecentTasks);
	    if(!list.isEmpty()){
	        String name = getPackageName();
	        Iterator<ActivityManager.RunningTaskInfo> i = list.iterator();
	        while(i.hasNext()){
	            ActivityManager.RunningTaskInfo r = i.next();
	            if(name.equals(r.baseActivity.getPackageName())){
	                if(r.numActivities != 1) {
	                    result = false;
	                    break;
	                }else {
	                    break;
	                }
	            }
	        }
	    }
	    if(result){
			startActivity(new Intent(this, WelActivity.class));
	    }
	    finish();
	}
}
