/*
 * Paged wallet transaction history in an XListView. loadData fetches LOAD_COUNTS records starting
 * at loadDataIndex on a worker thread and tags the reply with that start offset. Pull-to-refresh
 * resets the offset to 0, load-more advances it by LOAD_COUNTS, and the handler merges replies
 * into list, which backs the adapter. Replies whose offset no longer matches loadDataIndex are
 * dropped, so a refresh overrides a load-more that is still in flight.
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
import com.dalvodor.combapp.adapter.MyMoneyRecordListAdapter;
import com.dalvodor.combapp.entity.MoneyRecord;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.ui.XListView.IXListViewListener;
import com.dalvodor.combapp.utils.HttpConnect;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyMoneyRecordActivity extends Activity implements IXListViewListener {
	/**
	 * Page size, sent as maxResult in every request.
	 */
	private static int LOAD_COUNTS = 10;
	private ArrayList<MoneyRecord> list = new ArrayList<MoneyRecord>();
	private int loadDataIndex = 0;
	private XListView listView;
	private MyMoneyRecordListAdapter adapter;
	private Dialog dialog;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money_record);
		title = (TextView)findViewById(R.id.title_tv);
		listView = (XListView) findViewById(R.id.list_ammr_money);
		adapter = new MyMoneyRecordListAdapter(MyMoneyRecordActivity.this, list);
		listView.setAdapter(adapter);
		initTitleBar();
		initData();
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setFocusable(false);
	}

	private void onLoadFinish() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request is made. For example, going from 0 to 10 makes the request
		// ask for records starting at offset 10.
		loadDataIndex += LOAD_COUNTS;
		loadData();
	}

	private void initData() {
		loadDataIndex = 0;
		loadData();
	}

	private void loadData() {
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(
					MyMoneyRecordActivity.this, "正在加载", true);
		}
		// Captured as final so the thread and its reply keep the offset this request was made for,
		// even if loadDataIndex changes meanwhile.
		final int first = loadDataIndex;
		new Thread() {
			public void run() {
				Message message = new Message();
				message.arg1 = first;
				try {
					String str = HttpConnect
							.doGet("http://app-server.example/SpaceShareSystem/queryForRecord.action?firstResult="+first+"&maxResult="+LOAD_COUNTS);
					Gson gson = new Gson();
					Type type = new TypeToken<List<MoneyRecord>>() {
					}.getType();
					ArrayList<MoneyRecord> items = gson.fromJson(str, type);
					message.obj = items;
					// A null or empty page, such as one past the last record, is treated the same
					// as an error.
					message.what = items == null || items.isEmpty() ? 2 : 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
				}

			}
		}.start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// 刷新或再加载后，旧请求的页丢弃；第一页替换列表，之后的页追加
				if (msg.arg1 == loadDataIndex) {
					if (msg.arg1 == 0) {
						list.clear();
					}
					list.addAll((ArrayList<MoneyRecord>) msg.obj);
					adapter.notifyDataSetChanged();
				}
				// Both outcomes stop the refresh and load-more indicators.
				onLoadFinish();
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// 加载更多失败或没有更多时退回，下次再取同一页
				if (msg.arg1 > 0 && msg.arg1 == loadDataIndex) {
					// For example, a load-more at 10 that returns nothing sets loadDataIndex back
					// to 0, so the next load-more asks for 10 again. A failed first page (arg1 0)
					// is not rolled back.
					loadDataIndex = msg.arg1 - LOAD_COUNTS;
				}
				onLoadFinish();
				break;
			}
		}
	};
	private void initTitleBar() {
		ImageView back = (ImageView)findViewById(R.id.back_img);
		title.setText("钱包记录");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
