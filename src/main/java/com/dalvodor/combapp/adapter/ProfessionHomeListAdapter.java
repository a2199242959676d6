/*
 * Binds a list of ProfessionBean entries to professionallist_item rows. Each row shows counts with
 * text suffixes, a name and other text passed through UnicodeUtil.unicodeToString, and an image
 * that Glide loads from the server path. Tapping a row opens ProfessionInfoActivity with the
 * entry's id, name, image path and expert id, plus the bean itself.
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
import com.dalvodor.combapp.activity.ProfessionInfoActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.entity.ProfessionBean;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.util.ArrayList;

/**
 * 艺人列表Adapter
 */
public class ProfessionHomeListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ProfessionBean> data;
	private LayoutInflater layoutInflater;
	
	public ProfessionHomeListAdapter(Context context,ArrayList<ProfessionBean> data) {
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
		ProfessionViews item;
		if(view==null){
			item = new ProfessionViews();
			view = layoutInflater.inflate(R.layout.professionallist_item, null);
			item.itemLogo = (RoundImageView) view.findViewById(R.id.iv_prolist_logo);
			item.itemName = (TextView) view.findViewById(R.id.tv_prolist_name);
			item.itemType = (TextView) view.findViewById(R.id.tv_prolist_type);
			item.itemOccupation = (TextView) view.findViewById(R.id.tv_prolist_job);
			item.itemTopic = (TextView) view.findViewById(R.id.tv_prolist_content);
			item.itemSaveNum = (TextView) view.findViewById(R.id.tv_prolist_wantnum);
			item.itemCommentNum = (TextView) view.findViewById(R.id.tv_prolist_commentnum);
			item.itemSawNum = (TextView) view.findViewById(R.id.tv_prolist_seenum);
			view.setTag(item);
		}else{
			item = (ProfessionViews) view.getTag();
		}
		// Each count becomes text through string concatenation; for example, a comment count of 5
		// shows "5条评论".
		item.itemCommentNum.setText(data.get(postion).getCommentNum()+"条评论");
		item.itemSawNum.setText(data.get(postion).getSawNum()+"人见过");
		item.itemSaveNum.setText(data.get(postion).getSaveNum()+"人想见");
		
		item.itemName.setText(UnicodeUtil.unicodeToString(data.get(postion).getUsername()));
		item.itemOccupation.setText(UnicodeUtil.unicodeToString(data.get(postion).getOccupation()));
		item.itemTopic.setText(UnicodeUtil.unicodeToString(data.get(postion).getTopic()));
		item.itemType.setText(UnicodeUtil.unicodeToString(data.get(postion).getType()));
		
		// The relative image path is appended to the server base path, and the placeholder shows
		// until the image has loaded.
		Glide.with(context)
	    .load("http://www.server.example/SpaceShareSystem/"+data.get(postion).getImage_url())
	    .centerCrop()
	    .placeholder(R.mipmap.mine_logo)
	    .crossFade()
	    .into(item.itemLogo);
		
		// The values are copied into final locals so the click listener, which is created on every
		// bind, carries this position's data. Appending "" turns numbers into strings, and a null
		// field becomes the text "null".
		final String professId = data.get(postion).getId()+"";
		final String professUserId = data.get(postion).getExpert_id()+"";
		final String img_url = data.get(postion).getImage_url()+"";
		// The name is passed through the same UnicodeUtil call used for the row, so the next page
		// gets the text shown here.
		final String professName = UnicodeUtil.unicodeToString(data.get(postion).getUsername())+"";
		final ProfessionBean professionBean = data.get(postion);
		//点击跳转到艺人信息页
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,ProfessionInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("professId", professId);
				bundle.putString("professName", professName);
				bundle.putString("img_url", img_url);
				bundle.putString("professUserId", professUserId);
				// The whole bean is also passed as a Serializable, alongside the separate string
				// extras.
				bundle.putSerializable("professionBean", professionBean);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * Holder for one row's child views, stored as that row's tag and reused when the row is
	 * recycled.
	 */
	public class ProfessionViews{
		public RoundImageView itemLogo;
		public TextView itemName;//艺人名称
		public TextView itemType;//艺人类型
		public TextView itemOccupation;//艺人职业
		public TextView itemTopic;//艺人话题
		public TextView itemSaveNum;//艺人被想看
		public TextView itemCommentNum;//艺人被评论人数
		public TextView itemSawNum;//艺人被人见过人数
	}
}
