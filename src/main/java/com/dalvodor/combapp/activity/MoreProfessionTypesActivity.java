/*
 * Lists all profession categories. onCreate shows a loading dialog and starts a worker thread that
 * fetches the category JSON, parses it with Gson into TypeBean objects and appends them to list.
 * The worker signals the handler with what 1 on success, and with 2 on an empty reply, an empty
 * JSON array or any exception. On 1 the handler builds one RoundCornerTableView per category,
 * labelled with its decoded type and filled with its decoded sort names, and adds it to ll_ampt.
 * Both outcomes dismiss the dialog.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.entity.TypeBean;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.RoundCornerTableView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MoreProfessionTypesActivity extends Activity {
	private LinearLayout ll_ampt;
	/**
	 * Filled by the worker thread and read by the handler only after the what 1 message has been
	 * sent.
	 */
	private ArrayList<TypeBean> list = new ArrayList<TypeBean>();
	private Dialog dialog;
	private RoundCornerTableView[] roundCornerTableViews;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_profession_types);
		initTitleBar();
		ll_ampt = (LinearLayout)findViewById(R.id.ll_ampt);
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(this, "正在加载", false);
			dialog.show();
		}
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String str = HttpConnect
							.doGet("http://app-server.example/SpaceShareSystem/moreType.action");
					// An empty string and "[]" both mean there are no categories, and they are
					// reported the same way as a failure.
					if (str.equals("")) {
						message.what = 2;
						handler.sendMessage(message);
					} else if (str.equals("[]")) {
						message.what = 2;
						handler.sendMessage(message);
					} else {
						Gson gson = new Gson();
						// The TypeToken keeps the generic element type, so Gson builds TypeBean
						// objects rather than generic maps.
						Type type = new TypeToken<List<TypeBean>>() {
						}.getType();
						ArrayList<TypeBean> typeBeans = gson.fromJson(str, type);
						for (TypeBean temp : typeBeans) {
							Log.e("--", UnicodeUtil.unicodeToString(temp.getType()));
							list.add(temp);
						}
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
				}

			}
		}.start();
		
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The array length equals the number of categories. For example, 3 categories give
				// 3 table views stacked in ll_ampt in list order.
				roundCornerTableViews = new RoundCornerTableView[list.size()];
				for (int i=0;i<list.size();i++) {
					roundCornerTableViews[i] = new RoundCornerTableView(MoreProfessionTypesActivity.this);
					ArrayList<String> temp = new ArrayList<String>();
					// Each sort string is passed through unicodeToString before it is shown.
					for (int j=0;j<list.get(i).getList().size();j++) {
						temp.add(UnicodeUtil.unicodeToString(list.get(i).getList().get(j).getSort()));
					}
					String[] strings = temp.toArray(new String[list.get(i).getList().size()]);
					roundCornerTableViews[i].setData(strings, UnicodeUtil.unicodeToString(list.get(i).getType()));
					// Each table fills the width and wraps its height to its content.
					LayoutParams params=new LayoutParams
				            (LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);  
				    ll_ampt.addView(roundCornerTableViews[i], params);
				    Log.e("--", i+"");
				}
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// After a failure ll_ampt stays empty and only the toast tells the user.
				Toast.makeText(getApplicationContext(), "获取数据失败",Toast.LENGTH_LONG).show();
				break;
			}
			return false;
		}
	});
	private void initTitleBar() {
		ImageView back = (ImageView)findViewById(R.id.back_img);
		TextView titleTV = (TextView)findViewById(R.id.title_tv);
		titleTV.setText("更多分类");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
