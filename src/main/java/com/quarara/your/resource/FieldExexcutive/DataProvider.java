/*
 * Holds one row's columns as plain strings, set through setters and read back through getters.
 * Nothing is parsed or checked here, so any field is null when its column was never set.
 */
package com.quarara.your.resource.FieldExexcutive;

/**
 * One row of the offline check-out table or the shop-name table in SQLiteHelper. Shop rows fill
 * only id, shop name and coordinates.
 */
public class DataProvider {

    /**
     * The fields are package-private, so other classes in this package can read or write them
     * without the accessors.
     */
    String id;
    String compId;
    String teamLead;
    String userName;
    String shopName;
    String description;
    /**
     * Coordinates are kept as text, so callers must parse lat and longi before any arithmetic or
     * before building a map position.
     */
    String lat;
    String longi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getTeamLead() {
        return teamLead;
    }

    public void setTeamLead(String teamLead) {
        this.teamLead = teamLead;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }
}
