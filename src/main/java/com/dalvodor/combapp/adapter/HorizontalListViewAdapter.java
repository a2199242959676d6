/*
 * Feeds a horizontal list of title strings and highlights the one position set by setSelectIndex.
 * Rows are recycled, and each row keeps its TextView in its tag.
 */
package com.dalvodor.combapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;

/**
 * 横向分类列表的适配器，选中项高亮
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	/**
	 * -1 matches no position, so nothing is highlighted until a caller picks one.
	 */
	private int selectIndex = -1;

	public HorizontalListViewAdapter(Context context, String[] titles) {
		this.context = context;
		this.titles = titles;
	}

	/**
	 * Only stores the index; the caller must call notifyDataSetChanged for rows to redraw.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		// The layout is inflated once per row view and its TextView cached in the tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.horizontal_list_item, parent, false);
			title = (TextView) convertView.findViewById(R.id.text_list_item);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(titles[position]);
		// 选中项与未选中项的背景和字色不同
		if (position == selectIndex) {
			// Both branches set background and colour, because a recycled row keeps whatever its
			// previous position gave it.
			title.setBackgroundResource(R.drawable.select_textview);
			title.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			title.setBackgroundResource(R.drawable.unselect_textview);
			title.setTextColor(context.getResources().getColor(R.color.text_normal));
		}
		return convertView;
	}
}
