/*
 * Shows one course passed in the Intent extra "course": its image, title, author, lesson count and
 * list of plans, with a second tab holding an HTML description. Its package-private fields are
 * shared state for the tab, item and add-button listeners created in onCreate. Those listeners
 * read course and swap the list and scroll views using the animations preloaded there. The
 * description arrives later, when ChapterLoadCallback calls showDescription.
 */
package com.valsafen.jasper.open;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valsafen.jasper.BaseActivity;
import com.valsafen.jasper.R;
import com.valsafen.jasper.adapter.CourseDetailAdapter;
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CourseDetailActivity extends BaseActivity {
	Course course;
	TextView detailTab, chapterTab, content, name, size, author;		
	ImageView cc;
	ListView lv;	
	CourseDetailAdapter adapter;
	Button add;
	ScrollView sc;
	
	Animation leftOut;
	Animation leftIn;
	Animation rightOut;
	Animation rightIn;
	FinalBitmap bitmap;
	/**
	 * True while the plan list is the visible tab; the two tab listeners check and flip it.
	 */
	boolean isDetailShow = true;//Detail 是否展开
	List<CoursePlan> plans = null;	
	private String tag;
	
	/**
	 * Parses a JSON reply and takes its description string. It turns anchor tags into spans so no
	 * links render, and shows the result as HTML in content. Any parse error, such as a missing
	 * description key, is only printed and leaves the text unchanged.
	 */
	public final void showDescription(String responseStr){
		try {
			JSONObject respJson = new JSONObject(responseStr);
			String raw = respJson.getString("description");
			if(raw != null){
				// Only the literal "<a" prefix and "</a>" close are rewritten, so attributes stay
				// on the span: "<a href=x>go</a>" becomes "<span href=x>go</span>".
				raw = raw.replace("<a", "<span").replace("</a>", "</span>");
			}
			content.setText(Html.fromHtml(raw));	
		} catch (Exception e) {

			e.printStackTrace();
		}			
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holo_activity_coursedetail);
		tag = "CourseDetailActivity";
		leftIn = AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.left_in);
		leftOut = AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.left_out);
		rightIn = AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.right_in);
		rightOut = AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.right_out);
		cc = (ImageView) findViewById(R.id.cc);
		// The course must be present in the Intent, since every later use of course here assumes
		// it is non-null.
		course = (Course) getIntent().getSerializableExtra("course");
		lv = (ListView) findViewById(R.id.lv);
		lv.setDividerHeight(0);
		lv.setCacheColorHint(0);
		// The same plans list drives this adapter and the lesson count shown below.
		adapter = new CourseDetailAdapter(CourseDetailActivity.this, course.getCoursePlans());
		lv.setAdapter(adapter);	
		lv.setOnItemClickListener(new CourseItemClickListener(this));
		sc = (ScrollView) findViewById(R.id.sc);
		content = (TextView) findViewById(R.id.content);
		
		detailTab = (TextView) findViewById(R.id.iv1);
		detailTab.setOnClickListener(new DetailTabClickListener(this));
		chapterTab = (TextView) findViewById(R.id.iv2);
		chapterTab.setOnClickListener(new ChapterTabClickListener(this));	
		
		bitmap = FinalBitmap.create(CourseDetailActivity.this);
		bitmap.display(cc, course.getImageUrl());
		
		name = (TextView) findViewById(R.id.name);
		size = (TextView) findViewById(R.id.size);
		author = (TextView) findViewById(R.id.author);	
		
		name.setText(Html.fromHtml(course.getTitle()));
		size.setText("共" + course.getCoursePlans().size() + "课时");
		author.setText("  " + course.getAuthor());
		add = (Button) findViewById(R.id.activity_coursedetail_btn_add);
		add.setOnClickListener(new AddCourseClickListener(this));
	}

		
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly and reports the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CourseDetailActivity.this.finish();			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		case android.R.id.home:
			//bar上导航按钮 
			ret = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); 
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}	

}
