/*
 * Shows the login and register pages in a ViewPager below a TopIndicator with two titles, and
 * keeps the two in step both ways. Tapping a title reaches onIndicatorSelected, which moves the
 * pager. Swiping to a page reaches onPageSelected, which redraws the indicator. The adapter
 * registers itself as the pager's page listener inside its constructor, so mViewPager must be
 * assigned before the adapter is built.
 */
package com.dalvodor.combapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalvodor.combapp.fragment.LoginFragment;
import com.dalvodor.combapp.fragment.RegisterFragment;
import com.dalvodor.combapp.ui.TopIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录/注册：顶部指示器与ViewPager双向联动
 */
public class AppLoginActivity extends FragmentActivity implements TopIndicator.OnTopIndicatorListener{

	private String[] name = { "登录", "注册"};

	private TabPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private TopIndicator mTopIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_login);
		// The fragment order matches the title order in name: index 0 is login and index 1 is
		// register.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(LoginFragment.newInstance());
		fragments.add(RegisterFragment.newInstance());
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		mTopIndicator = (TopIndicator)findViewById(R.id.top_indicator);
		mTopIndicator.setTitles(name);
		mTopIndicator.setOnTopIndicatorListener(this);
		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onIndicatorSelected(int index) {
		mViewPager.setCurrentItem(index);
	}

	private class TabPagerAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {
		private List<Fragment> fragments;

		public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			// This reads the outer mViewPager field, so it must already be set when the
			// constructor runs; onCreate assigns it just before building the adapter.
			mViewPager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// The page count comes from the title array, not the fragment list. Both hold two
			// entries, and getItem would throw if there were more titles than fragments.
			return name.length;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// This keeps the indicator's highlight on the page the user swiped to.
			mTopIndicator.setTabsDisplay(AppLoginActivity.this, position);
		}
	}

}
