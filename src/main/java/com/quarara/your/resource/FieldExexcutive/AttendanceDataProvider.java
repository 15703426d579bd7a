/*
 * A mutable bean with only a default constructor, filled one setter at a time. Every field stays
 * null until it is set, and readers must allow for that.
 */
package com.quarara.your.resource.FieldExexcutive;

/**
 * One offline attendance row of SQLiteHelper, sent on to the server when the device is online.
 */
public class AttendanceDataProvider {

    /**
     * ID can be set but is never read back, because the class has no getter for it.
     */
    String ID;
    String userName;
    String status;
    String lat;
    /**
     * The field is named longitude but is reached through getLong and setLong.
     */
    String longitude;
    /**
     * Date and time are kept apart, the same way ServiceManager.attendance takes them as separate
     * arguments.
     */
    String date;
    String time;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLong() {
        return longitude;
    }

    public void setLong(String longitude) {
        this.longitude = longitude;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
