/*
 * Shows a list of space orders and turns each row's button into the action for the list-wide
 * status passed to the constructor: pay or under review for the unpaid list, comment for the
 * not-completed list, and no button for the completed list. Tapping a row opens
 * ProfessionCommentActivity in view mode. The close icon asks for confirmation and then sends a
 * cancel request. The pay button fetches the full order details first. Network calls run on new
 * threads and report back to handler by message code, and dialog2 and spaceOrderAllInfoBean are
 * shared between those threads and the handler.
 */
package com.dalvodor.combapp.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.google.gson.Gson;
import com.dalvodor.combapp.activity.PayActivity;
import com.dalvodor.combapp.activity.ProfessionCommentActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.entity.ProfessionOrderBean;
import com.dalvodor.combapp.entity.SpaceOrderAllInfoBean;
import com.dalvodor.combapp.ui.DialogAlert;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MySpaceOrderListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<ProfessionOrderBean> data;
	/**
	 * One confirmation dialog is shared by every row; each close tap overwrites its text and
	 * callbacks before showing it.
	 */
	private DialogAlert dialog;
	/**
	 * List-wide status that getView and the button listener compare with the StaticData space
	 * status constants; nothing changes it after construction.
	 */
	private int status;

	public MySpaceOrderListAdapter(Context context,ArrayList<ProfessionOrderBean> data,int status) {
		this.context = context;
		this.data = data;
		this.status = status;
		layoutInflater = LayoutInflater.from(context);
		dialog  = new DialogAlert(context,true);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// Rows are recycled: child views are looked up once when a row is inflated and kept in its
		// tag, so later binds only reset their contents.
		OrderListItem item;
		if(view == null){
			item = new OrderListItem();
			view = layoutInflater.inflate(R.layout.order_item, null);
			item.btn_oi_comment = (Button) view.findViewById(R.id.btn_oi_comment);
			item.iv_oi_close = (ImageView) view.findViewById(R.id.iv_oi_close);
			item.iv_oi_logo = (RoundImageView) view.findViewById(R.id.iv_oi_logo);
			item.tv_oi_orderid = (TextView) view.findViewById(R.id.tv_oi_orderid);
			item.tv_oi_price01 = (TextView) view.findViewById(R.id.tv_oi_price01);
			item.tv_oi_time = (TextView) view.findViewById(R.id.tv_oi_time);
			item.tv_oi_username = (TextView) view.findViewById(R.id.tv_oi_username);
			view.setTag(item);
		}else{
			item = (OrderListItem) view.getTag();
		}
		// The order's relative image path is appended to the server base path, and the placeholder
		// shows until the image has loaded.
		Glide.with(context)
	    .load("http://www.server.example/SpaceShareSystem/"+data.get(i).getImage_url())
	    .centerCrop()
	    .placeholder(R.mipmap.mine_logo)
	    .crossFade()
	    .into(item.iv_oi_logo);
		
		item.tv_oi_orderid.setText("订单号:"+data.get(i).getOrder_num());
		item.tv_oi_price01.setText("预计消费:"+data.get(i).getPrice());
		item.tv_oi_time.setText(""+data.get(i).getOrder_time());
		// When the order has no username, the account of the logged-in user from StaticData.user
		// is shown instead.
		if(data.get(i).getUsername()!=null){
			item.tv_oi_username.setText(UnicodeUtil.unicodeToString(data.get(i).getUsername()));
		}else{
			item.tv_oi_username.setText(UnicodeUtil.unicodeToString(StaticData.user.getAccount()));
		}
		// The outer check uses the list status and the inner one uses each order's own status;
		// each matched branch sets visibility, text and colour again because a recycled row still
		// carries the previous row's settings.
		if(status==StaticData.SPACE_CANNOTPAY_STATUS){
			if(data.get(i).getStatus()==StaticData.SPACE_NOPAY_STATUS){
				item.iv_oi_close.setVisibility(View.VISIBLE);
				item.btn_oi_comment.setVisibility(View.VISIBLE);
				item.btn_oi_comment.setText("付款");
				item.btn_oi_comment.setTextColor(Color.parseColor("#999999"));
				item.btn_oi_comment.setBackground(context.getResources().getDrawable(R.drawable.btn_login));
			}else if(data.get(i).getStatus()==StaticData.SPACE_CANNOTPAY_STATUS){
				item.iv_oi_close.setVisibility(View.VISIBLE);
				item.btn_oi_comment.setVisibility(View.VISIBLE);
				item.btn_oi_comment.setTextColor(Color.parseColor("#999999"));
				item.btn_oi_comment.setText("审核中");
				item.btn_oi_comment.setBackgroundColor(Color.WHITE);
			}
		}else if(status==StaticData.SPACE_NOCOMPLETE_STATUS){
			item.iv_oi_close.setVisibility(View.GONE);
			item.btn_oi_comment.setVisibility(View.VISIBLE);
			item.btn_oi_comment.setTextColor(Color.parseColor("#999999"));
			item.btn_oi_comment.setText("评价");
			item.btn_oi_comment.setBackground(context.getResources().getDrawable(R.drawable.btn_login));
		}else if(status==StaticData.SPACE_COMPLETE_STATUS){
			item.iv_oi_close.setVisibility(View.GONE);
			item.btn_oi_comment.setVisibility(View.GONE);
			item.btn_oi_comment.setTextColor(Color.parseColor("#999999"));
			item.btn_oi_comment.setBackground(context.getResources().getDrawable(R.drawable.btn_login));
		}
		
		//去评价页面查看
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,ProfessionCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", data.get(i));
				bundle.putBoolean("isLook", true);
				bundle.putString("type", "space");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		//点击关闭订单
		item.iv_oi_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.setContent("取消付款", "是否取消付款？", "确定", "取消");
				dialog.setDialogCallback(new DialogAlert.Dialogconfirm() {
					@Override
					public void dialogdo() {
						final Message msg = new Message();
						try {
							new Thread(){
								public void run() {
									// The order id is read from data at index i when the thread
									// runs. The reply is then matched as text: "1" posts code 1,
									// "-1" posts code 2, and any other reply posts nothing.
									String url = "http://www.server.example/SpaceShareSystem/spaceOrderCancel.action?id="+data.get(i).getId();
									String result = HttpConnect.doGet(url);
									if(result.equals("1")){
										msg.what = 1;
										handler.sendMessage(msg);
									}else if(result.equals("-1")){
										msg.what = 2;
										handler.sendMessage(msg);
									}
								};
							}.start();
						} catch (Exception e) {
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}, new DialogAlert.Dialogcancel() {
					@Override
					public void dialogCancel() {}
				});
				dialog.show();
			}
		});
		item.btn_oi_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(status==StaticData.SPACE_CANNOTPAY_STATUS){
					if(data.get(i).getStatus()==StaticData.SPACE_NOPAY_STATUS){
						// The loading dialog is created only when none is showing; the handler
						// sets dialog2 back to null on codes 3 and 4, so the next tap shows a new
						// one.
						if(dialog2 == null){
							dialog2 = LoadingDialog.createLoadingDialog(context, "请稍侯", false);
							dialog2.show();
						}
						//去付款
						new Thread(){
							public void run() {
								Message msg = new Message();
								try {
									String url = "http://www.server.example/SpaceShareSystem/findSpaceOrderInfo.action?id="+data.get(i).getId();
									String result = HttpConnect.doGet(url);
									Gson gson = new Gson();
									// The worker thread stores the parsed details in the shared
									// field before posting, so handler code 3 reads the bean from
									// this request.
									spaceOrderAllInfoBean = gson.fromJson(result, SpaceOrderAllInfoBean.class);
									// A reply that parses to null posts code 4, the same as a
									// failed request. For example, if parsing returns a bean, what
									// is 3 and the handler opens PayActivity.
									msg.what = spaceOrderAllInfoBean == null ? 4 : 3;
									handler.sendMessage(msg);
								} catch (Exception e) {
									msg.what = 4;
									handler.sendMessage(msg);
								}
							};
						}.start();
					}else if(data.get(i).getStatus()==StaticData.SPACE_CANNOTPAY_STATUS){
					}
				}else if(status==StaticData.SPACE_NOCOMPLETE_STATUS){
					//去评价
					Intent intent = new Intent(context,ProfessionCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", data.get(i));
					// Passing false opens the comment page for writing, while the row click passes
					// true to only view it.
					bundle.putBoolean("isLook", false);
					bundle.putString("type", "space");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		return view;
	}
	/**
	 * Holder for one row's child views, stored as that row's tag.
	 */
	private class OrderListItem{
		public RoundImageView iv_oi_logo;//预订的空间头像
		public TextView tv_oi_username;//用户名
		public TextView tv_oi_time;//订单时间
		public TextView tv_oi_price01;//预计消费
		public TextView tv_oi_orderid;//订单号
		public ImageView iv_oi_close;//关闭订单
		public Button btn_oi_comment;//评价
	}
	/**
	 * Loading dialog for the pay fetch; null means none is showing.
	 */
	private Dialog dialog2;
	private SpaceOrderAllInfoBean spaceOrderAllInfoBean;
	
	/**
	 * Created on the thread that builds the adapter, so it handles messages on that thread's
	 * looper, where the Toasts and startActivity run. Codes 1 and 2 report that the cancel
	 * succeeded or failed, and codes 3 and 4 report whether the pay details were loaded.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				if(dialog2!=null){
					dialog2.dismiss();
					dialog2 = null;
				}
				Intent intent = new Intent(context,PayActivity.class);
				Bundle bundle = new Bundle();
				// The price is converted to a string, the order number is sent under the key "id",
				// and the username is sent as the goods name.
				bundle.putString("money", spaceOrderAllInfoBean.getPrice()+"");
				bundle.putString("type", StaticData.SPACE_PAY);
				bundle.putString("id", spaceOrderAllInfoBean.getOrder_num());
				bundle.putString("goodsname", spaceOrderAllInfoBean.getUsername());
				intent.putExtras(bundle);
				context.startActivity(intent);
				
				break;
			case 4:
				if(dialog2!=null){
					dialog2.dismiss();
					dialog2 = null;
				}
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
}
