/*
 * A vertical LinearLayout that shows a title label, a 2-pixel divider and an EditText, configured
 * from XML styled attributes. The constructor reads every attribute into fields before init builds
 * the child views from them. A TextWatcher copies each edit into the text field, which
 * getDalvodorText returns. When the isTextview attribute is set, the field takes no keyboard input
 * and a tap goes to the listener passed to setInterface. That listener must be set before the
 * first tap, because the click handler calls it directly.
 */
package com.dalvodor.combapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.utils.DimenUtils;

public class DalvodorTextView extends LinearLayout {
	private IDalvodorTextviewInterface textviewInterface;
	private String title;
	private EditText editText;
	private boolean isNum;
	private boolean isSingleLine;
	private boolean isTextview;
	private int maxLines;
	private int lines;
	private int maxNum;
	private String text = "";
	private Context mContext;

	/**
	 * Defaults when an attribute is absent: one line, at most one line, a cap of 99999 characters,
	 * and every flag false.
	 */
	public DalvodorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.DalvodorTextView);
		title = ta.getString(R.styleable.DalvodorTextView_weilutv_title);
		maxLines = ta.getInteger(R.styleable.DalvodorTextView_weilutv_max_line, 1);
        lines  = ta.getInteger(R.styleable.DalvodorTextView_weilutv_line, 1);
        maxNum = ta.getInteger(R.styleable.DalvodorTextView_weilutv_max_num, 99999);
        isSingleLine = ta.getBoolean(R.styleable.DalvodorTextView_weilutv_single_line, false);
		isNum = ta.getBoolean(R.styleable.DalvodorTextView_weilutv_isNum, false);
		isTextview = ta.getBoolean(R.styleable.DalvodorTextView_weilutv_isTextview, false);
		ta.recycle();
		// mContext must be assigned before init runs, because init creates all of its child views
		// with mContext.
		mContext = context;
		init(context);

	}

	public void setInterface(IDalvodorTextviewInterface textviewInterface) {
		this.textviewInterface = textviewInterface;
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		this.setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.dalvodor_textview);
		LayoutInflater inflater = LayoutInflater.from(context);
		LayoutParams para = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams paraEdittext = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The divider height is 2 raw pixels, not dip, and its only content is the line colour set
		// as background.
		LayoutParams paraLine = new LayoutParams(LayoutParams.MATCH_PARENT, 2);

		TextView tvTitle = new TextView(mContext);
		tvTitle.setText(title);
		tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// This margin belongs to para, which only the title uses, so the 5dip gap sits between the
		// title and the divider.
		para.bottomMargin = DimenUtils.dip2px(mContext, 5);

		addView(tvTitle, para);

		LinearLayout viewLine = new LinearLayout(mContext);
		viewLine.setBackgroundResource(R.color.common_line);

		addView(viewLine, paraLine);

		editText = new EditText(mContext);
		editText.setBackgroundResource(R.drawable.no_frame);
		editText.setGravity(Gravity.LEFT | Gravity.TOP);
		editText.setMaxLines(maxLines);
		editText.setLines(lines);
        // The LengthFilter caps content at maxNum characters, both for typing and for text passed
        // through setText.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxNum)};
        editText.setFilters(filters);
        editText.setTextSize(12);
		editText.setSingleLine(isSingleLine);
		if (isNum) {
			editText.setInputType(  InputType.TYPE_CLASS_NUMBER);
		}
		// isTextview is checked after isNum and overrides its input type. When isNum is set
		// without isTextview, the numeric type stays.
		if (isTextview) {
			editText.setInputType(InputType.TYPE_NULL);
			editText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					textviewInterface.textViewClick();
				}
			});
		}else if (!isNum) {
			editText.setInputType(  InputType.TYPE_CLASS_TEXT);
		}
		
		// onTextChanged fires after the buffer has changed, so reading editText here gives the new
		// content.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				text = editText.getText().toString();
				Log.e("---", text);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Adding the field last fixes the child order as title, divider, field.
		addView(editText, paraEdittext);
	}

	public String getDalvodorText() {
		return text;
	}
	
	public interface IDalvodorTextviewInterface {
		void textViewClick();
	}

	/**
	 * Goes through the TextWatcher, so getDalvodorText reflects the new value afterwards.
	 */
	public void setText(String text) {
		Log.e("---", "settext");
		editText.setText(text);
		
	}

}
