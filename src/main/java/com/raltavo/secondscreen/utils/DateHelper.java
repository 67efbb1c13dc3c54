/*
 * Converts between strings and Dates with shared static SimpleDateFormat instances. Each parse or
 * format catches failures, prints the stack trace and returns null, so callers must check for
 * null. It also maps a 0-based month to a localized short name, shifts a Date to Madrid wall time
 * when the user preferences ask for the stadium zone, and reads the device's date format setting.
 */
package com.raltavo.secondscreen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.raltavo.secondscreen.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

    /**
     * A fixed Locale.US keeps the digits of server strings ASCII; with no zone in the pattern or
     * on the formatter, timestamps are read in the device's default zone.
     */
    private static final SimpleDateFormat ServerDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    /**
     * Locale-default formatters for display; HourParser instead needs a trailing zone and is used
     * only by getDateFromHour.
     */
    private static final SimpleDateFormat DateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private static final SimpleDateFormat HourFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final SimpleDateFormat HourParser = new SimpleDateFormat("yyyy/MM/dd HH:mm Z", Locale.US);

    // -------- PUBLIC METHODS --------- //

    @SuppressLint("SimpleDateFormat")
    public static Date getDateFromString(String date) {
        // Surrounding whitespace is trimmed before parsing with the yyyy/MM/dd pattern.
        return parseStringToDate(DateFormatter, date.trim());
    }

    @SuppressLint("SimpleDateFormat")
    public static Date getDateFromHour(String hour) {
        // Today's date comes from the device's default calendar, while the hour itself is read as
        // GMT.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to get the month number the pattern expects.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Fields are not zero-padded, but the numeric pattern fields still parse single-digit
        // months and days; the hour must be in HH:mm form.
        String date = String.format("%d/%d/%d %s GMT", year, month, day, hour);

        return parseStringToDate(HourParser, date);
    }
    
    @SuppressLint("SimpleDateFormat")
    public static Date getServerDateFromString(String date) {
        return parseStringToDate(ServerDateFormatter, date);
    }

    private static Date parseStringToDate(DateFormat dateFormatter, String date) {
        Date d = null;
        try {
            d = dateFormatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getStringFromDate(Date d) {
        return parseDateToString(DateFormatter, d);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getHourFromDate(Date d) {
        return parseDateToString(HourFormatter, d);
    }

    private static String parseDateToString(DateFormat df, Date d) {
        String date = null;
        try {
            date = df.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    // -------- MISC --------- //

    public static String getMonthNameAbr(Context context, int month) {
        String monthNameAbr = "";

        // Expects the 0-based numbering of Calendar.MONTH; any value outside 0 to 11 leaves the
        // empty string.
        switch (month) {
            case 0: // Enero
                monthNameAbr = context.getString(R.string.kMECalMonth01Abr);
                break;
            case 1: // Febrero
                monthNameAbr = context.getString(R.string.kMECalMonth02Abr);
                break;
            case 2: // Marzo
                monthNameAbr = context.getString(R.string.kMECalMonth03Abr);
                break;
            case 3: // Abril
                monthNameAbr = context.getString(R.string.kMECalMonth04Abr);
                break;
            case 4: // Mayo
                monthNameAbr = context.getString(R.string.kMECalMonth05Abr);
                break;
            case 5: // Junio
                monthNameAbr = context.getString(R.string.kMECalMonth06Abr);
                break;
            case 6: // Julio
                monthNameAbr = context.getString(R.string.kMECalMonth07Abr);
                break;
            case 7: // Agosto
                monthNameAbr = context.getString(R.string.kMECalMonth08Abr);
                break;
            case 8: // Septiembre
                monthNameAbr = context.getString(R.string.kMECalMonth09Abr);
                break;
            case 9: //Octubre
                monthNameAbr = context.getString(R.string.kMECalMonth10Abr);
                break;
            case 10: // Noviembre
                monthNameAbr = context.getString(R.string.kMECalMonth11Abr);
                break;
            case 11: // Diciembre
                monthNameAbr = context.getString(R.string.kMECalMonth12Abr);
                break;
        }

        return monthNameAbr;
    }

    public static Date computeTime(Context context, Date date) {
        UserPreferences userPreferences = new UserPreferences(context);
        // Only the stadium-zone preference shifts the date; otherwise it is returned unchanged.
        if(userPreferences.getTimeZone() == UserPreferences.TimeZone.StadiumTimeZone) {
            long currentTime = new Date().getTime();
            TimeZone timeZoneSP = java.util.TimeZone.getTimeZone("Europe/Madrid");
            // Both offsets are taken at the current moment, including any daylight saving in
            // effect then.
            int timeZoneOffsetSP = timeZoneSP.getOffset(currentTime);

            TimeZone timeZoneLocal = java.util.TimeZone.getDefault();
            int timeZoneOffsetLocal = timeZoneLocal.getOffset(currentTime);

            // Adding Madrid's offset and removing the local one makes a display in the default
            // zone show Madrid wall time. With local UTC+0 and Madrid at UTC+1, 3,600,000 ms are
            // added.
            date = new Date(date.getTime()-timeZoneOffsetLocal+timeZoneOffsetSP);
        }

        return date;
    }

    public static String getSystemDateFormat(Context context) {
        String dateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        // The system setting can be unset, in which case an ISO-style pattern is used.
        if(dateFormat == null) {
            dateFormat = "yyyy-MM-dd";
        }

        return dateFormat;
    }

}
