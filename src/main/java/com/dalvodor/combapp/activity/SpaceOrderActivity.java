/*
 * Collects a booking for a shared space (start date, rental period in months, office size and
 * number of offices) and submits it in two chained server requests. The save button validates the
 * form, and then a worker thread fetches an order number. The handler reacts to that by starting a
 * second thread that sends the booking. A positive numeric reply from the booking request opens
 * PrefectSpaceOrderActivity with the order data and the total price. The fields cycle, tablePos,
 * dateBean and orderNum are shared between the UI listeners, the worker threads and the handler.
 */
package com.dalvodor.combapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.entity.DateBean;
import com.dalvodor.combapp.entity.SpaceBean;
import com.dalvodor.combapp.ui.DialogSelect;
import com.dalvodor.combapp.ui.DialogSelect.LeaveDialogListener;
import com.dalvodor.combapp.utils.DateTimeUtils;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

/**
 * 空间预定
 */
public class SpaceOrderActivity extends Activity {
	/**
	 * Endpoint of the second request; spaceOrder appends the booking fields to it as a query
	 * string.
	 */
	public static final String SPACE_ORDER = "http://www.spaceshare.example/SpaceShareSystem/spaceOrder.action";

	private EditText otherEditText;
	private EditText et_aso_tablenums;
	private TextView tv_aso_begin_time;
	private TextView tv_aso_end_time;
	private TextView tv_aso_officetablesize;
	private CheckedTextView ctv1, ctv3, ctv12;
	private Button btn_asi_save;
	/**
	 * Holds the accepted start date; a year of 0 means none has been picked yet, so listeners skip
	 * recomputing the end date until one is chosen.
	 */
	private DateBean dateBean = new DateBean();
	/**
	 * Receives the calendar result; it only replaces dateBean when it is not null.
	 */
	private DateBean tempdateBean = new DateBean();
	private DialogSelect dialog;
	/**
	 * A value of 0 means no period is chosen; getSpaceOrderNum refuses to submit then, and
	 * getTotalPrice multiplies by it.
	 */
	private int cycle = 0;// 时间周期(月)
	/**
	 * Indexes tableStrings and picks which price getter of spaceBean getTotalPrice uses; the size
	 * dialog keeps it in step with tableName.
	 */
	private int tablePos = 0;// 桌子位置
	private String tableName = "";// 桌子名称
	private String[] tableStrings = new String[] { "1人独立办公室", "2人独立办公室", "3人独立办公室",
			"4人独立办公室", "5人独立办公室", "6人独立办公室" };

	private String spaceId = "";
	private String orderId = "";
	/**
	 * Written by the first worker thread, then sent in the booking query and passed on to the next
	 * screen.
	 */
	private String orderNum = "";
	private String serviceName = "";
	private String userName = "";
	private String space_name = "";
	private String img_url = "";
	private double price = 0.0;
	private SpaceBean spaceBean;
	private int poi = 0;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_order);
		// The default label matches the initial tablePos of 0.
		tableName = tableStrings[0];

		// 获取参数
		Bundle bundle = getIntent().getExtras();
		spaceId = bundle.getString("spaceId");
		space_name = bundle.getString("space_name");
		img_url = bundle.getString("img_url");
		// spaceBean supplies the per-size unit prices used by getTotalPrice.
		spaceBean = (SpaceBean) bundle.getSerializable("spaceBean");

		// 获取控件
		btn_asi_save = (Button) findViewById(R.id.btn_asi_save);
		tv_aso_begin_time = (TextView) findViewById(R.id.tv_aso_begin_time);
		tv_aso_end_time = (TextView) findViewById(R.id.tv_aso_end_time);
		tv_aso_officetablesize = (TextView) findViewById(R.id.tv_aso_officetablesize);
		otherEditText = (EditText) findViewById(R.id.et_aso_other);
		et_aso_tablenums = (EditText) findViewById(R.id.et_aso_tablenums);
		ctv1 = (CheckedTextView) findViewById(R.id.ctv_aso1);
		ctv3 = (CheckedTextView) findViewById(R.id.ctv_aso3);
		ctv12 = (CheckedTextView) findViewById(R.id.ctv_aso12);
		tv_aso_officetablesize.setText(tableStrings[0]);

		// 其他选项监听
		otherEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing a period clears all three presets and uses the typed number as months;
				// for example, "6" sets cycle to 6 and, once a start date exists, shows the date
				// six months on.
				if (!otherEditText.getText().toString().equals("")) {
					// 取消checked
					ctv1.setChecked(false);
					ctv1.setTextColor(getResources().getColor(R.color.text_small));
					ctv12.setChecked(false);
					ctv12.setTextColor(getResources().getColor(R.color.text_small));
					ctv3.setChecked(false);
					ctv3.setTextColor(getResources().getColor(R.color.text_small));

					cycle = Integer.parseInt(otherEditText.getText().toString());
					if (dateBean.getYear() != 0) {
						tv_aso_end_time.setText(DateTimeUtils.getDateWithMonth(
								dateBean, cycle));
					}
				} else {
					// Emptying the field falls back to the 1-month preset, so cycle becomes 1
					// instead of staying at the last typed value.
					ctv1.setChecked(true);
					ctv1.setTextColor(Color.parseColor("#ffffff"));
					ctv12.setChecked(false);
					ctv12.setTextColor(getResources().getColor(R.color.text_small));
					ctv3.setChecked(false);
					ctv3.setTextColor(getResources().getColor(R.color.text_small));

					cycle = 1;
					if (dateBean.getYear() != 0) {
						tv_aso_end_time.setText(DateTimeUtils.getDateWithMonth(
								dateBean, cycle));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ctv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each preset click checks only itself with white text, greys the other two, sets
				// its month count and refreshes the end date if a start date exists.
				ctv1.setChecked(true);
				ctv1.setTextColor(Color.parseColor("#ffffff"));
				ctv12.setChecked(false);
				ctv12.setTextColor(getResources().getColor(R.color.text_small));
				ctv3.setChecked(false);
				ctv3.setTextColor(getResources().getColor(R.color.text_small));
				cycle = 1;
				if (dateBean.getYear() != 0) {
					tv_aso_end_time.setText(DateTimeUtils.getDateWithMonth(
							dateBean, cycle));
				}
			}
		});

		ctv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ctv3.setChecked(true);
				ctv3.setTextColor(Color.parseColor("#ffffff"));
				ctv12.setChecked(false);
				ctv12.setTextColor(getResources().getColor(R.color.text_small));
				ctv1.setChecked(false);
				ctv1.setTextColor(getResources().getColor(R.color.text_small));
				cycle = 3;
				if (dateBean.getYear() != 0) {
					tv_aso_end_time.setText(DateTimeUtils.getDateWithMonth(
							dateBean, cycle));
				}
			}
		});

		ctv12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ctv12.setChecked(true);
				ctv12.setTextColor(Color.parseColor("#ffffff"));
				ctv3.setChecked(false);
				ctv3.setTextColor(getResources().getColor(R.color.text_small));
				ctv1.setChecked(false);
				ctv1.setTextColor(getResources().getColor(R.color.text_small));
				cycle = 12;
				if (dateBean.getYear() != 0) {
					tv_aso_end_time.setText(DateTimeUtils.getDateWithMonth(
							dateBean, cycle));
				}
			}
		});

		tv_aso_begin_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is the one onActivityResult accepts.
				startActivityForResult(new Intent(SpaceOrderActivity.this,
						SelectCalendarActivity.class), 1);
			}
		});

		initTitleBar();
		
		tv_aso_officetablesize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is rebuilt on each click and receives the current tablePos so the
				// current size is preselected.
				dialog = new DialogSelect(SpaceOrderActivity.this,
						R.style.dialog_select, new LeaveDialogListener() {
							@Override
							public void onClick(View v) {
								// The dialog reports the chosen row through the clicked view's id,
								// from 0 to 5; for example, id 2 gives tablePos 2 and "3人独立办公室".
								// Any other id keeps the previous choice, but the label is
								// rewritten and the dialog is closed anyway.
								if (v.getId() == 0) {
									tablePos = 0;
									tableName = tableStrings[0];
								} else if (v.getId() == 1) {
									tablePos = 1;
									tableName = tableStrings[1];
								} else if (v.getId() == 2) {
									tablePos = 2;
									tableName = tableStrings[2];
								} else if (v.getId() == 3) {
									tablePos = 3;
									tableName = tableStrings[3];
								} else if (v.getId() == 4) {
									tablePos = 4;
									tableName = tableStrings[4];
								} else if (v.getId() == 5) {
									tablePos = 5;
									tableName = tableStrings[5];
								}
								tv_aso_officetablesize.setText(tableName);
								dialog.cancel();
							}

						}, "桌子大小", tableStrings,tablePos);
				dialog.show();
			}
		});

		// 点击保存并提交
		btn_asi_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the two-request chain; nothing is sent if validation fails.
				getSpaceOrderNum();
			}
		});
	}// end of onCreate

	// 获取总金额
	private double getTotalPrice() {
		// The total is cycle times the unit price for the chosen size times the count; for
		// example, 3 months, tablePos 1 with a two-person price of 200, and 2 offices gives 3 ×
		// 200 × 2 = 1200. The default branch yields 0.
		double total = 0;
		switch (tablePos) {
		case 0:
			total = cycle * spaceBean.getOne_price() * Integer.parseInt(et_aso_tablenums.getText().toString());
			break;
		case 1:
			total = cycle * spaceBean.getTwo_price() * Integer.parseInt(et_aso_tablenums.getText().toString());
			break;
		case 2:
			total = cycle * spaceBean.getThree_price() * Integer.parseInt(et_aso_tablenums.getText().toString());
			break;
		case 3:
			total = cycle * spaceBean.getFour_price() * Integer.parseInt(et_aso_tablenums.getText().toString());
			break;
		case 4:
			total = cycle * spaceBean.getFive_price() * Integer.parseInt(et_aso_tablenums.getText().toString());
			break;
		case 5:
			total = cycle * spaceBean.getSix_price() * Integer.parseInt(et_aso_tablenums.getText().toString());
			break;
		default:
			total = cycle * 0 * Integer.parseInt(et_aso_tablenums.getText().toString());
			break;
		}
		Log.e("---", "total:" + total);
		return total;
	}

	// 获取订单号
	private void getSpaceOrderNum() {
		// The checks run in order and the first failure shows its toast; the end time is only
		// filled once a start date is picked.
		if (tv_aso_begin_time.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入起始时间", 1).show();
		} else if (tv_aso_end_time.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入结束时间", 1).show();
		} else if (et_aso_tablenums.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入数量", 1).show();
		} else if (cycle == 0) {
			Toast.makeText(getApplicationContext(), "请输入时间", 1).show();
		} else {
			// Network work runs off the main thread, and results come back as messages to handler,
			// which was created on the main thread and so handles them there.
			new Thread() {
				public void run() {
					Message message = new Message();
					try {
						// 请求服务器
						String str = "http://www.spaceshare.example/SpaceShareSystem/produceSpaceOrder.action";
						// The raw reply is kept as the order number for the booking request.
						orderNum = HttpConnect.doGet(str);
						// Code 1 makes the handler call spaceOrder; code 2 shows the failure
						// toast.
						message.what = 1;
						handler.sendMessage(message);
					} catch (Exception e) {
						message.what = 2;
						handler.sendMessage(message);
					}
				}
			}.start();
		}
	}

	// 空间预定
	private void spaceOrder() {
		// The second request sends the space id, the start and end dates, the period as live_time,
		// the size label converted by UnicodeUtil.stringToUnicode, the count and the order number
		// from the first request.
		new Thread() {
			String str;

			public void run() {
				try {
					// 请求服务器
					str = HttpConnect.doGet(SPACE_ORDER + "?space_id="
							+ spaceId + "&start_time="
							+ tv_aso_begin_time.getText().toString()
							+ "&live_time=" + cycle + "&end_time="
							+ tv_aso_end_time.getText().toString() + "&gname="
							+ UnicodeUtil.stringToUnicode(
									tv_aso_officetablesize.getText().toString())+
							"&num=" + et_aso_tablenums.getText().toString() + "&order_num="
							+ orderNum);
					Message message = new Message();
					message.obj = str;
					// Code 3 hands the raw reply to the handler, which decides whether it is a
					// valid order id.
					message.what = 3;
					handler.sendMessage(message);
					// The handler sets orderId again from the parsed reply when it is positive.
					orderId = str;
					Log.e("--", "spaceOrder" + str);
				} catch (Exception e) {
					Message message = new Message();
					message.obj = str;
					message.what = 2;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Dispatches worker results: 1 continues with the booking, 2 reports failure and 3 checks the
	 * booking reply.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				spaceOrder();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "预定失败", 1).show();
				break;
			case 3:// 服务器请求成功
				// Case 3 carries the server reply; a positive integer is taken as the new order
				// id, and zero, a negative value or a reply that is no number shows the error
				// toast and keeps the screen open.
				int result = 0;
				try {
					// A null obj becomes the string "null", which fails to parse and leaves result
					// at 0, so it is treated as an error.
					result = Integer.parseInt(msg.obj + "");
				} catch (NumberFormatException e) {
				}
				if (result > 0) {// 订单id
					orderId = result + "";
					serviceName = space_name;
					// The size label of the current tablePos is passed on as userName.
					userName = tableStrings[tablePos]+"";
					Intent intent = new Intent(SpaceOrderActivity.this,
							PrefectSpaceOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("spaceId", spaceId);
					bundle.putString("orderId", orderId);
					bundle.putString("orderNum", orderNum);
					bundle.putString("serviceName", serviceName);
					bundle.putString("userName", userName);
					bundle.putString("img_url", img_url);
					// The price is computed at this moment from the current period, size and count
					// fields.
					bundle.putDouble("price", getTotalPrice());
					bundle.putString("type", StaticData.SPACE_PAY);
					intent.putExtras(bundle);
					startActivity(intent);
					// Closing this screen means back navigation from the next screen does not
					// return to the filled form.
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "错误", 1).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sets the title text and makes the back arrow visible so that it closes the screen.
	 */
	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText("预定");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SpaceOrderActivity.this.finish();
			}
		});
	}

	// 按起始时间和周期重算结束时间，未选周期时清空
	private void setEndTime() {
		tv_aso_end_time.setText(cycle == 0 ? "" : DateTimeUtils.getDateWithMonth(dateBean, cycle));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 1 that carry extras are read; resultCode is not checked.
		if (requestCode == 1 && data != null && data.getExtras() != null) {
			tempdateBean = (DateBean) data.getExtras().getSerializable("date");
			// A missing date leaves the start and end fields unchanged.
			if (tempdateBean == null) {
				Log.e("--", "null");
			} else {
				// A new start date recomputes the end date from the period already chosen.
				dateBean = tempdateBean;
				tv_aso_begin_time.setText(dateBean.toString());
				setEndTime();
				Log.e("--", "not null");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
