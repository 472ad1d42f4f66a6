/*
 * Converts between epoch milliseconds and several text forms: a compact UTC "yyyyMMddHHmm" form, a
 * UTC search form with a literal Z, RSS-style dates, and localized strings for display. Every
 * method is static and builds its own formatter or Calendar on each call, so calls share no
 * mutable state. Most builders of request strings first round the instant down to a fixed grid of
 * five, twenty or sixty minutes, so nearby times give the same string. Failed parses end in 0, an
 * empty string or the epoch instant rather than an exception. The Today/Tomorrow/Yesterday labels
 * come from getDaysBetween, and the display methods take their Android context from Singleton.
 */
package com.yo.tv.utils;

import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.R;
import com.yo.tv.Singleton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*
 * This class is for extracting or seeking unix time.
 * return UNIX time in milliseconds for more accurate manipulation.
 */
public class UnixTimeStamp
{
	/**
	 * Log tag passed to AndroidLog when a parse fails.
	 */
	private static final String TAG = UnixTimeStamp.class.getSimpleName();
	
	/**
	 * Fixed 24-hour length; on daylight-saving days a local day is an hour longer or shorter than
	 * this.
	 */
	private static final int MILLISECONDS_PER_DAY = 86400000;
	private static final int MILLISECONDS_PER_HOUR = 3600000;
	private static final int MILLISECONDS_PER_MINUTE = 60000;
	private static final int MILLI_PER_HOUR = 1000 * 60 * 60;
	/**
	 * Grid step for the request and GS formats; because epoch zero is a UTC midnight, flooring
	 * epoch millis to it lands on UTC clock minutes 00, 05, 10 and so on.
	 */
	private static final int MILLISECONDS_PER_FIVE_MINUTES = MILLISECONDS_PER_MINUTE * 5;

	/**
	 * Sets the clock fields of a Calendar in the device default time zone to zero, giving local
	 * midnight at the start of the day that holds now.
	 */
	public static long getFirstMinuteOfDay(long now)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
	/**
	 * Whole days from the day of from to the day of to, in the device time zone. Rounding absorbs
	 * the hour a daylight-saving change adds or takes away.
	 */
	private static int getDaysBetween(long from, long to)
	{
		// Comparing the two midnights ignores the time of day, so 23:00 on one day to 01:00 on the
		// next counts as 1; across a spring-forward night the gap is 82,800,000 ms, which is 0.958
		// days and rounds to 1.
		return (int) Math.round((getFirstMinuteOfDay(to) - getFirstMinuteOfDay(from)) / (double) MILLISECONDS_PER_DAY);
	}
	/**
	 * Returns the latest local 06:00 that is not after now, treating 06:00 as the start of a
	 * broadcast day.
	 */
	public static long getFirstMinuteOfDayWithSixHourOffset(long now)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Local midnight plus six fixed hours; at 03:00 this gives 06:00 the same day, which is
		// still ahead of now.
		long returnTime = c.getTimeInMillis() + (6 * MILLISECONDS_PER_HOUR);
		if(returnTime > now)
		{
			// Stepping back one fixed day turns that 06:00 into 06:00 the previous day; at 06:00
			// exactly or later the value is kept.
			returnTime -= MILLISECONDS_PER_DAY;
		}
		return returnTime;
	}

	/**
	 * Milliseconds elapsed since local midnight in the device time zone, always at least 0 and
	 * usually under one day.
	 */
	public static long getOffsetFromMidnight(long now)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return now - c.getTimeInMillis();
	}

	/**
	 * Reads date as a twelve-digit number of year, month, day, hour and minute in UTC, then adds
	 * offset hours; parse failure returns 0.
	 */
	public static long convertDateToUnixTimeWithOffset(int offset, long date)
    {  
		// Integer multiply before widening to long, so only offsets of about 596 hours or less fit
		// without overflow.
		long offsetInteger = offset * MILLISECONDS_PER_HOUR;
      long fTime = offsetInteger;  
      Date date1;  
      SimpleDateFormat serverTimeSDF = new SimpleDateFormat(
	       "yyyyMMddHHmm");
      try
      {
    	 serverTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC")); 
         // String.valueOf turns the numeric date into the digits the pattern expects; a number
         // with a leading zero loses it and no longer lines up with the pattern.
         date1 = serverTimeSDF.parse(String.valueOf(date));  
         fTime += date1.getTime(); // in milliseconds  
      }
      catch (ParseException e)
      {
      	Crashlytics.logException(e);
		 AndroidLog.printStackTrace(TAG,e);
         return 0; 
      }
      
      
      
      return fTime;
    }  
    
    /**
     * Same as convertDateToUnixTimeWithOffset but takes the text directly and an offset in
     * minutes; because it catches every Exception, any failure, not only a ParseException, returns
     * 0.
     */
    public static long convertDateToUnixTimeWithOffsetMinutes(long offset, String date)
    {  
		long offsetInteger = offset * MILLISECONDS_PER_MINUTE;
      long fTime = offsetInteger;  
      Date date1;  
      SimpleDateFormat serverTimeSDF = new SimpleDateFormat(
	       "yyyyMMddHHmm");
      try
      {
    	 serverTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC")); 
         date1 = serverTimeSDF.parse(date);  
         fTime += date1.getTime(); // in milliseconds  
      }
      catch (Exception e)
      {
         e.printStackTrace();
      	Crashlytics.logException(e);
		 AndroidLog.printStackTrace(TAG,e);
         return 0; 
      }
      
      
      
      return fTime;
    }  
    
    /**
     * Parses the twelve-digit compact form as UTC with no offset, returning epoch millis or 0 when
     * parsing fails.
     */
    public static long convertDateToUnixTime(long date) 
    {  
      long fTime;  
      Date date1;  
      SimpleDateFormat serverTimeSDF = new SimpleDateFormat(  
 	       "yyyyMMddHHmm");
      try
      {
    	 serverTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC")); 
         date1 = serverTimeSDF.parse(String.valueOf(date));  
         fTime = date1.getTime(); 
      }
      catch (ParseException e)
      {
      	Crashlytics.logException(e);
		 AndroidLog.printStackTrace(TAG,e);
         return 0; 
      }
      return fTime;  
    }  
    
    /**
     * Floors to the five-minute grid and prints it in UTC with a dash-and-colon layout, so seconds
     * always print as 00.
     */
    public static String convertUnixTimeToRequestTimeFormat(long unixtime)
    {
    	 Date reuseDate = new Date();  
      	 SimpleDateFormat requestTimeSDF = new SimpleDateFormat(  
 	       "yyyy-MM-dd HH:mm:ss");
    	// Flooring example: 12:37:45 UTC has a remainder of 2 min 45 s, which is removed to leave
    	// 12:35:00.
    	reuseDate.setTime(unixtime - (unixtime % MILLISECONDS_PER_FIVE_MINUTES));
    	requestTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
    	return requestTimeSDF.format(reuseDate);
    }
    
    /**
     * Like the request format but on a twenty-minute grid, so all times from 12:20:00 to 12:39:59
     * UTC print as 12:20:00.
     */
    public static String convertUnixTimeToNativeAdsRequestTimeFormat(long unixtime)
    {
    	 Date reuseDate = new Date();  
    	 SimpleDateFormat requestTimeSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	 reuseDate.setTime(unixtime - (unixtime % (MILLISECONDS_PER_MINUTE * 20)));
    	 requestTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
    	return requestTimeSDF.format(reuseDate);
    }
    
    /**
     * Floors to the five-minute grid, then moves by whole hours, and prints the compact UTC form;
     * offsetHours may be negative.
     */
    public static String convertUnixTimeToGSFormat(long unixtime, int offsetHours)
    {
    	Date reuseDate = new Date();  
    	SimpleDateFormat serverTimeSDF = new SimpleDateFormat(  
 	    "yyyyMMddHHmm");
    	reuseDate.setTime((unixtime - (unixtime % MILLISECONDS_PER_FIVE_MINUTES)) +(MILLISECONDS_PER_HOUR*offsetHours)); //round down to five minutes and add offset hours
	serverTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
	return serverTimeSDF.format(reuseDate); 
    }
    	
    public static String convertUnixTimeToGSFormatHoursMins(long unixtime, int offsetHours, int offsetMinutes)
    {
    	Date reuseDate = new Date();  
    	SimpleDateFormat serverTimeSDF = new SimpleDateFormat(  
 	    "yyyyMMddHHmm");
    	// Example: 14:37 UTC floors to 14:00, then one hour and thirty minutes give 15:30, printed
    	// as ...1530.
    	reuseDate.setTime((unixtime - (unixtime % MILLISECONDS_PER_HOUR)) +(MILLISECONDS_PER_HOUR*offsetHours)+(MILLISECONDS_PER_MINUTE*offsetMinutes)); //round down to the hour and add offset hours and minutes
	    serverTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
	return serverTimeSDF.format(reuseDate); 
    }
    
    /**
     * Abbreviated weekday in the device default locale and time zone, since neither is set on the
     * formatter.
     */
    public static String convertDateToDOWString(Date date)
    {
    	SimpleDateFormat dayOfWeekSDF = new SimpleDateFormat(  
 	       "EEE");
    	
    	return dayOfWeekSDF.format(date);
    }
    
    /**
     * Same output as dayOfWeekFromUnixTime; the Calendar only turns the millis back into a Date.
     */
    public static String convertUnixTimeToDOWString(long date)
    {
    	Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        
     	SimpleDateFormat dayOfWeekSDF = new SimpleDateFormat(  
  	       "EEE");
	return dayOfWeekSDF.format(c.getTime());
    }
    
    /**
     * Two-digit day of month, zero padded, in the device default time zone.
     */
    public static String convertDateToDOMString(Date date)
    {
    	SimpleDateFormat dayOfMonthSDF = new SimpleDateFormat(  
 	       "dd");
    	
    	return dayOfMonthSDF.format(date);
    }
    	
    /**
     * Floors to the whole UTC hour and adds only minutes, so 14:37 UTC with 45 minutes gives
     * 14:45.
     */
    public static String convertUnixTimeToGSFormatMin(long unixtime, int offsetMinutes)
    {
    	Date reuseDate = new Date();  
    	 SimpleDateFormat serverTimeSDF = new SimpleDateFormat(  
  	       "yyyyMMddHHmm");
     	reuseDate.setTime((unixtime - (unixtime % MILLISECONDS_PER_HOUR)) +(MILLISECONDS_PER_MINUTE*offsetMinutes)); //round down to the hour and add offset minutes
 	serverTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
 	return serverTimeSDF.format(reuseDate); 
    }

    /**
     * Picks the five-minute mark that lies ten minutes before the latest five-minute mark, printed
     * in compact UTC form.
     */
    public static String convertUnixTimeToPopularityFormat(long unixtime)
    {
    	 Date reuseDate = new Date();  
      	 SimpleDateFormat serverTimeSDF = new SimpleDateFormat(  
 	       "yyyyMMddHHmm");
      	// step back 10 minutes plus the minutes past the last five-minute mark
      	long prepopulatetimediff = unixtime / 1000 / 60;
      	// Minutes since the epoch modulo 5 is the minute past the latest five-minute UTC mark,
      	// because epoch zero sits on such a mark.
      	long modvalue = prepopulatetimediff %5;
      	long newTimeDifference = (10 + modvalue) * 60 * 1000;
    	 // Example: at 14:37:20 UTC modvalue is 2, so 12 minutes are removed to give 14:25:20; the
    	 // compact pattern then prints 1425 and the seconds are dropped.
    	 unixtime = unixtime - (newTimeDifference);
    	reuseDate.setTime(unixtime);
    	serverTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
    	return serverTimeSDF.format(reuseDate);
    }
 
  //Utilities/ manipulation for use with display
  public static String convertUnixTimeToLocaleTime(long unixTime)
  {
	  Date reuseDate = new Date();  
	  reuseDate.setTime(unixTime);
	  
	  // Short time style follows the device default locale and time zone.
	  DateFormat localTimeSDF = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
	  return localTimeSDF.format(reuseDate);
  }
  
  /**
   * Gives exactly the same string as convertUnixTimeToLocaleTime, the whole short time and not
   * only the hour.
   */
  public static String convertUnixTimeHour(long unixTime)
  {
	  Date reuseDate = new Date();  
	  reuseDate.setTime(unixTime);
	  DateFormat localTimeSDF = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
	  return localTimeSDF.format(reuseDate);
  }
  /**
   * Also returns the full short-style time in the device locale, not just an hour number.
   */
  public static String convertUnixTimeToHourOfDay(long unixTime)
  {
	  Date reuseDate = new Date();  
	  reuseDate.setTime(unixTime);
	  DateFormat localTimeSDF = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
	  return localTimeSDF.format(reuseDate);
  }
  
  /**
   * Full date style, with weekday, month name, day and year in the device locale and time zone.
   */
  public static String dateStringFromUnixTime(long unixtime)
  {
	Date reuseDate = new Date();  
	reuseDate.setTime(unixtime);	  
	DateFormat dateStringTimeSDF = SimpleDateFormat.getDateInstance(DateFormat.FULL);
	return dateStringTimeSDF.format(reuseDate);
  }
  
  public static String dayOfWeekFromUnixTime(long unixtime)
  {
	  Date reuseDate = new Date();  
	  reuseDate.setTime(unixtime);
      SimpleDateFormat dayOfWeekSDF = new SimpleDateFormat(  
	       "EEE");
	  
	  return dayOfWeekSDF.format(reuseDate);
  }
  
  public static String dayOfMonthFromUnixTime(long unixtime)
  {
	  Date reuseDate = new Date();  
	  reuseDate.setTime(unixtime);
      SimpleDateFormat dayOfMonthSDF = new SimpleDateFormat(  
	       "dd");
      
	  return dayOfMonthSDF.format(reuseDate);
  }
  
  
  /**
   * Full date followed by short time, both in the device locale and time zone.
   */
  public static String convertUnixTimeToDisplaySearchTime(long unixTime)
  {
	  Date reuseDate = new Date();
	  reuseDate.setTime(unixTime);
	  DateFormat searchTimeSDF = SimpleDateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
	  return searchTimeSDF.format(reuseDate);
  }
  
  /**
   * Reads the UTC search form with a literal Z; the Z is matched as text, so the zone comes only
   * from setTimeZone. Failure is logged and returns 0.
   */
  public static long parseSearchTimeIntoUnixTime(String creationTime)
  {
	  long parsedTime = 0;
	  try
	  {
		  SimpleDateFormat searchStartTimeSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss'Z'");
		  searchStartTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
		  parsedTime = searchStartTimeSDF.parse(creationTime).getTime();
	  }
	  catch(ParseException pe)
	  {
		  AndroidLog.printStackTrace(TAG,pe);
	  }
	  return parsedTime;
  }
  /**
   * English locale lets weekday and month names parse on any device; the Z pattern reads a numeric
   * zone such as +0000 from the text, and that zone decides the instant.
   */
  public static long parseRSSTimeIntoUnixTime(String creationTime)
  {
	  long parsedTime = 0;
	  try
	  {
		  SimpleDateFormat searchStartTimeSDF = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",Locale.ENGLISH);
		  searchStartTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
		  parsedTime = searchStartTimeSDF.parse(creationTime).getTime();
	  }
	  catch(ParseException pe)
	  {
		  AndroidLog.printStackTrace(TAG,pe);
	  }
	  return parsedTime;
  }
  
  
  
  /**
   * Writes the same layout that parseSearchTimeIntoUnixTime reads, so millis go back and forth
   * between the two, truncated to whole seconds.
   */
  public static String convertUnixTimeIntoSearchTime(long unixTime)
  {
	// UNIX TIME -> SEARCH TIME MUST ALWAYS BE IN UTC TIME
	  Date reuseDate = new Date();
	  reuseDate.setTime(unixTime);
      SimpleDateFormat searchStartTimeSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      searchStartTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
	  return searchStartTimeSDF.format(reuseDate);
  }
  
  /**
   * Null gives null; a parse failure leaves parsedTimeMilli at 0, so the epoch instant is
   * formatted, and the time of day is shown in the device zone.
   */
  public static String parseSearchTimeIntoTimeString(String creationTime)
  {
	  if(creationTime == null)
	  {
		  return null;
	  }
	  long parsedTimeMilli = 0;
	  SimpleDateFormat searchStartTimeSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss'Z'");
	  int timeFlags = DateUtils.FORMAT_SHOW_TIME;
	  try
	  {

		  searchStartTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
		  parsedTimeMilli =  searchStartTimeSDF.parse(creationTime).getTime();
	  }
	  catch(ParseException pe)
	  {
		  AndroidLog.printStackTrace(TAG,pe);
	  }
	  return DateUtils.formatDateTime(Singleton.getInstance().getContext(), parsedTimeMilli, timeFlags);  
  }
  
  /**
   * Converts the compact UTC form into the UTC search form; null gives null and a parse failure
   * gives an empty string.
   */
  public static String parseGCMTimeIntoSearchString(String gcmString)
  {
	  if(gcmString == null)
	  {
		  return null;
	  }
	  else
	  {
		  Date reuseDate;
		  SimpleDateFormat serverTimeSDF = new SimpleDateFormat(  
	 	       "yyyyMMddHHmm");
	   	 SimpleDateFormat searchStartTimeSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	      try
	      {
	    	 serverTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC")); 
	         reuseDate = serverTimeSDF.parse(gcmString);
	      }
	      catch(ParseException pe)
	      {
	    	  Crashlytics.logException(pe);
		AndroidLog.printStackTrace(TAG,pe);
	    	  return "";
	      }
		  searchStartTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));

		  // DateFormat.format accepts a Number and reads it as epoch millis, so the long from
		  // getTime works in place of the Date.
		  return searchStartTimeSDF.format(reuseDate.getTime());
	  }
  }
  /**
   * Formats the given millis as a local time of day through DateUtils, with no parsing.
   */
  public static String parseSearchTimeIntoTimeString(long creationTime)
  {
	  int timeFlags = DateUtils.FORMAT_SHOW_TIME;  
	  return DateUtils.formatDateTime(Singleton.getInstance().getContext(),creationTime, timeFlags);  
  }
  
  /**
   * Gives Today, Tomorrow or Yesterday for a day offset of 0, 1 or -1, and otherwise the weekday
   * and date without the year.
   */
  public static String parseSearchTimeIntoDateString(String creationTime)
  {
	  long parsedTimeMilli = 0;
	  SimpleDateFormat searchStartTimeSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss'Z'");
	  int timeFlags = DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
	  String weekdayString = "";
	  try
	  {
		  searchStartTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
		  parsedTimeMilli =  searchStartTimeSDF.parse(creationTime).getTime();
	  }
	  catch(ParseException pe)
	  {
		  AndroidLog.printStackTrace(TAG,pe);
	  }
	  //SO WE CAN DISPLAY "TODAY" INSTEAD OF THE DATE IF IT'S NOW
	  Calendar now = Calendar.getInstance();
	  Calendar timeToCheck = Calendar.getInstance();
	  now.setTimeInMillis(System.currentTimeMillis());
	  // Days are counted in the device time zone, even though the input was parsed as UTC.
	  timeToCheck.setTimeInMillis(parsedTimeMilli);
	  // getDaysBetween already returns a difference from today, so the baseline is 0 rather than a
	  // real day of year.
	  int nowDayOfYear = 0;
	  // Example: if now is 22:00 and the parsed time is 01:00 the next local day, the result is 1
	  // and the label is Tomorrow.
	  int dayOfYearToCheck = getDaysBetween(now.getTimeInMillis(), parsedTimeMilli);
	  
	  if(nowDayOfYear == dayOfYearToCheck)
	  {
		  return Singleton.getInstance().getContext().getString(R.string.Today);
	  }
	  else if(nowDayOfYear + 1 == dayOfYearToCheck)
	  {
		  return Singleton.getInstance().getContext().getString(R.string.Tomorrow);
	  }
	  else if(nowDayOfYear - 1 == dayOfYearToCheck)
	  {
		  return Singleton.getInstance().getContext().getString(R.string.Yesterday);
	  }
	  else
	  {
		  // Adds the full weekday flag to the abbreviated weekday and date flags already set, so
		  // the weekday prints before the date.
		  timeFlags = timeFlags |= DateUtils.FORMAT_SHOW_WEEKDAY;
		  weekdayString = weekdayString + DateUtils.formatDateTime(Singleton.getInstance().getContext(), parsedTimeMilli, timeFlags );
		  return weekdayString;
	  }

  }
  /**
   * Uses the same relative labels as parseSearchTimeIntoDateString, but for other days it builds
   * the abbreviated weekday, a space and the day of month from a Calendar in the device zone.
   */
  public static String parseSearchTimeIntoDayString(String creationTime)
  {
	  long parsedTimeMilli = 0;
	  SimpleDateFormat searchStartTimeSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss'Z'");
	  int timeFlags = DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY;
	  String weekdayString;
	  try
	  {
		  searchStartTimeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
		  parsedTimeMilli =  searchStartTimeSDF.parse(creationTime).getTime();
	  }
	  catch(ParseException pe)
	  {
		  AndroidLog.printStackTrace(TAG,pe);
	  }
	  
	//SO WE CAN DISPLAY "TODAY" INSTEAD OF THE DATE IF IT'S NOW
	  Calendar now = Calendar.getInstance();
	  Calendar timeToCheck = Calendar.getInstance();
	  now.setTimeInMillis(System.currentTimeMillis());
	  timeToCheck.setTimeInMillis(parsedTimeMilli);
	  int nowDayOfYear = 0;
	  int dayOfYearToCheck = getDaysBetween(now.getTimeInMillis(), parsedTimeMilli);
	  
	  if(nowDayOfYear == dayOfYearToCheck)
	  {
		  weekdayString = Singleton.getInstance().getContext().getString(R.string.Today);
	  }
	  else if(nowDayOfYear + 1 == dayOfYearToCheck)
	  {
		  weekdayString = Singleton.getInstance().getContext().getString(R.string.Tomorrow);
	  }
	  else if(nowDayOfYear - 1 == dayOfYearToCheck)
	  {
		  weekdayString = Singleton.getInstance().getContext().getString(R.string.Yesterday);
	  }
	  else
	  {
		  String midString = DateUtils.formatDateTime(Singleton.getInstance().getContext(), parsedTimeMilli, timeFlags );
		  // The day number comes from the Calendar, so it has no zero padding and follows the
		  // device time zone.
		  weekdayString = midString + " " + timeToCheck.get(Calendar.DATE);
	  }
	  
	  return weekdayString;
  }
  /**
   * Takes millis directly; other days print as the abbreviated weekday, a slash and the day of
   * month, for example a weekday name followed by /7.
   */
  public static String parseSearchTimeIntoDayString(long parsedTimeMilli)
  {
	  int timeFlags = DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_WEEKDAY;
	  String weekdayString;
	//SO WE CAN DISPLAY "TODAY" INSTEAD OF THE DATE IF IT'S NOW
	  Calendar now = Calendar.getInstance();
	  Calendar timeToCheck = Calendar.getInstance();
	  now.setTimeInMillis(System.currentTimeMillis());
	  timeToCheck.setTimeInMillis(parsedTimeMilli);
	  int nowDayOfYear = 0;
	  int dayOfYearToCheck = getDaysBetween(now.getTimeInMillis(), parsedTimeMilli);
	  
	  if(nowDayOfYear == dayOfYearToCheck)
	  {
		  weekdayString = Singleton.getInstance().getContext().getString(R.string.Today);
	  }
	  else if(nowDayOfYear + 1 == dayOfYearToCheck)
	  {
		  weekdayString = Singleton.getInstance().getContext().getString(R.string.Tomorrow);
	  }
	  else if(nowDayOfYear - 1 == dayOfYearToCheck)
	  {
		  weekdayString = Singleton.getInstance().getContext().getString(R.string.Yesterday);
	  }
	  else
	  {
		  String midString = DateUtils.formatDateTime(Singleton.getInstance().getContext(), parsedTimeMilli, timeFlags );
		  weekdayString = midString + "/" + timeToCheck.get(Calendar.DATE);
	  }
	  
	  return weekdayString;
  }
  /**
   * Shows a relative span such as a number of minutes ahead or ago while the time is between 59
   * minutes in the past and 170 minutes ahead, and otherwise a short absolute date and time.
   */
  public static String getChatTimeUntilShowing(long creationTime)
  {
	  String weekdayString;
      // Integer division truncates toward zero, so 58 min 59 s in the past gives -58 and stays
      // relative, while 59 min 30 s in the past gives -59 and switches to the absolute form.
      final int timeuntil = (int)((creationTime - System.currentTimeMillis()) / MILLISECONDS_PER_MINUTE);
      final int timerange = 170; 
      if (   timeuntil > timerange || timeuntil <= -59)
      {
    	  DateFormat chatTime = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    	  Date reuseDate = new Date();
    	  reuseDate.setTime(creationTime);
    	  // The absolute form is printed in UTC rather than the device zone, while the relative
    	  // form depends only on the gap.
    	  chatTime.setTimeZone(TimeZone.getTimeZone("UTC"));
    	  weekdayString = chatTime.format(reuseDate);
      }
      else {
	          final long MILLIS_IN_SEC = 1000L;
	          // A minimum resolution of one second lets the span be given in seconds as well as in
	          // minutes or hours.
	          weekdayString = (String) DateUtils.getRelativeTimeSpanString(creationTime, System.currentTimeMillis(), MILLIS_IN_SEC);
      }
      return weekdayString;
  }
}
