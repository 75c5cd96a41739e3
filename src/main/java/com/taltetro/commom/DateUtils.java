/*
 * Converts between Date and String with caller-supplied SimpleDateFormat patterns and shifts dates
 * by whole days through Calendar.
 */
package com.taltetro.commom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * datetime format
 */

public class DateUtils {

    public final static String formatDate = "yyyy-MM-dd";
	public final static String formatDateTime = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Digits only, 14 characters, with no separators between fields.
	 */
	public final static String formatDateTimeStr = "yyyyMMddHHmmss";
    
	/*
	 *  to String 
	 */
	public static String stringFromDate(Date dateTime,final String format) {
		// A fresh formatter per call means no SimpleDateFormat instance is shared between threads.
		final SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(dateTime);
	}
	
	/*
	 *  to Date
	 */
    public static Date dateFromString(final String datetimeStr, final String format){
        
    	try {
    		
    		// A string that does not match the pattern raises ParseException, which is printed and
    		// turned into a null return, so callers must check for null.
    		return new SimpleDateFormat(format).parse(datetimeStr);
    		
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        return null;
    }
    
    public static Date dateByAddDays(final Date datetime, int days) {
    	Calendar calendar = Calendar.getInstance();

    	calendar.setTime(datetime); 
    	// Calendar carries month and year boundaries, and a negative count moves the date
    	// backwards.
    	calendar.add(Calendar.DAY_OF_MONTH, days); 
    	return  calendar.getTime(); 
    }
}
