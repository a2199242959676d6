/*
 * Lets the user choose one service from the list passed in, then starts an order for it. onCreate
 * reads the services and the expert's id, name and image from the intent extras. initService then
 * adds one tappable row per service, with the first row selected. Tapping a row repaints all rows
 * through setBg and records the index in poi. The next button fetches a new order number on a
 * background thread. The handler then passes that number, the selected service's id, title and
 * price, and the expert data to PrefectSpaceOrderActivity, and closes this screen.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.R;
import com.dalvodor.combapp.entity.ServiceBean;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.util.ArrayList;

public class ProfessionOrderActivity extends Activity {
	private LinearLayout ll_apo_service;
	private Button btn_apo_next;
	private LayoutInflater inflater;
	/**
	 * Replaced in onCreate by the list from the extras; rows, arrays and poi all index into it.
	 */
	private ArrayList<ServiceBean> serviceBeans = new ArrayList<>();
	/**
	 * layouts and selectServiceView are parallel to serviceBeans: entry i holds the row and text
	 * views for service i.
	 */
	private LinearLayout[] layouts;
	private SelectServiceView[] selectServiceView;
	/**
	 * Tracks the selected service's id. It stays empty if the list is empty.
	 */
	private String spaceId = "";
	private String orderId = "";
	private String serviceName = "";
	private String userName = "";
	private String orderNum = "";
	private String img_url="";
	//获取位置
	private int poi = 0;
	private String professId = "";
	private String professName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession_order);
		Bundle bundle = getIntent().getExtras();
		serviceBeans = (ArrayList<ServiceBean>) bundle.getSerializable("serviceBeans");
		professId = bundle.getString("professId");
		professName = bundle.getString("professName");
		img_url = bundle.getString("img_url");
		ll_apo_service = (LinearLayout) findViewById(R.id.ll_apo_service);
		btn_apo_next = (Button) findViewById(R.id.btn_apo_next);
		inflater = LayoutInflater.from(getApplicationContext());
		initTitleBar();
		initService();
		// Each tap requests a new order number. The handler uses whichever service is selected
		// when the reply arrives.
		btn_apo_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(){
					public void run() {
						Message message = new Message();
						try {
							// The whole response body is kept as the order number.
							orderNum = HttpConnect.doGet("http://www.share-server.example/SpaceShareSystem/produceOrder.action");
							message.what=1;//成功
							handler.sendMessage(message);
						} catch (Exception e) {
							message.what=2;//失败
							handler.sendMessage(message);
						}
					};
				}.start();
			}
		});
	}
	private void initService() {
		layouts = new LinearLayout[serviceBeans.size()];
		selectServiceView = new SelectServiceView[serviceBeans.size()];
		// With an empty list, get(0) throws and the exception is swallowed. spaceId stays empty
		// and the loop adds no rows.
		try {
			spaceId=""+serviceBeans.get(0).getId();
		} catch (Exception e) {
		}
		
		for (int i = 0; i < serviceBeans.size(); i++) {
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width row as tall as its
			// content with a 20 px gap above it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
			params.topMargin = 20;
			layouts[i] = (LinearLayout) inflater.inflate(R.layout.select_service_item, null);
			selectServiceView[i] =new SelectServiceView();
			selectServiceView[i].title=(TextView) layouts[i].findViewById(R.id.tv_ssia_title);
			selectServiceView[i].price=(TextView) layouts[i].findViewById(R.id.tv_ssia_money);
			selectServiceView[i].title.setText(UnicodeUtil.unicodeToString(serviceBeans.get(i).getTitle()));
			// The time must be an integer string, because parseInt throws otherwise and nothing
			// here catches it. Example: price 50.0 and time "2" display as ¥50.0/次(2小时).
			int times=Integer.parseInt(serviceBeans.get(i).getTime());
			double prices =serviceBeans.get(i).getPrice();
			selectServiceView[i].price.setText("¥"+prices+"/次("+times+"小时)");
			if (i==0) {
				layouts[i].setBackgroundResource(R.drawable.blue_select_point);
				selectServiceView[i].price.setTextColor(Color.WHITE);
				selectServiceView[i].title.setTextColor(Color.WHITE);
			}else {
				layouts[i].setBackgroundResource(R.drawable.blue_noselect_point);
				selectServiceView[i].price.setTextColor(getResources().getColor(R.color.app_theme));
				selectServiceView[i].title.setTextColor(getResources().getColor(R.color.app_theme));
			}
			// A final copy is needed because the listener cannot capture the changing loop
			// variable.
			final int index=i;
			layouts[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					setBg(index);
					poi = index;
					spaceId=""+serviceBeans.get(index).getId();
				}
			});
			ll_apo_service.addView(layouts[i], params);
			}
		}
	private String getServiceId() {
		return ""+serviceBeans.get(poi).getId();
	}

	//获取订单总额
	private double getTotalPrice() {
		return serviceBeans.get(poi).getPrice();
	}
	/**
	 * Repaints every row. The row at selected gets the blue selected background and white text;
	 * every other row gets the unselected background and theme-coloured text. An index outside the
	 * list leaves all rows unselected.
	 */
	protected void setBg(int selected) {
		for (int i = 0; i<serviceBeans.size(); i++) {
			if (i==selected) {
				layouts[i].setBackgroundResource(R.drawable.blue_select_point);
				selectServiceView[i].price.setTextColor(Color.WHITE);
				selectServiceView[i].title.setTextColor(Color.WHITE);
			}else {
				layouts[i].setBackgroundResource(R.drawable.blue_noselect_point);
				selectServiceView[i].price.setTextColor(getResources().getColor(R.color.app_theme));
				selectServiceView[i].title.setTextColor(getResources().getColor(R.color.app_theme));
			}
		}
	}
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("预约");
		ImageView titleBtnBack = (ImageView) findViewById(R.id.back_img);
		titleBtnBack.setVisibility(View.VISIBLE);
		titleBtnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Created while the activity is constructed on the main thread, so replies from the order
	 * thread are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			if (msg.what==1) {//成功
				serviceName=
						UnicodeUtil.unicodeToString(serviceBeans.get(poi).getTitle());
				userName = professName;
				Intent intent = new Intent(ProfessionOrderActivity.this, PrefectSpaceOrderActivity.class);
				Bundle mBundle = new Bundle();
				// The selected service id goes under "spaceId" and the expert id under "orderId".
				// The price is the selected service's single price.
				mBundle.putString("spaceId", getServiceId());
				mBundle.putString("orderId", professId);
				mBundle.putString("orderNum", orderNum);
				mBundle.putString("serviceName", serviceName);
				mBundle.putString("userName",professName);
				mBundle.putString("img_url", img_url);
				mBundle.putDouble("price",getTotalPrice());
				mBundle.putString("type",StaticData.PROFESSION_PAY);
				intent.putExtras(mBundle);
				startActivity(intent);
				// Finishing here means pressing back on the next screen does not return to this
				// one.
				finish();
			}else if (msg.what==2) {//失败
				Toast.makeText(getApplicationContext(), "预约失败", 1).show();
			}
		};
	};
	/**
	 * Holds the two text views of one service row so that setBg can recolour them.
	 */
	private class SelectServiceView{
		TextView title;
		TextView price;	
	}
}
