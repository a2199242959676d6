/*
 * Shows a screen of eleven buttons, and each one fires a fixed GET request at one server endpoint
 * on its own background thread, then logs the response text. onCreate finds each button in the
 * layout and attaches a listener that calls the matching method. The methods share no state: each
 * stores the response in a field of its own anonymous Thread. Only become goes further and hands
 * the response to UploadImageActivity under "expert_id". Because the requests run off the main
 * thread, a click returns at once and several requests can be running at the same time.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.UnicodeUtil;

public class TestActionActivity extends Activity {
	/**
	 * All of these are assigned once in onCreate; each must match an id in activity_test_action,
	 * or findViewById returns null and the setOnClickListener call that follows throws.
	 */
	private Button becomeBtn, upExpInfoBtn, productOrderBtn,updataOrderBtn,cancelAppointmentBtn,
					findAllOrderBtn,endAppointmentBtn,rechangeMoneyBtn,payAccountBtn,
					appointmentPayBtn,setPayPswBtn;

	/**
	 * Every constant is a bare endpoint; the methods add the query themselves, starting with "?",
	 * so none of these may carry a query string of its own.
	 */
	public static final String BECOME_URL = "http://www.shareserver.example/SpaceShareSystem/becomeExpert.action";

	public static final String UPDATA_EXPERT_INFO_URL = "http://www.shareserver.example/SpaceShareSystem/updateExpertInfo.action";
	public static final String PRODUCT_ORDER_INFO_URL = "http://www.shareserver.example/SpaceShareSystem/produceOrder.action";
	public static final String UPDATA_ORDER_URL = "http://www.shareserver.example/SpaceShareSystem/updateOrder.action";
	public static final String CANCEL_APPOINTMENT_INFO = "http://www.shareserver.example/SpaceShareSystem/cancelAppointment.action";
	public static final String FIND_ALL_ORDER_INFO = "http://www.shareserver.example/SpaceShareSystem/findAllOrderByStatus.action";
	public static final String END_APPOINTMENT_INFO = "http://www.shareserver.example/SpaceShareSystem/appointmentEnd.action";
	public static final String RECHANGE_MONEY_URL = "http://www.shareserver.example/SpaceShareSystem/rechargeMoney.action";
	public static final String PAY_ACCOUNT_URL = "http://www.shareserver.example/SpaceShareSystem/payByAccount.action";
	public static final String APPOINTMENT_PAY_URL = "http://www.shareserver.example/SpaceShareSystem/appointmentPay.action";
	public static final String SET_PAY_PSW = "http://www.shareserver.example/SpaceShareSystem/setPayPassword.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_action);
		// Each cast assumes the id names a Button; any other view type throws ClassCastException
		// here.
		becomeBtn = (Button) findViewById(R.id.become_expert);

		upExpInfoBtn = (Button) findViewById(R.id.update_expert);
		productOrderBtn = (Button) findViewById(R.id.product_order);
		updataOrderBtn = (Button) findViewById(R.id.change_order_type);
		cancelAppointmentBtn = (Button) findViewById(R.id.cancel_order);
		findAllOrderBtn = (Button) findViewById(R.id.find_order);
		endAppointmentBtn = (Button) findViewById(R.id.end_service);
		rechangeMoneyBtn = (Button) findViewById(R.id.rachange_money);
		payAccountBtn = (Button) findViewById(R.id.pay_by_acccout);
		appointmentPayBtn = (Button) findViewById(R.id.appointment_acccout);
		setPayPswBtn = (Button) findViewById(R.id.set_paypassword);

		// Each listener only delegates, so the click on the main thread returns as soon as the
		// method has started its thread.
		becomeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				become();
			}
		});
		upExpInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updataExpInfo();
			}
		});
		productOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				productOrder();
			}
		});
		updataOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updataOrder();
			}
		});
		cancelAppointmentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelAppointment();
			}
		});
		findAllOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findAllOrder();
			}
		});
		endAppointmentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endAppointment();
			}
		});
		rechangeMoneyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rechangeMoney();
			}
		});
		payAccountBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payAccount();
			}
		});
		appointmentPayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appointmentPay();
			}
		});
		setPayPswBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPayPsw();
			}
		});

	}
	protected void setPayPsw() {
		// A new Thread is started per click because Android rejects network calls on the main
		// thread; repeated clicks start independent threads with no order between them.
		new Thread() {
			String str;
			public void run() {
				// Any exception from the request is caught and dropped, so a failed call produces
				// no log line.
				try {
					str = HttpConnect
							.doGet(SET_PAY_PSW + "?pay_password=123456");
					// Logs at error level under tag "--", with the method's label followed by the
					// response, e.g. "setPayPswBtn" plus the body.
					Log.e("--", "setPayPswBtn" + str);
				} catch (Exception e) {
				}

			};
		}.start();		
	}
	protected void appointmentPay() {
		new Thread() {
			String str;
			public void run() {
				try {
					str = HttpConnect
							.doGet(APPOINTMENT_PAY_URL);
					Log.e("--", "appointmentPay" + str);
				} catch (Exception e) {
				}

			};
		}.start();		
	}
	protected void payAccount() {
		new Thread() {
			String str;
			public void run() {
				try {
					str = HttpConnect
							.doGet(PAY_ACCOUNT_URL + "?order_num=100005&pay_password=123456");
					Log.e("--", "payAccount" + str);
				} catch (Exception e) {
				}

			};
		}.start();
	}
	protected void rechangeMoney() {
		new Thread() {
			String str;
			public void run() {
				try {
					str = HttpConnect
							.doGet(RECHANGE_MONEY_URL + "?cash=100");
					Log.e("--", "rechangeMoney" + str);
				} catch (Exception e) {
				}

			};
		}.start();
	}
	protected void endAppointment() {
		new Thread() {
			String str;
			public void run() {
				try {
					str = HttpConnect
							.doGet(END_APPOINTMENT_INFO + "?order_num=100005");
					Log.e("--", "endAppointment" + str);
				} catch (Exception e) {
				}

			};
		}.start();	
	}
	protected void findAllOrder() {
		new Thread() {
			String str;
			public void run() {
				try {
					str = HttpConnect
							.doGet(FIND_ALL_ORDER_INFO + "?status=0");
					Log.e("--", "findAllOrder" + str);
				} catch (Exception e) {
				}

			};
		}.start();	
	}
	protected void cancelAppointment() {
		new Thread() {
			String str;
			public void run() {
				try {
					str = HttpConnect
							.doGet(CANCEL_APPOINTMENT_INFO + "?order_num=100005");
					Log.e("--", "cancelAppointment" + str);
				} catch (Exception e) {
				}

			};
		}.start();
	}
	protected void updataOrder() {
		new Thread() {
			String str;
			public void run() {
				try {
					str = HttpConnect
							.doGet(UPDATA_ORDER_URL + "?order_num=100005");
					Log.e("--", "updataOrder" + str);
				} catch (Exception e) {
				}

			};
		}.start();
	}
	protected void productOrder() {
		new Thread() {
			String str;
			public void run() {
				try {
					// The "&" at the end of the first piece joins the parts into
					// "?order_num=100005&account_id=1&price=100".
					str = HttpConnect
							.doGet(PRODUCT_ORDER_INFO_URL + "?order_num=100005&"
							+ "account_id=1" + "&price=100");
					Log.e("--", "productOrder" + str);
				} catch (Exception e) {
				}

			};
		}.start();

	}
	protected void updataExpInfo() {
		new Thread() {
			String str;
			public void run() {
				try {
					// Only the introduction value passes through UnicodeUtil.stringToUnicode;
					// work_time and price are appended exactly as written.
					str = HttpConnect
							.doGet(UPDATA_EXPERT_INFO_URL + "?"
							+ "introduction="+UnicodeUtil.stringToUnicode("我就是行家")
							+ "&work_time=2016-02-02&price=100");
					Log.e("--", "updataExpInfo" + str);
				} catch (Exception e) {
				}

			};
		}.start();

	}
	protected void become() {
		new Thread() {
			String str;
			public void run() {
				try {
					// Each text field, the email included, is passed through
					// UnicodeUtil.stringToUnicode before concatenation, while phone and image_size
					// are appended raw.
					str = HttpConnect
							.doGet(BECOME_URL + "?username="+UnicodeUtil.stringToUnicode("测试用户11")
							+"&company="+UnicodeUtil.stringToUnicode("公安厅")
							+"&occupation="+UnicodeUtil.stringToUnicode("厅长")
							+"&email="+UnicodeUtil.stringToUnicode("user@mail.example")
							+ "&phone=10000000000"
							+ "&city="+UnicodeUtil.stringToUnicode("广州市")
							+"&street="+UnicodeUtil.stringToUnicode("白云区")
							+ "&image_size=2");
					Log.e("--", "become" + str);
					// the response body is the new expert id, passed on for the image upload
					Intent intent = new Intent(getApplicationContext(),
							UploadImageActivity.class);
					Bundle bundle = new Bundle();
					// str is passed unchanged as the expert id; the receiving activity must look
					// it up under the key "expert_id".
					bundle.putString("expert_id", str);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (Exception e) {
				}

			};
		}.start();
	}

}
