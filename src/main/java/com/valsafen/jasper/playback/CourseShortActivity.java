/*
 * Shows a course's plans in a list with per-row download progress and the free space on external
 * storage. onCreate gives state 3 to every plan whose room id has a stored download flag and also
 * stores the course as downloaded. It then builds the list adapter with the handler, download
 * manager and this activity. DownloadTask calls hideProgress and updateProgress on the UI thread
 * with list positions. The adapter and app fields are static, so refreshAdapter works without an
 * instance and reaches the adapter made by the latest onCreate.
 */
package com.valsafen.jasper.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsafen.jasper.BaseActivity;
import com.valsafen.jasper.MyApp;
import com.valsafen.jasper.R;
import com.valsafen.jasper.adapter.CourseListAdapter;
import com.valsafen.jasper.down.DownloadManager;
import com.valsafen.jasper.down.DownloadService;
import com.valsafen.jasper.down.DownloadTask;
import com.valsafen.jasper.down.DownloadingInfo;
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.File;

public class CourseShortActivity extends BaseActivity {


	private ListView listView;
	Course course;

	private DownloadManager downloadManager;

	private Context context;

	TextView textView;
	public DownloadTask[] downloadTasks;
	private String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.courseshort_activity);

		context = getApplicationContext() ;
		// app is static and is read by updateProgress to find the plan's DownloadingInfo.
		app = (MyApp) context;

		downloadManager = DownloadService.getDownloadManager(context);

		tag = "CourseShortActivity";

		course = (Course) getIntent().getSerializableExtra("course");
		listView = (ListView) findViewById(R.id.lv);
		listView.setDividerHeight(0); // 去边框
		listView.setCacheColorHint(0); // 黑底

		ActionBar actionBar = getSupportActionBar() ;
		String title = course.getTitle() ;
		// A 20-character title, for example, becomes its first 15 characters plus "...".
		if (title.length()> 15) {
			title = title.substring(0,15) + "..." ;
		}
		actionBar.setTitle(title);
		
		
		
		//预处理
		if (course.getCoursePlans().size() > 0) {
			// Any plan with a stored flag also stores "1" for the course id.
			for (CoursePlan coursePlan : course.getCoursePlans()) {
				if (SharedPrefsHelper.getDownload(CourseShortActivity.this,
						coursePlan.getRoomId()) != null) {
					SharedPrefsHelper.saveDownload(CourseShortActivity.this,
							course.getId(), "1");

					coursePlan.setDownloadState(3);

				}
			}
		}

		adapter = new CourseListAdapter(CourseShortActivity.this,
				course.getCoursePlans(), handler, course, downloadManager,
				CourseShortActivity.this);
		listView.setAdapter(adapter);

		textView = (TextView) findViewById(R.id.kong);
		
		
		long freeSize;
		String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.toString());
			stat.restat(path.toString());
			long blockSize = stat.getBlockSize();
			// For example, 4096-byte blocks × 1,000,000 available blocks ≈ 3906 MB, which is
			// shown as "3G" after integer division.
			long availableBlocks = stat.getAvailableBlocks();
			freeSize = availableBlocks * blockSize;
		} else {
			freeSize = 0;
		}

		// Bytes become whole megabytes by integer division, so under 1 MB shows "0M"; above 1024
		// MB the value is shown in whole gigabytes, so 1500 MB shows "1G".
		freeSize = freeSize / 1024 / 1024;

		if (freeSize > 1024) {
			freeSize = freeSize/1024 ;
			textView.setText("剩余磁盘空间 " + freeSize + "G");
		} else {
			textView.setText("剩余磁盘空间 " + freeSize + "M");
		}

		// One slot per plan in list order; every slot starts null.
		downloadTasks = new DownloadTask[course.getCoursePlans().size()];
	}

	public final void hideProgress(final int pos) {

		// getChildAt uses visible-child indexes, so pos is counted from the first visible row; a
		// row off screen is null, and then nothing is updated.
		View view = listView.getChildAt(pos - listView.getFirstVisiblePosition());
		if (view == null) {
			 return ;
		} else {
			ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_item_course_short);
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * pos is a list position, as in hideProgress, and rows that are off screen are skipped.
	 */
	public final void updateProgress(final int pos, final int count) {

		View view = listView.getChildAt(pos - listView.getFirstVisiblePosition());
		if (view != null) {
			ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_item_course_short);
			if (pb != null) {
				pb.setVisibility(View.INVISIBLE);
				pb.setVisibility(View.VISIBLE);
				CoursePlan coursePlan = course.getCoursePlans().get(pos) ;
				// If the stored total is below count it is raised, to the DownloadingInfo total
				// when that is larger, else to count + 1; that DownloadingInfo must already exist
				// in app.downloadingInfos.
				if (coursePlan.getFileCount() < (count)) {
					DownloadingInfo info = app.downloadingInfos.get(coursePlan.getRoomId());
					// 断点续传 已经加载到  (count + 1) 如果已下载的大于数据库里的
					if (info.getFileCount() > coursePlan.getFileCount()) {
						coursePlan.setFileCount(info.getFileCount());
					} else {
						info.setFileCount((count + 1));
						coursePlan.setFileCount((count +1));
						
					}
					course.getCoursePlans().set(pos, coursePlan) ;
					pb.setVisibility(View.VISIBLE);
				}
				// The percentage rises as count falls: totals of 0 and a count of 9 become 10,
				// giving (10 - 9) * 100 / 10 = 10%, and a later count of 4 gives 60%.
				int percent = ((coursePlan.getFileCount() - count) * 100)
						/ coursePlan.getFileCount();
				pb.setProgress(percent);

			}
		}

	}

	/**
	 * Static: each onCreate replaces it, so refreshAdapter and onResume act on the adapter of the
	 * latest instance.
	 */
	static CourseListAdapter adapter ;
	
	Handler handler = new CourseShortHandler(this);

	private static MyApp app ;
	
	public static void refreshAdapter() {

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CourseShortActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home in the action bar behaves like the back key and finishes the screen.
			return onKeyDown(KeyEvent.KEYCODE_BACK,
					new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
		adapter.notifyDataSetChanged();
		// Hands this activity to the shared adapter, which may have been built by another
		// instance.
		adapter.setActivity(this);
		}
	}

}
