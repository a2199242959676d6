/*
 * Binds SpaceBean entries to spacelist_item rows. Each row shows the name, city, address and
 * username passed through UnicodeUtil.unicodeToString, the time as given, a comment count with a
 * text suffix, and a logo that Glide loads from the server path. Tapping a row opens
 * SpaceInfoActivity with the space id, the converted name and the logo path as string extras.
 */
package com.dalvodor.combapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SpaceInfoActivity;
import com.dalvodor.combapp.entity.SpaceBean;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.util.ArrayList;

/**
 * 空间列表Adapter
 */
public class SpaceHomeListAdapter extends BaseAdapter{
	private ArrayList<SpaceBean> data;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public SpaceHomeListAdapter(Context context,ArrayList<SpaceBean> data) {
		this.context = context;
		this.data = data;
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
		return position;
	}
	@Override
	public View getView(int postion, View view, ViewGroup viewGroup) {
		// A new row inflates the layout and looks up its child views once, and a recycled row
		// takes them back from its tag.
		SpaceViews item = null;
		if(view==null){
			item = new SpaceViews();
			view = layoutInflater.inflate(R.layout.spacelist_item, null);
			item.itemLogo = (RoundImageView) view.findViewById(R.id.iv_spacelist_logo);
			item.itemName = (TextView) view.findViewById(R.id.tv_spacelist_name);
			item.itemCity = (TextView) view.findViewById(R.id.tv_spacelist_city);
			item.itemUsername = (TextView) view.findViewById(R.id.tv_spacelist_username);
			item.itemTime = (TextView) view.findViewById(R.id.tv_spacelist_time);
			item.itemCommentNum = (TextView) view.findViewById(R.id.tv_spacelist_commentnum);
			item.itemAddress = (TextView) view.findViewById(R.id.tv_spacelist_address);
			view.setTag(item);
		}else{
			item = (SpaceViews) view.getTag();
		}
		item.itemCity.setText(UnicodeUtil.unicodeToString(data.get(postion).getCity()));
		item.itemAddress.setText(UnicodeUtil.unicodeToString(data.get(postion).getAddress()));
		// The count becomes text through concatenation; for example, 3 comments shows "3条评论".
		item.itemCommentNum.setText(data.get(postion).getCommentNum()+"条评论");
		item.itemName.setText(UnicodeUtil.unicodeToString(data.get(postion).getSpace_name()));
		// The time is set exactly as stored, without the UnicodeUtil call used for the other text
		// fields.
		item.itemTime.setText(data.get(postion).getTime());
		item.itemUsername.setText(UnicodeUtil.unicodeToString(data.get(postion).getUsername()));
		
		// The relative logo path is appended to the server base path, and the placeholder shows
		// until the image has loaded.
		Glide.with(context)
	    .load("http://www.server.example/SpaceShareSystem/"+data.get(postion).getImage_logo())
	    .centerCrop()
	    .placeholder(R.mipmap.mine_logo)
	    .crossFade()
	    .into(item.itemLogo);
		// Final locals let the listener, which is set again on every bind, carry this position's
		// values. Appending "" turns the id into a string, and a null logo path becomes the text
		// "null".
		final String spaceId = data.get(postion).getId()+"";
		final String img_url = data.get(postion).getImage_logo()+"";
		final String space_name = UnicodeUtil.unicodeToString(data.get(postion).getSpace_name())+"";
		//点击跳转到空间信息页面
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,SpaceInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("spaceId", spaceId);
				bundle.putString("space_name", space_name);
				bundle.putString("img_url", img_url);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * Holder for one row's child views, stored as that row's tag.
	 */
	public class SpaceViews{
		public RoundImageView itemLogo;//空间头像
		public TextView itemName;//空间名字
		public TextView itemCity;//空间所在地区
		public TextView itemUsername;//发布的用户名
		public TextView itemTime;//空间发布时间
		public TextView itemCommentNum;//空间被评论得个数
		public TextView itemAddress;//空间详细地址
	}

}
