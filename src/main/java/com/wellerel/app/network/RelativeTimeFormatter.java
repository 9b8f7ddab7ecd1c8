/*
 * Turns a timestamp into a coarse "N units ago" string. parseAndFormat first overwrites the shared
 * static unit labels with string resources, then parses the text and calls formatAgo. A direct
 * formatAgo call uses whatever labels were loaded last, which start as the built-in Chinese
 * defaults. Each count is floored and then raised to at least 1.
 */
package com.wellerel.app.network;

import android.content.Context;

import com.wellerel.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeTimeFormatter {
	private static String secondAgo = "秒前";
	private static String minuteAgo = "分钟前";
	private static String hourAgo = "小时前";
	private static String dayAgo = "天前";
	private static String monthAgo = "月前";
	private static String yearAgo = "年前";
	private static String yesterday = "昨天";

	public static String parseAndFormat(Context context, String timeDateStr)
			throws ParseException {
		
		// The labels are static and shared, so loading them here also changes the output of later
		// direct formatAgo calls.
		secondAgo = context.getString(R.string.TIME_second_ago);
		minuteAgo = context.getString(R.string.TIME_min_ago);
		hourAgo = context.getString(R.string.TIME_hour_ago);
		dayAgo = context.getString(R.string.TIME_day_ago);
		monthAgo = context.getString(R.string.TIME_month_ago);
		yearAgo = context.getString(R.string.TIME_year_ago);
		yesterday = context.getString(R.string.TIME_yesterday);
		// Minute and second use single-letter fields, so both 09:5:7 and 09:05:07 parse.
		String pattern = "yyyy-MM-dd HH:m:s";
		SimpleDateFormat formater = new SimpleDateFormat(pattern);

		Date date = formater.parse(timeDateStr);
		String formatted=formatAgo(date);
		System.out.println(formatAgo(date));
		return formatted;
	}

	/**
	 * 格式化时间
	 */
	public static String formatAgo(Date date) {
		// A date in the future gives a negative delta. That lands in the first branch and is shown
		// as 1 second ago.
		long delta = new Date().getTime() - date.getTime();
		if (delta < 1L * 60000L) {
			long seconds = toSeconds(delta);
			return (seconds <= 0 ? 1 : seconds) + " " + secondAgo;
		}
		// Example: 30 minutes (1,800,000 ms) gives 30 minutes. At 50 minutes the hours branch is
		// used, which floors to 0 and is raised to 1 hour.
		if (delta < 45L * 60000L) {
			long minutes = toMinutes(delta);
			return (minutes <= 0 ? 1 : minutes) + " " + minuteAgo;
		}
		if (delta < 24L * 3600000L) {
			long hours = toHours(delta);
			return (hours <= 0 ? 1 : hours) + " " + hourAgo;
		}
		// Anything from 24 up to 48 hours is shown as yesterday, with no count.
		if (delta < 48L * 3600000L) {
			return yesterday;
		}
		if (delta < 30L * 86400000L) {
			long days = toDays(delta);
			return (days <= 0 ? 1 : days) + " " + dayAgo;
		}
		// This bucket ends at 12*4*7 = 336 days, while months are counted in 30-day steps. For
		// example, 100 days gives 3 months.
		if (delta < 12L * 4L * 7L * 86400000L) {
			long months = toMonths(delta);
			return (months <= 0 ? 1 : months) + " " + monthAgo;
		} else {
			// From 336 to 364 days the year count floors to 0 and is shown as 1.
			long years = toYears(delta);
			return (years <= 0 ? 1 : years) + " " + yearAgo;
		}
	}

	/**
	 * 毫秒转化成秒
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	/**
	 * 毫秒转成分
	 */
	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	/**
	 * 毫秒转成时
	 */
	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	/**
	 * 毫秒转成日
	 */
	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	/**
	 * 毫秒转成月
	 */
	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	/**
	 * 毫秒转成年
	 */
	private static long toYears(long date) {
		return toDays(date) / 365L;
	}
}
