/*
 * Stand-in for the app's shop server, used by the tests and the start command: the in-memory
 * store (a copy of seed.json, changed by the endpoints in Shop) and the helpers that turn its
 * records into the reply shapes the app reads.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class Store {
	static final String BASE = "http://203.0.113.10:9102/norbetro/";
	/** Where a point is taken to be when the app sends none (-1/-1): the centre of 合肥市. */
	static final double[] DEFAULT_POINT = {31.8206, 117.2272};

	/** A failed request: its text goes back as MobileHead.Message. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String message) {
			super(message);
		}
	}

	final JsonObject db;
	/** Validation codes sent: mobile -> {code, msgtype}. */
	final Map<String, String[]> codes = new HashMap<>();
	/** Pictures uploaded with serverorder/formcreate.htm: URL path -> bytes. */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** Highest id given out per collection. */
	final Map<String, Integer> issued = new HashMap<>();
	/** Message of the current successful reply, set by an endpoint that shows one. */
	String okMsg;

	Store(JsonObject seed) {
		db = seed.deepCopy();
		for (String k : db.keySet()) {
			if (db.get(k).isJsonArray()) {
				issued.put(k, nextId(k, 0) - 1);
			}
		}
		for (JsonObject o : all("orders")) {
			fillOrder(o);
		}
	}

	// ---- JSON helpers ----

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static boolean has(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull();
	}

	static int num(JsonObject o, String k, int def) {
		return (int) dbl(o, k, def);
	}

	static double dbl(JsonObject o, String k, double def) {
		try {
			return has(o, k) ? o.get(k).getAsDouble() : def;
		} catch (RuntimeException e) {
			return def;
		}
	}

	static boolean bool(JsonObject o, String k) {
		return has(o, k) && o.get(k).getAsBoolean();
	}

	static JsonArray arr(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	static List<Integer> ints(JsonObject o, String k) {
		List<Integer> r = new ArrayList<>();
		for (JsonElement e : arr(o, k)) {
			try {
				r.add(e.getAsInt());
			} catch (RuntimeException ignored) {
				// not a number
			}
		}
		return r;
	}

	/** An object from key, value pairs; null values are left out, as Gson does. */
	static JsonObject o(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			JsonElement v = tree(kv[i + 1]);
			if (!v.isJsonNull()) {
				r.add((String) kv[i], v);
			}
		}
		return r;
	}

	static JsonElement tree(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof List) {
			JsonArray a = new JsonArray();
			for (Object x : (List<?>) v) {
				a.add(tree(x));
			}
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return now().substring(0, 10);
	}

	/** The page of a list: pageNum from 1, pageSize 10 unless sent. */
	static <T> List<T> page(List<T> list, JsonObject q, String pageKey) {
		int size = Math.max(1, num(q, "pageSize", 10));
		int from = (Math.max(1, num(q, pageKey, 1)) - 1) * size;
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
	}

	// ---- records ----

	JsonArray list(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	List<JsonObject> all(String name) {
		return where(name, x -> true);
	}

	List<JsonObject> where(String name, Predicate<JsonObject> p) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement e : list(name)) {
			if (p.test(e.getAsJsonObject())) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	JsonObject byId(String name, int id) {
		for (JsonObject o : all(name)) {
			if (num(o, "id", -1) == id) {
				return o;
			}
		}
		return null;
	}

	/** The id the next record of the collection gets (ids of removed records are not given again). */
	int nextId(String name, int base) {
		int max = Math.max(base, issued.getOrDefault(name, 0));
		for (JsonObject o : all(name)) {
			max = Math.max(max, num(o, "id", 0));
		}
		return max + 1;
	}

	JsonObject add(String name, JsonObject o) {
		issued.merge(name, num(o, "id", 0), Math::max);
		list(name).add(o);
		return o;
	}

	void remove(String name, JsonObject o) {
		JsonArray a = list(name);
		for (int i = 0; i < a.size(); i++) {
			if (a.get(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	/** The user named by userId in the request, or a failure. */
	JsonObject user(JsonObject q) {
		int id = has(q, "userId") ? num(q, "userId", 0) : num(q, "userid", 0);
		JsonObject u = byId("users", id);
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}

	JsonObject userByName(String name) {
		for (JsonObject u : all("users")) {
			if (u.get("userName").getAsString().equals(name)) {
				return u;
			}
		}
		return null;
	}

	/** A record of the collection with this id that belongs to the user, or a failure. */
	JsonObject owned(String name, int id, JsonObject u, String missing) {
		JsonObject o = byId(name, id);
		if (o == null || num(o, "userId", 0) != num(u, "id", -1)) {
			throw new Fail(missing);
		}
		return o;
	}

	JsonObject goods(int id) {
		JsonObject g = byId("goods", id);
		if (g == null) {
			throw new Fail("商品不存在");
		}
		return g;
	}

	JsonObject vendor(int id) {
		JsonObject s = byId("stores", id);
		if (s == null) {
			throw new Fail("门店不存在");
		}
		return s;
	}

	// ---- places ----

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
		return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	static boolean hasPoint(JsonObject o) {
		double lat = dbl(o, "latitude", 0), lng = dbl(o, "longitude", 0);
		return lat >= -90 && lat <= 90 && lng > -180 && lng <= 180 && !(lat == 0 && lng == 0) && !(lat == -1 && lng == -1);
	}

	/** The point a request names; else the user's default address; else the city centre. */
	double[] point(JsonObject q, JsonObject u) {
		if (hasPoint(q)) {
			return new double[] {dbl(q, "latitude", 0), dbl(q, "longitude", 0)};
		}
		JsonObject a = u == null ? null : defaultAddress(u);
		return a != null && hasPoint(a) ? new double[] {dbl(a, "latitude", 0), dbl(a, "longitude", 0)} : DEFAULT_POINT;
	}

	double distanceTo(JsonObject store, double[] p) {
		return distance(p[0], p[1], dbl(store, "latitude", 0), dbl(store, "longitude", 0));
	}

	boolean covers(JsonObject store, double[] p) {
		return distanceTo(store, p) <= dbl(store, "range", 20) * 1000;
	}

	/** Whether the store delivers to the address: by its coordinates, else by its city. */
	boolean inRange(JsonObject store, JsonObject addr) {
		if (store == null || addr == null) {
			return false;
		}
		if (hasPoint(addr)) {
			return covers(store, new double[] {dbl(addr, "latitude", 0), dbl(addr, "longitude", 0)});
		}
		return String.valueOf(str(store, "cityCode")).equals(str(addr, "cityCode"));
	}

	/** StoreModle; distance when a point is given, stock of the goods when one is given. */
	JsonObject storeView(JsonObject s, double[] p, JsonObject g) {
		return o("id", s.get("id"), "vendorName", s.get("vendorName"), "address", s.get("address"),
				"furtherAddress", s.get("furtherAddress"), "telephone", s.get("telephone"), "memo", s.get("memo"),
				"latitude", s.get("latitude"), "longitude", s.get("longitude"), "isDeveloped", s.get("isDeveloped"),
				"distance", p == null ? 0 : distanceTo(s, p), "stock", g == null ? 0 : Math.max(0, stockAt(g, num(s, "id", 0))));
	}

	/** Stores sorted by distance from the point. */
	List<JsonObject> storesNear(double[] p, Predicate<JsonObject> p2) {
		List<JsonObject> r = where("stores", p2);
		r.sort((a, b) -> Double.compare(distanceTo(a, p), distanceTo(b, p)));
		return r;
	}

	JsonObject defaultAddress(JsonObject u) {
		JsonObject first = null;
		for (JsonObject a : all("addresses")) {
			if (num(a, "userId", 0) == num(u, "id", -1)) {
				if (num(a, "isDefault", 0) == 1) {
					return a;
				}
				first = first == null ? a : first;
			}
		}
		return first;
	}

	/** RespAddress; isIn tells whether the store (if any) delivers there. */
	JsonObject addrView(JsonObject a, JsonObject store) {
		if (a == null) {
			return null;
		}
		JsonObject r = a.deepCopy();
		r.addProperty("isIn", store == null || inRange(store, a) ? 1 : 0);
		return r;
	}

	/** Names of an area code's province, city and area, from the area tree. */
	String[] areaNames(String areaCode) {
		for (JsonObject p : all("areas")) {
			for (JsonElement c : arr(p, "cities")) {
				for (JsonElement a : arr(c.getAsJsonObject(), "areas")) {
					if (str(a.getAsJsonObject(), "code").equals(areaCode)) {
						return new String[] {str(p, "name"), str(c.getAsJsonObject(), "name"), str(a.getAsJsonObject(), "name")};
					}
				}
			}
		}
		return null;
	}

	// ---- goods ----

	/** Stock of the goods in the store; -1 when the store does not sell it. */
	static int stockAt(JsonObject g, int vendorId) {
		JsonObject st = g.getAsJsonObject("stock");
		return st != null && st.has("" + vendorId) ? st.get("" + vendorId).getAsInt() : -1;
	}

	static void addStock(JsonObject g, int vendorId, int n) {
		g.getAsJsonObject("stock").addProperty("" + vendorId, stockAt(g, vendorId) + n);
	}

	/** Serving store for the goods at a point: the nearest that sells it and delivers there. */
	JsonObject servingStore(JsonObject g, double[] p) {
		for (JsonObject s : storesNear(p, s -> stockAt(g, num(s, "id", 0)) >= 0)) {
			if (covers(s, p)) {
				return s;
			}
		}
		return null;
	}

	List<JsonObject> evaluates(int productId, int level) {
		List<JsonObject> r = where("evaluates", e -> num(e, "productId", 0) == productId && (level <= 1
				|| level == 2 && num(e, "star", 5) >= 4 || level == 3 && num(e, "star", 5) == 3 || level == 4 && num(e, "star", 5) <= 2));
		java.util.Collections.reverse(r);
		return r;
	}

	/** SearchResultModle / HotGoods / New. */
	JsonObject card(JsonObject g) {
		int id = num(g, "id", 0);
		return o("id", id, "name", g.get("name"), "picture", g.get("picture"), "nowPrice", g.get("nowPrice"),
				"originPrice", g.get("originPrice"), "sellCount", g.get("sellCount"),
				"commentAmount", evaluates(id, 1).size(), "goodComment", evaluates(id, 2).size());
	}

	/** OrderModle.Product for a buy of n at a store. */
	JsonObject product(JsonObject g, int n, JsonObject store) {
		double price = dbl(g, "nowPrice", 0);
		return o("productId", g.get("id"), "productName", g.get("name"), "imageUrl", g.get("picture"), "nowPrice", price,
				"productPrice", price, "buyNum", n, "productNum", n, "totalPrice", money(price * n), "type", num(g, "type", 0),
				"productStatus", g.get("productStatus"), "vendorId", store.get("id"), "vendorName", store.get("vendorName"),
				"productComment", "", "score", 0);
	}

	/** The user's coupons that can be used on these goods for this total. */
	List<JsonObject> usableCoupons(JsonObject u, List<JsonObject> goods, double total) {
		List<Integer> cats = new ArrayList<>();
		for (JsonObject g : goods) {
			cats.add(num(g, "categoryId", 0));
			for (JsonObject c : all("categories")) {
				for (JsonElement ch : arr(c, "child")) {
					if (num(ch.getAsJsonObject(), "id", 0) == num(g, "categoryId", 0)) {
						cats.add(num(c, "id", 0));
					}
				}
			}
		}
		return where("coupons", c -> num(c, "userId", 0) == num(u, "id", -1) && couponStatus(c) == 0 && num(c, "type", 0) == 1
				&& dbl(c, "fullAmount", 0) <= total && (num(c, "categoryId", 0) == 0 || cats.contains(num(c, "categoryId", 0))));
	}

	/** 0 usable, 1 used, 2 expired. */
	static int couponStatus(JsonObject c) {
		int st = num(c, "status", 0);
		return st == 0 && str(c, "endDate").compareTo(today()) < 0 ? 2 : st;
	}

	// ---- orders ----

	static final String[] STATUS = {"", "unpay", "waitsend", "", "sending", "arrived", "received", "finish", "cancel"};
	static final String[] STATUS_DESC = {"", "待付款", "待发货", "", "配送中", "已送达", "已收货", "已完成", "已取消"};
	static final Map<String, String> PICK = Map.of("vendor", "门店配送", "pickup", "门店自提", "post", "快递配送");

	/** Fills an order's goods snapshot, amounts and receiver from its ids. */
	void fillOrder(JsonObject o) {
		JsonObject store = byId("stores", num(o, "vendorId", 0));
		double total = 0;
		int n = 0;
		for (JsonElement e : arr(o, "details")) {
			JsonObject d = e.getAsJsonObject();
			if (!d.has("productName")) {
				JsonObject p = product(goods(num(d, "productId", 0)), num(d, "buyNum", 1), store);
				for (String k : p.keySet()) {
					d.add(k, p.get(k));
				}
			}
			total += dbl(d, "totalPrice", 0);
			n += num(d, "buyNum", 0);
		}
		o.addProperty("totalAmount", money(total));
		o.addProperty("proNum", n);
		if (!o.has("payAmount")) {
			o.addProperty("payAmount", money(Math.max(0, total - dbl(o, "couponAmount", 0))));
		}
		if (!o.has("receptName")) {
			JsonObject a = byId("addresses", num(o, "addressId", 0));
			JsonObject u = byId("users", num(o, "userId", 0));
			boolean pickup = a == null || "pickup".equals(str(o, "expressCode"));
			o.addProperty("receptName", pickup ? str(u, "nickName") : str(a, "name"));
			o.addProperty("receptPhone", pickup ? str(u, "userName") : str(a, "mobile"));
			o.addProperty("receptAddress", pickup ? str(store, "address") + str(store, "furtherAddress")
					: str(a, "pcaDetail") + str(a, "address") + str(a, "furtherAddress"));
		}
	}

	static void log(JsonObject o, String text) {
		if (!o.has("logs")) {
			o.add("logs", new JsonArray());
		}
		o.getAsJsonArray("logs").add(o("content", text, "createDate", now()));
	}

	static JsonArray newestFirst(JsonArray logs) {
		JsonArray r = new JsonArray();
		for (int i = logs.size() - 1; i >= 0; i--) {
			r.add(logs.get(i));
		}
		return r;
	}

	/** OrderModle and ServerOrder in one (each reads its own fields). */
	JsonObject orderView(JsonObject o) {
		int st = num(o, "displayStatus", 1);
		JsonObject store = byId("stores", num(o, "vendorId", 0));
		return o("orderId", o.get("id"), "orderNo", o.get("orderNo"), "orderType", o.get("orderType"), "userId", o.get("userId"),
				"vendorId", o.get("vendorId"), "vendorName", str(store, "vendorName"), "createDate", o.get("createDate"),
				"details", arr(o, "details"), "proNum", o.get("proNum"), "payAmount", o.get("payAmount"), "payMode", o.get("payMode"),
				"payStatus", num(o, "payStatus", 0), "displayStatus", st, "status", STATUS[st], "statusDesc", STATUS_DESC[st],
				"displayDesc", STATUS_DESC[st], "typeDesc", num(o, "orderType", 1) == 2 ? "合约机订单" : "普通订单",
				"commentStatus", num(o, "commentStatus", 0), "canReturn", st == 6 || st == 7 ? 1 : 0,
				"logs", newestFirst(arr(o, "logs")), "needInvoice", num(o, "needInvoice", 0), "invoiceContent", o.get("invoiceContent"),
				"pickType", PICK.get(str(o, "expressCode")), "receptName", o.get("receptName"), "receptPhone", o.get("receptPhone"),
				"receptAddress", o.get("receptAddress"), "arriveDate", has(o, "aquireDate") ? o.get("aquireDate") : "尽快送达",
				"memo", o.get("memo"));
	}

	JsonObject engineer(JsonObject o, JsonObject store) {
		JsonObject e = store.getAsJsonObject("engineer");
		return o("engineerId", e.get("id"), "engineerName", e.get("name"), "mobile", e.get("mobile"),
				"orderNo", o.get("orderNo"), "vendorName", store.get("vendorName"));
	}
}
