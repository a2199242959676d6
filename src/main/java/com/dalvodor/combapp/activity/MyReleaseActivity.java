/*
 * Shows the user's releases on two pages, a space page and an expert page, in a ViewPager under a
 * TopIndicator tab strip. The title bar's back button closes the screen and its right button opens
 * MyTopicManagerActivity. Tab taps reach onIndicatorSelected, which moves the pager, and swipes
 * reach the adapter's onPageSelected, which updates the indicator, so both stay on the same index.
 * The titles array sets the page count, so it must stay the same length as the fragment list built
 * in onCreate.
 */
package com.dalvodor.combapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodor.combapp.R;
import com.dalvodor.combapp.fragment.MyProfessionalReleaseFragment;
import com.dalvodor.combapp.fragment.MySpaceReleaseFragment;
import com.dalvodor.combapp.ui.TopIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseActivity extends FragmentActivity implements TopIndicator.OnTopIndicatorListener{

	/**
	 * Tab titles for the indicator; their count is also what getCount reports.
	 */
	private String[] name = { "空间发布", "行家发布"};

	private TabPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private TopIndicator mTopIndicator;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_release);
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new MySpaceReleaseFragment());
		fragments.add(new MyProfessionalReleaseFragment());
		// mViewPager must be found before the adapter is built, because the adapter's constructor
		// registers itself as the pager's page change listener.
		mViewPager = (ViewPager)findViewById(R.id.view_pager_amr);
		mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		mTopIndicator = (TopIndicator)findViewById(R.id.top_indicator_amr);
		mTopIndicator.setTitles(name);
		mTopIndicator.setOnTopIndicatorListener(this);
		initDisplay();
		
		initTitleBar();
	}
	
	private void initDisplay() {
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.invalidate();
		mPagerAdapter.notifyDataSetChanged();
	}
	
	private void initTitleBar(){
		title = (TextView) findViewById(R.id.title_tv);
		ImageView back = (ImageView) findViewById(R.id.back_img);
		ImageView right = (ImageView)findViewById(R.id.right_img);
		title.setText("我的发布");
		back.setVisibility(View.VISIBLE);
		right.setImageResource(R.mipmap.add_topic);
		right.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyReleaseActivity.this, MyTopicManagerActivity.class));
			}
		});
	}

	@Override
	public void onIndicatorSelected(int index) {
		mViewPager.setCurrentItem(index);
	}

	//自定义的FragmentStatePagerAdapter
	private class TabPagerAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {
		private List<Fragment> fragments;

		public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			mViewPager.setOnPageChangeListener(this);
		}

		/**
		 * 得到每个页面
		 */
		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in onCreate for each position: index 0 is the space page
			// and 1 the expert page, in the same order as name.
			return fragments.get(position);
		}

		/**
		 * 页面的总个数
		 */
		@Override
		public int getCount() {
			// Counted from the titles, not the fragment list, so a third title without a third
			// fragment would make getItem throw IndexOutOfBoundsException.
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
			// Passes the new page index to the indicator so that a swipe also moves the
			// highlighted tab.
			mTopIndicator.setTabsDisplay(MyReleaseActivity.this, position);
		}
	}

}
