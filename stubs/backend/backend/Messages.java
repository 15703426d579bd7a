// Part of the stand-in for the app's backend server, which can't be had here (see Backend).
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's messages: one-to-one chat and broadcasts (Webservice_notification), each stored as a
 * message from its sender to one receiver; the company's admin; a team lead's field executives.
 */
final class Messages {

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("webservice_notification/get_message", Messages::messages);
        handlers.put("webservice_notification/send_message", Messages::send);
        handlers.put("webservice_notification/send_broadcost", Messages::broadcast);
        handlers.put("webservice_notification/send_broadcost_teamlead", Messages::teamBroadcast);
        handlers.put("webservice_login/get_admin", Messages::admin);
        handlers.put("webservice_emp_tasks/add_emp_tasks", Messages::team);
    }

    /** sender and receiver: the messages between the two, either way, oldest first: id, sender, receiver, message. */
    static String messages(Map<String, String> p) throws Exception {
        String a = p.getOrDefault("sender", "");
        String b = p.getOrDefault("receiver", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : Backend.rows("messages", null, null)) {
            String sender = m.optString("sender");
            String receiver = m.optString("receiver");
            if (sender.equals(a) && receiver.equals(b) || sender.equals(b) && receiver.equals(a)) {
                rows.add(m);
            }
        }
        return Backend.ok(rows);
    }

    /** sender, receiver (a user), message. */
    static String send(Map<String, String> p) throws Exception {
        if (Backend.rows("users", "username", p.getOrDefault("receiver", "")).isEmpty()) {
            return Backend.error("No such user");
        }
        store(p.get("sender"), p.get("receiver"), p.get("message"));
        return Backend.done("Message sent");
    }

    /** send_to ("teamlead" or "all"), sender, comp_id, message: to the company's team leads, or to all its users. */
    static String broadcast(Map<String, String> p) throws Exception {
        String sendTo = p.getOrDefault("send_to", "");
        if (!sendTo.equals("teamlead") && !sendTo.equals("all")) {
            return Backend.error("Send to teamlead or all");
        }
        for (JSONObject user : Backend.rows("users", "comp_id", p.getOrDefault("comp_id", ""))) {
            if (!user.optString("username").equals(p.get("sender"))
                    && (sendTo.equals("all") || user.optString("type").equals("Team Lead"))) {
                store(p.get("sender"), user.optString("username"), p.get("message"));
            }
        }
        return Backend.done("Broadcast sent");
    }

    /** sender (a team lead), message: to the field executives of the lead's team. */
    static String teamBroadcast(Map<String, String> p) throws Exception {
        String sender = p.getOrDefault("sender", "");
        if (sender.isEmpty()) {
            return Backend.error("No sender");
        }
        for (JSONObject user : Backend.rows("users", "teamlead", sender)) {
            store(sender, user.optString("username"), p.get("message"));
        }
        return Backend.done("Broadcast sent");
    }

    /** comp_id: the company's admin, as username. */
    static String admin(Map<String, String> p) throws Exception {
        for (JSONObject user : Backend.rows("users", "comp_id", p.getOrDefault("comp_id", ""))) {
            if (user.optString("type").equals("Admin")) {
                List<JSONObject> rows = new ArrayList<>();
                rows.add(new JSONObject().put("username", user.optString("username")));
                return Backend.ok(rows);
            }
        }
        return Backend.error("No admin for this company");
    }

    /** teamlead: the field executives in the lead's team: id, username, first_name, last_name. */
    static String team(Map<String, String> p) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        String teamLead = p.getOrDefault("teamlead", "");
        for (JSONObject user : Backend.rows("users", "teamlead", teamLead)) {
            if (!teamLead.isEmpty()) {
                rows.add(new JSONObject().put("id", user.optString("id")).put("username", user.optString("username"))
                        .put("first_name", user.optString("first_name")).put("last_name", user.optString("last_name")));
            }
        }
        return Backend.ok(rows);
    }

    private static void store(String sender, String receiver, String message) throws Exception {
        Backend.insert("messages", new JSONObject().put("sender", sender).put("receiver", receiver).put("message", message));
    }
}
