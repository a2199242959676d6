/*
 * Shows a six-digit password pad: a prompt, a row of six masked slots, a three-by-three grid of
 * keys, and a bottom row with cancel, one more key and clear. init reads a list from
 * NumberUtils.getNoSameRandom(9), puts entries 1 to 9 on the grid and puts entry 0 on the bottom
 * middle key, so key values come from a fresh list each time init runs. Each key press appends its
 * value to the static passwordString and masks one slot per entered character. The sixth press
 * calls commit() on the listener and then empties the buffer. reBuild discards all views and runs
 * init again.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.utils.DimenUtils;
import com.dalvodor.combapp.utils.NumberUtils;

import java.util.ArrayList;

/**
 * 软键盘样式输入密码
 */
public class PasswordInput extends LinearLayout {
	private ArrayList<Integer> numList;

	/**
	 * Static, so every PasswordInput instance appends to and clears the same buffer.
	 */
	private static String passwordString="";

	private Context mContext;

	private int passId[] = { R.id.pass1, R.id.pass2, R.id.pass3, R.id.pass4,
			R.id.pass5, R.id.pass6 };

	private TextView passImg[];

	/**
	 * 用于密码输入完成或取消密码时的回调。
	 */
	public interface PasswordInputInterface {
		public void commit();
		public void cancleAction();
	}
	
	/**
	 * 密码输入的回调
	 */
	private PasswordInputInterface inputInterface;

	private Paint mPaint;

	private int mCount;

	private Rect mBounds;
	
	/**
	 * 获得输入的密码，密码会在点击取消时清空。
	 */
	public static String getPasswordString(){
		// Besides cancel, the buffer is emptied right after commit() returns, so the six-character
		// entry can only be read from inside the commit callback.
		return passwordString;
	}
	
	/**
	 * Running init again also resets the buffer and reads a fresh list for the key values.
	 */
	public void reBuild() {
		this.removeAllViews();
		this.init(mContext);
	}

	public PasswordInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init(context);
	}

	public void setInputInterface(
			PasswordInputInterface inputInterface) {
		// Must be set before the sixth key or cancel is pressed, because both handlers call the
		// listener without checking for null.
		this.inputInterface = inputInterface;
	}

	private void init(final Context context) {
		// Clears any earlier entry. The list read next must hold at least ten entries, since
		// indices 0 to 9 are used below.
		passwordString = "";
		// 获得不重复的随机数列表
		numList = NumberUtils.getNoSameRandom(9);

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// 计算样式布局的尺寸
		int password_input_hight = (DimenUtils.dip2px(context, 10) * 2 + width) / 6;
		// With a 1080px-wide screen and dip2px(10) returning 30, the slot row is (60 + 1080) / 6 =
		// 190px tall, each key is 360 by 180px, and the prompt is 120px tall. Three keys per row
		// fill the width exactly.
		int password_name_hight = width / 6;
		int password_key_width = width / 3;
		int password_key_hight = password_key_width / 2;
		int password_tip_hight = password_key_width / 3;

		this.setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, password_input_hight);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				password_key_width, password_key_hight);

		LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, password_tip_hight);

		// 1、生成 密码输入 提示信息
		final LinearLayout layoutTitle = new LinearLayout(context);
		layoutTitle.setOrientation(HORIZONTAL);
		layoutTitle.setGravity(Gravity.CENTER);
		layoutTitle.setBackgroundResource(R.drawable.btn_password_normal);
		TextView tipsTextView = new TextView(context);
		tipsTextView.setText("输入密码");
		tipsTextView.setGravity(Gravity.CENTER);
		layoutTitle.addView(tipsTextView, paramsTitle);
		PasswordInput.this.addView(layoutTitle);

		// 2、生成 动态的输入内容显示视图
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(HORIZONTAL);

		View view1 = inflater.inflate(R.layout.passinputshow_item, null);
		passImg = new TextView[6];
		// The six slots come from one inflated passinputshow_item layout and are looked up by the
		// ids in passId in order, so slot i masks the i-th entered character.
		for (int i = 0; i < 6; i++) {
			passImg[i] = (TextView) view1.findViewById(passId[i]);
			passImg[i].setText("");
		}
		layout.addView(view1, params);
		PasswordInput.this.addView(layout);

		// 3、生成 随机密码键盘
		for (int j = 0; j < 3; j++) {

			final LinearLayout layout1 = new LinearLayout(context);
			layout1.setOrientation(HORIZONTAL);
			for (int i = 0; i < 3; i++) {
				View view = inflater.inflate(R.layout.passinput_item, null);
				final TextView itemName = (TextView) view
						.findViewById(R.id.pass);
				// Row j holds list entries j*3+1 to j*3+3; for example, row 1, column 2 reads
				// index 6.
				itemName.setText("" + numList.get(j * 3 + i + 1));
				final int selectNum = numList.get(j * 3 + i + 1);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Below five characters a press appends and masks. At exactly five it
						// appends the sixth, masks all six slots, notifies the listener and then
						// resets the buffer, so the length never passes six.
						if (passwordString.length() < 5) {
							passwordString = passwordString
									+ selectNum;
							for (int j = 0; j < passwordString.length(); j++) {
								passImg[j].setText("●");
							}
						} else if (passwordString.length() == 5) {
							passwordString = passwordString
									+ selectNum;
							for (int j = 0; j < passwordString.length(); j++) {
								passImg[j].setText("●");
							}
							inputInterface.commit(); // 通知输入完成
							passwordString = "";
						}
					}
				});
				layout1.addView(view, params1);
			}
			PasswordInput.this.addView(layout1);
		}

		// 4、生成按钮
		LinearLayout layout2 = new LinearLayout(context);
		layout2.setOrientation(HORIZONTAL);
		for (int i = 0; i < 3; i++) {
			View view = inflater.inflate(R.layout.passinput_item, null);
			TextView itemName = (TextView) view.findViewById(R.id.pass);
			if (i == 0) {
				itemName.setText("取消"); // 返回
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is notified before the buffer is cleared, so
						// getPasswordString still returns the partial entry inside cancleAction.
						inputInterface.cancleAction(); // 发出取消命令
						passwordString = "";
					}
				});
			} else if (i == 1) {
				// The bottom middle key carries list entry 0, the one index left out of the grid,
				// and its handler repeats the grid keys' logic.
				itemName.setText("" + numList.get(0));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (passwordString.length() < 5) {
							passwordString = passwordString
									+ numList.get(0);
							for (int j = 0; j < passwordString.length(); j++) {
								passImg[j].setText("●");
							}
						} else if (passwordString.length() == 5) {
							passwordString = passwordString
									+ numList.get(0);
							for (int j = 0; j < passwordString.length(); j++) {
								passImg[j].setText("●");
							}
							inputInterface.commit(); // 输入完成 验证密码
							passwordString = "";
						}
					}
				});
			} else if (i == 2) {
				itemName.setText("删除");  // 删除
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the whole entry and all six slots, not just the last character.
						passwordString = "";
						for (int j = 0; j < 6; j++) {
							passImg[j].setText("");
						}
					}
				});
			}
			layout2.addView(view, params1);
		}
		PasswordInput.this.addView(layout2);
	}
}
