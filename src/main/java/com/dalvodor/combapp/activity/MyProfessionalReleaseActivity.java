/*
 * Shows a paged list of ProfessionBean rows from one server query, with pull-to-refresh and
 * pull-up paging in steps of LOAD_COUND. The title bar's right image opens MyTopicManagerActivity.
 * loadData opens a loading dialog if none is showing and fetches the page at firstPoi on a
 * background thread. The handler on the main thread adds each parsed page to list and binds a new
 * adapter, or on what=2 only stops loading and closes the dialog.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.adapter.ProfessionHomeListAdapter;
import com.dalvodor.combapp.entity.ProfessionBean;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.utils.HttpConnect;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyProfessionalReleaseActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Page size, sent as maxResult and used as the step for firstPoi.
	 */
	private static int LOAD_COUND = 10;
	
	private TextView title;
	
	/**
	 * Offset sent as firstResult; initData resets it to 0.
	 */
	private int firstPoi = 0;
	
	private XListView listView;
	
	private ProfessionHomeListAdapter adapter;
	
	private ArrayList<ProfessionBean> list = new ArrayList<ProfessionBean>();
	
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_professional_release);
		
		listView = (XListView) findViewById(R.id.list_ampr_myprofession);
		//初始化标签
		initTitleBar();
		//注册listview监听
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setFocusable(false);
		//初始化数据
		initData();
	}
	//加载完成后做的一些事情
	private void onLoadFinish(){
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		list = new ArrayList<ProfessionBean>();
		initData();
	}

	@Override
	public void onLoadMore() {
		
		// Advances one page before the request, e.g. from 0 to 10; the handler moves it back if
		// this page does not arrive.
		firstPoi += LOAD_COUND;
		loadData();
	}
	
	private void initData(){
		firstPoi = 0;
		// A fresh list, so the first page after a refresh starts the rows again.
		list = new ArrayList<ProfessionBean>();
		loadData();
	}
	
	private void loadData(){
			//加载框
		if(dialog == null){
			dialog = LoadingDialog.createLoadingDialog(MyProfessionalReleaseActivity.this, "正在加载", false);
			dialog.show();
		}
		final int first = firstPoi;
		new Thread(){
			public void run() {
				Message message = new Message();
				message.arg1 = first;
				try {
					String result = HttpConnect.doGet("http://www.service.example/SpaceShareSystem/selfExpertPublish.action?firstResult="+first+"&maxResult="+LOAD_COUND);
					// Only "[]" is checked here; any other body goes to Gson, and a null parse
					// result is reported as what=2.
					if(result.equals("[]")){
						message.what = 2;
						handler.sendMessage(message);
					}else{
						Gson gson = new Gson();
						Type type = new TypeToken<List<ProfessionBean>>(){}.getType();
						
						ArrayList<ProfessionBean> profmessions = gson.fromJson(result, type);
						message.obj = profmessions;
						
						message.what = profmessions == null ? 2 : 1;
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
				//加载完成处理
				list.addAll((ArrayList<ProfessionBean>) msg.obj);
				adapter = new ProfessionHomeListAdapter(MyProfessionalReleaseActivity.this, list);
				listView.setAdapter(adapter);
				onLoadFinish();
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				break;
			// Nothing is rebound on an empty page or an error, so the adapter set by the last
			// successful load stays in place; the page not got is asked again on the next load-more.
			case 2:
				if(msg.arg1 > 0 && msg.arg1 == firstPoi){
					// For example, a failure at offset 30 sets firstPoi back to 20; an older
					// offset leaves it unchanged.
					firstPoi -= LOAD_COUND;
				}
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
	/**
	 * 初始化标头
	 */
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title_tv);
		ImageView back = (ImageView) findViewById(R.id.back_img);
		ImageView right = (ImageView) findViewById(R.id.right_img);
		
		title.setText("我的发布");
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.mipmap.add_topic);
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the management screen on top of this one, and no result is read back from
				// it.
				startActivity(new Intent(MyProfessionalReleaseActivity.this, MyTopicManagerActivity.class));
			}
		});
	}
	
}
