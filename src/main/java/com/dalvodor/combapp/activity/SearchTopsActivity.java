/*
 * Searches topics by keyword and pages the results into an XListView. loadDataIndex holds the
 * offset of the page last requested. Search and pull-to-refresh reset it to 0 through initData,
 * while onLoadMore advances it by LOAD_COUNTS. Each worker thread tags its reply with its own
 * offset in arg1. The handler drops replies whose offset is no longer current, clears the list for
 * offset 0, appends on success and steps the offset back on failure.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.adapter.ProfessionHomeListAdapter;
import com.dalvodor.combapp.entity.ProfessionBean;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchTopsActivity extends Activity implements XListView.IXListViewListener{
	private ImageView iv_ast_back, iv_ast_search;
	private XListView list_ast;
	private EditText et_ast_search;
	private ProfessionHomeListAdapter adapter;
	private ArrayList<ProfessionBean> list = new ArrayList<ProfessionBean>();
	private Dialog dialog;
	/**
	 * Offset of the newest page requested; it is also the key the handler uses to reject stale
	 * replies.
	 */
	private int loadDataIndex;
	/**
	 * Page size and paging step, set to 10 in onCreate.
	 */
	private static int LOAD_COUNTS;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 刷新或重新搜索之后，之前请求的页已经过时
			if (msg.arg1 != loadDataIndex) {
				// Example: a load-more at offset 10 is pending, then a refresh resets to 0; the
				// late reply tagged 10 is ignored.
				return;
			}
			if (msg.arg1 == 0) {
				// Cleared before checking success, so a new search with no hits leaves the list
				// empty.
				list.clear();
			}
			// 第一次搜索有了结果才显示列表，之后只通知它
			if (list_ast.getAdapter() == null) {
				list_ast.setAdapter(adapter);
			}
			if (msg.what == 1) {
				// On what 1, obj holds the page parsed by the worker.
				list.addAll((ArrayList<ProfessionBean>) msg.obj);
				adapter.notifyDataSetChanged();
				onLoadFinish();
				if (dialog!=null) {
					dialog.dismiss();
					dialog = null;
				}
			} else if (msg.what == 2) {
				// 这一页没有取到，下次加载更多再取同一页
				if (loadDataIndex > 0) {
					// Example: a failed load at 20 sets the offset to 10, so the next load-more
					// asks for 20 again. Offset 0 is left as is.
					loadDataIndex -= LOAD_COUNTS;
				}
				adapter.notifyDataSetChanged();
				onLoadFinish();
				if (dialog!=null) {
					dialog.dismiss();
					dialog = null;
				}
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_tops);
		LOAD_COUNTS = 10;
		loadDataIndex = 0;
		iv_ast_back = (ImageView) findViewById(R.id.iv_ast_back);
		iv_ast_search = (ImageView) findViewById(R.id.iv_ast_search);
		list_ast = (XListView) findViewById(R.id.list_ast);
		et_ast_search = (EditText) findViewById(R.id.et_ast_search);
		adapter = new ProfessionHomeListAdapter(this, list);

		//开启上拉加载更多
		list_ast.setPullLoadEnable(true);
		list_ast.setXListViewListener(this);
		list_ast.setFocusable(false);

		iv_ast_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_ast_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_ast_search.getText().toString().equals("")){
					// An empty keyword starts no request.
					Toast.makeText(getApplicationContext(), "请输入关键字", Toast.LENGTH_LONG).show();
				} else {
					initData();
				}
				
			}
		});
		
	}
	// 设置刷新完成初始化
	private void onLoadFinish() {
		list_ast.stopRefresh();
		list_ast.stopLoadMore();
	}
	// 加载更多
	@Override
	public void onLoadMore() {
		// Advanced before loadData, so the worker captures the new offset.
		loadDataIndex += LOAD_COUNTS;
		loadData();
	}

	@Override
	public void onRefresh() {
		initData();
	}
	private void initData() {
		loadDataIndex = 0;
		loadData();
	}
	private void loadData() {
		// One dialog covers any pending loads; the handler nulls it after dismissing.
		if(dialog==null){
			dialog = LoadingDialog.createLoadingDialog(SearchTopsActivity.this, "正在搜索", false);
			dialog.show();
		}
		// The final copy fixes the offset for both the URL and arg1, even if loadDataIndex changes
		// before the reply.
		final int first = loadDataIndex;
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				message.arg1 = first;
				try {
					String path = "http://www.spaceshare.example/SpaceShareSystem/searchTopic.action?firstResult="
							+ first
							+ "&maxResult="
							+ LOAD_COUNTS
							+ "&city=" + UnicodeUtil.stringToUnicode("广州") 
							+ "&keyword=" + UnicodeUtil.stringToUnicode(et_ast_search.getText().toString());
					String result = HttpConnect.doGet(path);
					// An empty JSON array and an empty body are both reported as what 2.
					if (result.equals("[]")) {
						message.what = 2;
						handler.sendMessage(message);
					} else if(result.equals("")){
						message.what = 2;
						handler.sendMessage(message);
					} else {
						Gson gson = new Gson();
						Type typelist=new TypeToken<List<ProfessionBean>>(){}.getType(); 
						ArrayList<ProfessionBean> listtempList = gson.fromJson(result, typelist);
						message.obj = listtempList;
						// A null from Gson, for example for the body "null", is also treated as
						// what 2.
						message.what = listtempList == null ? 2 : 1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
				}
			}
		}.start();
	}
}
