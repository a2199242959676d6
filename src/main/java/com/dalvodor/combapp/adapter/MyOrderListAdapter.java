/*
 * Shows ProfessionOrderBean rows with a logo loaded by Glide, order number, price, time and
 * username. Which action control appears depends on one status passed in at construction and
 * shared by all rows. Tapping a row opens ProfessionCommentActivity with isLook true, and the
 * comment button opens it with isLook false. The end-service button and close icon ask for
 * confirmation through a shared DialogAlert, then send a GET on a new thread. Its "1" or "-1"
 * reply is mapped to what codes 1 to 4, which the handler shows as toasts.
 */
package com.dalvodor.combapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvodor.combapp.activity.ProfessionCommentActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.entity.ProfessionOrderBean;
import com.dalvodor.combapp.ui.DialogAlert;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.util.ArrayList;

public class MyOrderListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<ProfessionOrderBean> data;
	/**
	 * One status for the whole list, chosen by the caller; getView uses it to decide which action
	 * control each row shows.
	 */
	private int status;
	/**
	 * One dialog shared by all rows. Each click resets its texts and callbacks, so confirm acts on
	 * the row clicked last.
	 */
	private DialogAlert dialog;
	
	/**
	 * Turns results posted by the request threads into toasts on the thread that created the
	 * adapter. Codes 1 and 2 come from the cancel request and 3 and 4 from the end-service
	 * request, with success first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int w = msg.what;
			if (w == 1) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG)
						.show();
			} else if (w == 2) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_LONG)
						.show();
			} else if(w == 3){
				Toast.makeText(context, "结束订单成功", Toast.LENGTH_LONG)
				.show();
			} else if(w == 4){
				Toast.makeText(context, "结束订单失败", Toast.LENGTH_LONG)
				.show();
			}
		};
	};

	public MyOrderListAdapter(Context con, ArrayList<ProfessionOrderBean> da, int staus) {
		this.context = con;
		this.data = da;
		this.status = staus;
		this.layoutInflater = LayoutInflater.from(context);
		this.dialog = new DialogAlert(context, true);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderListItem orderListItem = null;
		if (convertView == null) {
			orderListItem = new OrderListItem();
			convertView = layoutInflater.inflate(R.layout.order_item, null);
			orderListItem.btn_oi_comment = (Button) convertView
					.findViewById(R.id.btn_oi_comment);
			orderListItem.btn_oi_endservice = (Button) convertView
					.findViewById(R.id.btn_oi_endservice);
			orderListItem.iv_oi_close = (ImageView) convertView
					.findViewById(R.id.iv_oi_close);
			orderListItem.iv_oi_logo = (RoundImageView) convertView
					.findViewById(R.id.iv_oi_logo);
			orderListItem.tv_oi_orderid = (TextView) convertView
					.findViewById(R.id.tv_oi_orderid);
			orderListItem.tv_oi_price01 = (TextView) convertView
					.findViewById(R.id.tv_oi_price01);
			orderListItem.tv_oi_time = (TextView) convertView
					.findViewById(R.id.tv_oi_time);
			orderListItem.tv_oi_username = (TextView) convertView
					.findViewById(R.id.tv_oi_username);
			convertView.setTag(orderListItem);
		} else {
			orderListItem = (OrderListItem) convertView
					.getTag();
		}

		// image_url is a path appended to the server base. Glide shows mine_logo until the image
		// loads, then fades it in, cropped to fill the round view.
		String url = "http://www.appserver.example/SpaceShareSystem/"
				+ data.get(position).getImage_url();
		Glide.with(context).load(url).centerCrop()
				.placeholder(R.mipmap.mine_logo)
				.crossFade().into(orderListItem.iv_oi_logo);

		orderListItem.tv_oi_orderid.setText("订单号:"
				+ data.get(position).getOrder_num());
		orderListItem.tv_oi_price01.setText("预计消费:"
				+ data.get(position).getPrice());
		orderListItem.tv_oi_time.setText(""
				+ data.get(position).getOrder_time());
		// Without a username on the order, the logged-in user's account from StaticData is shown
		// instead.
		if(data.get(position).getUsername() != null){
			orderListItem.tv_oi_username.setText(UnicodeUtil.unicodeToString(data.get(position).getUsername()));
		}else{
			orderListItem.tv_oi_username.setText(UnicodeUtil.unicodeToString(StaticData.user.getAccount()));
		}
		// ALREADY_STATUS shows only the close icon, NOCOMPLETE_STATUS and COMPLETE_STATUS only the
		// comment button, and 5 only the end-service button. Any other value leaves visibility as
		// the layout set it.
		if (status == StaticData.ALREADY_STATUS) {
			orderListItem.iv_oi_close.setVisibility(View.VISIBLE);
			orderListItem.btn_oi_comment.setVisibility(View.GONE);
			orderListItem.btn_oi_endservice.setVisibility(View.GONE);
		} else if (status == StaticData.NOCOMPLETE_STATUS) {
			orderListItem.iv_oi_close.setVisibility(View.GONE);
			orderListItem.btn_oi_comment.setVisibility(View.VISIBLE);
			orderListItem.btn_oi_endservice.setVisibility(View.GONE);
		} else if (status == StaticData.COMPLETE_STATUS) {
			orderListItem.iv_oi_close.setVisibility(View.GONE);
			orderListItem.btn_oi_comment.setVisibility(View.VISIBLE);
			orderListItem.btn_oi_endservice.setVisibility(View.GONE);
		} else if(status == 5){
			orderListItem.iv_oi_close.setVisibility(View.GONE);
			orderListItem.btn_oi_comment.setVisibility(View.GONE);
			orderListItem.btn_oi_endservice.setVisibility(View.VISIBLE);
		}

		// Listeners are set again on every call, replacing those of a recycled row, so each one
		// captures the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ProfessionCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", data.get(position));
				bundle.putBoolean("isLook", true);
				bundle.putString("type", "profession");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		orderListItem.btn_oi_endservice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setContent("结束服务", "是否结束服务？",
						"确定", "取消");
				dialog.setDialogCallback(new DialogAlert.Dialogconfirm() {
					@Override
					public void dialogdo() {
						// A fresh Message per confirm, final so the thread can fill in what. A
						// reply other than "1" or "-1" sends nothing and so shows no toast.
						final Message message = new Message();
						try {
							Thread t = new Thread() {
								public void run() {
									String url = "http://www.appserver.example/SpaceShareSystem/updateOrder.action?order_num="
											+ data.get(position).getOrder_num();
									String result = HttpConnect.doGet(url);
									// Only a toast follows; the list itself is not changed or
									// refreshed here.
									if (result.equals("1")) {										
										message.what = 3;
										handler.sendMessage(message);
									} else if (result.equals("-1")) {										
										message.what = 4;
										handler.sendMessage(message);
									}
								};
							};
							t.start();
						} catch (Exception e) {					
							message.what = 4;
							handler.sendMessage(message);
						}
					}
				}, new DialogAlert.Dialogcancel() {
					@Override
					public void dialogCancel() {
					}
				});
				dialog.show();
			}
		});
		
		orderListItem.iv_oi_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same flow as end service, but it calls cancelAppointment and maps the reply to
				// codes 1 and 2.
				dialog.setContent("取消付款",
						"是否取消付款？", "确定", "取消");
				dialog.setDialogCallback(new DialogAlert.Dialogconfirm() {
					@Override
					public void dialogdo() {
						final Message message = new Message();
						try {
							Thread t = new Thread() {
								public void run() {
									String url = "http://www.appserver.example/SpaceShareSystem/cancelAppointment.action?order_num="
											+ data.get(position).getOrder_num();
									String result = HttpConnect.doGet(url);
									if (result.equals("1")) {										
										message.what = 1;
										handler.sendMessage(message);
									} else if (result.equals("-1")) {										
										message.what = 2;
										handler.sendMessage(message);
									}
								};
							};
							t.start();
						} catch (Exception e) {					
							message.what = 2;
							handler.sendMessage(message);
						}
					}
				}, new DialogAlert.Dialogcancel() {
					@Override
					public void dialogCancel() {
					}
				});
				dialog.show();
			}
		});

		orderListItem.btn_oi_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ProfessionCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", data.get(position));
				// Same extras as the row tap, except that isLook is false.
				bundle.putBoolean("isLook", false);
				bundle.putString("type", "profession");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holder caching one row's views in its tag, so getView skips findViewById on recycled rows.
	 */
	private class OrderListItem {
		public TextView tv_oi_orderid;
		public TextView tv_oi_price01;
		public TextView tv_oi_time;
		public TextView tv_oi_username;
		public RoundImageView iv_oi_logo;
		public ImageView iv_oi_close;
		public Button btn_oi_comment;
		public Button btn_oi_endservice;
	}
}
