/*
 * Holds one employee as ten strings set by the constructor. Only status can change afterwards,
 * through setStatus; every other field stays as constructed.
 */
package com.quarara.your.resource;

/**
 * One employee row of the company's employee list. status is changed in place by
 * ShowManageFielExAdapter ("1" in the chosen team, "0" without a team).
 */
public class Employee {

    String ID;
    String type;
    String username;
    String firstName;
    String lastName;
    String email;
    String phoneNo;
    String image;
    String status;
    String teamLeadName;

    /**
     * Parameters follow the field order of a get_employees row (id, type, username, first_name,
     * last_name, email, phoneno, image, status, teamlead). All ten are strings, so a swapped
     * argument still compiles and silently puts data in the wrong field.
     */
    public Employee(String ID, String type, String username, String firstName, String lastName, String email, String phoneNo, String image, String status, String teamLeadName) {
        this.ID = ID;
        this.type = type;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNo = phoneNo;
        this.image = image;
        this.status = status;
        this.teamLeadName = teamLeadName;
    }

    public String getID() {
        return ID;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeamLeadName() {
        return teamLeadName;
    }
}
