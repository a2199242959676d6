/*
 * The second step of publishing a space. The user picks up to nine images through PickImgActivity
 * and the nine slots preview them. Commit sends the SpaceBean fields to the server, then uploads
 * each image against the returned space id. Picked paths travel through the static
 * PickImageAdapter.mSelectedImage, which is cleared on entry and after a completed publish, so a
 * later picker session starts empty. The worker thread reports one what code: 1 all done, 2
 * publish failed, 3 published but some image uploads failed.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvodor.combapp.entity.SpaceBean;
import com.dalvodor.combapp.imgpicker.PickImageAdapter;
import com.dalvodor.combapp.utils.HttpAssist;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布空间第二步：选择空间图片（最多9张），发布空间并上传图片
 */
public class UploadSpaceImgActivity extends Activity {
	private static final String PUBLISH_URL = "http://www.spaceshare.example/SpaceShareSystem/publishSpace.action";
	private static final String UPLOAD_URL = "http://www.spaceshare.example/SpaceShareSystem/uploadHouseLogo.action";
	private static final int MAX_PIC = 9;
	/**
	 * One view id per slot, in display order; the array length has to equal MAX_PIC.
	 */
	private int[] picIds = { R.id.iv_add_pic_0, R.id.iv_add_pic_1, R.id.iv_add_pic_2,
			R.id.iv_add_pic_3, R.id.iv_add_pic_4, R.id.iv_add_pic_5,
			R.id.iv_add_pic_6, R.id.iv_add_pic_7, R.id.iv_add_pic_8 };
	private ImageView[] pics = new ImageView[MAX_PIC];
	private Button btn_ausi_commit;
	private SpaceBean spaceBean;
	// 已选图片的路径
	private ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_space_img);
		spaceBean = (SpaceBean) getIntent().getExtras().getSerializable("spaceBean");
		// The page starts with no selection left over from an earlier picker session.
		PickImageAdapter.mSelectedImage.clear();
		for (int i = 0; i < MAX_PIC; i++) {
			pics[i] = (ImageView) findViewById(picIds[i]);
			pics[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 已选的图片在选择页面中保持选中
					PickImgActivity.imgPicCount = MAX_PIC;
					startActivityForResult(new Intent(UploadSpaceImgActivity.this, PickImgActivity.class), 1);
				}
			});
		}
		btn_ausi_commit = (Button) findViewById(R.id.btn_ausi_commit);
		btn_ausi_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paths.size() == 0) {
					Toast.makeText(getApplicationContext(), "请至少添加一张图片", Toast.LENGTH_LONG).show();
				} else {
					// The button stays disabled until the handler answers, so a second tap cannot
					// publish twice. Only failure (2) enables it again.
					btn_ausi_commit.setEnabled(false);
					publish();
				}
			}
		});
		initTitleBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// The paths are copied from the static set whatever the result code, so backing out of
			// the picker also refreshes the slots from the current selection.
			paths = new ArrayList<String>(PickImageAdapter.mSelectedImage);
			for (int i = 0; i < MAX_PIC; i++) {
				if (i < paths.size()) {
					Glide.with(this).load(new File(paths.get(i))).centerCrop().into(pics[i]);
				} else {
					// Clearing the Glide target before setting the add icon stops a pending load
					// from painting over the empty slot.
					Glide.clear(pics[i]);
					pics[i].setImageResource(R.mipmap.btn_add_mach);
				}
			}
		}
	}

	/**
	 * 先发布空间信息，得到空间id后逐张上传图片
	 */
	private void publish() {
		// The URL is built on the main thread before the worker starts; image_size carries
		// paths.size().
		final String url = PUBLISH_URL
				+ "?space_name=" + UnicodeUtil.stringToUnicode(spaceBean.getSpace_name())
				+ "&username=" + UnicodeUtil.stringToUnicode(spaceBean.getUsername())
				+ "&city=" + UnicodeUtil.stringToUnicode(spaceBean.getCity())
				+ "&address=" + UnicodeUtil.stringToUnicode(spaceBean.getAddress())
				+ "&introduction=" + UnicodeUtil.stringToUnicode(spaceBean.getIntroduction())
				+ "&image_size=" + paths.size()
				+ "&one_price=" + spaceBean.getOne_price() + "&one_num=" + spaceBean.getOne_num()
				+ "&two_price=" + spaceBean.getTwo_price() + "&two_num=" + spaceBean.getTwo_num()
				+ "&three_price=" + spaceBean.getThree_price() + "&three_num=" + spaceBean.getThree_num()
				+ "&four_price=" + spaceBean.getFour_price() + "&four_num=" + spaceBean.getFour_num()
				+ "&five_price=" + spaceBean.getFive_price() + "&five_num=" + spaceBean.getFive_num()
				+ "&six_price=" + spaceBean.getSix_price() + "&six_num=" + spaceBean.getSix_num();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The trimmed response body is read as the new space id. A non-numeric body
					// throws NumberFormatException and ends in the catch as code 2.
					int spaceId = Integer.parseInt(HttpConnect.doGet(url).trim());
					msg.what = spaceId > 0 ? 1 : 2;
					// The loop runs only for a positive id and does not stop at a failed upload.
					// For example, with 4 images and the second one failing, the other three are
					// still uploaded and the code ends as 3.
					for (int i = 0; spaceId > 0 && i < paths.size(); i++) {
						String result = HttpAssist.uploadFile(UPLOAD_URL + "?space_id=" + spaceId, new File(paths.get(i)));
						if (!result.equals("1")) {
							msg.what = 3;
						}
					}
				} catch (Exception e) {
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Success and partial success both clear the shared selection and close the page;
				// only code 2 keeps the page open for another try.
				PickImageAdapter.mSelectedImage.clear();
				Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:
				btn_ausi_commit.setEnabled(true);
				Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				PickImageAdapter.mSelectedImage.clear();
				Toast.makeText(getApplicationContext(), "部分图片上传失败", Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		}
	};

	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("上传空间图片");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
