// Part of the stand-in for the app's backend server, which can't be had here (see Backend).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's backend for routes and what field executives report: a team's route points, the route
 * points a team lead assigns a field executive for the day (tasks), check-outs at shops, and live
 * locations.
 */
final class Tracking {

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("webservice_root_maps/add_root_maps", Tracking::addRoutePoint);
        handlers.put("webservice_root_maps/list_rootmaps", Tracking::routePoints);
        handlers.put("webservice_root_maps/get_root_maps", Tracking::routePoints);
        handlers.put("webservice_root_maps/edit_root_maps", Tracking::routePoint);
        handlers.put("webservice_root_maps/update_root_maps", Tracking::updateRoutePoint);
        handlers.put("webservice_root_maps/delete_root_maps", p -> delete("route_points", p));
        handlers.put("webservice_emp_tasks/add_task_val", Tracking::addTask);
        handlers.put("webservice_emp_tasks/get_emp_tasks", Tracking::tasks);
        handlers.put("webservice_emp_tasks/delete_task", p -> delete("emp_tasks", p));
        handlers.put("webservice_chcek_out/add_val", Tracking::addCheckOut);
        handlers.put("webservice_chcek_out/get_val", Tracking::checkOuts);
        handlers.put("webservice_live_tracking/add_live_root", Tracking::addLocation);
        handlers.put("webservice_live_tracking/show_emply_live_root", Tracking::locations);
        handlers.put("webservice_live_tracking/all_emply_live_root", Tracking::teamLocations);
    }

    /**
     * comp_id, teamlead, description, lati, long, address: a point on the team's route. Rows:
     * id, team_id, comp_id, teamlead, lati, long, address, description, added_at, updated_at.
     */
    static String addRoutePoint(Map<String, String> p) throws Exception {
        List<JSONObject> teams = Backend.rows("teams", "teamlead", p.getOrDefault("teamlead", ""));
        if (teams.isEmpty()) {
            return Backend.error("No team for this team lead");
        }
        JSONObject row = point(p).put("team_id", teams.get(0).getString("id")).put("description", p.getOrDefault("description", ""));
        Backend.insert("route_points", row);
        return Backend.done("Route point added");
    }

    /**
     * teamlead (or the path after list_rootmaps/): the team's route points. A date may come too; a
     * team's route is its standing one, whatever the day.
     */
    static String routePoints(Map<String, String> p) throws Exception {
        return Backend.ok(Backend.rows("route_points", "teamlead", p.getOrDefault("teamlead", p.getOrDefault("path", ""))));
    }

    /** The path after edit_root_maps/ is a point's id: that point. */
    static String routePoint(Map<String, String> p) throws Exception {
        List<JSONObject> rows = Backend.rows("route_points", "id", p.getOrDefault("path", ""));
        return rows.isEmpty() ? Backend.error("No such route point") : Backend.ok(rows);
    }

    /** id, address, description, lati, long. */
    static String updateRoutePoint(Map<String, String> p) throws Exception {
        for (JSONObject row : Backend.rows("route_points", "id", p.getOrDefault("id", ""))) {
            for (String key : new String[]{"address", "description", "lati", "long"}) {
                row.put(key, p.getOrDefault(key, ""));
            }
            row.put("updated_at", today());
            return Backend.done("Route point updated");
        }
        return Backend.error("No such route point");
    }

    /** comp_id, teamlead, username, lati, long, address: a route point for the field executive today. */
    static String addTask(Map<String, String> p) throws Exception {
        List<JSONObject> teams = Backend.rows("teams", "teamlead", p.getOrDefault("teamlead", ""));
        JSONObject row = point(p).put("username", p.getOrDefault("username", ""))
                .put("team_id", teams.isEmpty() ? "" : teams.get(0).getString("id")).put("description", "");
        Backend.insert("emp_tasks", row);
        return Backend.done("Route point assigned to " + row.getString("username"));
    }

    /** username, date: the field executive's route points for that day. */
    static String tasks(Map<String, String> p) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : Backend.rows("emp_tasks", "username", p.getOrDefault("username", ""))) {
            if (row.getString("added_at").equals(p.get("date"))) {
                rows.add(row);
            }
        }
        return Backend.ok(rows);
    }

    /** comp_id, teamlead, username, shop_name, description, lati, long: a check-out, stamped now. */
    static String addCheckOut(Map<String, String> p) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"comp_id", "teamlead", "username", "shop_name", "description", "lati", "long"}) {
            row.put(key, p.getOrDefault(key, ""));
        }
        row.put("added_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        Backend.insert("check_outs", row);
        return Backend.done("Check out saved");
    }

    /** username (comp_id comes too): the field executive's check-outs. */
    static String checkOuts(Map<String, String> p) throws Exception {
        return Backend.ok(Backend.rows("check_outs", "username", p.getOrDefault("username", "")));
    }

    /** username, teamlead, comp_id, lati, long, added_at (the day), time: where the user was. */
    static String addLocation(Map<String, String> p) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"username", "teamlead", "comp_id", "lati", "long", "added_at", "time"}) {
            row.put(key, p.getOrDefault(key, ""));
        }
        Backend.insert("live_tracking", row);
        return Backend.done("Location saved");
    }

    /** username, added_at: the user's locations that day, oldest first, as room_maps (lati, long, username). */
    static String locations(Map<String, String> p) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : Backend.rows("live_tracking", "username", p.getOrDefault("username", ""))) {
            if (row.getString("added_at").equals(p.get("added_at"))) {
                rows.add(row);
            }
        }
        return roomMaps(rows);
    }

    /** teamlead, added_at: each team member's last location that day, as room_maps. */
    static String teamLocations(Map<String, String> p) throws Exception {
        Map<String, JSONObject> last = new LinkedHashMap<>();
        for (JSONObject row : Backend.rows("live_tracking", "teamlead", p.getOrDefault("teamlead", ""))) {
            if (row.getString("added_at").equals(p.get("added_at"))) {
                last.put(row.getString("username"), row);
            }
        }
        return roomMaps(new ArrayList<>(last.values()));
    }

    private static String roomMaps(List<JSONObject> rows) throws Exception {
        if (rows.isEmpty()) {
            return Backend.error("No location found for this day");
        }
        return new JSONObject().put("error", "false").put("error_message", "").put("room_maps", new JSONArray(rows)).toString();
    }

    /** The route point keys a request gives, stamped today. */
    private static JSONObject point(Map<String, String> p) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"comp_id", "teamlead", "lati", "long", "address"}) {
            row.put(key, p.getOrDefault(key, ""));
        }
        return row.put("added_at", today()).put("updated_at", today());
    }

    /** id: removes that row of the table. */
    private static String delete(String table, Map<String, String> p) throws Exception {
        return Backend.delete(table, p.getOrDefault("id", "")) ? Backend.done("Route point deleted") : Backend.error("No such route point");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
