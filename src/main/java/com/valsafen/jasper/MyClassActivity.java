/*
 * Course list screen. Creation, pull-to-refresh and a pending AddCourse flag on resume each post
 * page 1 to courseUrl with the stored user name and key, while load-more posts the current page,
 * and each request uses its own callback. setCourses and appendCourses parse the same course JSON
 * into Course and CoursePlan objects and send the list to the handler with what 1 or 2, or what 0
 * if parsing fails. Without a network, resume shows the list cached under preference key "json",
 * and load-more on page 2 uses "json2". On the first window focus, CourseDataUpdateTask runs
 * unless its marker file exists.
 */
package com.valsafen.jasper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valsafen.jasper.adapter.ClassListAdapter;
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.open.OpenActivity;
import com.valsafen.jasper.setting.SettingActivity;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.DataListListener;
import com.valsafen.jasper.utils.DataListView;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程列表
 *
 */
public class MyClassActivity extends	BaseActivity implements DataListListener {

	static List courseList = null;

	ListView listView;
	ClassListAdapter courseAdapter;
	DataListView pullListView;
	ProgressBar progressBar;
	String cachedJson;
	Handler handler;
	/**
	 * Reset to 1 before every page-1 request and sent unchanged by onLoadMore; nothing in this
	 * class increments it.
	 */
	int page = 1;
	int pageSize = 9;
	boolean updateChecked = false;
	//用于判断是否是在获取课程列表 防止点下刷新等操作时重复加载
	boolean loading = false;
	ImageView emptyImage;

	/**
	 * Built in the constructor so the handler exists before onCreate and both parse methods can
	 * post to it.
	 */
	public MyClassActivity(){
		handler = new ClassListHandler(this);
	}

	/**
	 * 重新检测网络是否可用（包括WiFi）
	 */
	private void refreshNetworkState() {
		// Uses the same rule as BaseActivity.onCreate: an available active network, or else Wi-Fi
		// with a non-zero address, sets networkAvailable.
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			networkAvailable = true;
		} else {
			networkAvailable = false;
		}
		if (!networkAvailable && isWifiConnected(this)) {
			networkAvailable = true;
		}
	}

	/**
* 初始化页面
*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holo_my_class);//显示我的课程页面

		pullListView = (DataListView) this.findViewById(R.id.holo_myclass_lv);
		pullListView.setOnPullDownListener(this);

		listView = pullListView.getListView();
		//设置ListView为无分隔线
		listView.setDividerHeight(0);
		//设置点击ListView时的背景颜色为透明
		listView.setCacheColorHint(Color.TRANSPARENT);

		progressBar = (ProgressBar) this.findViewById(R.id.holo_myclass_pb);
		emptyImage =(ImageView) findViewById(R.id.holo_myclass_v);

		listView.setOnItemClickListener(new CourseItemClickListener(this));
		//如果网络可用 获取课程列表
		if (networkAvailable) {
			// networkAvailable here comes from BaseActivity.onCreate through the super call above.
			// When it is false, nothing is fetched and the list waits for onResume to load the
			// cache.
			this.page = 1;
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("username", SharedPrefsHelper.getUserName(this));
			ajaxParams.put("key", SharedPrefsHelper.getUserKey(this));
			ajaxParams.put("page", "1");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(AppConfig.courseUrl, ajaxParams, new ClassVerificationCallback(this));
		}
	}
	/**
*创建菜单
*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 添加菜单项
		getMenuInflater().inflate(R.menu.my_class, menu);
		return true;
	}
	/**
*菜单选择
*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:
		//跳转到搜索界面
				startActivity(new Intent(this, OpenActivity.class));
				return true;
			case R.id.action_settings:
				startActivity(new Intent(this, SettingActivity.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
*无网络时加载缓存的课程列表；添加了课程时重新获取课程列表
*/
	@Override
	public void onResume() {
		super.onResume();
		//判断网络
		refreshNetworkState();
		if (!networkAvailable) {
			if (isWifiConnected(this)) {
				networkAvailable = true;
			}
		}
		//没网络不加载课程列表

		if (!networkAvailable) {
			//不显示进度条
			progressBar.setVisibility(android.view.View.GONE);
			//取已缓存课程列表-Json
			SharedPreferences spre = this.getSharedPreferences("json", MODE_PRIVATE);
			// A null value means nothing was cached, and the list is left as it is.
			cachedJson = spre.getString("json", null);
			if (cachedJson != null) {
				setCourses(cachedJson);
			}
		} else {
			//有网络 并已加载课程列表
			if (courseAdapter != null) {
				// When online, resume does not fetch again; it only refreshes the existing
				// adapter.
				courseAdapter.notifyDataSetChanged();
			}
		}
		//如果添加了课程，执行加载数据操作
		SharedPreferences pref = this.getSharedPreferences("course", MODE_PRIVATE);
		// AddCourse is cleared only when the reload request is actually sent, so while offline the
		// flag stays set and the next resume tries again.
		Boolean addCourse_flag = pref.getBoolean("AddCourse", false);

		if (addCourse_flag) {
			//判断网络
			refreshNetworkState();
			if (!networkAvailable) {
				if (isWifiConnected(this)) {
					networkAvailable = true;
				}
			}

			if (!networkAvailable) {
				Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
				//隐藏进度条
				progressBar.setVisibility(android.view.View.GONE);
			} else {
				progressBar.setVisibility(android.view.View.VISIBLE);
				this.page = 1;
				SharedPrefsHelper.saveAddCourse(this,false);
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("username", SharedPrefsHelper.getUserName(this));
				ajaxParams.put("key", SharedPrefsHelper.getUserKey(this));
				ajaxParams.put("page", "1");

				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(AppConfig.courseUrl, ajaxParams, new ClassVerificationRetryCallback(this));

			}
		}
	}
	/**
*首次获得焦点时，如未完成数据更新则执行更新
*/
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// updateChecked makes this check run once per activity instance, on the first focus
		// change, whether or not the task is started.
		if (!updateChecked) {
			String sdCardRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/valsafen/";
			// The update task starts only while the ".DownloadUpdated" marker file is absent from
			// the valsafen folder on external storage.
			String strUpdateFilePath = sdCardRoot + ".DownloadUpdated";
			File file = new File(strUpdateFilePath);
			if (file.exists () == false) {
				//进行更新
				CourseDataUpdateTask task = new CourseDataUpdateTask(this);
				task.execute();
			}
			updateChecked = true;
		}
	}
	
	@Override
	public final void onRefresh() {
	//判断网络
	refreshNetworkState();
	if (!this.networkAvailable) {
		if (this.isWifiConnected(this)) {
			this.networkAvailable = true;
		}
	}

	if (!this.networkAvailable) {
		//无网络
		Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
		//隐藏加载进度条
		this.pullListView.notifyRefreshDone();
		// Offline, the pull indicator and the progress bar are dismissed at once, and page is left
		// unchanged.
		this.progressBar.setVisibility(android.view.View.GONE);
	} else {
		this.page = 1;
		//有网络获取课程列表
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("username", SharedPrefsHelper.getUserName(this));
		ajaxParams.put("key", SharedPrefsHelper.getUserKey(this));
		ajaxParams.put("page", "1");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(AppConfig.courseUrl, ajaxParams, new ClassContentCallback(this));
		// notifyRefreshDone is called right after the post call returns, so the pull indicator
		// closes before the response arrives.
		this.pullListView.notifyRefreshDone();
	}
}

	@Override
	public void onLoadMore() {
		refreshNetworkState();

		if (!networkAvailable) {
			if (isWifiConnected(this)) {
				networkAvailable = true;
			}
		}
		if (!networkAvailable) {
			// Offline, only page 2 has a cached copy, under "json2"; for any other page value,
			// load-more just hides the progress bar.
			if (page == 2) {
				SharedPreferences spre = this.getSharedPreferences("json", MODE_PRIVATE);
				String pageJson = spre.getString("json2", null);
				if (pageJson != null) {
					appendCourses(pageJson);
				}
			}
			progressBar.setVisibility(android.view.View.GONE);
		} else {
			// onLoadMore skips the request while loading is true. This class sets it but never
			// clears it, and onRefresh does not check it.
			if (!loading) {
				loading = true;
				this.progressBar.setVisibility(android.view.View.VISIBLE);

				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("username", SharedPrefsHelper.getUserName(this));
				ajaxParams.put("key", SharedPrefsHelper.getUserKey(this));
				// The page number is sent as a decimal string; for example, page 3 becomes "3".
				ajaxParams.put("page", this.page + "");
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(AppConfig.courseUrl, ajaxParams, new JsonLoadCallback(this));
			}
		}
	}

	/**
	 * Any missing required field throws JSONException, so the whole batch is discarded and only a
	 * what 0 message goes out.
	 */
	public final void appendCourses(final String json) {
		try {

			JSONObject jo = new JSONObject(json);
			JSONArray courses = jo.getJSONArray("courses");

			List tempCourseList = new ArrayList();
			for (int i = 0; i < courses.length(); i++) {
		        JSONObject course = (JSONObject) courses.get(i);
		        Course course2 = new Course();
		        course2.setAuthor(course.getString("author"));
		        course2.setAuthorImgUrl(course.getString("authorImgURL"));
		        // charge and haveRoomCredentials are optional: when they are absent or JSON null,
		        // their setters are skipped and the Course keeps its own default.
		        if (!course.isNull("charge"))
		        	course2.setCharge(course.getBoolean("charge"));
		        
		        
		        List coursePlans = new ArrayList();
		        JSONArray coursePlansJSONArray =course.getJSONArray("coursePlans");
		        // Each plan needs trial, roomId, sequence, title and uniqueCoursePlanId; a course
		        // with an empty coursePlans array gets an empty plan list.
		        for (int j = 0; j < coursePlansJSONArray.length(); j++) {
		            JSONObject coursePlan = (JSONObject)coursePlansJSONArray.get(j);
		            CoursePlan coursePlan2 = new CoursePlan();
		            coursePlan2.setTrial(coursePlan.getBoolean("trial"));
		            coursePlan2.setRoomId(coursePlan.getString("roomId"));
		            coursePlan2.setSequence(coursePlan.getString("sequence"));
		            coursePlan2.setTitle(coursePlan.getString("title"));
		            coursePlan2.setId(coursePlan.getString("uniqueCoursePlanId"));
		            coursePlans.add(coursePlan2);
		        }
		        course2.setCoursePlans(coursePlans);
		        if (!course.isNull("haveRoomCredentials")) {
		        	course2.setHaveRoomCredentials(course.getBoolean("haveRoomCredentials"));
		        }
		       
		        course2.setImageUrl(course.getString("iconURL"));
		        
		        course2.setMultiCoursePlan(course.getString("multiCoursePlan"));
		        course2.setTitle(course.getString("title"));
		        course2.setId(course.getString("uniqueCourseId"));
		        tempCourseList.add(course2);
		    }

			// what 2 tells the handler this list came from appendCourses; setCourses uses 1.
			Message message = new Message();
			message.what = 2;
			message.obj = tempCourseList;
			handler.sendMessage(message);
		} catch (JSONException e) {
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
			e.printStackTrace();
		}
	}

	/**
	 * Parses with the same field rules as appendCourses and also handles the cached JSON offline.
	 * For example, {"courses":[]} sends an empty list with what 1, while a body without a courses
	 * array takes the what 0 path.
	 */
	public final void setCourses(final String json) {

		try {

			JSONObject jo = new JSONObject(json);
			JSONArray courses = jo.getJSONArray("courses");

			List tempCourseList = new ArrayList();
			for (int i = 0; i < courses.length(); i++) {
				JSONObject course = (JSONObject) courses.get(i);
				Course course2 = new Course();
				course2.setAuthor(course.getString("author"));
				course2.setAuthorImgUrl(course.getString("authorImgURL"));
				if (!course.isNull("charge"))
					course2.setCharge(course.getBoolean("charge"));
				List coursePlans = new ArrayList();

				// 将课时计划Json数据解析到CoursePlans对象中
				JSONArray coursePlansJSONArray =course.getJSONArray("coursePlans");
				for (int j = 0; j < coursePlansJSONArray.length(); j++) {
					JSONObject coursePlan = (JSONObject)coursePlansJSONArray.get(j);
					CoursePlan coursePlan2 = new CoursePlan();
					coursePlan2.setRoomId(coursePlan.getString("roomId"));
					coursePlan2.setTrial(coursePlan.getBoolean("trial"));
					coursePlan2.setSequence(coursePlan.getString("sequence"));
					coursePlan2.setTitle(coursePlan.getString("title"));
					coursePlan2.setId(coursePlan.getString("uniqueCoursePlanId"));
					coursePlans.add(coursePlan2);
				}
				//将解析到的课时计划列表加入到课程计划中
				course2.setCoursePlans(coursePlans);
				//取得课程是否拥有房间的凭据
				if (!course.isNull("haveRoomCredentials")) {
					course2.setHaveRoomCredentials(course.getBoolean("haveRoomCredentials"));
				}
				course2.setImageUrl(course.getString("iconURL"));
				course2.setMultiCoursePlan(course.getString("multiCoursePlan"));
				course2.setTitle(course.getString("title"));
				course2.setId(course.getString("uniqueCourseId"));
				tempCourseList.add(course2);
			}

			Message message = new Message();
			message.what = 1;
			message.obj = tempCourseList;
			handler.sendMessage(message);
		} catch (JSONException e) {
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);

			e.printStackTrace();
		}
	}
}
