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
		list = new ArrayList<MoneyRecord>();
		initData();
	}

	@Override
	public void onLoadMore() {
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
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String str = HttpConnect
							.doGet("http://app-server.example/SpaceShareSystem/queryForRecord.action?firstResult="+loadDataIndex+"&maxResult="+LOAD_COUNTS);
					Gson gson = new Gson();
					Type type = new TypeToken<List<MoneyRecord>>() {
					}.getType();
					ArrayList<MoneyRecord> items = gson.fromJson(str, type);
					for (MoneyRecord item : items) {
						list.add(item);
					}
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
				}

			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				adapter = new MyMoneyRecordListAdapter(
						MyMoneyRecordActivity.this, list);
				listView.setAdapter(adapter);
				onLoadFinish();
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				adapter = new MyMoneyRecordListAdapter(
						MyMoneyRecordActivity.this, list);
				listView.setAdapter(adapter);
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
