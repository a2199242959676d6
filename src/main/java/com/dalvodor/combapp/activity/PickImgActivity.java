/*
 * Lists the images on the device grouped by folder, shows one folder at a time in a grid, and
 * offers a popup to switch folders. scanImages fills dirs (folder to file names) and dirPaths
 * (folders in first-seen order) once, in onCreate; showDir and the popup read both. The selection
 * itself lives in the static PickImageAdapter.mSelectedImage, which is shared with the calling
 * page. So the confirm button only returns RESULT_OK, and the caller reads the selection from that
 * set.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvodor.combapp.imgpicker.CommonAdapter;
import com.dalvodor.combapp.imgpicker.PickImageAdapter;
import com.dalvodor.combapp.imgpicker.PickViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 按文件夹选择手机中的图片，选中的路径在PickImageAdapter.mSelectedImage中
 */
public class PickImgActivity extends Activity {
	/** 最多可选的图片数 */
	public static int imgPicCount = 9;

	private GridView mGirdView;
	private TextView tv_pick_count;
	private TextView id_choose_dir;
	private PopupWindow popupWindow;
	// 文件夹路径 -> 文件名
	private LinkedHashMap<String, ArrayList<String>> dirs = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * This keeps the folder order for the popup list and gives position-based access, which the
	 * map does not.
	 */
	private ArrayList<String> dirPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_img);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		tv_pick_count = (TextView) findViewById(R.id.tv_pick_count);
		id_choose_dir = (TextView) findViewById(R.id.id_choose_dir);
		// This shows how many images are already selected, since the static selection survives
		// earlier visits. For example, 3 kept images with the default limit reads 3/9.
		tv_pick_count.setText(PickImageAdapter.mSelectedImage.size() + "/" + imgPicCount);
		((Button) findViewById(R.id.btn_pick_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		id_choose_dir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDirs();
			}
		});
		initTitleBar();
		scanImages();
		// The newest image's folder is shown first, because the query sorts by modification time,
		// newest first.
		if (dirPaths.size() > 0) {
			showDir(dirPaths.get(0));
		} else {
			id_choose_dir.setText("没有图片");
		}
	}

	/**
	 * 查询媒体库中的图片，按所在文件夹分组
	 */
	private void scanImages() {
		// Only the file path column is requested. The cursor is null when the query cannot run,
		// and then no folders are listed.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(0));
			String dir = file.getParent();
			// Rows whose file no longer exists or has no parent folder are skipped, so every
			// listed folder holds at least one existing file.
			if (dir == null || !file.exists()) {
				continue;
			}
			// A folder seen for the first time goes into both collections, which keeps them in
			// step.
			if (!dirs.containsKey(dir)) {
				dirs.put(dir, new ArrayList<String>());
				dirPaths.add(dir);
			}
			dirs.get(dir).add(file.getName());
		}
		cursor.close();
	}

	private void showDir(String dir) {
		id_choose_dir.setText(new File(dir).getName() + "(" + dirs.get(dir).size() + ")");
		// Each folder gets a new adapter. It receives the folder path to rebuild full paths from
		// the bare file names, and the count view so it can update the tally.
		mGirdView.setAdapter(new PickImageAdapter(this, dirs.get(dir), R.layout.grid_item, dir, tv_pick_count));
	}

	/**
	 * 弹出文件夹列表
	 */
	private void showDirs() {
		// With no folders there is nothing to list, so no popup is shown.
		if (dirPaths.size() == 0) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
		ListView listView = (ListView) view.findViewById(R.id.id_list_dir);
		listView.setAdapter(new CommonAdapter<String>(this, dirPaths, R.layout.list_dir_item) {
			@Override
			public void convert(PickViewHolder helper, String dir) {
				// The cover is the first file recorded for the folder, which is its most recently
				// modified image. The list always has an entry, because scanImages only creates a
				// folder when it adds a file.
				helper.setImageByUrl(R.id.id_dir_item_image, dir + "/" + dirs.get(dir).get(0));
				TextView name = helper.getView(R.id.id_dir_item_name);
				name.setText(new File(dir).getName() + "(" + dirs.get(dir).size() + "张)");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showDir(dirPaths.get(position));
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDisplayMetrics().heightPixels / 2, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		View bottom = findViewById(R.id.id_bottom_ly);
		// It is anchored to the bottom and raised by the bottom bar's height, so it sits just
		// above that bar.
		popupWindow.showAtLocation(bottom, Gravity.BOTTOM, 0, bottom.getHeight());
	}

	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("选择图片");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
