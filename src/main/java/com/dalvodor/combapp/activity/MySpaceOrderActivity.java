/*
 * Lists the user's space orders in a pull-to-refresh XListView, filtered by one of three status
 * tabs, and fetches pages of LOAD_COUNTS rows from the server on a background thread. Each request
 * records the offset and status it used, and the main-thread handler drops any reply whose values
 * no longer match. Otherwise the handler appends the page to tempList, or replaces its rows, and
 * rebuilds the adapter. Tab clicks set status and call onRefresh, which restarts from offset 0,
 * while onLoadMore moves the offset on by one page.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.R;
import com.dalvodor.combapp.adapter.MySpaceOrderListAdapter;
import com.dalvodor.combapp.entity.ProfessionOrderBean;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MySpaceOrderActivity extends Activity implements XListView.IXListViewListener {

	private LinearLayout ll_amso_01;
	private LinearLayout ll_amso_02;
	private LinearLayout ll_amso_03;
	private TextView tv01, tv02, tv03;
	private XListView list_myorder;
	private MySpaceOrderListAdapter adapter;
	/**
	 * Page size: sent as maxResult and used as the step between offsets, giving offsets 0, 10, 20
	 * and so on.
	 */
	private static int LOAD_COUNTS = 10;
	private ArrayList<ProfessionOrderBean> tempList = new ArrayList<ProfessionOrderBean>();
	/**
	 * Selected tab. It starts on the first tab, which onCreate highlights, and it comes back in
	 * each reply's arg2.
	 */
	private int status = StaticData.SPACE_CANNOTPAY_STATUS;
	/**
	 * Offset of the next page; reset to 0 by initData, advanced by onLoadMore and moved back when
	 * that page fails.
	 */
	private int loadDataIndex = 0;

	/**
	 * Created as a field, so it is bound to the main thread's looper and runs handleMessage there,
	 * where views may be touched.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// A page asked for before a tab switch or a refresh is stale and dropped.
			if (msg.arg1 != loadDataIndex || msg.arg2 != status) {
				return;
			}
			switch (msg.what) {

			// Empty, failed or unparsable loads; the adapter is rebuilt from whatever tempList
			// already holds, so earlier pages stay visible, and a failed load-more moves the offset
			// back so the next one asks for the same page.
			case 0:
				if (msg.arg1 > 0) {
					// For example, a load-more for offset 20 that fails sets the offset back to
					// 10, so the next onLoadMore asks for 20 again; a failed first page leaves the
					// offset at 0.
					loadDataIndex = msg.arg1 - LOAD_COUNTS;
				}

				adapter = new MySpaceOrderListAdapter(
						MySpaceOrderActivity.this, tempList, status);
				list_myorder.setAdapter(adapter);
				onLoadFinish();

				break;

			case 1:
				// The page is added here on the main thread; the first page replaces the rows.
				if (msg.arg1 == 0) {
					tempList.clear();
				}
				tempList.addAll((ArrayList<ProfessionOrderBean>) msg.obj);
				adapter = new MySpaceOrderListAdapter(
						MySpaceOrderActivity.this, tempList, status);
				list_myorder.setAdapter(adapter);
				onLoadFinish();

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_space_order);

		ll_amso_01 = (LinearLayout) findViewById(R.id.ll_amso_01);
		ll_amso_02 = (LinearLayout) findViewById(R.id.ll_amso_02);
		ll_amso_03 = (LinearLayout) findViewById(R.id.ll_amso_03);
		tv01 = (TextView) findViewById(R.id.tv_amso_01);
		tv02 = (TextView) findViewById(R.id.tv_amso_02);
		tv03 = (TextView) findViewById(R.id.tv_amso_03);
		
		list_myorder = (XListView)findViewById(R.id.list_myorder);

		initTitleBar();

		// Highlights the first tab to match the initial status before the first load.
		tv01.setBackgroundResource(R.drawable.btn_login);
		tv01.setTextColor(Color.WHITE);
		tv02.setBackgroundColor(Color.WHITE);
		tv02.setTextColor(Color.BLACK);
		tv03.setBackgroundColor(Color.WHITE);
		tv03.setTextColor(Color.BLACK);
		
		initData();
		list_myorder.setPullLoadEnable(true);
		list_myorder.setXListViewListener(this);
		list_myorder.setFocusable(false);

		ll_amso_01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv01.setBackgroundResource(R.drawable.btn_login);
				tv01.setTextColor(Color.WHITE);
				tv02.setBackgroundColor(Color.WHITE);
				tv02.setTextColor(Color.BLACK);
				tv03.setBackgroundColor(Color.WHITE);
				tv03.setTextColor(Color.BLACK);
				// Status must change before onRefresh, since loadData reads it to pick
				// the query.
				status = StaticData.SPACE_CANNOTPAY_STATUS;
				onRefresh();
			}
		});
		
		ll_amso_02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv02.setBackgroundResource(R.drawable.btn_login);
				tv02.setTextColor(Color.WHITE);
				tv01.setBackgroundColor(Color.WHITE);
				tv01.setTextColor(Color.BLACK);
				tv03.setBackgroundColor(Color.WHITE);
				tv03.setTextColor(Color.BLACK);
				status = StaticData.SPACE_NOCOMPLETE_STATUS;
				onRefresh();
			}
		});
		
		ll_amso_03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv03.setBackgroundResource(R.drawable.btn_login);
				tv03.setTextColor(Color.WHITE);
				tv01.setBackgroundColor(Color.WHITE);
				tv01.setTextColor(Color.BLACK);
				tv02.setBackgroundColor(Color.WHITE);
				tv02.setTextColor(Color.BLACK);
				status = StaticData.SPACE_COMPLETE_STATUS;
				onRefresh();
			}
		});
	}
	
	/**
	 * Called after each handled reply, success or not, to end whichever pull gesture started the
	 * load.
	 */
	private void onLoadFinish() {
		list_myorder.stopRefresh();
		list_myorder.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Starts from a new empty list, so if the first page of the new tab fails, the handler
		// shows an empty list rather than the previous rows.
		tempList = new ArrayList<ProfessionOrderBean>();
		initData();
	}

	@Override
	public void onLoadMore() {
		// Advances the offset before the request; the handler moves it back if the page fails.
		loadDataIndex = loadDataIndex + LOAD_COUNTS;
		loadData();
	}

	private void initData() {
		//首次加载指标设为0
		loadDataIndex = 0;
		loadData();
	}

	private void loadData() {
		// Copies taken on the calling thread. The worker builds its URL from these rather than
		// from fields that a later tab click or scroll may change, and returns them in arg1 and
		// arg2 for the stale check.
		final int first = loadDataIndex;
		final int status = this.status;
		new Thread() {

			@Override
			public void run() {
				Message message = new Message();
				message.arg1 = first;
				message.arg2 = status;
				try {
					// Stays empty if status matches none of the three tabs, and that is then
					// reported as a failed load.
					String res = "";
					if (status == StaticData.SPACE_CANNOTPAY_STATUS) {
						String url = "http://www.server.example/SpaceShareSystem/spaceOrderList.action?firstResult="
								+ first
								+ "&maxResult="
								+ LOAD_COUNTS + "&status="
								+ StaticData.SPACE_CANNOTPAY_STATUS;
						res = HttpConnect.doGet(url);
					} else if (status == StaticData.SPACE_NOCOMPLETE_STATUS) {
						String url = "http://www.server.example/SpaceShareSystem/spaceOrderList.action?firstResult="
								+ first
								+ "&maxResult="
								+ LOAD_COUNTS
								+ "&status="
								+ StaticData.SPACE_NOCOMPLETE_STATUS;
						res = HttpConnect.doGet(url);
					} else if (status == StaticData.SPACE_COMPLETE_STATUS) {
						String url = "http://www.server.example/SpaceShareSystem/spaceOrderList.action?firstResult="
								+ first + "&maxResult=" + LOAD_COUNTS + "&status="
								+ StaticData.SPACE_COMPLETE_STATUS;
						res = HttpConnect.doGet(url);
					}
					// An empty JSON array and an empty body both count as no data (what 0).
					if (res.equals("[]")) {
						message.what = 0;
						handler.sendMessage(message);
					} else if (res.equals("")) {
						message.what = 0;
						handler.sendMessage(message);
					} else {
						Gson gson = new Gson();
						Type type = new TypeToken<List<ProfessionOrderBean>>() {
						}.getType();
						ArrayList<ProfessionOrderBean> list = gson.fromJson(
								res, type);
						// The page goes to the handler, which adds it to tempList on the main thread.
						message.obj = list;
						// Gson returns null for a body such as a JSON null, and that is reported
						// as a failure instead of being passed on.
						message.what = list == null ? 0 : 1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// Network and parse errors also go to what 0, so the list stops its refresh
					// and load-more indicators as it does on success.
					message.what = 0;
					handler.sendMessage(message);
				}
			}

		}.start();
	}

	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("我的空间订单");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
