/*
 * Searches courses by keyword and pages through results in a pull-to-refresh list. search,
 * onRefresh and onLoadMore each check connectivity, then send a GET to searchUrl with user name,
 * key, URL-encoded keyword, page and device id, each with its own callback. applySearchResults and
 * appendCourses turn the JSON reply into Course objects and post them to OpenResultHandler, which
 * replaces or extends the list and moves page forward. A search must set keyword before refresh or
 * load-more use it, and a what=1 result must fill courses before any append.
 */
package com.valsafen.jasper.open;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valsafen.jasper.BaseActivity;
import com.valsafen.jasper.MyApp;
import com.valsafen.jasper.R;
import com.valsafen.jasper.adapter.CourseAdapter;
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.BackPressHelper;
import com.valsafen.jasper.utils.BitmapUtilsHolder;
import com.valsafen.jasper.utils.DataListListener;
import com.valsafen.jasper.utils.DataListView;
import com.valsafen.jasper.utils.SharedPrefsHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenActivity extends BaseActivity implements DataListListener{
	DataListView pullListView;
	ListView listView;
	LinearLayout emptyLayout;
	HttpUtils httpUtils;
	FinalHttp finalHttp;
	String keyword;
	List<Course> courses = null;
	/**
	 * Next page number for load-more. search and refresh ask for page 1, the handler sets this to
	 * 2 after a first page, and raises it after each full page.
	 */
	int page = 1;
	/**
	 * A page with exactly this many courses is taken as possibly followed by more, so the
	 * load-more footer stays shown.
	 */
	int pageSize = 9;
	ProgressBar progressBar;	
	BackPressHelper backPressHelper;	
	InputMethodManager imm;	

	CourseAdapter courseAdapter;
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig config;
	private MyApp app;
	
	/**
	 * True until a search is sent; onResume uses it to choose between showing the keyboard and
	 * focusing the list.
	 */
	boolean isSearchFocus = true;
	private String tag = "OpenActivity";
	/**
	 * The field initialiser runs while the activity is constructed, so this Handler is bound to
	 * that thread's Looper, and parsed lists reach the views only through it.
	 */
	Handler handler = new OpenResultHandler(this);
	
	/**
	 * Sets the inherited networkAvailable flag from the active network, then lets a Wi-Fi
	 * connection turn a false result into true.
	 */
	private void getNetworkState(){
		ConnectivityManager conn = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conn.getActiveNetworkInfo();		
		if(netInfo != null && netInfo.isAvailable())
		{
			this.networkAvailable = true;
		}
		else
		{
			this.networkAvailable = false;
		}
		if(this.networkAvailable == false && this.isWifiConnected(this))
		{
			this.networkAvailable = true;
		}		
	}
	
	/**
	 * Starts a new search from the query text. With no network it only warns and hides the
	 * progress bar. An all-blank query warns and returns false. Otherwise it shows progress, hides
	 * the keyboard, stores the encoded keyword, resets page to 1 and sends the first-page request.
	 * Both the no-network path and the sent request return true.
	 */
	final boolean search(String keywd){
		boolean ret = false;
		getNetworkState();
		if(this.networkAvailable == false && this.isWifiConnected(this))
		{
			this.networkAvailable = true;
		}
		if(this.networkAvailable == false)
		{
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		}else{
			// Trimming makes a query of only spaces count as empty, e.g. "  " becomes "".
			if("".equals(keywd.trim()))
			{
				Toast.makeText(this, "搜索内容不为空", Toast.LENGTH_SHORT).show();
				return ret;
			}
			progressBar.setVisibility(View.VISIBLE);
			isSearchFocus = false;
			if(getCurrentFocus() != null)
			{
				((InputMethodManager) OpenActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}			
			try {
				// URL-encoding keeps spaces and non-ASCII text valid in the query string, e.g. "a
				// b" becomes "a+b". The encoded form is reused by refresh and load-more.
				keyword = URLEncoder.encode(keywd.trim(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The literal 1 sent below matches this reset; page moves forward only once the
			// handler accepts results.
			page = 1;			
			httpUtils.send(HttpMethod.GET, AppConfig.searchUrl + "username=" + SharedPrefsHelper.getUserName(OpenActivity.this) + "&key=" +   SharedPrefsHelper.getUserKey(OpenActivity.this) + "&word=" + keyword + "&page=" + 1 + "&deviceid=" + app.deviceId, new ContentLoadCallback(this));
		}		
		return true;
	}
	
	@Override
	public final void onRefresh(){		
		getNetworkState();		
		
		if(this.networkAvailable == false && this.isWifiConnected(this))
		{
			this.networkAvailable = true;
		}
		if(this.networkAvailable == false)
		{
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		}else{
			page = 1;
			httpUtils.send(HttpMethod.GET, AppConfig.searchUrl + "username=" + SharedPrefsHelper.getUserName(OpenActivity.this) + "&key=" +   SharedPrefsHelper.getUserKey(OpenActivity.this) + "&word=" + keyword + "&page=" + 1 + "&deviceid=" + app.deviceId, new ResultLoadCallback(this));
			pullListView.notifyRefreshDone();
		}

			
	}	

	/**
	 * Converts a reply of the form {"courses":[...]} into Course objects with their CoursePlans
	 * and posts them as what=1, which replaces the list. A malformed body or a missing required
	 * key throws JSONException, and then only what=0 is posted, which the handler ignores.
	 */
	public final void applySearchResults(String str){
		try {
							
			JSONObject respJson = new JSONObject(str);
			JSONArray result = respJson.getJSONArray("courses");
			List<Course> asc = new ArrayList<Course>();
			for (int i = 0; i < result.length(); i++) {
				JSONObject cour = (JSONObject) result.get(i);
				Course c = new Course();
				c.setAuthor(cour.getString("author"));
				c.setAuthorImgUrl(cour.getString("authorImgURL"));
				// charge and haveRoomCredentials are optional: an absent or null value leaves the
				// Course default instead of throwing.
				if(!cour.isNull("charge"))
				{
					c.setCharge(cour.getBoolean("charge"));
				}
				List<CoursePlan> cplist = new ArrayList<CoursePlan>();
				// Every plan must carry roomId, trial, sequence, title and uniqueCoursePlanId, and
				// one missing field aborts the whole page.
				JSONArray cps = cour.getJSONArray("coursePlans");
				for(int j = 0; j < cps.length(); j++){
					JSONObject cp = (JSONObject) cps.get(j);
					CoursePlan t = new CoursePlan();
					t.setRoomId(cp.getString("roomId"));
					t.setTrial(cp.getBoolean("trial"));
					t.setSequence(cp.getString("sequence"));
					t.setTitle(cp.getString("title"));
					t.setId(cp.getString("uniqueCoursePlanId"));
					cplist.add(t);
				}
				c.setCoursePlans(cplist);
				if(!cour.isNull("haveRoomCredentials"))
				{
					c.setHaveRoomCredentials(cour.getBoolean("haveRoomCredentials"));
				}
				
				c.setImageUrl(cour.getString("iconURL"));
				c.setMultiCoursePlan(cour.getString("multiCoursePlan"));
				c.setTitle(cour.getString("title"));
				c.setId(cour.getString("uniqueCourseId"));				
				asc.add(c);
			}
			
			Message m = new Message();
			m.what = 1;
			m.obj = asc;
			this.handler.sendMessage(m);			
		} catch (JSONException e) {
			Message m = new Message();
			m.what = 0;
			this.handler.sendMessage(m);
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onLoadMore() {
		getNetworkState();
		if(this.networkAvailable == false)
		{
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		}else{
			progressBar.setVisibility(View.VISIBLE);
			httpUtils.send(HttpMethod.GET, AppConfig.searchUrl + "username=" + SharedPrefsHelper.getUserName(OpenActivity.this) + "&key=" +   SharedPrefsHelper.getUserKey(OpenActivity.this) + "&word=" + keyword + "&page=" + page + "&deviceid=" + app.deviceId, new LoadingCallback(this));
		}			
	}
	
	/**
	 * Same parsing as applySearchResults, but posts what=2 so the handler appends rather than
	 * replaces.
	 */
	public final void appendCourses(String str){
		try {
						
			JSONObject respJson = new JSONObject(str);
			JSONArray result = respJson.getJSONArray("courses");
			List<Course> asc = new ArrayList<Course>();
			for (int i = 0; i < result.length(); i++) {
				JSONObject cour = (JSONObject) result.get(i);
				Course c = new Course();
				c.setAuthor(cour.getString("author"));
				c.setAuthorImgUrl(cour.getString("authorImgURL"));
				if(!cour.isNull("charge"))
				{
					c.setCharge(cour.getBoolean("charge"));
				}				
				
				List<CoursePlan> cplist = new ArrayList<CoursePlan>();
				JSONArray cps = cour.getJSONArray("coursePlans");
				for(int j = 0; j < cps.length(); j++){
					JSONObject cp = (JSONObject) cps.get(j);
					CoursePlan t = new CoursePlan();
					t.setTrial(cp.getBoolean("trial"));
					t.setRoomId(cp.getString("roomId"));
					t.setSequence(cp.getString("sequence"));
					t.setTitle(cp.getString("title"));
					t.setId(cp.getString("uniqueCoursePlanId"));
					cplist.add(t);
				}
				c.setCoursePlans(cplist);				
				if(!cour.isNull("haveRoomCredentials"))
				{
					c.setHaveRoomCredentials(cour.getBoolean("haveRoomCredentials"));
				}
				
				c.setImageUrl(cour.getString("iconURL"));
				c.setMultiCoursePlan(cour.getString("multiCoursePlan"));
				c.setTitle(cour.getString("title"));
				c.setId(cour.getString("uniqueCourseId"));				
				asc.add(c);

			}
			
			Message m = new Message();
			m.what = 2;
			m.obj = asc;
			this.handler.sendMessage(m);
		} catch (JSONException e) {
			// A parse failure posts what=0, so nothing is appended and page and the footer stay as
			// they were.
			Message m = new Message();
			m.what = 0;
			this.handler.sendMessage(m);
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the HTTP clients, list, progress bar and bitmap settings. No request is sent here, so
	 * the list stays empty until the first search.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_activity);
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		this.app = (MyApp) this.getApplication();
		httpUtils = new HttpUtils();
		finalHttp = new FinalHttp();
		pullListView = (DataListView) findViewById(R.id.lv);
		pullListView.setOnPullDownListener(this);
		listView = pullListView.getListView();
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		backPressHelper = new BackPressHelper();
		progressBar = (ProgressBar) findViewById(R.id.activity_open_pb);
		progressBar.setVisibility(View.GONE);
		this.setTitle("");
		bitmapUtils = BitmapUtilsHolder.getInstance(getApplicationContext());
		config = new BitmapDisplayConfig();
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, and images are capped at the
		// screen size, keeping loaded bitmaps small in memory.
		config.setBitmapConfig(Bitmap.Config.RGB_565);
		config.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(OpenActivity.this));	
		listView.setOnItemClickListener(new CourseClickListener(this));
		emptyLayout = (LinearLayout) findViewById(R.id.v);

	}
	
	/**
	 * Sets up the action-bar SearchView and routes its queries to SearchQueryListener. It then
	 * restyles the view by reading private fields of the support SearchView through reflection.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.open_search, menu);
		SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.activity_open_search));
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint("输入你感兴趣的课程");
		searchView.setOnQueryTextListener(new SearchQueryListener(this));		  
		// A missing field or a failed cast during reflection is caught and printed. The menu still
		// appears, keeping default styling for whatever had not yet been changed.
		try {
			searchView.requestFocusFromTouch();
			searchView.setPadding(0, 0, 0, 0);
			Field mSearchPlateField =
					SearchView.class.getDeclaredField("mSearchPlate");
			mSearchPlateField.setAccessible(true);
			LinearLayout mSearchPlate = (LinearLayout) mSearchPlateField.get(searchView);
			mSearchPlate.setBackgroundResource(R.drawable.apptheme_search_edit_text_holo_light);  
			mSearchPlate.setPadding(0, 0, 0, 0);
			Field mSearchButtonField =
					SearchView.class.getDeclaredField("mSearchHintIcon");
			mSearchButtonField.setAccessible(true);
			ImageView mSearchButton = (ImageView) mSearchButtonField.get(searchView);
			mSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.search_ic));
			
			Field mCloseButtonField =
					SearchView.class.getDeclaredField("mCloseButton");
			mCloseButtonField.setAccessible(true);
		    ImageView mCloseButton = (ImageView) mCloseButtonField.get(searchView);
		    mCloseButton.setPadding(0, 0, 0, 0);
		    
		   Field mSearchSrcTextViewField =
					SearchView.class.getDeclaredField("mSearchEditFrame");
		   mSearchSrcTextViewField.setAccessible(true);
		   View mSearchSrcTextView = (View) mSearchSrcTextViewField.get(searchView);
		   
		   mSearchSrcTextView.setBackgroundResource(R.drawable.apptheme_search_edit_text_holo_light); 
		   mSearchSrcTextView.setPadding(0, 0, 0, 0);
		    
		    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)mSearchButton.getLayoutParams();   
		    params.setMargins(0,0, 0, 0);   
		    mSearchButton.setLayoutParams(params);
		    
		    LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams)searchView.getLayoutParams();   
		    params2.setMargins(0, 0, 0, 0);   
		    searchView.setLayoutParams(params2);
		    
		    LinearLayout.LayoutParams params3=(LinearLayout.LayoutParams)mSearchPlate.getLayoutParams();   
		    params3.setMargins(0, 0, 0, 0);   
		    mSearchPlate.setLayoutParams(params3);
		    
		    		
		}
		catch (Exception e) {
			e.printStackTrace();
		} 	

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OpenActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so that tapping the search item itself counts as handled without further
		// action.
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			//bar上导航按钮 
			ret = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); 
			break;
		case R.id.activity_open_search:
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Before any search the keyboard is shown and the window resizes around it. After one,
		// focusing the list keeps the keyboard from coming back on return.
		if(isSearchFocus){
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}else{
			//隐藏软键盘
			listView.requestFocus();
		}
	}
}
