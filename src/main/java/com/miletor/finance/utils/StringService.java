/*
 * Formats durations, timestamps and past dates as display strings with Russian unit labels. The
 * three duration methods use the same arithmetic, and the millisecond ones first truncate to whole
 * seconds.
 */
package com.miletor.finance.utils;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class StringService {

    public static String secondsToStringFormat(long seconds) {
        String stringFormat;
        // Under one minute the output shows minutes and seconds, and the minutes are always 00;
        // for example, 45 gives "00м 45сек".
        if (seconds < 60) {
            stringFormat = String.format(Locale.US, "%02dм %02dсек",
                    seconds % 3600 / 60,
                    (seconds % 60));
        } else {
            // From one minute up, seconds are dropped and hours do not wrap at 24; for example,
            // 3725 gives "01ч 02мин".
            stringFormat = String.format(Locale.US, "%02dч %02dмин",
                    seconds / 3600,
                    seconds % 3600 / 60);
        }
        return stringFormat;
    }


    public static String millisecondsToStringFormat(long millis) {
        // Integer division truncates, so 1999 ms counts as 1 second.
        long seconds = millis / 1000;
        String stringFormat;
        if (seconds < 60) {
            stringFormat = String.format(Locale.US, "%02dм %02dсек",
                    seconds % 3600 / 60,
                    (seconds % 60));
        } else {
            stringFormat = String.format(Locale.US, "%02dч %02dмин",
                    seconds / 3600,
                    seconds % 3600 / 60);
        }
        return stringFormat;
    }

    public static String millisecondsToMinute(long millis) {
        // Returns the same output as millisecondsToStringFormat, not a count of minutes.
        long seconds = millis / 1000;
        String stringFormat;
        if (seconds < 60) {
            stringFormat = String.format(Locale.US, "%02dм %02dсек",
                    seconds % 3600 / 60,
                    (seconds % 60));
        } else {
            stringFormat = String.format(Locale.US, "%02dч %02dмин",
                    seconds / 3600,
                    seconds % 3600 / 60);
        }
        return stringFormat;
    }


    public static String timestampToDateFormat(long timestamp) {
        // The calendar uses the device's default time zone, so the same timestamp can format
        // differently on other devices.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(timestamp);
        return DateFormat.format("dd.MM.yyyy HH:mm", calendar).toString();
    }


    public static String calculateTimeAgoWithPrettyTime(Date past) {
        // Formats the date relative to the current time as a Russian phrase.
        PrettyTime formatter = new PrettyTime(new Locale("ru"));
        return formatter.format(past);
    }

}
