package com.quarara.your.resource.FieldExexcutive;

/**
 * One row of a location table in SQLiteHelper: the GPS table fills lat and long, the GSM table
 * fills cell id and area code.
 */
public class LocationDataProvider {

    /**
     * A GSM row leaves lat and longitude null, and a GPS row leaves cellID and areaCode null.
     */
    String ID;
    String userName;
    String lat;
    String longitude;
    /**
     * cellID and areaCode are the decimal text of the GsmCellLocation cid and lac, as
     * LocationUpdateService queues them.
     */
    String cellID;
    String areaCode;
    String date;
    String time;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLong(String longitude) {
        this.longitude = longitude;
    }

    public String getCellID() {
        return cellID;
    }

    public void setCellID(String cellID) {
        this.cellID = cellID;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
