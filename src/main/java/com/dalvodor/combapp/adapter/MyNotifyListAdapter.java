/*
 * Shows a list of NotifyDataBean as notify_item rows, one per element, with title and content
 * text. Rows are recycled through the NotifyInfoView held in each view's tag, so findViewById runs
 * only for newly inflated rows.
 */
package com.dalvodor.combapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.entity.NotifyDataBean;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.util.ArrayList;

public class MyNotifyListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<NotifyDataBean> data;

	public MyNotifyListAdapter(Context con, ArrayList<NotifyDataBean> da) {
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
		// Position is used as id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NotifyInfoView notifyInfoView = null;
		if (convertView == null) {
			notifyInfoView = new NotifyInfoView();
			convertView = layoutInflater.inflate(R.layout.notify_item, null);
			notifyInfoView.title = (TextView) convertView.findViewById(R.id.tv_ni_title);
			notifyInfoView.content = (TextView) convertView.findViewById(R.id.tv_ni_content);
			convertView.setTag(notifyInfoView);
		} else {
			notifyInfoView = (NotifyInfoView) convertView.getTag();
		}
		// Both fields are converted by UnicodeUtil.unicodeToString before display. A recycled row
		// gets both texts overwritten, so no stale text remains.
		notifyInfoView.title.setText(UnicodeUtil.unicodeToString(data
				.get(position).getTitle()));
		notifyInfoView.content.setText(UnicodeUtil.unicodeToString(data.get(position).getContent()));

		return convertView;
	}

	/**
	 * Holder for one row's views, kept in the row's tag.
	 */
	public class NotifyInfoView{
		public TextView title;
		public TextView content;
	}
}
