/*
 * Holds one BoxCoder log entry: a timestamp, a type that must be one of the three report
 * constants, and a message. Reports print with a compact date, and two of them count as equal when
 * their type, message and time match to the second.
 */
package com.cynoro.boji;

import java.util.Calendar;

public class BoxcoderReport {

    /**
     * These strings are both the accepted type values and the words that report filters put in
     * get_reports requests.
     */
    public static final String ERROR_REPORT = "error_report";
    public static final String INFO_REPORT = "info_report";
    public static final String WARNING_REPORT = "warning_report";

    private Calendar date;
    private String type;
    private String message;

    public Calendar getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return new StringBuffer().append("Date: ").append(printDate()).
                append(" | Type: ").append(type).append(" | Message: ").
                append(message).toString();
    }

    public boolean equals(Object object) {
        if (!(object instanceof BoxcoderReport)) {
            return false;
        }
        BoxcoderReport report = (BoxcoderReport) object;
        return (sameTime(report) && report.type.equals(type) && report.message.equals(message));
    }

    /**
     * Compares year, month, day, hour, minute and second, stopping at the first field that
     * differs; milliseconds are ignored, so 10:00:00.100 and 10:00:00.900 are the same time.
     */
    private final boolean sameTime(BoxcoderReport report) {
        boolean result = true;
        int[] checkFields = new int[]{Calendar.YEAR, Calendar.MONTH,
                                      Calendar.DAY_OF_MONTH,
                                      Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                                      Calendar.SECOND};

        for (int i = 0; i < checkFields.length && result; ++i) {
            if (date.get(checkFields[i]) != report.date.get(checkFields[i])) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Adds one to the zero-based Calendar month and pads no field, so March (field value 2) prints
     * as 3 and minute 5 prints as 5, not 05.
     */
    private final String printDate() {
        StringBuffer result = new StringBuffer();
        result.append(date.get(Calendar.YEAR)).append('-').
                append(date.get(Calendar.MONTH) + 1).append('-').
                append(date.get(Calendar.DAY_OF_MONTH)).append("  ").
                append(date.get(Calendar.HOUR_OF_DAY)).append(':').
                append(date.get(Calendar.MINUTE)).append(':').
                append(date.get(Calendar.SECOND));
        return result.toString();
    }

    /**
     * Rejects any type other than the three constants with an AssertionError before any field is
     * set, so every constructed report has a known type.
     */
    BoxcoderReport(Calendar date, String type, String message) {
        if (! (type.equals(ERROR_REPORT) || type.equals(INFO_REPORT) ||
               type.equals(WARNING_REPORT))) {
            throw new AssertionError("Bad code type");
        }        
        this.date = date;
        this.type = type;
        this.message = message;
    }
}
