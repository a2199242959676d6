/*
 * Defines a template for activities: onCreate runs three subclass hooks in a fixed order, and each
 * lifecycle callback logs its own name under the tag the subclass returns from getActivityName.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public abstract class BaseActivity extends Activity {

	/*--------------------抽象方法--------------------*/
	/**
	 * 获取当前Activity的名字
	 */
	public abstract String getActivityName();

	/**
	 * 初始化变量
	 */
	protected abstract void initVariables();

	/**
	 * 初始化控件
	 */
	protected abstract void initViews(Bundle savedInstanceState);

	/**
	 * 加载数据
	 */
	protected abstract void loadData();

	/*---------------------系统回调-------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("--", "onCreate");
		// Hooks run variables first, then views, then data, so initViews can use fields set by
		// initVariables and loadData can fill views that already exist.
		initVariables();
		initViews(savedInstanceState);
		loadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(getActivityName(), "onSaveInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(getActivityName(), "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(getActivityName(), "onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(getActivityName(), "onRestart");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(getActivityName(), "onStart");
	}

	@Override
	protected void onDestroy() {
		// Logs under the fixed tag "--" before super.onDestroy, then under the subclass tag after
		// it.
		Log.e("--", "");
		super.onDestroy();
		Log.i(getActivityName(), "onDestroy");
	}
}
