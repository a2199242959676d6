/*
 * Shows a paged list of orders from one server query, with pull-to-refresh and pull-up paging in
 * steps of LOAD_COUNTS. loadData opens a loading dialog if none is showing, fetches the page at
 * loadDataIndex on a background thread and posts the parsed list with its offset in arg1. The
 * handler drops any reply whose offset is no longer current. A first page replaces the rows and
 * later pages are added to them, and a new adapter is bound each time. A failed page moves the
 * offset back by one page so the next pull-up asks for it again.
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

public class MyRecordActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Page size, sent as maxResult and used as the step for loadDataIndex.
	 */
	private static int LOAD_COUNTS = 10;

	private ArrayList<ProfessionOrderBean> tempList = new ArrayList<ProfessionOrderBean>();
	
	private XListView list_myrecord;
	private MyOrderListAdapter adapter;
	
	private Dialog dialog;
	
	private int loadDataIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_record);

		list_myrecord = (XListView) findViewById(R.id.list_myrecord);

		// The listener is registered before initData, so pull gestures work while the first page
		// is loading.
		list_myrecord.setPullLoadEnable(true);
		list_myrecord.setXListViewListener(this);
		list_myrecord.setFocusable(false);

		initTitleBar();

		initData();
	}

	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView title = (TextView) findViewById(R.id.title_tv);

		title.setText("预约纪录");
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	private void onLoadFinish(){
		list_myrecord.stopRefresh();
		list_myrecord.stopLoadMore();
	}
	
	@Override
	public void onLoadMore() {
		loadDataIndex += LOAD_COUNTS;
		loadData();
	}

	@Override
	public void onRefresh() {
		// Relies on initData to reset the offset and start a fresh list.
		initData();
	}

	private void initData() {
		loadDataIndex = 0;
		tempList = new ArrayList<ProfessionOrderBean>();
		loadData();
	}

	private void loadData() {
		
		//加载框
		if(dialog == null){
			// A dialog is created only when none is open; the handler dismisses it and sets the
			// field to null after each reply.
			dialog = LoadingDialog.createLoadingDialog(MyRecordActivity.this, "正在加载", false);
			dialog.show();
		}
		
		final int first = loadDataIndex;
		new Thread() {
			// One Message is created with each thread, so every load posts its own message.
			Message message = new Message();

			public void run() {
				message.arg1 = first;
				try {
					String result = HttpConnect.doGet("http://www.service.example/SpaceShareSystem/appointmentRecord.action?firstResult="+first+"&maxResult="+LOAD_COUNTS);
					if(result.equals("[]")){
						message.what = 2;
						handler.sendMessage(message);
					}else if(result.equals("")){
						message.what = 2;
						handler.sendMessage(message);
					}else{
						Gson gson = new Gson();
						Type type = new TypeToken<List<ProfessionOrderBean>>(){}.getType();
						
						ArrayList<ProfessionOrderBean> professionOrderBeans = gson.fromJson(result, type);
						// The page goes to the handler, which adds it to tempList on the main thread.
						message.obj = professionOrderBeans;
						// A null parse result is reported as failure, the same as "[]", an empty
						// body or an exception.
						message.what = professionOrderBeans == null ? 2 : 1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// A page asked for before a refresh is stale and dropped.
			if (msg.arg1 != loadDataIndex) {
				return;
			}
			switch (msg.what) {
			case 1:
				// A first page replaces the current rows, so a refresh reply at offset 0 starts
				// the list from scratch.
				if (msg.arg1 == 0) {
					tempList.clear();
				}
				tempList.addAll((ArrayList<ProfessionOrderBean>) msg.obj);
				// The adapter gets 3 as its status argument, and a new one is built over tempList
				// on each reply.
				adapter = new MyOrderListAdapter(
						MyRecordActivity.this, tempList, 3);
				list_myrecord.setAdapter(adapter);
				//加载完成处理
				onLoadFinish();
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				break;
			case 2:
				// A failed or empty load-more moves the offset back, so the next one asks again.
				if (msg.arg1 > 0) {
					// For example, a failed reply for offset 20 sets the offset back to 10.
					loadDataIndex = msg.arg1 - LOAD_COUNTS;
				}
				// The adapter is bound on failure too, so the list shows tempList as it stands.
				adapter = new MyOrderListAdapter(
						MyRecordActivity.this, tempList, 3);
				list_myrecord.setAdapter(adapter);
				onLoadFinish();
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				break;
			default:
				break;
			}
		};
	};
	
}
