/*
 * Shows the image files of one directory as grid items and lets the user toggle each one by
 * tapping it. Selected items are kept as full paths (directory + "/" + file name) in a static list
 * that every instance of the adapter shares. The list is capped at PickImgActivity.imgPicCount
 * entries. The count label passed to the constructor is updated after each toggle.
 */
package com.dalvodor.combapp.imgpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.activity.PickImgActivity;
import com.dalvodor.combapp.activity.R;

import java.util.LinkedList;
import java.util.List;

public class PickImageAdapter extends CommonAdapter<String>
{
	private String mDirPath;
	/**
	 * Static, so the selection outlives any single adapter and directory. Because entries are full
	 * paths, the same file name in two folders counts as two items. Nothing in this class ever
	 * clears the list.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	private TextView tvCount;
	private Toast toast;

	public PickImageAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath,TextView tvCount)
	{
		super(context, mDatas, itemLayoutId);
		mDirPath = dirPath;
		this.tvCount=tvCount;
		// Built once and reused on every over-limit tap. The limit in its text is read at
		// construction time.
		toast = Toast.makeText(context, "添加图片不能超过" + PickImgActivity.imgPicCount + "张", Toast.LENGTH_SHORT);
	}

	/**
	 * Every item is first set to the placeholder image, the unselected mark and no tint. The
	 * selected look is reapplied at the end only if the item's path is in the shared list.
	 */
	@Override
	public void convert(final PickViewHolder helper, final String item)
	{
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image,
				R.mipmap.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.mipmap.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.mipmap.picture_unselected);
					mImageView.setColorFilter(null);
				} else
				// 未选择该图片
				{
					// With a limit of 9 and 9 already selected, a tenth tap shows the toast and
					// returns before the label is touched.
					if(mSelectedImage.size()>=PickImgActivity.imgPicCount){
						toast.show();
						return;
					}else{
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.mipmap.loading_ok);
						// A translucent black overlay that darkens the image to show it is
						// selected.
						mImageView.setColorFilter(Color.parseColor("#44000000"));
					}
				}
				// The label shows selected/limit, for example "3/9".
				tvCount.setText(mSelectedImage.size()+"/"+PickImgActivity.imgPicCount);
			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.mipmap.loading_ok);
			mImageView.setColorFilter(Color.parseColor("#44000000"));
		}
	}
}
