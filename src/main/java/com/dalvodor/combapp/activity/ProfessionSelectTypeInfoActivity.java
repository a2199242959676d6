/*
 * Shows a paged list of entries for one type chosen from several passed in by the caller, with a
 * horizontal strip to switch type above a pull-to-refresh, load-more list. Each fetch runs on a
 * background thread that GETs one page for the selected type. It posts the parsed rows to the
 * handler on the UI thread, tagged with the page offset and type index it asked for. The handler
 * keeps only replies whose tags still match loadDataIndex and poi. So refresh, load-more and type
 * changes reset or move those two fields before calling loadData.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.adapter.HorizontalListViewAdapter;
import com.dalvodor.combapp.adapter.ProfessionHomeListAdapter;
import com.dalvodor.combapp.entity.ProfessionBean;
import com.dalvodor.combapp.ui.HorizontalListview;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 类型信息界面
 */
public class ProfessionSelectTypeInfoActivity extends Activity implements XListView.IXListViewListener {
	// 类型信息 - 水平ListView
	HorizontalListview horizontalListview;
	// 类型信息 - 水平ListView Adapter
	HorizontalListViewAdapter adapter;
	// 类型信息 - 类型列表ListView
	private XListView list_apsti_profession;

	/**
	 * Rows shown so far; initData swaps in a fresh list, and the handler clears it on a first page
	 * and appends later pages.
	 */
	private ArrayList<ProfessionBean> list = new ArrayList<ProfessionBean>();
	private ProfessionHomeListAdapter professionHomeListAdapter;
	// 加载对话框
	private Dialog dialog;
	// 开始显示的数据位置
	private int loadDataIndex;
	/**
	 * Page size, set to 10 in onCreate; it is both the maxResult sent to the server and the step
	 * loadDataIndex moves on load-more or steps back on failure.
	 */
	private static int LOAD_COUNTS;
	// 显示类型说明
	private TextView title;
	// 接收到的类型列表
	private String titles[];
	// 选中的类型
	private int poi;
	// 当前类型说明
	private String nowTitle;
	// Handler
	private Handler handler = new Handler() {
		// what 1 means rows were parsed; they are appended here. what 2 covers no rows, an empty
		// body or any exception. Both cases rebuild the adapter over the current list, stop the pull
		// indicators and close the loading dialog. A page asked for before a refresh, a load-more
		// or another type was chosen is dropped.
		public void handleMessage(android.os.Message message) {
			// For example, after load-more moves loadDataIndex from 0 to 10, a late reply tagged 0
			// no longer matches and is ignored, and a reply for a type no longer selected fails on
			// arg2.
			if (message.arg1 != loadDataIndex || message.arg2 != poi) {
				return;
			}
			switch (message.what) {
			case 1:
				// 加载信息成功
				if (message.arg1 == 0) {
					list.clear();
				}
				list.addAll((ArrayList<ProfessionBean>) message.obj);
				professionHomeListAdapter = new ProfessionHomeListAdapter(ProfessionSelectTypeInfoActivity.this, list);
				list_apsti_profession.setAdapter(professionHomeListAdapter);
				onLoadFinish();
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			case 2:
				// 没有加载成功信息，下次加载更多再取同一页
				if (loadDataIndex > 0) {
					// For example, a failed load at offset 10 returns loadDataIndex to 0, so the
					// next load-more asks for 10 again; at offset 0 nothing changes.
					loadDataIndex -= LOAD_COUNTS;
				}
				professionHomeListAdapter = new ProfessionHomeListAdapter(ProfessionSelectTypeInfoActivity.this, list);
				list_apsti_profession.setAdapter(professionHomeListAdapter);
				onLoadFinish();
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession_select_type_info);

		// These extras are required: with no extras bundle getExtras() returns null and this line
		// throws before any view is set up.
		titles = getIntent().getExtras().getStringArray("rctvStrs");
		poi = getIntent().getExtras().getInt("rctvPoi");
		nowTitle = getIntent().getExtras().getString("title");

		LOAD_COUNTS = 10;
		loadDataIndex = 0;

		initTitleBar();

		horizontalListview = (HorizontalListview) findViewById(R.id.hlist_apsti);
		list_apsti_profession = (XListView) findViewById(R.id.list_apsti_profession);
		adapter = new HorizontalListViewAdapter(this, titles);
		adapter.setSelectIndex(poi);
		horizontalListview.setAdapter(adapter);
		// For a selected index above 3 the strip is scrolled by a fixed amount of 2000 when the
		// screen opens.
		if (poi > 3) {
			horizontalListview.scrollTo(2000);
		}
		list_apsti_profession.setPullLoadEnable(true);
		list_apsti_profession.setXListViewListener(this);
		list_apsti_profession.setFocusable(false);
		horizontalListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int poi, long id) {
				adapter.setSelectIndex(poi);
				adapter.notifyDataSetChanged();
				ProfessionSelectTypeInfoActivity.this.poi = poi;
				initData();
			}
		});
		// Loads page 0 of the type chosen by the caller.
		initData();
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		title = (TextView) findViewById(R.id.title_tv);
		title.setText("" + nowTitle);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProfessionSelectTypeInfoActivity.this.finish();
			}
		});
	}

	private void onLoadFinish() {
		list_apsti_profession.stopRefresh();
		list_apsti_profession.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		loadDataIndex += LOAD_COUNTS;
		loadData();
	}

	@Override
	public void onRefresh() {
		initData();
	}

	/**
	 * Starts over at offset 0 with an empty list; the handler's arg1 == 0 branch clears the list
	 * again when the reply arrives.
	 */
	private void initData() {
		loadDataIndex = 0;
		this.list = new ArrayList<ProfessionBean>();
		loadData();
	}

	private void loadData() {
		// Reuses a loading dialog still open from an earlier request instead of creating a second
		// one; the handler dismisses and nulls it on every reply it keeps.
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(this, "正在加载", false);
		}

		// Copies the offset and type index now, so the reply carries the values this request was
		// made with even if the fields change while it runs.
		final int first = loadDataIndex;
		final int type = poi;
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				message.arg1 = first;
				message.arg2 = type;
				try {
					// The city sent is fixed, and both the city and the type name pass through
					// UnicodeUtil.stringToUnicode before going into the query.
					String result = HttpConnect.doGet("http://www.host.example/SpaceShareSystem/sortTypeMessage.action?firstResult=" + first + "&maxResult=" + LOAD_COUNTS
							+ "&city=" + UnicodeUtil.stringToUnicode("广州") + "&type=" + UnicodeUtil.stringToUnicode(titles[type]));
					if (result.equals("[]")) {
						// 处理没有数据的情况
						message.what = 2;
						handler.sendMessage(message);
					}
					else if (result.equals("")) {
						// 处理返回为空的情况
						message.what = 2;
						handler.sendMessage(message);
					}
					else {
						// 处理有数据的情况
						Gson gson = new Gson();
						Type listType = new TypeToken<List<ProfessionBean>>() {
						}.getType();

						ArrayList<ProfessionBean> professions = gson.fromJson(result, listType);
						message.obj = professions;

						// A null Gson result is treated like an empty page.
						message.what = professions == null ? 2 : 1;
						handler.sendMessage(message);
					}
				}
				catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
				}
			}
		}.start();
	}
}
