/*
 * Builds a loading dialog by inflating dialog_loading, putting msg in its hint text and wrapping
 * the view in a Dialog of the dialog_loading style.
 */
package com.dalvodor.combapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;

/**
 * 加载提示框：转圈加一行提示文字。返回的对话框尚未显示，由调用者 show()/dismiss()。
 */
public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		TextView tipText = (TextView) view.findViewById(R.id.tv_progressbar_loading);
		tipText.setText(msg);
		Dialog dialog = new Dialog(context, R.style.dialog_loading);
		// cancelable decides whether the back key can dismiss it.
		dialog.setCancelable(cancelable);
		dialog.setContentView(view);
		return dialog;
	}
}
