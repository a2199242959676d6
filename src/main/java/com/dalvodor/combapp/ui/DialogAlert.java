/*
 * Wraps a styled Dialog that has a title, a message and two buttons. Callers set the text with
 * setContent, register callbacks with setDialogCallback, then call show. Each button runs its
 * callback and then dismisses the dialog. When back-key listening is on, the back and search keys
 * dismiss it without running either callback.
 */
package com.dalvodor.combapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;

public class DialogAlert {
	Context context;
	Dialog dialog;
	TextView tvTitle,tvCon;
	Button btnSure,btnCancel;
	Dialogconfirm dialogconfirm;
	Dialogcancel dialogcancel;
	public interface Dialogconfirm{void dialogdo();}
	public interface Dialogcancel{void dialogCancel();}
	public DialogAlert(Context mContext,boolean isListenBackKey){
		context=mContext;
		dialog=new Dialog(context, R.style.dialog_alert);
		dialog.setContentView(R.layout.dialog_alert);
		tvTitle=(TextView) dialog.findViewById(R.id.tv_dialog_title);
		tvCon=(TextView) dialog.findViewById(R.id.tv_dialog_con);
		btnSure=(Button) dialog.findViewById(R.id.btn_dialog_left);
		btnCancel=(Button) dialog.findViewById(R.id.btn_dialog_right);
		btnSure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The callback runs before dismissal. setDialogCallback must have supplied a
				// confirm callback before the first tap; the same holds for the cancel callback at
				// the other button.
				dialogconfirm.dialogdo();
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogcancel.dialogCancel();
				dismiss();
			}
		});
		if(isListenBackKey){
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean mReturn=false;
					// Returning true consumes the key. This fires on both key-down and key-up, and
					// any other key is passed on.
					if(keyCode==KeyEvent.KEYCODE_SEARCH||keyCode==KeyEvent.KEYCODE_BACK){
						DialogAlert.this.dismiss();
						mReturn=true;
					}
					return mReturn;
				}
			});
		}
	}
	public void setContent(String title,String content,String surebtnStr,String cancelbtnStr){
		tvTitle.setText(title);
		tvCon.setText(content);
		// An empty label hides the button. Labels are compared with equals, so pass "" rather than
		// null.
		if(surebtnStr.equals("")){
			btnSure.setVisibility(View.GONE);
		}else{
			btnSure.setVisibility(View.VISIBLE);
			btnSure.setText(surebtnStr);
		}
		if(cancelbtnStr.equals("")){
			btnCancel.setVisibility(View.GONE);
		}else{
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setText(cancelbtnStr);
		}
	}
	public void setDialogCallback(Dialogconfirm dialogconfirm,Dialogcancel dialogcancel){
		this.dialogconfirm=dialogconfirm;
		this.dialogcancel=dialogcancel;
	}
	public void show(){
		dialog.show();
	}
	public void hide(){
		// hide only makes the dialog invisible, so it can be shown again. dismiss removes it.
		dialog.hide();
	}
	public void dismiss(){
		dialog.dismiss();
	}
}
