/*
 * Holds one attendance record as five strings, each set once by the constructor; there are no
 * setters.
 */
package com.quarara.your.resource.Admin;

/**
 * One attendance record of an employee, as listed by Frag_attendance.
 */
public class DataProviderAdmin {

    String status;
    String time;
    String date;
    String lat;
    String lng;

    /**
     * All five parameters are strings, so a swapped pair still compiles.
     */
    public DataProviderAdmin(String status, String time, String date, String lat, String lng) {
        this.status = status;
        this.time = time;
        this.date = date;
        this.lat = lat;
        this.lng = lng;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }
}
