/*
 * Row holder that inflates one layout, stores itself as the root view's tag, and caches child
 * lookups by id. get returns the tagged holder for a recycled row, so each inflated row keeps one
 * holder for its whole life. Setters return this, so calls can be chained.
 */
package com.dalvodor.combapp.imgpicker;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class PickViewHolder
{
	/**
	 * Child views keyed by id; a cache miss costs one findViewById.
	 */
	private final SparseArray<View> mViews;
	private View mConvertView;
	private Context mContext;

	private PickViewHolder(Context context, ViewGroup parent, int layoutId,
			int position)
	{
		this.mContext = context;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// get relies on this tag to find the holder again when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * 取得convertView上的holder，没有时新建
	 */
	public static PickViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position)
	{
		if (convertView == null)
		{
			return new PickViewHolder(context, parent, layoutId, position);
		}
		// The recycled view is trusted to carry a holder for the same layout; layoutId is not
		// checked here.
		return (PickViewHolder) convertView.getTag();
	}

	public View getConvertView()
	{
		return mConvertView;
	}

	/**
	 * 通过控件的Id获取控件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId)
	{
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			// A null lookup is stored too, but the next get returns null again, so missing ids are
			// looked up on every call.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public PickViewHolder setImageResource(int viewId, int drawableId)
	{
		ImageView view = getView(viewId);
		// The view at viewId must be an ImageView, or the cast in getView fails here.
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 异步加载本地图片
	 */
	public PickViewHolder setImageByUrl(int viewId, String path)
	{
		ImageView view = getView(viewId);
		// Glide loads the local file asynchronously, centre-cropped into the view, tied to
		// mContext's lifecycle.
		Glide.with(mContext).load(new File(path)).centerCrop().into(view);
		return this;
	}
}
