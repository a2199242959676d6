/*
 * Lists orders from one fixed server query, with pull-to-refresh and pull-up paging in steps of
 * LOAD_COUNTS. loadData shows a loading dialog if none is open, fetches the page at loadDataIndex
 * on a background thread and posts the parsed list to the handler. In the handler, what=1 adds the
 * page to list, and what=2 means the page was empty, could not be parsed or the request failed.
 * Pages are added in the order their replies arrive, and a new adapter is bound after each reply.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.adapter.MyOrderListAdapter;
import com.dalvodor.combapp.entity.ProfessionOrderBean;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.utils.HttpConnect;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyProfessionTakingOrderActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Static, so every instance shares it; onCreate sets it to 10 before the first request uses
	 * it.
	 */
	private static int LOAD_COUNTS;

	private ArrayList<ProfessionOrderBean> list = new ArrayList<ProfessionOrderBean>();
	
	private MyOrderListAdapter adapter;
	
	private XListView listView;
	
	private int loadDataIndex = 0;
	
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profession_taking_order);
		
		listView = (XListView) findViewById(R.id.list_ampto);
		
		// Must be set before initData, because the query is built with LOAD_COUNTS as maxResult.
		LOAD_COUNTS = 10;
		loadDataIndex = 0;
		
		initTitleBar();
		
		initData();
	
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setFocusable(false);
	}
	
	private void onLoadFinish(){
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		list = new ArrayList<ProfessionOrderBean>();
		initData();
	}
	
	@Override
	public void onLoadMore() {
		loadDataIndex += LOAD_COUNTS;
		loadData();
	}
	
	private void initData(){
		loadDataIndex = 0;
		// Starts an empty list for offset 0; the next successful reply fills it.
		list = new ArrayList<ProfessionOrderBean>();
		loadData();
	}
	
	private void loadData(){
		//加载框
		if(dialog == null){
			dialog = LoadingDialog.createLoadingDialog(MyProfessionTakingOrderActivity.this, "正在加载", true);
			dialog.show();
		}
		final int first = loadDataIndex;
		new Thread(){
			public void run() {
				Message message = new Message();
				message.arg1 = first;
				try {
					String result = HttpConnect.doGet("http://www.service.example/SpaceShareSystem/findExpertOrder.action?firstResult="+first+"&maxResult="+LOAD_COUNTS+"&status=2");
					if(result.equals("[]")){
						message.what = 2;
						handler.sendMessage(message);
					}else if(result.equals("")){
						message.what = 2;
						handler.sendMessage(message);
					}else{
						Gson gson = new Gson();
						Type type = new TypeToken<List<ProfessionOrderBean>>(){}.getType();
						
						ArrayList<ProfessionOrderBean> orders = gson.fromJson(result, type);
						message.obj = orders;
						
						// A null parse result counts as failure, the same as "[]", an empty body
						// or an exception.
						message.what = orders == null ? 2 : 1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
				}
			};
		}.start();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				list.addAll((ArrayList<ProfessionOrderBean>) msg.obj);
				// The adapter gets 5 as its status argument, and it is rebuilt over the whole list
				// each time.
				adapter = new MyOrderListAdapter(MyProfessionTakingOrderActivity.this, list, 5);
				listView.setAdapter(adapter);
				//加载完成处理
				onLoadFinish();
				break;
			case 2:
				// The page not got is asked again on the next load-more.
				if(msg.arg1 > 0 && msg.arg1 == loadDataIndex){
					// This happens only when the failed offset is still the current one, so a late
					// failure for an older page leaves it alone; e.g. a failure at 20 sets it to
					// 10.
					loadDataIndex -= LOAD_COUNTS;
				}
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				adapter = new MyOrderListAdapter(MyProfessionTakingOrderActivity.this, list, 5);
				listView.setAdapter(adapter);
				onLoadFinish();
				break;
			default:
				break;
			}
		};
	};
	
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_tv);
		ImageView back = (ImageView) findViewById(R.id.back_img);
		title.setText("我的接单");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
