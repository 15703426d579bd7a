// Part of the stand-in for the app's backend server, which can't be had here (see Backend).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The company's products and the team leads' orders. These screens read their own shapes: rows
 * under "products" or "orders", and {"success": ...} for a change (AddOrder shows its dialog only
 * for "success" and only when the answer has no "error" key).
 */
final class Shop {

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("webservice_products/get_products", Shop::products);
        handlers.put("webservice_products/add_product", Shop::addProduct);
        handlers.put("webservice_products/update_product", Shop::updateProduct);
        handlers.put("webservice_products/delete_product", Shop::deleteProduct);
        handlers.put("webservice_order/get_order", Shop::orders);
        handlers.put("webservice_order/add_order", Shop::addOrder);
        handlers.put("webservice_order/delete_order", Shop::deleteOrder);
    }

    /** comp_id: rows of id, comp_id, name, price, updated_at, added_at. */
    static String products(Map<String, String> p) throws Exception {
        return list("products", Backend.rows("products", "comp_id", p.getOrDefault("comp_id", "")));
    }

    /** comp_id, name, price. */
    static String addProduct(Map<String, String> p) throws Exception {
        String now = now();
        Backend.insert("products", new JSONObject().put("comp_id", p.getOrDefault("comp_id", ""))
                .put("name", p.getOrDefault("name", "")).put("price", p.getOrDefault("price", ""))
                .put("updated_at", now).put("added_at", now));
        return success();
    }

    /** id, name, price. */
    static String updateProduct(Map<String, String> p) throws Exception {
        for (JSONObject product : Backend.rows("products", "id", p.getOrDefault("id", ""))) {
            product.put("name", p.getOrDefault("name", "")).put("price", p.getOrDefault("price", "")).put("updated_at", now());
            return success();
        }
        return Backend.error("No such product");
    }

    /** id. */
    static String deleteProduct(Map<String, String> p) throws Exception {
        return Backend.delete("products", p.getOrDefault("id", "")) ? success() : Backend.error("No such product");
    }

    /** comp_id, username: the user's orders, rows of id, comp_id, prod_name, username, updated_at, added_at, quantity. */
    static String orders(Map<String, String> p) throws Exception {
        List<JSONObject> rows = Backend.rows("orders", "username", p.getOrDefault("username", ""));
        rows.removeIf(row -> !row.optString("comp_id").equals(p.getOrDefault("comp_id", "")));
        return list("orders", rows);
    }

    /** products: {"comp_id", "username", "products": [{"prod_name", "quantity"}]}, a row per product. */
    static String addOrder(Map<String, String> p) throws Exception {
        JSONObject order = new JSONObject(p.getOrDefault("products", "{}"));
        JSONArray items = order.optJSONArray("products");
        String now = now();
        for (int i = 0; items != null && i < items.length(); i++) {
            Backend.insert("orders", new JSONObject().put("comp_id", order.optString("comp_id"))
                    .put("username", order.optString("username")).put("prod_name", items.getJSONObject(i).optString("prod_name"))
                    .put("quantity", items.getJSONObject(i).optString("quantity")).put("updated_at", now).put("added_at", now));
        }
        return success();
    }

    /** id. */
    static String deleteOrder(Map<String, String> p) throws Exception {
        return Backend.delete("orders", p.getOrDefault("id", "")) ? success() : Backend.error("No such order");
    }

    private static String list(String key, List<JSONObject> rows) throws Exception {
        return new JSONObject().put("error", "false").put("error_message", "").put(key, new JSONArray(rows)).toString();
    }

    private static String success() throws Exception {
        return new JSONObject().put("success", "success").toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
