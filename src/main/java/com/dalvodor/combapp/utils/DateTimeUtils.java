/*
 * Static helpers that turn server date strings and calendar numbers into display values:
 * relative-age labels, day counts, weekday names, month lengths and month-shifted dates. The
 * private getTime and getDate parse strings into epoch seconds in the default time zone. The
 * public methods compare those seconds against System.currentTimeMillis()/1000 using the
 * fixed-second constants. A string that fails to parse counts as epoch second 0 rather than
 * raising an error. Months are passed in and returned 1-based and converted to Calendar's 0-based
 * months where needed.
 */
package com.dalvodor.combapp.utils;

import android.util.Log;

import com.dalvodor.combapp.entity.DateBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

	/**
	 * Drops any fractional seconds after the first '.', then picks the largest unit the elapsed
	 * seconds strictly exceed, with a month counted as 30 days. Example: 7200 s exceeds HOURTIME
	 * (3600) but not DAYTIME, giving 7200/3600 = 2 plus the hour suffix. Exactly 3600 s is not
	 * greater than HOURTIME, so it gives 60 plus the minute suffix. Past 365 days the method
	 * returns the text before the first space instead.
	 */
	public static String timeSpace(String time) {
		String tipTime = time.split("\\.")[0];
		long sysTime = System.currentTimeMillis() / 1000;
		long spaceTime = sysTime - getTime(tipTime);
		String spaceTimeString;
		String[] strings = time.split(" ");
		if (spaceTime > YEARTIME) {
			spaceTimeString = strings[0];
		} else if (spaceTime > MONTHTIME) {
			spaceTimeString = spaceTime / MONTHTIME + "月前";
		} else if (spaceTime > DAYTIME) {
			spaceTimeString = spaceTime / DAYTIME + "天前";
		} else if (spaceTime > HOURTIME) {
			spaceTimeString = spaceTime / HOURTIME + "小时前";
		} else if (spaceTime > MINTIME) {
			spaceTimeString = spaceTime / MINTIME + "分钟前";
		} else {
			spaceTimeString = "刚刚";
		}
		return spaceTimeString;
	}

	/**
	 * Whole days between two "yyyy-MM-dd" dates, rounded so that a daylight-saving hour costs no day.
	 * It is negative if endDate is earlier.
	 */
	public static int getDateDistance(String beginDate, String endDate) {
		long beginTime = getDate(beginDate);
		long endTime = getDate(endDate);
		// Example: dates two days apart give 172800 s, and 172800/86400 = 2.0 rounds to 2; an
		// 82800 s gap gives 0.958, which rounds to 1.
		String dateCount = Math.round((endTime - beginTime) / (double) DAYTIME) + "";
		return Integer.parseInt(dateCount);
	}

	/**
	 * Takes a "yyyy-MM-dd" date and is true while now is before 23:59:59 of that day, so today and
	 * later dates pass. An unparsable date becomes second 0, which makes the difference positive
	 * and the result false.
	 */
	public static boolean isGoodTime(String selectTime) {
		long selectDayEnd = getTime(selectTime + " 23:59:59");
		long sysTime = System.currentTimeMillis() / 1000;
		long spaceTime = sysTime - selectDayEnd;
		Log.e("nimabi", "space:" + spaceTime);
		if (spaceTime < 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any parse failure, including null input, is caught and leaves re_time at 0, so the method
	 * returns 0.
	 */
	private static long getTime(String time) {
		final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Date d = null;
		long re_time = 0;
		try {
			d = sdf.parse(time);
			re_time = d.getTime();
		} catch (Exception e) {

		}
		return re_time / 1000;
	}

	/**
	 * Whole days since the birthday, truncated by integer division: 1.9 days shows as 1.
	 */
	public static String getPetAge(String birthday) {
		long sysTime = System.currentTimeMillis() / 1000;
		long spaceTime = sysTime - getDate(birthday);
		return spaceTime / DAYTIME + "天";
	}

	private static long getDate(String date) {
		final String DATE_FORMAT = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Date d = null;
		long re_date = 0;
		try {
			d = sdf.parse(date);
			re_date = d.getTime();
		} catch (Exception e) {
		}
		return re_date / 1000;
	}

	/**
	 * Keeps the text before the first '.', so "yyyy-MM-dd HH:mm:ss.S" becomes "yyyy-MM-dd
	 * HH:mm:ss"; a string without '.' comes back unchanged.
	 */
	public static String deleteMs(String date) {
		String tempStrings[] = date.split("\\.");
		return tempStrings[0];
	}

	public static String getOnlyDate(String date) {
		String tempStrings[] = date.split("\\.");
		String tempTime[] = tempStrings[0].split(" ");
		return tempTime[0];
	}

	/**
	 * Fixed lengths in seconds: a year is always 365 days and a month 30, whatever the calendar.
	 */
	private static final long YEARTIME = 365 * 24 * 60 * 60;
	private static final long MONTHTIME = 30 * 24 * 60 * 60;
	private static final long DAYTIME = 24 * 60 * 60;
	private static final long HOURTIME = 60 * 60;
	private static final long MINTIME = 60;

	public static String getWeekName(int nowYear, int nowMonth, int date) {
		Calendar time = Calendar.getInstance();
		time.set(nowYear, nowMonth - 1, date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 for
		// Sunday through 6 for Saturday. nowMonth is 1-based, and an out-of-range day rolls into
		// the next month under the lenient default Calendar.
		int dayNum = time.get(Calendar.DAY_OF_WEEK) - 1;
		String dayName;
		if (dayNum == 0) {
			dayName = "星期天";
		} else if (dayNum == 1) {
			dayName = "星期一";
		} else if (dayNum == 2) {
			dayName = "星期二";
		} else if (dayNum == 3) {
			dayName = "星期三";
		} else if (dayNum == 4) {
			dayName = "星期四";
		} else if (dayNum == 5) {
			dayName = "星期五";
		} else if (dayNum == 6) {
			dayName = "星期六";
		} else {
			dayName = "星期七";
		}
		return dayName;
	}

	public static int getWeekNum(int nowYear, int nowMonth, int date) {
		Calendar time = Calendar.getInstance();
		time.set(nowYear, nowMonth - 1, date);
		// Same numbering as getWeekName: 0 is Sunday, 6 is Saturday.
		int dayNum = time.get(Calendar.DAY_OF_WEEK) - 1;
		return dayNum;
	}

	public static int getMonthDatas(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Setting day 1 keeps today's day-of-month from rolling the month over, for example the
		// 31st applied to a 30-day month.
		cal.set(year, month - 1, 1);
		Log.e("--", year + "年" + month + "月" + cal.getActualMaximum(Calendar.DATE));
		return cal.getActualMaximum(Calendar.DATE);
	}

	public static int getNowYear() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR);
	}

	public static int getNowMonth() {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is 0-based; adding one gives 1 to 12.
		return now.get(Calendar.MONTH) + 1;
	}

	public static int getNowDate() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Zero-padded "yyyy-MM-dd HH:mm" on a 24-hour clock with no seconds, so it does not match the
	 * pattern getTime parses.
	 */
	public static String getNowTime() {
		Calendar now = Calendar.getInstance();
		String date, month, hour, minute;
		date = String.format("%02d", now.get(Calendar.DAY_OF_MONTH));
		month = String.format("%02d", now.get(Calendar.MONTH) + 1);
		hour = String.format("%02d", now.get(Calendar.HOUR_OF_DAY));
		minute = String.format("%02d", now.get(Calendar.MINUTE));
		return now.get(Calendar.YEAR) + "-" + month + "-" + date + " " + hour
				+ ":" + minute;
	}

	/**
	 * Gregorian rule: divisible by 4 and not by 100, or divisible by 400.
	 */
	public static boolean isRunnian(int year) {
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves a DateBean forward by addMonth months and formats it as year-month-day without zero
	 * padding. The day is clamped to 28 or 29 in February and to 30 in 30-day months. isBigMonth
	 * is always false, so only the month comparisons decide isBigMonthTemp. Example: month 11 plus
	 * 3 gives 14, so the year goes up by 1 and the month becomes 2, and day 31 becomes 28 or 29.
	 */
	public static String getDateWithMonth(DateBean dateBean, int addMonth) {
		String dateString;
		final boolean isBigMonth = false;
		if (dateBean.getMonth() + addMonth > 12) {
			int yearCount = (dateBean.getMonth() + addMonth) / 12;
			int monthCount = (dateBean.getMonth() + addMonth) % 12;
			// 整除时为上一年的12月
			if (monthCount == 0) {
				yearCount--;
				monthCount = 12;
			}
			boolean isBigMonthTemp = isBigMonth | (monthCount == 1)
					| (monthCount == 3) | (monthCount == 5) | (monthCount == 7)
					| (monthCount == 8) | (monthCount == 10)
					| (monthCount == 12);
			if (isBigMonthTemp) {
				dateString = (dateBean.getYear() + yearCount) + "-"
						+ monthCount + "-" + dateBean.getDate();
			} else if (monthCount == 2) {
				if (dateBean.getDate()>28) {
					// The leap check uses the target year, not the starting year.
					if (isRunnian(dateBean.getYear()+yearCount)) {
						dateString = (dateBean.getYear() + yearCount) + "-"
								+ monthCount + "-" + 29;
					}else {
						dateString = (dateBean.getYear() + yearCount) + "-"
								+ monthCount + "-" + 28;
					}
				}else {
					dateString = (dateBean.getYear() + yearCount) + "-"
							+ monthCount + "-" + dateBean.getDate();
				}
				
			} else {
				if (dateBean.getDate() >= 30) {
					dateString = (dateBean.getYear() + yearCount) + "-"
							+ monthCount + "-" + 30;
				} else {
					dateString = (dateBean.getYear() + yearCount) + "-"
							+ monthCount + "-" + dateBean.getDate();
				}
			}
		} else {
			int monthCount = (dateBean.getMonth()) + addMonth ;
			boolean isBigMonthTemp = isBigMonth | (monthCount == 1)
					| (monthCount == 3) | (monthCount == 5) | (monthCount == 7)
					| (monthCount == 8) | (monthCount == 10)
					| (monthCount == 12);
			if (isBigMonthTemp) {
				dateString = dateBean.getYear() + "-"
						+ monthCount + "-" + dateBean.getDate();
			} else if (monthCount == 2) {
				
				if (dateBean.getDate()>28) {
					if (isRunnian(dateBean.getYear())) {
						dateString = dateBean.getYear() + "-"
								+ monthCount + "-" + 29;
					}else {
						dateString = dateBean.getYear() + "-"
								+ monthCount + "-" + 28;
					}
				}else {
					dateString = dateBean.getYear() + "-"
							+ monthCount + "-" + dateBean.getDate();
				}
				
			} else {
				if (dateBean.getDate() >= 30) {
					dateString = dateBean.getYear() + "-"
							+ monthCount + "-" + 30;
				} else {
					dateString = dateBean.getYear() + "-"
							+ monthCount + "-" + dateBean.getDate();
				}
			}
		}
		return dateString;
	}
}
