/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss, optionally shifted by a sign, HH:MM offset
 * found in a string. Two helpers apply the same regex: one turns the offset into signed
 * milliseconds, the other returns the offset text with spaces removed. formatDate uses both.
 */
package com.melsarex.blitfeedback.androidutils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class DateHelper
{
    public static long getTimeZoneMilliseconds(String format)
    {
        long tzMilisec = 0;
        
        if(format != null && format.length() > 0)
        {
            String patternString = "([+-])[ ]*([0-9]{2}):([0-9]{2})";
            // The offset is used only when exactly one match is found; zero or several matches
            // leave the result at 0. Index 1 holds the sign, index 2 the hours and index 3 the
            // minutes.
            ArrayList<ArrayList<String>> result = RegExpHelper.getMatches(format, patternString, false);
            if(result.size() == 1)
            {
                tzMilisec += Integer.parseInt(result.get(0).get(2)) * 60 * 60 * 1000; //hours
                tzMilisec += Integer.parseInt(result.get(0).get(3)) * 60 * 1000;  //minutes
                if(result.get(0).get(1).compareTo("-") == 0)
                {
                    // For example, "- 05:30" gives 5*3,600,000 + 30*60,000 = 19,800,000, which is
                    // negated to -19,800,000.
                    tzMilisec *= -1;
                }
            }
        }
        
        return tzMilisec;
    }    
    
    public static String parseTimeZone(String format)
    {
        String tzParsed = "";
        
        if(format != null && format.length() > 0)
        {
            String patternString = "([+-])[ ]*([0-9]{2}):([0-9]{2})";
            ArrayList<ArrayList<String>> result = RegExpHelper.getMatches(format, patternString, false);
            if(result.size() == 1)
            {
                // Index 0 is the whole match, so "+ 01:00" comes back as "+01:00"; a null, empty
                // or unmatched input yields an empty string.
                tzParsed = result.get(0).get(0).replaceAll("[ ]+", "");
            }
        }
        
        return tzParsed;
    }    
    
    public static String formatDate(long milliseconds)
    {
        return formatDate(milliseconds, null);
    }
    
    public static String formatDate(long milliseconds, String tzFormat)
    {
        SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        
        // The offset shifts the instant before it is formatted in UTC when an offset is given.
        // "+01:00" adds 3,600,000 ms and appends " UTC+01:00".
        if(parseTimeZone(tzFormat).length() > 0)
        {
            // Without an offset, the formatter keeps the default time zone and the shift below
            // adds 0.
            ft.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        milliseconds += getTimeZoneMilliseconds(tzFormat);
        
        String text = ft.format(milliseconds);
        
        String tzParsed = parseTimeZone(tzFormat);
        if(tzParsed.length() > 0)
        {
            text += " UTC"+tzParsed;
        }
        
        return text;
    }   
    
    
}
