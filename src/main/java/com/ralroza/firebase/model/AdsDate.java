package com.ralroza.firebase.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The dates, in UTC and written in format, from which ads and the more-apps list are shown.
 */
public class AdsDate {
    private String format;
    private String adsDate;
    private String moreAppsDate;
    private String otherDate;

    public AdsDate(String format, String adsDate, String moreAppsDate, String otherDate) {
        this.format = format;
        this.adsDate = adsDate;
        this.moreAppsDate = moreAppsDate;
        this.otherDate = otherDate;
    }

    public boolean isShowAdsByDate() {
        return hasReached(adsDate);
    }

    public boolean isShowMoreAppsByDate() {
        return hasReached(moreAppsDate);
    }

    /**
     * True when every date parses with the format.
     */
    public boolean isValid() {
        try {
            parse(adsDate);
            parse(moreAppsDate);
            parse(otherDate);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean hasReached(String date) {
        try {
            return System.currentTimeMillis() >= parse(date).getTime();
        } catch (Exception e) {
            return false;
        }
    }

    private Date parse(String date) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.parse(date);
    }
}
