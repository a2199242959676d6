/*
 * Shows a paged list of orders under three tabs, where the selected tab's status decides which
 * server query loadData sends. A tab click or a refresh sets the offset to 0 and fetches the first
 * page, while a pull-up adds one page size to the offset and fetches the next page. Each fetch
 * runs on a background thread, parses the JSON array with Gson and posts a Message carrying the
 * offset and status the request used. The handler on the main thread drops replies that no longer
 * match the current fields, adds fresh pages to tempList and binds a new adapter each time.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.adapter.MyOrderListAdapter;
import com.dalvodor.combapp.entity.ProfessionOrderBean;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Page size, sent as maxResult and used as the step for loadDataIndex; e.g. the third page
	 * asks for firstResult=20.
	 */
	private static int LOAD_COUNTS = 10;

	private ArrayList<ProfessionOrderBean> tempList = new ArrayList<ProfessionOrderBean>();
	
	private XListView list_myorder;
	private MyOrderListAdapter adapter;
	
	/**
	 * Read by loadData to choose the query and by the handler to drop replies meant for another
	 * tab; it starts on the first tab, which matches the highlight set in onCreate.
	 */
	private int status = StaticData.ALREADY_STATUS;  //订单类型
	
	/**
	 * Offset sent as firstResult; it is reset to 0 by initData and moved back when a load-more fails.
	 */
	private int loadDataIndex = 0;
	
	private LinearLayout ll_amol_01;
	private LinearLayout ll_amol_02;
	private LinearLayout ll_amol_03;
	
	private TextView tv01;
	private TextView tv02;
	private TextView tv03;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);

		ll_amol_01 = (LinearLayout) findViewById(R.id.ll_amol_01);
		ll_amol_02 = (LinearLayout) findViewById(R.id.ll_amol_02);
		ll_amol_03 = (LinearLayout) findViewById(R.id.ll_amol_03);

		tv01 = (TextView) findViewById(R.id.tv_amol_01);
		tv02 = (TextView) findViewById(R.id.tv_amol_02);
		tv03 = (TextView) findViewById(R.id.tv_amol_03);

		list_myorder = (XListView) findViewById(R.id.list_myorder);
		
		initTitleBar();
		
		// Highlights the first tab so the look matches the starting status before anything loads.
		tv01.setBackgroundResource(R.drawable.btn_login);
		tv01.setTextColor(Color.WHITE);
		tv02.setBackgroundColor(Color.WHITE);
		tv02.setTextColor(Color.BLACK);
		tv03.setBackgroundColor(Color.WHITE);
		tv03.setTextColor(Color.BLACK);
		
		// The first page is fetched at once, and its reply arrives through the handler, which runs
		// on the main thread.
		initData();
	
		//注册监听
		list_myorder.setPullLoadEnable(true);
		list_myorder.setXListViewListener(this);
		list_myorder.setFocusable(false);
	
		ll_amol_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv01.setBackgroundResource(R.drawable.btn_login);
				tv01.setTextColor(Color.WHITE);
				tv02.setBackgroundColor(Color.WHITE);
				tv02.setTextColor(Color.BLACK);
				tv03.setBackgroundColor(Color.WHITE);
				tv03.setTextColor(Color.BLACK);
				
				// Set the status before onRefresh, because loadData reads status when it
				// builds the request.
				status = StaticData.ALREADY_STATUS;
				onRefresh();
			}
		});
		
		// Works like the first tab, and each tab click starts again from offset 0 through
		// onRefresh.
		ll_amol_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv02.setBackgroundResource(R.drawable.btn_login);
				tv02.setTextColor(Color.WHITE);
				tv01.setBackgroundColor(Color.WHITE);
				tv01.setTextColor(Color.BLACK);
				tv03.setBackgroundColor(Color.WHITE);
				tv03.setTextColor(Color.BLACK);
				
				status = StaticData.NOCOMPLETE_STATUS;
				onRefresh();
			}
		});
		
		ll_amol_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv03.setBackgroundResource(R.drawable.btn_login);
				tv03.setTextColor(Color.WHITE);
				tv01.setBackgroundColor(Color.WHITE);
				tv01.setTextColor(Color.BLACK);
				tv02.setBackgroundColor(Color.WHITE);
				tv02.setTextColor(Color.BLACK);
				
				status = StaticData.COMPLETE_STATUS;
				onRefresh();
			}
		});
		
	}

	
	//加载完成后停止刷新和加载更多
	private void onLoadFinish(){
		// Both stops are called after every reply, because the handler does not track whether the
		// load was a refresh or a load-more.
		list_myorder.stopRefresh();
		list_myorder.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// A fresh list, so rows from the previous tab or page run are not kept; the handler drops
		// pages asked for before the switch.
		tempList = new ArrayList<ProfessionOrderBean>();
		initData();
	}
	
	@Override
	public void onLoadMore() {
		// Moves the offset forward one page before the request, e.g. from 10 to 20; the handler
		// moves it back if this load fails.
		loadDataIndex += LOAD_COUNTS;
		loadData();
	}
	
	private void initData(){
		loadDataIndex = 0;
		loadData();
	}
	
	private void loadData(){
		// Copies the offset and status into finals so the thread and its reply carry the values
		// this request was built with, even if a tab click changes the fields meanwhile.
		final int first = loadDataIndex;
		final int status = this.status;
		new Thread(){
			public void run() {
				Message message = new Message();
				message.arg1 = first;
				message.arg2 = status;
				try {
					String result = "";
					// A status that matches no branch leaves result empty, which is then reported
					// as what=0.
					if(status==StaticData.ALREADY_STATUS){
						result = HttpConnect.doGet("http://www.service.example/SpaceShareSystem/findAllOrderByStatus.action?firstResult="+first+"&maxResult="+LOAD_COUNTS+"&status="+StaticData.ALREADY_STATUS);		
					}else if(status==StaticData.NOCOMPLETE_STATUS){
						result = HttpConnect.doGet("http://www.service.example/SpaceShareSystem/queryForCommentOrder.action?firstResult="+first+"&maxResult="+LOAD_COUNTS);
					}else if(status==StaticData.COMPLETE_STATUS){
						result = HttpConnect.doGet("http://www.service.example/SpaceShareSystem/queryForFinishOrder.action?firstResult="+first+"&maxResult="+LOAD_COUNTS);
					}
					// Both "[]" and an empty body count as no rows and take the same path as an
					// error.
					if(result.equals("[]")){
						message.what = 0;
						handler.sendMessage(message);
					}else if(result.equals("")){
						message.what = 0;
						handler.sendMessage(message);
					}else{
						Gson gson = new Gson();
						Type type = new TypeToken<List<ProfessionOrderBean>>(){}.getType();
						
						ArrayList<ProfessionOrderBean> orders = gson.fromJson(result, type);
						// The page goes to the handler, which adds it to tempList on the main thread.
						message.obj = orders;
						// A null parse result is also reported as no rows.
						message.what = orders == null ? 0 : 1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what = 0;
					handler.sendMessage(message);
				}
			};
		}.start();
	}
	
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// A page asked for before a tab switch or a refresh is stale and dropped.
			if (msg.arg1 != loadDataIndex || msg.arg2 != status) {
				return;
			}
			switch (msg.what) {
			case 1:
				// A first page replaces what tempList holds instead of adding to it, so a reply at
				// offset 0 starts the rows from scratch.
				if (msg.arg1 == 0) {
					tempList.clear();
				}
				tempList.addAll((ArrayList<ProfessionOrderBean>) msg.obj);
				// A new adapter over the same tempList is set on each reply, with status passed so
				// rows are built for the current tab.
				adapter = new MyOrderListAdapter(MyOrderListActivity.this, tempList, status);
				list_myorder.setAdapter(adapter);
				//加载完成处理
				onLoadFinish();
				break;
			case 0:
				// A failed or empty load-more moves the offset back, so the next one asks again.
				if (msg.arg1 > 0) {
					// For example, a failed reply for offset 20 sets the offset back to 10.
					loadDataIndex = msg.arg1 - LOAD_COUNTS;
				}
				// The adapter is bound on failure too, so the list shows tempList as it is, which
				// may be empty after a tab switch.
				adapter = new MyOrderListAdapter(MyOrderListActivity.this, tempList, status);
				list_myorder.setAdapter(adapter);
				onLoadFinish();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Sets the title and makes the back image close the activity.
	 */
	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("我的行家订单");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
