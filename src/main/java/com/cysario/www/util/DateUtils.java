/*
 * Static helpers that turn timestamps into formatted strings and build timestamps from calendar
 * fields, plus one call that records a first-use time through PreferenceUtils. Every formatter
 * creates its own SimpleDateFormat in the default time zone, so the helpers share no formatter
 * state. Some inputs are seconds and others milliseconds, and several arrive as decimal strings
 * parsed with Long.valueOf or Integer.parseInt, which throw NumberFormatException on non-numeric
 * text. formatDateTimeSpan and formatDateTimeWithAmPm take their locale from
 * LanguageUtils.detectLanguage(); the others use the default locale.
 */
package com.cysario.www.util;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	//文件
    public static String getFileTimestamp(){
		// Current time to the millisecond with dashes between all fields, in the default locale
		// and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String saveTime = formatter.format(curDate);
		return saveTime;
	}

    //日期
	public static String formatUnixSeconds(String str) {
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long l = Long.valueOf(str);
		// The input is seconds; Integer.parseInt limits it to the int range and throws
		// NumberFormatException beyond it, then the product is taken in long so it cannot
		// overflow.
		int ll = Integer.parseInt(str);
		return fileTimeFormat.format(new Date((long) ll * 1000));
	}

	//日期
	public static String formatChineseDate(String str) {
		// Input is milliseconds as a decimal string, shown with Chinese year, month and day
		// characters.
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy年MM月dd日");
		long l = Long.valueOf(str);
		return fileTimeFormat.format(new Date(l));
	}

	public static String formatDateFromMillisString(String str) {
		// Input is milliseconds as a decimal string; only the date part is kept.
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
		long l = Long.valueOf(str);
		return fileTimeFormat.format(new Date(l));
	}

	public static String formatSlashDateTime(long ms ) {
		// Milliseconds in, date and time separated by a comma, 24-hour clock.
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy/MM/dd,HH:mm");
		Date date = new Date(ms);
		return fileTimeFormat.format(date);
	}

	public static String formatSlashDateTimeFromSeconds(String str) {
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat( "yyyy/MM/dd,HH:mm" );
		long l = Long.valueOf(str);
		// Seconds version of formatSlashDateTime, with the same int range limit as
		// formatUnixSeconds; AvfReportExporter passes milliseconds divided by 1000.
		int ll = Integer.parseInt(str);
		return fileTimeFormat.format(new Date((long) ll * 1000));
	}

	public static String formatMinuteTime(long millic ) {

		SimpleDateFormat fileTimeFormat = new SimpleDateFormat("hhmmssSSS");
		millic = Long.valueOf(millic);
		Date date = new Date(millic);
		String dt = fileTimeFormat.format(date);
		// "hhmmssSSS" always gives nine characters, so this keeps 12-hour hour, minute and second,
		// and the next substring keeps the first two millisecond digits; for example 03:07:45.678
		// gives "030745.67".
		String timeMinute = dt.substring(0, dt.length() - 3);
		String timesecond = dt.substring(dt.length() - 3, dt.length() -1);
		LogUtils.logInfo("DateUtils","timeMinute" + timeMinute +"."+timesecond);

		return timeMinute+"."+timesecond;
	}

	public static String formatDateTimeMinute(long ms) {
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(ms);
		return fileTimeFormat.format(date);
	}

	public static String formatDateTimeMinuteFromString(String str) {
		// Same output as formatDateTimeMinute, but the milliseconds arrive as a decimal string.
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long l = Long.valueOf(str);
		return fileTimeFormat.format(new Date(l));
	}

	public static String formatFileDateTime(long str ) {
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date time = new Date(str);
		return fileTimeFormat.format(time);
	}

	public static String formatDateFromString(String mseconds) {
		// Input is milliseconds as a decimal string; only the date is kept.
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
		long l = Long.valueOf(mseconds);
		long m = Long.valueOf(mseconds);
		return fileTimeFormat.format(new Date(m));
	}

	public static String formatWithPattern(String mseconds, String pattern) {
		// The Date is built first, so a non-numeric string throws NumberFormatException before the
		// pattern is checked; an invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException.
		Date date = new Date(Long.valueOf(mseconds));
		SimpleDateFormat fileTimeFormat = new SimpleDateFormat(pattern);
		return fileTimeFormat.format(date);
	}

	public static CharSequence formatDateTimeSpan(int formatÔ, long ms, int temperatureUnit, int SetCurrentTime) {
		SimpleDateFormat sdfDate;
		// SetCurrentTime 0 shows the year and enlarges the time part; any other value drops the
		// year and applies no span.
		if(SetCurrentTime == 0) {
			sdfDate = new SimpleDateFormat("yyyy-MM-dd ", new Locale(LanguageUtils.detectLanguage()));
		}else{
			sdfDate = new SimpleDateFormat("MM-dd ", new Locale(LanguageUtils.detectLanguage()));
		}
		Date date = new Date(ms);
		String dateStr = sdfDate.format(date);
		SimpleDateFormat sdfTime;
		// formatÔ 12 selects the 12-hour clock with an am/pm marker; temperatureUnit 128 adds
		// seconds in both clocks.
		if(formatÔ == 12) {
			if(temperatureUnit == 128){
				sdfTime = new SimpleDateFormat("hh:mm:ss a", new Locale(LanguageUtils.detectLanguage()));
			}else {
				sdfTime = new SimpleDateFormat("hh:mm a", new Locale(LanguageUtils.detectLanguage()));
			}
		}else {
			if(temperatureUnit == 128) {
				sdfTime = new SimpleDateFormat("HH:mm:ss ", new Locale(LanguageUtils.detectLanguage()));
			}else {
				sdfTime = new SimpleDateFormat("HH:mm", new Locale(LanguageUtils.detectLanguage()));
			}
		}
		String timeStr = sdfTime.format(date);
		// The date pattern ends with a space, so dateStr.length() is the index where the time part
		// starts.
		Spannable sp = new SpannableString(dateStr+timeStr);
		if(SetCurrentTime == 0) {
			// 时间部分放大显示，12小时制时不包括末尾的上午/下午标记
			if(formatÔ == 12) {
				sp.setSpan(new AbsoluteSizeSpan(28, true), dateStr.length(), sp.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				sp.setSpan(new AbsoluteSizeSpan(28, true), dateStr.length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
		return sp;
	}

	public static String formatDateTimeWithAmPm(int form, long time) {
		SimpleDateFormat sdf;
		if(form == 12){
			// With form 12 only the marker is added; the hour keeps the 0 to 23 HH form.
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm a", new Locale(LanguageUtils.detectLanguage()));
		} else {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale(LanguageUtils.detectLanguage()));
		}
		Date date = new Date(time);
		return sdf.format(date);
	}
	public static String getCurrentTimestampMillis()
	{
		 // The pattern puts a colon before the milliseconds and ends with a space.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS ");
		 String dt=sdf.format(new Date());// new Date()为获取当前系统时间
		 return dt;
	}

	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String dt=sdf.format(new Date());// new Date()为获取当前系统时间
		return dt;
	}

	/**
	 * 根据输入参数 获取指定的时间
	 * @param year int year of current time
	 * @param month int month of current time
	 * @param day int day of current time
	 * @param hour int hour of current time
	 * @param minute int minute of current time
	 * @param second int second of current time
	 * @return Long  Millisecond
	 */
	public static Long getMillisFromFields(int year, int month, int day, int hour, int minute, int second) {
		Long millis = new Date().getTime();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(millis);

		// -2 keeps the current year, month or day; month uses Calendar's 0-based numbering, and
		// the lenient Calendar rolls over out-of-range values, so day 32 moves into the next
		// month.
		if (year != -2) {
			mCalendar.set(Calendar.YEAR, year);
		}
		if (month != -2) {
			mCalendar.set(Calendar.MONTH, month);
		}
		if (day != -2) {
			mCalendar.set(Calendar.DAY_OF_MONTH, day);
		}
		// Hour, minute and second are always set; milliseconds stay those of the current moment.
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		mCalendar.set(Calendar.SECOND, second);
		return mCalendar.getTimeInMillis();
	}

	public static Long getMillisOfDayFromFields(int day, int hour, int min, int sec) {
		Long current = new Date().getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(current);
		// Year and month stay the current ones, so a day past the month's end rolls over, for
		// example day 31 in a 30-day month gives the 1st of the next month.
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, sec);
		return calendar.getTimeInMillis();
	}

	/**
	 * 获取本周的时间戳
	 * @return [0] 本周开始的毫秒时间戳, [1] 本周结束的毫秒时间戳
	 */
	public static long[] getCurrentWeekRange() {
		Long current = new Date().getTime();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(current);
		// Which Sunday and Saturday the set calls below land on depends on the default locale's
		// first day of the week; milliseconds are not cleared, so both results carry the current
		// millisecond value.
		int day = mCalendar.get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SUNDAY) {
			//if sunday , we use last week
			current = current - 86400000;
			mCalendar.setTimeInMillis(current);
		}
		// first day of week
		mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		long[] times = new long[2];
		times[0] = mCalendar.getTimeInMillis();
		if (day == Calendar.SUNDAY) {
			//if last week is sunday , add 86400000 is this week monday
			times[0] += 86400000;
		}
		// last day of week
		mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		mCalendar.set(Calendar.HOUR_OF_DAY, 23);
		mCalendar.set(Calendar.MINUTE, 59);
		mCalendar.set(Calendar.SECOND, 59);
		times[1] = mCalendar.getTimeInMillis();
		return times;
	}

	public static Long getStartOfDayMillis(int year, int month, int day){
		// Result is today at 00:00:01 local time, keeping the current milliseconds.
		Long millis = new Date().getTime();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(millis);
		//set start of day
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 1);
		return mCalendar.getTimeInMillis();
	}

	public static String formatDateOfMillis(long millis) {
		String date = "";
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(millis);
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, which is what formatLocalizedDate expects.
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);
		date = formatLocalizedDate(year, month, day);
		return date;
	}

	/**
	 * @param month 月份要从0开始算起的，而不是1。
	 */
	public static String formatLocalizedDate(int year, int month, int day) {
		String date = "";
		String detectLanguage = LanguageUtils.detectLanguage();
		// Only the language code "zh" selects the Chinese form; every other language gets the
		// hyphen form.
		if (detectLanguage.equals("zh")) {
			date = formatDateChinese(year, month, day);
		} else {
			date = formatDateHyphen(year, month, day);
		}
		return date;
	}

	public static String formatDateHyphen(int year, int month, int day) {
		String date = "";
		// Converts the 0-based month for display, then pads month and day below 10 with a zero:
		// month 1 and day 8 give "-02-08" after the year.
		month = month + 1;
		if (month < 10) {
			if (day < 10) {
				//2018-02-08
				date = new StringBuffer().append(year).append("-").append("0").append(month).append("-").append("0").append(day).toString();
			} else {
				//2018-02-18
				date = new StringBuffer().append(year).append("-").append("0").append(month).append("-").append(day).toString();
			}
		} else {
			if (day < 10) {
				//2018-12-01
				date = new StringBuffer().append(year).append("-").append(month).append("-").append("0").append(day).toString();
			} else {
				//2018-12-20
				date = new StringBuffer().append(year).append("-").append(month).append("-").append(day).toString();
			}
		}
		return date;
	}

	@NonNull
	public static String formatDateChinese(int year, int month, int day) {
		String date = "";
		// Same padding as formatDateHyphen, with Chinese characters as separators.
		month = month + 1;
		if (month < 10) {
			if (day < 10) {
				//2018年02月08日
				date = new StringBuffer().append(year).append("年").append("0").append(month).append("月").append("0").append(day).append("日").toString();
			} else {
				//2018年02月18日
				date = new StringBuffer().append(year).append("年").append("0").append(month).append("月").append(day).append("日").toString();
			}
		} else {
			if (day < 10) {
				//2018年12月01日
				date = new StringBuffer().append(year).append("年").append(month).append("月").append("0").append(day).append("日").toString();
			} else {
				//2018年12月20日
				date = new StringBuffer().append(year).append("年").append(month).append("月").append(day).append("日").toString();
			}
		}
		return date;
	}

	/**
	 * 获取当前日期的紧凑字符串
	 *
	 * @return 当前的日期以紧凑的StringBuffer的形式输出，格式为 20180627
	 */
	public static StringBuffer getTodayCompactString() {

		Calendar calendar = Calendar.getInstance();
		int yearNow = calendar.get(Calendar.YEAR);
		int monthNow = calendar.get(Calendar.MONTH);
		int dayNow = calendar.get(Calendar.DAY_OF_MONTH);

		StringBuffer sb;

		// monthNow is 0-based, so below 9 means a displayed month below 10, which gets a leading
		// zero: index 5 and day 7 give the year followed by "0607".
		if (monthNow < 9) {
			if (dayNow < 10) {
				sb = new StringBuffer();
				sb.append(yearNow);
				sb.append("0");
				sb.append(monthNow + 1);
				sb.append("0");
				sb.append(dayNow);
			} else {
				sb = new StringBuffer();
				sb.append(yearNow);
				sb.append("0");
				sb.append(monthNow + 1);
				sb.append(dayNow);
			}
		} else {
			if (dayNow < 10) {
				sb = new StringBuffer();
				sb.append(yearNow);
				sb.append(monthNow + 1);
				sb.append("0");
				sb.append(dayNow);
			} else {
				sb = new StringBuffer();
				sb.append(yearNow);
				sb.append(monthNow + 1);
				sb.append(dayNow);
			}
		}
		LogUtils.logInfo("DateUtils", "getNowTime--:   Year" + yearNow + "   MONth" + monthNow + "   Day" + dayNow + "   sb" + sb);
		return sb;
	}

	public static void saveCurrentTimeIfNeeded() {
		long firstUseTime = PreferenceUtils.getFirstUseTime();
		long currentTime  = System.currentTimeMillis();
		// The current time is stored when none is stored yet (zero or less) or when now is not
		// later than the stored value, so the stored value never ends up after the time of the
		// latest call.
		if(firstUseTime <=0 || currentTime <= firstUseTime) {
			PreferenceUtils.setFirstUseTime(currentTime);
		}
	}

}
