/*
 * Holds the values for one team: an id, the team leader's first and last names and an employee
 * string, with a getter and setter for each.
 */
package com.quarara.your.resource;

public class ShowTeam{

    String TeamleaderFirst;
    String TeamleaderLast;
    String Employee;
    String Id;

    public String getEmployee() {
        return Employee;
    }

    public void setEmployee(String employee) {
        Employee = employee;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * The arguments are id, leader first name and employee, in that order; the last name is not a
     * parameter, so it stays null until setTeamleaderLast is called.
     */
    public ShowTeam(String id, String TeamleaderFirst, String Employee ) {
        this.TeamleaderFirst = TeamleaderFirst;
        this.TeamleaderLast = TeamleaderLast;
        this.Employee = Employee;
        this.Id = id;

    }

    public String getTeamleaderFirst() {
        return TeamleaderFirst;
    }

    public void setTeamleaderFirst(String teamleaderFirst) {
        TeamleaderFirst = teamleaderFirst;
    }

    public String getTeamleaderLast() {
        return TeamleaderLast;
    }

    public void setTeamleaderLast(String teamleaderLast) {
        TeamleaderLast = teamleaderLast;
    }
}
