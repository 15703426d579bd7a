// Part of the stand-in for the app's backend server, which can't be had here (see Backend).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The company's people: employees (the users table), their attendance, the office schedule,
 * teams, and the team lead's progress report.
 */
final class Staff {

    private static final String[] EMPLOYEE = {"type", "username", "first_name", "last_name", "email", "phoneno"};

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("webservice_employee/get_employees", Staff::employees);
        handlers.put("webservice_employee/get_employee", Staff::employee);
        handlers.put("webservice_employee/add_employee", Staff::addEmployee);
        handlers.put("webservice_employee/update_employee", Staff::updateEmployee);
        handlers.put("webservice_employee/delete_employee", Staff::deleteEmployee);
        handlers.put("webservice_attendance/get_attendance", Staff::attendance);
        handlers.put("webservice_time_schedule/get_time_schedule", Staff::schedule);
        handlers.put("webservice_time_schedule/add_time_schedule", Staff::addSchedule);
        handlers.put("webservice_time_schedule/update_time_schedul", Staff::updateSchedule);
        handlers.put("webservice_team/add_team", Staff::addTeam);
        handlers.put("webservice_team/add_team_val", Staff::addToTeam);
        handlers.put("webservice_reports/get_reports", Staff::reports);
    }

    //----------------------------------Employees----------------------------------

    /** comp_id: the company's users: id, type, username, first_name, last_name, email, phoneno, image, status, teamlead. */
    static String employees(Map<String, String> p) throws Exception {
        return Backend.ok(withoutPasswords(Backend.rows("users", "comp_id", p.getOrDefault("comp_id", ""))));
    }

    /** id: that user, as the only row. */
    static String employee(Map<String, String> p) throws Exception {
        List<JSONObject> rows = withoutPasswords(Backend.rows("users", "id", p.getOrDefault("id", "")));
        return rows.isEmpty() ? Backend.error("No such employee") : Backend.ok(rows);
    }

    /** comp_id, type, username, first_name, last_name, email, phoneno, password: a user who can sign in. */
    static String addEmployee(Map<String, String> p) throws Exception {
        if (!Backend.rows("users", "username", p.getOrDefault("username", "")).isEmpty()) {
            return Backend.error("User name already taken");
        }
        JSONObject user = new JSONObject().put("comp_id", p.getOrDefault("comp_id", ""))
                .put("password", p.getOrDefault("password", "")).put("image", "").put("status", "1").put("teamlead", "");
        for (String key : EMPLOYEE) {
            user.put(key, p.getOrDefault(key, ""));
        }
        Backend.insert("users", user);
        return Backend.done("Employee added");
    }

    /** id, type, username, first_name, last_name, email, phoneno. */
    static String updateEmployee(Map<String, String> p) throws Exception {
        String id = p.getOrDefault("id", "");
        for (JSONObject other : Backend.rows("users", "username", p.getOrDefault("username", ""))) {
            if (!other.optString("id").equals(id)) {
                return Backend.error("User name already taken");
            }
        }
        for (JSONObject user : Backend.rows("users", "id", id)) {
            for (String key : EMPLOYEE) {
                user.put(key, p.getOrDefault(key, ""));
            }
            return Backend.done("Employee updated");
        }
        return Backend.error("No such employee");
    }

    /**
     * id: takes the employee out of its team; the account stays. The app's one reachable caller is
     * the team screen's "Remove" (progress "Removing Employ from team", toast "Removed from Team"),
     * which lists the employee again as one to add; the employee list's Delete is hidden.
     */
    static String deleteEmployee(Map<String, String> p) throws Exception {
        for (JSONObject user : Backend.rows("users", "id", p.getOrDefault("id", ""))) {
            user.put("teamlead", "");
            return Backend.done("Removed from team");
        }
        return Backend.error("No such employee");
    }

    private static List<JSONObject> withoutPasswords(List<JSONObject> users) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject user : users) {
            JSONObject row = new JSONObject(user.toString());
            row.remove("password");
            row.remove("token");
            rows.add(row);
        }
        return rows;
    }

    //----------------------------------Attendance and office time----------------------------------

    /** username: rows of status, att_time, att_date, lat, lng. */
    static String attendance(Map<String, String> p) throws Exception {
        return Backend.ok(Backend.rows("attendance", "username", p.getOrDefault("username", "")));
    }

    /** comp_id: the company's schedule: id, time_in, time_out ("hh:mm"), zone_in, zone_out ("AM"/"PM"). */
    static String schedule(Map<String, String> p) throws Exception {
        List<JSONObject> rows = Backend.rows("time_schedule", "comp_id", p.getOrDefault("comp_id", ""));
        return rows.isEmpty() ? Backend.error("No office time set") : Backend.ok(rows);
    }

    /** comp_id, time_in, time_out, zone_in, zone_out. */
    static String addSchedule(Map<String, String> p) throws Exception {
        Backend.insert("time_schedule", schedule(new JSONObject().put("comp_id", p.getOrDefault("comp_id", "")), p));
        return Backend.done("Office time added successfully");
    }

    /** id, time_in, time_out, zone_in, zone_out. */
    static String updateSchedule(Map<String, String> p) throws Exception {
        for (JSONObject row : Backend.rows("time_schedule", "id", p.getOrDefault("id", ""))) {
            schedule(row, p);
            return Backend.done("Office time updated");
        }
        return Backend.error("No such office time");
    }

    private static JSONObject schedule(JSONObject row, Map<String, String> p) throws Exception {
        for (String key : new String[]{"time_in", "time_out", "zone_in", "zone_out"}) {
            row.put(key, p.getOrDefault(key, ""));
        }
        return row;
    }

    //----------------------------------Teams----------------------------------

    /**
     * comp_id, team_name, teamlead and employees (a JSON array), the lead and the members named as
     * the team screen shows them ("first last"; a user name also does): a team row, and the
     * members' teamlead set to the lead's user name.
     */
    static String addTeam(Map<String, String> p) throws Exception {
        String compId = p.getOrDefault("comp_id", "");
        JSONObject lead = user(compId, p.getOrDefault("teamlead", ""));
        if (lead == null || !lead.optString("type").equals("Team Lead")) {
            return Backend.error("No such team lead");
        }
        JSONArray names = new JSONArray(p.getOrDefault("employees", "[]"));
        List<JSONObject> members = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) {
            JSONObject member = user(compId, names.getString(i));
            if (member == null) {
                return Backend.error("No such employee: " + names.getString(i));
            }
            members.add(member);
        }
        for (JSONObject member : members) {
            member.put("teamlead", lead.getString("username"));
        }
        Backend.insert("teams", new JSONObject().put("comp_id", compId).put("team_name", p.getOrDefault("team_name", ""))
                .put("teamlead", lead.getString("username")).put("status", "1"));
        return Backend.done("Team added");
    }

    /** comp_id, teamlead (user name), employ (user name): the employee joins the lead's team. */
    static String addToTeam(Map<String, String> p) throws Exception {
        JSONObject member = user(p.getOrDefault("comp_id", ""), p.getOrDefault("employ", ""));
        if (member == null) {
            return Backend.error("No such employee");
        }
        member.put("teamlead", p.getOrDefault("teamlead", ""));
        return Backend.done("Added to team");
    }

    /** The company's user with this user name or "first last" name, or null. */
    private static JSONObject user(String compId, String name) throws Exception {
        for (JSONObject user : Backend.rows("users", "comp_id", compId)) {
            if (user.optString("username").equals(name)
                    || (user.optString("first_name") + " " + user.optString("last_name")).equals(name)) {
                return user;
            }
        }
        return null;
    }

    //----------------------------------Progress report----------------------------------

    /**
     * start_date, end_date ("yyyy-MM-dd"; single-digit months and days are accepted), username (a
     * team lead): a row for each day between them, both included, of "DATE(added_at)", Total_Task
     * (the route points given to the team's field executives for that day, table emp_tasks) and
     * Total_Visit (their check-outs that day, table check_outs).
     */
    static String reports(Map<String, String> p) throws Exception {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("uuuu-M-d");
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(p.getOrDefault("start_date", ""), format);
            end = LocalDate.parse(p.getOrDefault("end_date", ""), format);
        } catch (RuntimeException e) {
            return Backend.error("Dates must be yyyy-MM-dd");
        }
        String lead = p.getOrDefault("username", "");
        Set<String> team = new HashSet<>();
        for (JSONObject member : Backend.rows("users", "teamlead", lead)) {
            team.add(member.optString("username"));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            rows.add(new JSONObject().put("DATE(added_at)", day.toString())
                    .put("Total_Task", String.valueOf(count("emp_tasks", lead, team, day)))
                    .put("Total_Visit", String.valueOf(count("check_outs", lead, team, day))));
        }
        return Backend.ok(rows);
    }

    /** Rows of the table added that day for the lead's team: by its teamlead or by a member's user name. */
    private static int count(String table, String lead, Set<String> team, LocalDate day) throws Exception {
        int count = 0;
        for (JSONObject row : Backend.rows(table, null, null)) {
            if (row.optString("added_at").startsWith(day.toString())
                    && (row.optString("teamlead").equals(lead) || team.contains(row.optString("username")))) {
                count++;
            }
        }
        return count;
    }
}
