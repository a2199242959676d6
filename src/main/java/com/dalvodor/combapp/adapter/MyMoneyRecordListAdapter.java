/*
 * Turns a list of MoneyRecord into rows of money_record_item, one row per element in list order.
 * getView inflates a row only when no recycled view is given, and caches its three TextViews in a
 * MyMoneyRecordView kept in the view's tag.
 */
package com.dalvodor.combapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.entity.MoneyRecord;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.util.ArrayList;

public class MyMoneyRecordListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, not copied; after changing it the owner must call notifyDataSetChanged
	 * for the list to redraw.
	 */
	private ArrayList<MoneyRecord> data;

	public MyMoneyRecordListAdapter(Context con, ArrayList<MoneyRecord> da) {
		context = con;
		data = da;
		layoutInflater = LayoutInflater.from(context);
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
		// The position doubles as id, so ids follow list order rather than the record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyMoneyRecordView myMoneyRecordView = null;
		if (convertView == null) {
			myMoneyRecordView = new MyMoneyRecordView();
			convertView = layoutInflater.inflate(R.layout.money_record_item, null);
			myMoneyRecordView.time = (TextView) convertView.findViewById(R.id.tv_mri_time);
			myMoneyRecordView.money = (TextView) convertView.findViewById(R.id.tv_mri_money);
			myMoneyRecordView.type = (TextView) convertView.findViewById(R.id.tv_mri_type);
			convertView.setTag(myMoneyRecordView);
		} else {
			myMoneyRecordView = (MyMoneyRecordView) convertView.getTag();
		}
		// Type passes through UnicodeUtil.unicodeToString, money gets a yuan sign in front (e.g.
		// 12.5 shows as ¥12.5), and time is shown as stored.
		myMoneyRecordView.type.setText(UnicodeUtil.unicodeToString(data
				.get(position).getType()));
		myMoneyRecordView.money.setText("¥"+data
				.get(position).getMoney());
		myMoneyRecordView.time.setText(data.get(position)
				.getTime());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		return convertView;
	}

	public class MyMoneyRecordView{
		public TextView time;
		public TextView money;
		public TextView type;
	}
	
}
