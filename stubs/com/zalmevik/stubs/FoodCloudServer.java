/*
 * Stand-in for the food cloud http://cloud.example:8003/hsfms/ (utils.fridge.MyInterfaceToCloud):
 * a loopback HTTP server keeping, in memory, the foods in the fridge and the shopping items of each
 * (device, user) pair. dev_id and loginname are the client's AESTool tokens, used as opaque keys
 * (never decrypted). Paths are matched case-insensitively, the method picks the operation:
 *   POST   fms_foodinfoupload/       stores the foods sent, gives each a new cusfoodinfoid, answers
 *                                    {"result":0,"foodinfo":[the foods just added]}
 *   PUT    Fms_FoodInfoUpload/       updates foods by cusfoodinfoid ({"result":0}; 1 if one is unknown)
 *   DELETE fms_foodinfodelete/?id=a,b        deletes foods ({"result":0,"num":deleted})
 *   GET    Fms_GetFoodInfo/          {"result":0,"foodinfo":[all foods of the pair]}
 *   GET    fms_purchaselistdownload/?expected_count=N   the items of the pair's N latest days
 *   POST   Fms_PurchaseListUpload/   stores the items sent with new cuspurchaselistids, answers
 *                                    {"result":0,"purchaselistcontent":[the items just added]}
 *   DELETE Fms_PurchaseListDelete/?id=a,b    deletes items ({"result":0,"num":deleted})
 *   POST   Fms_PurchaseListModifyRemark/     sets the remark of items by cuspurchaselistid
 * Every foodinfoid it answers is one the client sent (so it exists in the client's catalogue).
 */
package com.zalmevik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodCloudServer {

	public static final int PORT = 8003;
	private static final String BASE = "/hsfms/";
	/** food fields a PUT may change */
	private static final String[] EDITABLE = { "foodgenreid", "foodgenrename", "foodname", "foodnum", "foodunitid",
			"foodunitname", "foodinvalidtime", "foodstoragearea" };

	private static HttpServer server;
	/** (dev_id + "|" + loginname) -> records, oldest first */
	private static final Map<String, List<JSONObject>> foods = new HashMap<String, List<JSONObject>>();
	private static final Map<String, List<JSONObject>> purchases = new HashMap<String, List<JSONObject>>();
	private static long nextFoodId = 1;
	private static int nextPurchaseId = 1;

	/** Starts listening on 127.0.0.1:8003 (once). */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("food cloud stand-in cannot listen on port " + PORT, e);
		}
		server.createContext(BASE, FoodCloudServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "FoodCloudServer");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Forgets all foods and shopping items. */
	public static synchronized void reset() {
		foods.clear();
		purchases.clear();
		nextFoodId = 1;
		nextPurchaseId = 1;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JSONObject reply;
		try {
			String op = exchange.getRequestURI().getPath().substring(BASE.length()).toLowerCase(Locale.US);
			while (op.endsWith("/")) {
				op = op.substring(0, op.length() - 1);
			}
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			String body = readBody(exchange.getRequestBody());
			synchronized (FoodCloudServer.class) {
				reply = dispatch(exchange.getRequestMethod().toUpperCase(Locale.US) + " " + op, query, body);
			}
			if (reply == null) {
				status = 404;
				reply = new JSONObject().put("result", -1).put("code", -1);
			}
		} catch (JSONException | RuntimeException e) {
			status = 400;
			reply = new JSONObject();
			try {
				reply.put("result", -1).put("code", -1).put("error", String.valueOf(e.getMessage()));
			} catch (JSONException ignored) {
				// cannot happen with these values
			}
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
		exchange.close();
	}

	/** The reply of one request, or null for an unknown method and path. */
	private static JSONObject dispatch(String request, Map<String, String> query, String body) throws JSONException {
		if (!query.containsKey("dev_id") || !query.containsKey("loginname")) {
			return request.matches("[A-Z]+ fms_(foodinfoupload|foodinfodelete|getfoodinfo|purchaselist"
					+ "(download|upload|delete|modifyremark))") ? new JSONObject().put("result", -1) : null;
		}
		String key = query.get("dev_id") + "|" + query.get("loginname");
		List<JSONObject> myFoods = listOf(foods, key);
		List<JSONObject> myItems = listOf(purchases, key);
		switch (request) {
		case "POST fms_foodinfoupload": {
			JSONArray added = new JSONArray();
			JSONArray sent = new JSONObject(body).optJSONArray("foodinfo");
			for (int i = 0; sent != null && i < sent.length(); i++) {
				JSONObject food = copy(sent.getJSONObject(i));
				if (food.optInt("foodinfoid", 0) <= 0) {
					continue;
				}
				food.remove("operateflag");
				food.put("cusfoodinfoid", nextFoodId++);
				if (!food.has("enteringdate")) {
					food.put("enteringdate", System.currentTimeMillis() / 1000);
				}
				myFoods.add(food);
				added.put(copy(food));
			}
			return new JSONObject().put("result", added.length() > 0 ? 0 : 1).put("foodinfo", added);
		}
		case "PUT fms_foodinfoupload": {
			JSONArray sent = new JSONObject(body).optJSONArray("foodinfo");
			List<JSONObject[]> changes = new ArrayList<JSONObject[]>();
			for (int i = 0; sent != null && i < sent.length(); i++) {
				JSONObject change = sent.getJSONObject(i);
				JSONObject food = find(myFoods, "cusfoodinfoid", change.optLong("cusfoodinfoid", -1));
				if (food == null) {
					return new JSONObject().put("result", 1);
				}
				changes.add(new JSONObject[] { food, change });
			}
			for (JSONObject[] c : changes) {
				for (String field : EDITABLE) {
					if (c[1].has(field)) {
						c[0].put(field, c[1].get(field));
					}
				}
			}
			return new JSONObject().put("result", changes.isEmpty() ? 1 : 0);
		}
		case "DELETE fms_foodinfodelete":
			return new JSONObject().put("result", 0).put("num", removeIds(myFoods, "cusfoodinfoid", query.get("id")));
		case "GET fms_getfoodinfo":
			return new JSONObject().put("result", 0).put("foodinfo", toArray(myFoods));
		case "GET fms_purchaselistdownload": {
			int days = 7;
			try {
				days = Integer.parseInt(query.get("expected_count"));
			} catch (RuntimeException e) {
				// keep 7
			}
			TreeSet<Long> dates = new TreeSet<Long>();
			for (JSONObject item : myItems) {
				dates.add(item.optLong("createddate", 0));
			}
			while (dates.size() > Math.max(days, 0)) {
				dates.pollFirst();
			}
			List<JSONObject> recent = new ArrayList<JSONObject>();
			for (JSONObject item : myItems) {
				if (dates.contains(item.optLong("createddate", 0))) {
					recent.add(item);
				}
			}
			return new JSONObject().put("result", 0).put("purchaselistcontent", toArray(recent));
		}
		case "POST fms_purchaselistupload": {
			JSONArray added = new JSONArray();
			JSONArray sent = new JSONObject(body).optJSONArray("purchaselistcontent");
			for (int i = 0; sent != null && i < sent.length(); i++) {
				JSONObject item = copy(sent.getJSONObject(i));
				if (item.optInt("foodinfoid", 0) <= 0) {
					continue;
				}
				item.put("cuspurchaselistid", nextPurchaseId++);
				myItems.add(item);
				added.put(copy(item));
			}
			return new JSONObject().put("result", added.length() > 0 ? 0 : 1).put("purchaselistcontent", added);
		}
		case "DELETE fms_purchaselistdelete":
			return new JSONObject().put("result", 0).put("num", removeIds(myItems, "cuspurchaselistid", query.get("id")));
		case "POST fms_purchaselistmodifyremark": {
			JSONArray sent = new JSONObject(body).optJSONArray("purchaselistcontent");
			String remark = "";
			int changed = 0;
			for (int i = 0; sent != null && i < sent.length(); i++) {
				JSONObject change = sent.getJSONObject(i);
				JSONObject item = find(myItems, "cuspurchaselistid", change.optLong("cuspurchaselistid", -1));
				if (item == null) {
					return new JSONObject().put("result", 1);
				}
				remark = change.optString("remark", "");
				item.put("remark", remark);
				changed++;
			}
			return new JSONObject().put("result", changed > 0 ? 0 : 1).put("remark", remark);
		}
		default:
			return null;
		}
	}

	private static List<JSONObject> listOf(Map<String, List<JSONObject>> map, String key) {
		List<JSONObject> list = map.get(key);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			map.put(key, list);
		}
		return list;
	}

	private static JSONObject find(List<JSONObject> list, String idName, long id) {
		for (JSONObject record : list) {
			if (record.optLong(idName, -2) == id) {
				return record;
			}
		}
		return null;
	}

	/** Removes the records whose idName is in the comma-separated ids; returns how many. */
	private static int removeIds(List<JSONObject> list, String idName, String ids) {
		int removed = 0;
		for (String token : (ids == null ? "" : ids).split(",")) {
			long id;
			try {
				id = Long.parseLong(token.trim());
			} catch (NumberFormatException e) {
				continue;
			}
			for (Iterator<JSONObject> it = list.iterator(); it.hasNext();) {
				if (it.next().optLong(idName, -2) == id) {
					it.remove();
					removed++;
				}
			}
		}
		return removed;
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static JSONArray toArray(List<JSONObject> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject o : list) {
			array.put(copy(o));
		}
		return array;
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		String body = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
		return body.isEmpty() ? "{}" : body;
	}
}
