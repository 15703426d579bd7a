package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend server, which can't be had here, and for the Google web APIs the
 * app calls. It listens on 127.0.0.1:443 (https, with keystore.p12), keeps its data in memory
 * (seeded from seed.json) and answers a request by the path's controller and action, whatever
 * host or prefix comes before them: ".../webservice_login/get_teamlead" by
 * "webservice_login/get_teamlead" (segments after the action reach the handler as parameter
 * "path"), and other paths by their last two segments ("maps/api/directions/json" by
 * "directions/json"). The hosts file points every host the app names at this machine.
 */
public final class Backend {

    /** Answers one request: its query and form parameters in, the body of the answer out. */
    public interface Handler {
        String handle(Map<String, String> params) throws Exception;
    }

    /** Handlers by "controller/action", lower-cased. A path without one answers 404. */
    static final Map<String, Handler> HANDLERS = new HashMap<>();

    /** Answers one request whose body is binary: its bytes in, the answer's bytes out. */
    public interface RawHandler {
        byte[] handle(byte[] body) throws Exception;
    }

    /** Handlers of binary requests by the path's last two segments, lower-cased; tried before HANDLERS. */
    static final Map<String, RawHandler> RAW_HANDLERS = new HashMap<>();

    static {
        Webservice.register(HANDLERS);
        Messages.register(HANDLERS);
        Google.register(HANDLERS);
        Tracking.register(HANDLERS);
        Shop.register(HANDLERS);
        Staff.register(HANDLERS);
    }

    private static final String DIR = System.getProperty("backend.dir", "stubs/backend") + "/";
    private static final char[] PASSWORD = "backend".toCharArray();

    /** The data: tables of rows by name. */
    private static JSONObject db;

    /**
     * Starts the server once per JVM. Robolectric loads a copy of this class for each sandbox; each
     * call has the server answer from the calling copy's data from then on.
     */
    public static synchronized void start() {
        System.getProperties().put("backend.serve", (Consumer<Socket>) Backend::serve);
        if (System.getProperty("backend.started") != null) {
            return;
        }
        try {
            reset();

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            ServerSocket https = ssl.getServerSocketFactory().createServerSocket();
            https.setReuseAddress(true);
            https.bind(new InetSocketAddress("127.0.0.1", 443));

            accept(https);
            System.setProperty("backend.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("The backend stand-in could not start", e);
        }
    }

    //----------------------------------Data----------------------------------

    /** Loads the seed data, dropping whatever was stored since. */
    public static synchronized void reset() throws IOException, JSONException {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8));
    }

    /** The rows of a table whose key holds value; all rows when key is null. Tests read the data with it. */
    public static List<JSONObject> rows(String table, String key, String value) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = db.optJSONArray(table);
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (key == null || row.optString(key).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds a row with the next id. */
    static JSONObject insert(String table, JSONObject row) throws JSONException {
        if (!db.has(table)) {
            db.put(table, new JSONArray());
        }
        int id = 0;
        for (JSONObject other : rows(table, null, null)) {
            id = Math.max(id, Integer.parseInt(other.getString("id")));
        }
        row.put("id", String.valueOf(id + 1));
        db.getJSONArray(table).put(row);
        return row;
    }

    /** Removes the table's row with that id; false when there is none. */
    static boolean delete(String table, String id) throws JSONException {
        JSONArray all = db.optJSONArray(table);
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optString("id").equals(id)) {
                all.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The app's answer with rows. */
    static String ok(List<JSONObject> rows) throws JSONException {
        return new JSONObject().put("error", "false").put("error_message", "").put("response", new JSONArray(rows)).toString();
    }

    /** The app's answer to a request that changed something. */
    static String done(String message) throws JSONException {
        return new JSONObject().put("error", "false").put("message", message).toString();
    }

    /** The app's answer to a request it refuses. */
    static String error(String message) throws JSONException {
        return new JSONObject().put("error", "true").put("error_message", message).toString();
    }

    //----------------------------------HTTP----------------------------------

    private static void accept(final ServerSocket server) {
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    final Socket socket = server.accept();
                    @SuppressWarnings("unchecked")
                    Consumer<Socket> serve = (Consumer<Socket>) System.getProperties().get("backend.serve");
                    Thread connection = new Thread(() -> serve.accept(socket), "backend-connection");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** HTTP/1.1 requests on one connection, in turn, until the client closes it or asks to. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                // An empty line where a request line is due ends the connection, whereas HTTP/1.1
                // servers should skip such a line and read on.
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                String[] request = requestLine.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                // Only a Content-Length body is read. A chunked body, which HTTP/1.1 servers must
                // accept, arrives here as empty, and its chunks are then read as the next request.
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                for (int read = 0; read < body.length; ) {
                    int n = in.read(body, read, body.length - read);
                    if (n < 0) {
                        return;
                    }
                    read += n;
                }
                boolean close = "close".equalsIgnoreCase(headers.get("connection")) || request[2].equals("HTTP/1.0");
                RawHandler raw = RAW_HANDLERS.get(lastTwoSegments(request[1]));
                if (raw != null) {
                    respondRaw(out, raw, body, close);
                } else {
                    String form = headers.getOrDefault("content-type", "").contains("x-www-form-urlencoded")
                            ? new String(body, StandardCharsets.UTF_8) : "";
                    respond(out, request[1], form, close);
                }
                if (close) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the connection ends
        }
    }

    /** "a/b" for a target ".../a/b?...", lower-cased. */
    private static String lastTwoSegments(String target) {
        String[] segments = target.split("\\?")[0].split("/");
        return segments.length < 2 ? "" : (segments[segments.length - 2] + "/" + segments[segments.length - 1]).toLowerCase(Locale.ROOT);
    }

    private static void respondRaw(OutputStream out, RawHandler handler, byte[] body, boolean close) throws IOException {
        int status = 200;
        byte[] bytes;
        try {
            synchronized (Backend.class) {
                bytes = handler.handle(body);
            }
        } catch (Exception e) {
            status = 500;
            bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        write(out, status, "application/octet-stream", bytes, close);
    }

    private static void respond(OutputStream out, String target, String form, boolean close) throws IOException {
        int query = target.indexOf('?');
        String path = query < 0 ? target : target.substring(0, query);
        Map<String, String> params = new HashMap<>();
        parseForm(query < 0 ? "" : target.substring(query + 1), params);
        parseForm(form, params);

        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8"));
            }
        }
        int controller = segments.size() - 2;
        for (int i = 0; i < segments.size() - 1; i++) {
            if (segments.get(i).toLowerCase(Locale.ROOT).startsWith("webservice_")) {
                controller = i;
                break;
            }
        }
        Handler handler = null;
        if (controller >= 0) {
            handler = HANDLERS.get((segments.get(controller) + "/" + segments.get(controller + 1)).toLowerCase(Locale.ROOT));
            if (controller + 2 < segments.size()) {
                params.put("path", String.join("/", segments.subList(controller + 2, segments.size())));
            }
        }

        int status = 200;
        String body;
        if (handler == null) {
            status = 404;
            body = "No handler for " + path;
        } else {
            try {
                synchronized (Backend.class) {
                    body = handler.handle(params);
                }
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        write(out, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8), close);
    }

    private static void write(OutputStream out, int status, String type, byte[] bytes, boolean close) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Internal Server Error") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    /** A line without its CRLF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            line.write(b);
        }
        byte[] bytes = line.toByteArray();
        int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
        return new String(Arrays.copyOf(bytes, length), StandardCharsets.UTF_8);
    }
}
