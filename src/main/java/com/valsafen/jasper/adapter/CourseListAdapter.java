/*
 * Builds the rows of one course's lesson list, showing each plan's studied time and a download
 * icon whose image and enabled state come from the plan's download state plus records in
 * SharedPrefsHelper. Clicks are handed to small listener classes that share this adapter's fields.
 * The icon listener or DownloadStateHandler start a DownloadTask and put a DownloadingInfo into
 * the app-wide map. The delete dialog held in dialog leads to DeleteCourseRunnable, which clears
 * files and records and then sends message 4 to callbackHandler. Row positions are used as indexes
 * into both items and course.getCoursePlans(), so the two lists must stay in the same order.
 */
package com.valsafen.jasper.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsafen.jasper.MyApp;
import com.valsafen.jasper.R;
import com.valsafen.jasper.down.DownloadManager;
import com.valsafen.jasper.down.DownloadTask;
import com.valsafen.jasper.down.DownloadingInfo;
import com.valsafen.jasper.playback.CourseShortActivity;
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public final class CourseListAdapter extends BaseAdapter {
	/**
	 * Holds CoursePlan objects; listeners cast by position, so the list must not be reordered
	 * while rows are on screen.
	 */
	List items = new ArrayList();
	Context context;
	/**
	 * Passed to the delete dialog and receives message 4 once a deletion finishes.
	 */
	Handler callbackHandler;
	/**
	 * Handed to each new DownloadTask; setActivity also forwards a replacement to the task already
	 * running.
	 */
	CourseShortActivity activity;
	Course course;
	MyApp app;
	/**
	 * Non-null only while a delete dialog is open; the dialog listeners set it back to null, which
	 * lets showDeleteDialog build a new one.
	 */
	public Dialog dialog;
	LayoutInflater inflater;
	/**
	 * Only the most recently started task is kept; each new download replaces the reference.
	 */
	DownloadTask downloadTask;
	DownloadManager downloadManager;
	/**
	 * Receives message 1 from DownloadPollTask; the no-argument Handler binds to the constructing
	 * thread's Looper, so the adapter must be built on a thread that has one.
	 */
	Handler refreshHandler = new DownloadStateHandler(this);

	public CourseListAdapter(Context context, List items,
			Handler callbackHandler, Course course,
			DownloadManager downloadManager, CourseShortActivity activity) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.callbackHandler = callbackHandler;
		this.course = course;
		this.downloadManager = downloadManager;
		// MyApp's downloadingInfos map is read in getView to decide whether a recorded download
		// still needs restarting.
		app = (MyApp) context.getApplicationContext();
		this.activity = activity;
	}

	/**
	 * First trusts the active network; only if there is none does it fall back to Wi-Fi being on
	 * with a non-zero IP, so Wi-Fi that is on but still has IP 0 counts as offline.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean networkAvailable = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, hence the null
		// check.
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isAvailable())) {
			networkAvailable = true;
		}
		if (!networkAvailable) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            int ipAddress = 0;
            if (info != null) {
                ipAddress = info.getIpAddress();
            }
            boolean wifiAvailable = false;
            if (wm.isWifiEnabled() && ipAddress != 0) {
                wifiAvailable = true;
                System.out.println("**** WIFI is on");
            } else {
                System.out.println("**** WIFI is off");
            }
            if (wifiAvailable) {
                networkAvailable = true;
            } 
        }
		return networkAvailable;
	}

	public final void setActivity(CourseShortActivity activ) {
		activity = activ;
		if (downloadTask != null) {
			downloadTask.updateCourseShortActivity(activ);
		}
	}

	/**
	 * A tap while a dialog is already open does nothing, because a dialog is built only when the
	 * field is null; the position and handler are captured in the confirm listener.
	 */
	public final void showDeleteDialog(final String roomId, Handler handler,
			int position) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.loading_dialog);

			View view = LayoutInflater.from(context).inflate(
					R.layout.exit_activity, null);

			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText("是否删除该课时？");
			Button pic1 = (Button) view.findViewById(R.id.pic1);
			pic1.setText("是");
			Button pic2 = (Button) view.findViewById(R.id.pic2);
			pic2.setText("否");

			pic1.setOnClickListener(new DeleteConfirmListener(this, position,
					roomId, handler));
			pic2.setOnClickListener(new DialogCancelListener(this));

			dialog.setCancelable(true);
			// The dialog is cancelable, so back or an outside touch can close it; the dismiss
			// listener then clears the field.
			dialog.setOnDismissListener(new DialogDismissListener(this));
			dialog.setContentView(view);
			dialog.show();
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("NewApi")
	@Override
	public final View getView(final int position, View arg1, ViewGroup arg2) {
		final View convertView = LayoutInflater.from(context).inflate(
				R.layout.homelist_item2, null);
		final TextView title = (TextView) convertView.findViewById(R.id.title);
		final TextView size = (TextView) convertView.findViewById(R.id.size);
		final ImageView sel = (ImageView) convertView.findViewById(R.id.sel);

	    title.setText(Html.fromHtml(((CoursePlan) items.get(position)).getNumber()
	    		+ "  "
	    		+ ((CoursePlan) items.get(position)).getTitle()));
	    
		
		final ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb_item_course_short);

		// 已学习时长
		if (SharedPrefsHelper.getPlayTime(context,
				((CoursePlan) items.get(position)).getRoomId()) > 1000) {
			// Play time is stored in milliseconds; for example, 3725000 ms gives 3725 s, so hours
			// 1, minute 62 % 60 = 2, second 5, shown as "01:02:05". Values of 1000 ms or less show
			// the not-started text instead.
			int second = (int) (SharedPrefsHelper.getPlayTime(context,
					((CoursePlan) items.get(position)).getRoomId()) / 1000);
			int minute = second / 60;
			int hours = minute / 60;
			second = second % 60;
			minute = minute % 60;
			String time = String.format("%02d:%02d:%02d", hours,
					minute, second);
			size.setText(time);
		} else {
			size.setText("未开始学习");
		}

		// 下载进度图标
        if(SharedPrefsHelper.getDownload(context,((CoursePlan) items.get(position)).getRoomId()) != null) {
        	// Any stored download for the room makes the icon visible, whatever the plan's state.
        	sel.setVisibility(View.VISIBLE);
        }
		// 默认
	      if (((CoursePlan) items.get(position)).getDownloadState() == 0) {

				// 正在等待下载
	    	  pb.setVisibility(View.GONE);
				// A room-id download record means a download was begun; a stored download means it
				// finished, so the delete icon is shown, otherwise a disabled downloading icon.
				if (SharedPrefsHelper.getRoomIdDownload(context,
						((CoursePlan) items.get(position)).getRoomId()) != null) {
					sel.setVisibility(View.VISIBLE);
					if (SharedPrefsHelper.getDownload(context,
							((CoursePlan) items.get(position)).getRoomId()) != null) {
						sel.setImageResource(R.drawable.courselist_ic_delete_download);
						sel.setEnabled(true);
					} else {
						sel.setImageResource(R.drawable.courselist_ic_downloading);
						
						sel.setEnabled(false);
						CoursePlan coursePlan = (CoursePlan) items.get(position);
						String roomId = coursePlan.getRoomId();
						// If no in-memory DownloadingInfo exists for a room recorded as
						// downloading, a DownloadPollTask is posted after 500 ms; its message 1
						// makes DownloadStateHandler start the download again.
						DownloadingInfo downloadingInfo = app.downloadingInfos
								.get(roomId);

				           if(downloadingInfo==null){
							    refreshHandler.postDelayed(new DownloadPollTask(this,position,sel),500);
						    }
					}
				} else {
						// With no download record, the icon stays enabled so a tap starts a
						// download.
						sel.setEnabled(true);
				}
	      // 正在下载 | 已下载完
			} else if(((CoursePlan) items.get(position)).getDownloadState()!=2 && ((CoursePlan) items.get(position)).getDownloadState() == 3)
	      {
				// Only state 3 reaches this branch, since any state equal to 3 is also not 2.
				pb.setVisibility(View.GONE);
				if (SharedPrefsHelper.getDownload(context,
						((CoursePlan) items.get(position)).getRoomId()) != null) {
					sel.setImageResource(R.drawable.courselist_ic_delete_download);
					sel.setEnabled(true);
				} else if (SharedPrefsHelper.getRoomIdDownload(context,
						((CoursePlan) items.get(position)).getRoomId()) != null) {
					sel.setVisibility(View.VISIBLE);
					// setBackground needs API 16, which is why NewApi is suppressed on getView.
					sel.setBackground(null);
					sel.setImageResource(R.drawable.courselist_ic_downloading);
					sel.setEnabled(false);

				}
			}
		
		// Each row gets new listeners holding its position, and the icon listener also holds the
		// row's icon so it can update that icon directly.
		sel.setOnClickListener(new DownloadIconClickListener(this,position, sel));
		// 点击条目进入播放页面的响应
		convertView.setOnClickListener(new PlayClickListener(this,position));
		return convertView;
	}
}
