/*
 * Plain holder of String values for list and map records, with no checks or parsing. Each
 * constructor fills its own subset of fields and leaves the rest null; the no-argument one plus
 * setters fills any mix. Every parameter is a String, so overloads differ only by count, and the
 * argument count and order decide which fields get set.
 */
package com.quarara.your.resource.BasicSetup;

public class DataProvider {


    /**
     * Staus and Status (below) are separate fields with separate accessors; the three-argument
     * constructor fills Status only.
     */
    String Staus;
    String companyyName;

    public String getStaus() {
        return Staus;
    }

    public void setStaus(String staus) {
        Staus = staus;
    }

    String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    /**
     * Leaves every field null until a setter runs.
     */
    public DataProvider(){

    }
    /**
     * Team-lead row: fills ID, TeamLead and Status.
     */
    public DataProvider(String ID, String teamLead, String status) {
        this.ID = ID;
        TeamLead = teamLead;
        Status = status;
    }

    String Status;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Five Strings land here: fills ID, TeamName, address and description, not the user-name
     * fields of the four-argument form.
     */
    public DataProvider(String ID, String teamName, String address, String description, String test) {
        this.ID = ID;
        TeamName = teamName;
        this.address = address;
        this.description = description;
    }

    /**
     * Company row: fills ID and compName only.
     */
    public DataProvider(String ID, String compName) {
        this.ID = ID;
        this.compName = compName;
    }

    /**
     * The seven-String and nine-String overloads both set Lati and Longi, but only this one sets
     * userName and ShopName.
     */
    public DataProvider(String ID, String userName, String description, String lati, String longi,String shopName,String addedAt) {
        this.ID = ID;
        this.userName = userName;
        this.description = description;
        Lati = lati;
        Longi = longi;
        this.ShopName = shopName;
        this.AddedAt = addedAt;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    /**
     * Nine-String form fills location and audit fields: team and company ids, coordinates,
     * address, description and both timestamps; ShopName and userName stay null.
     */
    public DataProvider(String ID, String teamID,  String compID,String lati,String longi,String address, String description,String AddedAt,String UpdatedAt) {
        this.ID = ID;
        TeamID = teamID;
        CompID = compID;
        Lati = lati;
        Longi = longi;
        this.address=address;
        this.description=description;
        this.AddedAt=AddedAt;
        this.UpdatedAt=UpdatedAt;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    /**
     * Set only by the two-argument constructor or its setter.
     */
    String   compName;

    public String getTeamID() {
        return TeamID;
    }

    public void setTeamID(String teamID) {
        TeamID = teamID;
    }

    public String getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        UpdatedAt = updatedAt;
    }

    public String getCompID() {
        return CompID;
    }

    public void setCompID(String compID) {
        CompID = compID;
    }

    public String getLati() {
        return Lati;
    }

    public void setLati(String lati) {
        Lati = lati;
    }

    public String getLongi() {
        return Longi;
    }

    public void setLongi(String Longi) {
        this.Longi = Longi;
    }

   /**
    * Coordinates and timestamps are kept as text; nothing here checks their format or range.
    */
   String Lati;
   String Longi;
   String ShopName;
   String AddedAt;
   String TeamID;
   String CompID;
   String UpdatedAt;

    public String getAddedAt() {
        return AddedAt;
    }

    public void setAddedAt(String addedAt) {
        AddedAt = addedAt;
    }

    /**
     * Only Employee is set; getID returns null for objects built this way.
     */
    public DataProvider(String employeeName) {
        this.Employee = employeeName;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * TeamName is filled by the five-argument constructor; address and description also by the
     * nine-argument one, and description also by the seven-argument one.
     */
    String TeamName;
    String address;
    String description;
    public String getTeamLead() {
        return TeamLead;
    }

    public void setTeamLead(String teamLead) {
        TeamLead = teamLead;
    }

    String TeamLead;

    public String getEmployee() {
        return Employee;
    }

    public void setEmployee(String employee) {
        Employee = employee;
    }

    String Employee;

    /**
     * User row: ID, userName and first and last names; the location fields stay null.
     */
    public DataProvider(String ID, String userName, String fName, String lName) {
        this.ID = ID;
        this.userName = userName;
        this.fName = fName;
        this.lName = lName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * ID is set by every constructor except the no-argument and one-argument ones.
     */
    String ID;
    String userName;
    String fName;
    String lName;
    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }




}
