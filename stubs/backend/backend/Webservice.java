package backend;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app's own backend: its controllers' actions, answered from the stand-in's data. */
final class Webservice {

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("webservice_login/login", Webservice::login);
        handlers.put("webservice_login/get_companay", Webservice::companies);
        handlers.put("webservice_login/get_teamlead", Webservice::teamLead);
        handlers.put("webservice_attendance/add_attendance", Webservice::addAttendance);
        handlers.put("webservice_root_maps/manage_root_maps", Webservice::teams);
        handlers.put("webservice_time_schedule/get_time_schedule", Webservice::timeSchedule);
        handlers.put("webservice_emp_tasks/add_task_val", Webservice::addTask);
        handlers.put("webservice_emp_tasks/get_emp_tasks", Webservice::tasks);
        handlers.put("webservice_chcek_out/add_val", Webservice::addCheckOut);
        handlers.put("webservice_chcek_out/get_val", Webservice::checkOuts);
        handlers.put("webservice_live_tracking/add_live_root", Webservice::addLiveRoot);
    }

    /** username (or email) and password: the user's row, without the password; token is kept. */
    static String login(Map<String, String> p) throws Exception {
        String name = p.getOrDefault("username", "");
        for (JSONObject user : Backend.rows("users", "password", p.getOrDefault("password", ""))) {
            if (!name.isEmpty() && (user.optString("username").equals(name) || user.optString("email").equals(name))) {
                if (!p.getOrDefault("token", "").isEmpty()) {
                    user.put("token", p.get("token"));
                }
                JSONObject answer = new JSONObject(user.toString());
                answer.remove("password");
                List<JSONObject> rows = new ArrayList<>();
                rows.add(answer);
                return Backend.ok(rows);
            }
        }
        return Backend.error("Wrong user name or password");
    }

    /** Every company: id, compnay_name. */
    static String companies(Map<String, String> p) throws Exception {
        return Backend.ok(Backend.rows("companies", null, null));
    }

    /** username: the user's team lead, as teamlead. */
    static String teamLead(Map<String, String> p) throws Exception {
        for (JSONObject user : Backend.rows("users", "username", p.getOrDefault("username", ""))) {
            List<JSONObject> rows = new ArrayList<>();
            rows.add(new JSONObject().put("teamlead", user.optString("teamlead")));
            return Backend.ok(rows);
        }
        return Backend.error("No such user");
    }

    /** username, att_date, att_time, lat, lng, status (sign_in or sign_out). */
    static String addAttendance(Map<String, String> p) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"username", "att_date", "att_time", "lat", "lng", "status"}) {
            row.put(key, p.getOrDefault(key, ""));
        }
        Backend.insert("attendance", row);
        return Backend.done("Attendance saved");
    }

    /** comp_id: the company's teams: id, team_name, teamlead, status. */
    static String teams(Map<String, String> p) throws Exception {
        return Backend.ok(Backend.rows("teams", "comp_id", p.getOrDefault("comp_id", "")));
    }

    /** comp_id: the company's office hours: id, time_in, time_out ("h:mm"), zone_in, zone_out ("AM"/"PM"). */
    static String timeSchedule(Map<String, String> p) throws Exception {
        return Backend.ok(Backend.rows("time_schedule", "comp_id", p.getOrDefault("comp_id", "")));
    }

    /** comp_id, teamlead, username, lati, long, address: a route point for the field executive, dated today. */
    static String addTask(Map<String, String> p) throws Exception {
        JSONObject row = copy(p, "comp_id", "teamlead", "username", "lati", "long", "address", "description");
        for (JSONObject team : Backend.rows("teams", "teamlead", p.getOrDefault("teamlead", ""))) {
            row.put("team_id", team.getString("id"));
        }
        String today = LocalDate.now().toString();
        Backend.insert("emp_tasks", row.put("added_at", today).put("updated_at", today));
        return Backend.done("Task added");
    }

    /** username, date ("yyyy-MM-dd"): the field executive's route points of that day. */
    static String tasks(Map<String, String> p) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject task : Backend.rows("emp_tasks", "username", p.getOrDefault("username", ""))) {
            if (task.optString("added_at").startsWith(p.getOrDefault("date", ""))) {
                rows.add(task);
            }
        }
        return Backend.ok(rows);
    }

    /** comp_id, teamlead, username, shop_name, description, lati, long: a check-out, stamped added_at. */
    static String addCheckOut(Map<String, String> p) throws Exception {
        JSONObject row = copy(p, "comp_id", "teamlead", "username", "shop_name", "description", "lati", "long");
        Backend.insert("check_outs", row.put("added_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return Backend.done("Check out saved");
    }

    /** username: the field executive's check-outs: id, username, description, lati, long, shop_name, added_at. */
    static String checkOuts(Map<String, String> p) throws Exception {
        return Backend.ok(Backend.rows("check_outs", "username", p.getOrDefault("username", "")));
    }

    /** username, teamlead, comp_id, lati, long, added_at (date), time: one position of a field executive. */
    static String addLiveRoot(Map<String, String> p) throws Exception {
        Backend.insert("live_root", copy(p, "username", "teamlead", "comp_id", "lati", "long", "added_at", "time"));
        return Backend.done("Location saved");
    }

    /** The given parameters as a row, a missing one empty. */
    private static JSONObject copy(Map<String, String> p, String... keys) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : keys) {
            row.put(key, p.getOrDefault(key, ""));
        }
        return row;
    }
}
