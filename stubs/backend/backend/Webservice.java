package backend;

import org.json.JSONObject;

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
}
