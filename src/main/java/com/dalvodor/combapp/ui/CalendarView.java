/*
 * Builds a month calendar from three stacked parts: a title row with previous and next arrows, a
 * fixed weekday row, and dateLayout, whose rows of day cells showDates rebuilds from scratch on
 * every month change and every tap. showYear and showMonth say which month is shown. selectDate
 * holds the tapped day and survives month changes, so it is highlighted only while its own month
 * is shown. The view is the click listener for its own day cells and reads the day number from
 * each cell's tag.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.entity.DateBean;
import com.dalvodor.combapp.utils.DateTimeUtils;
import com.dalvodor.combapp.utils.DimenUtils;

/**
 * 月历：标题行可切换月份（不早于本月），下面是星期行和日期格子。
 * 已过去的日期变灰不可选；点中的日期高亮，由 getDates() 取得（月份从1开始），未选时为 null。
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

	/**
	 * Index 0 is Sunday, so a weekday number from DateTimeUtils.getWeekNum is also the column of
	 * that day.
	 */
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int PAST_COLOR = 0xFFBBBBBB;

	private Context mContext;
	private int showYear;
	private int showMonth;
	private DateBean selectDate;
	private TextView titleView;
	private LinearLayout dateLayout;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.white));
		// Starts at the current month, which is also the floor the previous arrow checks against.
		showYear = DateTimeUtils.getNowYear();
		showMonth = DateTimeUtils.getNowMonth();

		// 标题行：上个月、年月、下个月
		LinearLayout titleLayout = newRow();
		TextView prevView = newCell("<");
		TextView nextView = newCell(">");
		titleView = newCell("");
		titleView.setTextColor(getResources().getColor(R.color.app_theme));
		titleLayout.addView(prevView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		titleLayout.addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 5));
		titleLayout.addView(nextView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		prevView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Months are compared as year*12+month, so a year boundary needs no special case:
				// with month 1 of year Y shown and the current month 12 of year Y-1, the keys
				// differ by 1 and one step back is allowed; at equal keys the tap does nothing.
				if (showYear * 12 + showMonth > DateTimeUtils.getNowYear() * 12 + DateTimeUtils.getNowMonth()) {
					changeMonth(-1);
				}
			}
		});
		nextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forward has no limit.
				changeMonth(1);
			}
		});
		addView(titleLayout);

		// 星期行，0 为星期天（与 DateTimeUtils.getWeekNum 一致）
		LinearLayout weekLayout = newRow();
		for (String name : WEEK_NAMES) {
			TextView weekView = newCell(name);
			weekView.setTextColor(getResources().getColor(R.color.text_small));
			weekLayout.addView(weekView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(weekLayout);

		dateLayout = new LinearLayout(context);
		dateLayout.setOrientation(VERTICAL);
		addView(dateLayout);
		showDates();
	}

	/**
	 * 选中的日期，未选时为 null
	 */
	public DateBean getDates() {
		return selectDate;
	}

	/**
	 * Moves by add months (only +1 and -1 are passed) and wraps across the year: month 12 plus 1
	 * becomes month 1 of the next year, and month 1 minus 1 becomes month 12 of the previous year.
	 */
	private void changeMonth(int add) {
		showMonth += add;
		if (showMonth > 12) {
			showMonth = 1;
			showYear++;
		} else if (showMonth < 1) {
			showMonth = 12;
			showYear--;
		}
		showDates();
	}

	/**
	 * 按当前显示的年月重建日期格子
	 */
	private void showDates() {
		titleView.setText(showYear + "年" + showMonth + "月");
		// Old rows are dropped because every cell is created anew.
		dateLayout.removeAllViews();
		// Number of leading blank cells: if the 1st falls on weekday 3, cells 0 to 2 stay empty
		// and the 1st is cell 3.
		int firstWeek = DateTimeUtils.getWeekNum(showYear, showMonth, 1);
		int days = DateTimeUtils.getMonthDatas(showYear, showMonth);
		LinearLayout row = null;
		// A new row starts every 7 cells. With firstWeek 3 and 31 days, 34 cells fill five rows,
		// and the last row has six cells with no trailing blanks.
		for (int i = 0; i < firstWeek + days; i++) {
			if (i % 7 == 0) {
				row = newRow();
				dateLayout.addView(row);
			}
			// Day number of cell i; zero or below marks a leading blank.
			int date = i - firstWeek + 1;
			TextView dateView = newCell(date > 0 ? String.valueOf(date) : "");
			if (date > 0) {
				// Only days that pass isGoodTime get a background, a tag and the click listener;
				// the others are greyed and ignore taps.
				if (DateTimeUtils.isGoodTime(String.format("%d-%02d-%02d", showYear, showMonth, date))) {
					boolean selected = selectDate != null && selectDate.getYear() == showYear
							&& selectDate.getMonth() == showMonth && selectDate.getDate() == date;
					dateView.setBackgroundResource(selected ? R.drawable.select_date : R.drawable.unselect_date);
					dateView.setTextColor(getResources().getColor(selected ? R.color.white : R.color.text_normal));
					// The tag carries the day number that onClick reads back.
					dateView.setTag(date);
					dateView.setOnClickListener(this);
				} else {
					dateView.setTextColor(PAST_COLOR);
				}
			}
			row.addView(dateView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	@Override
	public void onClick(View v) {
		// Replaces any earlier selection with the shown month and the tapped day, then redraws so
		// the old highlight clears and the new one appears.
		selectDate = new DateBean();
		selectDate.setYear(showYear);
		selectDate.setMonth(showMonth);
		selectDate.setDate((Integer) v.getTag());
		showDates();
	}

	/**
	 * Each row spans the width at 40dp high, and cells added with weight 1 out of a weight sum of
	 * 7 share it equally.
	 */
	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(HORIZONTAL);
		row.setWeightSum(7);
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 40)));
		return row;
	}

	private TextView newCell(String text) {
		TextView textView = new TextView(mContext);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(getResources().getColor(R.color.text_normal));
		return textView;
	}
}
