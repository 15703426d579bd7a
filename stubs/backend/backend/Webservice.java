// Part of the stand-in for the app's backend server, which can't be had here (see Backend).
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
        handlers.put("webservice_login/registration", Webservice::registration);
        handlers.put("webservice_login/add_company", Webservice::addCompany);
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

    /** Every company: id, compnay_name, description (and logo once saved). */
    static String companies(Map<String, String> p) throws Exception {
        return Backend.ok(Backend.rows("companies", null, null));
    }

    /** username, password, type, first_name, last_name, email, comp_id: a new user; a taken user name is refused. */
    static String registration(Map<String, String> p) throws Exception {
        String name = p.getOrDefault("username", "");
        if (name.isEmpty() || !Backend.rows("users", "username", name).isEmpty()) {
            return Backend.error("This user name is taken");
        }
        JSONObject user = new JSONObject();
        for (String key : new String[]{"comp_id", "type", "username", "password", "first_name", "last_name", "email"}) {
            user.put(key, p.getOrDefault(key, ""));
        }
        user.put("phoneno", "").put("image", "").put("status", "1").put("teamlead", "");
        Backend.insert("users", user);
        return Backend.done("Registered");
    }

    /** compnay_name, description, logo (Base64): saves the company of that name, adding it when new. */
    static String addCompany(Map<String, String> p) throws Exception {
        String name = p.getOrDefault("compnay_name", "");
        if (name.isEmpty()) {
            return Backend.error("The company needs a name");
        }
        List<JSONObject> same = Backend.rows("companies", "compnay_name", name);
        JSONObject company = same.isEmpty() ? new JSONObject().put("compnay_name", name) : same.get(0);
        company.put("description", p.getOrDefault("description", "")).put("logo", p.getOrDefault("logo", ""));
        if (same.isEmpty()) {
            Backend.insert("companies", company);
        }
        return Backend.done("Company saved");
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
