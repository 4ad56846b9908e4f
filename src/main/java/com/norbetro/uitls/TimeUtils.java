/*
 * Formats and parses dates for display, mostly as Chinese-labelled strings built with
 * SimpleDateFormat in the default time zone and locale. Epoch values are taken in milliseconds,
 * except by getStrTime, which takes seconds. convertStr2Date is the common parser behind getWeek,
 * getStringDateShort and getPre7day, so a bad date string makes each of them throw. Every method
 * builds its own formatter, so no formatter is shared between calls.
 */
package com.norbetro.uitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TimeUtils {
	
	/**
	 * Pattern strings that callers can pass as the partten argument of toString, convertStr2Date
	 * or getCurrentTime.
	 */
	public final static String DATE_FORMATY = "yyyy/MM/dd";
	public final static String DATE_FORMAT = "MM/dd/yyyy";
	public final static String DATE_TIME_FORMAT = "MM/dd/yyyy HH:mm";
	public final static String DATE_TIME_C_FORMAT = "yyyy年MM月dd HH时mm分";
	
	
    public final static String ORA_DATE_SIMPLE_TIMES_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public final static String ORA_DATE_SIMPLE_TIMES_FORMAT2 = "yyyy/MM/dd HH:mm:ss";
    public final static String ORA_DATE_TIMES_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    public final static String ORA_DATES_FORMAT = "yyyy-MM-dd";
    public final static String ORA_DATE_FORMAT = "yyyyMMdd";
    public final static String ORA_DATE_TIME_FORMAT = "yyyyMMddHHmm";
    public final static String ORA_DATE_FORMAT_SIMPLE = "yyMMdd";

    public final static String ORA_DATE_SIMPLE2_TIMES_FORMAT = "MM-dd HH:mm";
    public final static String TIMESTAMP_FORMAT = "yyyyMMddHHmmssSSS";

	

	/**
	 * 
	 * @param s
	 *            表示要转换的日期 传进入的要是一个1970年到现在的毫秒数
	 * @return JSTimes带时间的格式
	 */
	public static String converTime(long s) {

		long current = System.currentTimeMillis() / 1000;// 当前时间
		// Elapsed time in whole seconds; a future timestamp gives a negative value and so falls
		// through to 刚刚.
		long times = current - s / 1000; // 获取时间差
		String mytime;
		Date nowTime = new Date(System.currentTimeMillis());
		Date myTime = new Date(s);
		// Relative wording is used only for times in the current calendar year; older ones get a
		// year prefix. E.g. 90000 s ago in the same year is over one day but under seven, so 90000
		// / 86400 gives 1天前.
		if (nowTime.getYear() == myTime.getYear()) {
			if (times > (60 * 60 * 24 * 7)) {
				mytime = getStandardTime(s);
			} else if (times > (60 * 60 * 24)) {
				mytime = times / (60 * 60 * 24) + "天前";
			} else if (times > 60 * 60) {
				mytime = times / (60 * 60) + "小时前";
			} else if (times > 60) {
				// Reached for 61 to 3600 s; the boundaries are strict, so exactly 3600 s reads
				// 60分钟前 and exactly 60 s reads 刚刚.
				mytime = times / 60 + "分钟前";
			} else {
				mytime = "刚刚";
			}
		} else {
			mytime = (myTime.getYear() + 1900) + "年"
					+ getStandardTime(s);
		}
		return mytime;
	}

    /**
     *  MM月dd日 HH:mm 时间转换
     * @param s 传进入的要是一个1970年到现在的毫秒数
     * @return
     */
	public static String getStandardTime(long s) {
		SimpleDateFormat sf = new SimpleDateFormat("MM月dd日 HH:mm");
		Date date = new Date(s);
		sf.format(date);
		return sf.format(date);
	}
	
	
    /**
     *  yyyy年MM月dd日 HH:mm:ss 时间转换
     * @param s 传进入的要是一个1970年到现在的毫秒数
     * @return
     */
	public static String getStandardTime1(long s) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date date = new Date(s);
		sf.format(date);
		return sf.format(date);
	}

   /**
    * 根据日期获取星期
    * @param strDate yyyy-MM-dd 格式的日期
    * @return 对应的星期名称
    */
	public static String getWeek(String strDate) {
		Calendar c = Calendar.getInstance();
		// Throws RuntimeException from convertStr2Date unless strDate parses as yyyy-MM-dd.
		c.setTime(convertStr2Date(strDate, "yyyy-MM-dd"));
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
		String str = simpleDateformat.format(c.getTime());
		// EEEE formats the weekday in the default locale; only a result of exactly "1" to "7" is
		// mapped to a Chinese weekday name, and any other text is returned as formatted.
		if("1".equals(str))str = "星期日";
		else if("2".equals(str))str = "星期一";
		else if("3".equals(str))str = "星期二";
		else if("4".equals(str))str = "星期三";
		else if("5".equals(str))str = "星期四";
		else if("6".equals(str))str = "星期五";
		else if("7".equals(str))str = "星期六";
		return str;
	}

	
	 /**
     * 
     * @param strDate 传递当前时间
     * @return 日期简单化
     */
	public static String getStringDateShort(String strDate) {
		Date currentTime = convertStr2Date(strDate,"yyyy-MM-dd");
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	
	
	 /**
     * 实现自己想要的时间格式
     * @param strDate  当前时间
     * @param partten  自己想要的格式
     * @return
     */
	public static List<String> getPre7day(String strDate,String partten) {
		 Calendar calendar=Calendar.getInstance();
		 SimpleDateFormat sdf = new SimpleDateFormat(partten);
		 calendar.setTime(convertStr2Date(strDate,"yyyy-MM-dd"));
		 //把日期推前7天
		 List<String> dataList = new ArrayList<String>();
		 // Runs seven times and steps back a day before each format, so the list holds the seven
		 // days before strDate, never strDate itself.
		 for(int i = -7; i < 0; i++){
			 calendar.add(Calendar.DAY_OF_MONTH, -1);
			 dataList.add(sdf.format(calendar.getTime()));
		 }
		 //升序排列dataList
		 Collections.sort(dataList);
		// The sort compares formatted strings, so the order is chronological only when partten
		// puts year before month before day, as yyyy-MM-dd does.
		return dataList;
	}
	
	
	
	
	
	
	/**
	 * 将字符串转为时间类型
	 * 
	 * @param dateStr
	 *            已格式化日期 例如：2003-2-1
	 * @throws RuntimeException 日期无法解析时
	 */
	public static Date convertStr2Date(String dateStr,String partten) {
		SimpleDateFormat format = new SimpleDateFormat(partten);
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
			// over instead of failing; a ParseException becomes an unchecked RuntimeException.
			return format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException("日期转换异常");
		}
	}
	
	
	/**
	 * 将时间格式化为指定模式的字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String toString(Date date,String partten) {
		String s;
		// A null date yields an empty string rather than an exception.
		if (date == null) {
			s = "";
		} else {
			SimpleDateFormat df = new SimpleDateFormat(
					partten);
			s = df.format(date);
		}

		return s;
	}
	
	 /**

     * 根据时间戳返回业务格式的时间字串

     */

    public static String getStrTime(String time) {

        String re_StrTime = "";

        if(time.equals("")){
        	re_StrTime="";
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // time is in seconds, hence the *1000 below; a non-numeric string throws
            // NumberFormatException, and a null one fails on the equals call above.
            long loc_time = Long.valueOf(time);

            re_StrTime = sdf.format(new Date(loc_time*1000));
        }
        

        return re_StrTime;

    }
    
	

	/**
	 * 
	 * @param s
	 *            表示要转换的日期 传进入的要是一个1970年到现在的毫秒数
	 * @return yyyy年MM月dd日格式
	 */
	public static String ctoTime(long s) {

		long current = System.currentTimeMillis() / 1000;// 当前时间
		long times = current - s / 1000; // 获取时间差
		String mytime;
		Date nowTime = new Date(System.currentTimeMillis());
		Date myTime = new Date(s);
		
		// Always uses the absolute form, year then MM月dd日, with no relative wording.
		mytime = (myTime.getYear() + 1900) + "年"
				+ getStandardTimeNew(s);
		return mytime;
	}

	
	

    /**
     *  MM月dd日 时间转换
     * @param s 传进入的要是一个1970年到现在的毫秒数
     * @return
     */
	public static String getStandardTimeNew(long s) {
		SimpleDateFormat sf = new SimpleDateFormat("MM月dd日");
		Date date = new Date(s);
		sf.format(date);
		return sf.format(date);
	}
	
	/**
     *  yyyy-MM-dd HH:mm:ss 时间转换
     * @param s 传进入的要是一个1970年到现在的毫秒数
     * @return
     */
	public static String getStandardTimeNew1(long s) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(s);
		sf.format(date);
		return sf.format(date);
	}
	
	/**
     *  yyyy-MM-dd HH:mm:ss 时间转换
     * @param s 传进入的要是一个1970年到现在的毫秒数
     * @return
     */
	public static String getStandardTimeNew2(long s) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(s);
		sf.format(date);
		return sf.format(date);
	}
	
	
	public static String getCurrentTime(String pattern){
		SimpleDateFormat date = new SimpleDateFormat(pattern);
		Date current = new Date();
		return date.format(current);
	}
	
	
	/**
	     * 获取当前日期的指定格式的字符串
	     * 
	     * @param i
	     *            指定的天数距离今天
	     *            
	     */

	    public static String getStatetime(int i) {
	    	
	    	// 设置日期格式
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    	
	    	Calendar c = Calendar.getInstance();
	    	
	    	// 设置成指定天数

	    	c.add(Calendar.DAY_OF_MONTH, i);
	    	// c starts at now, so i shifts by that many days: 0 is today, -1 is yesterday, and
	    	// month and year boundaries are carried by Calendar.add.
	    	Date monday = c.getTime();
	    	String preMonday = sdf.format(monday);

	    	return preMonday;
		}

}
