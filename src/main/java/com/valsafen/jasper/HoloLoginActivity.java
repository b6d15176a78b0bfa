/*
 * Login screen that drives a ViewPager from action bar tabs. There is one tab per adapter page,
 * titled by getPageTitle, and choosing a tab moves the pager to that position. Page changes in the
 * pager go to LoginPageChangeListener, which is given the bar.
 */
package com.valsafen.jasper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;

/**
 * Holo风格的登录页面Activity
 * 使用ViewPager配合ActionBar标签切换页面
 */
public class HoloLoginActivity extends BaseActivity 
	implements ActionBar.TabListener {
	LoginPagerAdapter pagerAdapter;
	ViewPager pager;
	Activity hostActivity ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holo_login);
		final ActionBar bar = getSupportActionBar();
		// 标签模式
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// 标签适配器
		pagerAdapter = new LoginPagerAdapter(this, getSupportFragmentManager());
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(
			new LoginPageChangeListener(this, bar));

		// Adding a tab can fire onTabSelected, which reads pager, so pager and its adapter are set
		// up before this loop.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			bar.addTab(bar.newTab().setText(pagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
		hostActivity = this;
	}
	
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction arg1) {
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		
	}


}
