package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stands in for the Google web APIs the app calls (maps.googleapis.com, www.google.com). */
final class Google {

    /** Average speed that turns a leg's distance into its duration, in metres a second (40 km/h). */
    private static final double SPEED = 40000 / 3600.0;
    private static final double EARTH_RADIUS = 6371000;

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("directions/json", Google::directions);
        // www.google.com/glm/mmap (cell id to location): its request and answer are binary, not a
        // form and JSON, so it takes the raw body.
        Backend.RAW_HANDLERS.put("glm/mmap", Google::cellLocation);
    }

    /**
     * The cell lookup, in the big-endian fields the app writes: short 21, long 0, UTF "en",
     * "Android", "1.0", "Web", byte 27, int 0, int 0, int 3, UTF "", int cell id, int area code,
     * four int 0. Answers short 0, byte 0, int code, and when code is 0 (the cell is in the "cells"
     * table) int lat and int lng, which the app takes as degrees, so the table holds whole degrees.
     * Code 1 is an unknown cell.
     */
    static byte[] cellLocation(byte[] body) throws IOException, JSONException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        in.readShort();
        in.readLong();
        for (int i = 0; i < 4; i++) {
            in.readUTF();
        }
        in.readByte();
        in.readInt();
        in.readInt();
        in.readInt();
        in.readUTF();
        String cid = String.valueOf(in.readInt());
        String lac = String.valueOf(in.readInt());

        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(answer);
        out.writeShort(0);
        out.writeByte(0);
        for (JSONObject cell : Backend.rows("cells", "cid", cid)) {
            if (cell.optString("lac").equals(lac)) {
                out.writeInt(0);
                out.writeInt(cell.getInt("lat"));
                out.writeInt(cell.getInt("lng"));
                return answer.toByteArray();
            }
        }
        out.writeInt(1);
        return answer.toByteArray();
    }

    /**
     * origin, waypoints ("|"-separated) and destination, each "lat,lng": one route straight through
     * them, a leg per stretch with its great-circle distance and a duration at SPEED, and the points
     * as the overview polyline.
     */
    static String directions(Map<String, String> p) throws JSONException {
        List<double[]> points = new ArrayList<>();
        points.add(point(p.get("origin")));
        for (String waypoint : p.getOrDefault("waypoints", "").split("\\|")) {
            // Waypoints keep the order given, unlike the Directions API, which reorders them after
            // "optimize:true".
            if (!waypoint.isEmpty() && !waypoint.startsWith("optimize:")) {
                // A "via:" point ends a leg here like any other, whereas the Directions API makes
                // no separate leg for it.
                points.add(point(waypoint.replace("via:", "")));
            }
        }
        points.add(point(p.get("destination")));
        if (points.contains(null)) {
            return new JSONObject().put("status", "NOT_FOUND").put("routes", new JSONArray()).toString();
        }

        JSONArray legs = new JSONArray();
        for (int i = 1; i < points.size(); i++) {
            double[] from = points.get(i - 1);
            double[] to = points.get(i);
            long meters = Math.round(distance(from, to));
            long seconds = Math.round(meters / SPEED);
            legs.put(new JSONObject()
                    .put("distance", new JSONObject()
                            .put("text", String.format(Locale.US, "%.1f km", meters / 1000.0)).put("value", meters))
                    .put("duration", new JSONObject()
                            .put("text", Math.round(seconds / 60.0) + " mins").put("value", seconds))
                    .put("start_address", text(from))
                    .put("end_address", text(to))
                    .put("start_location", location(from))
                    .put("end_location", location(to)));
        }
        JSONObject route = new JSONObject()
                .put("summary", "")
                .put("legs", legs)
                .put("overview_polyline", new JSONObject().put("points", encode(points)));
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route)).toString();
    }

    /** "lat,lng" as {lat, lng}, or null when it is not that. */
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(double[] point) {
        return point[0] + "," + point[1];
    }

    private static JSONObject location(double[] point) throws JSONException {
        return new JSONObject().put("lat", point[0]).put("lng", point[1]);
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /** The encoded polyline format: each coordinate's change in 1e-5 degrees, in 5-bit chunks. */
    private static String encode(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            encoded.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        encoded.append((char) (v + 63));
    }
}
