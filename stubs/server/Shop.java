/*
 * Stand-in for the app's shop server, used by the tests and the start command: the 72 endpoints
 * of the server's API as the app's code calls them (on port 9102), each doing its work on the
 * in-memory store.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class Shop extends Store {
	private final Random random = new Random();

	Shop(JsonObject seed) {
		super(seed);
	}

	/** Runs an endpoint ("member/login.htm") on a request body; null when there is none such. */
	JsonElement call(String ep, JsonObject q) {
		okMsg = "操作成功";
		switch (ep) {
		case "member/login.htm": return login(q);
		case "member/register.htm": return register(q);
		case "member/validcode.htm": return validcode(q);
		case "member/resetpw.htm": return resetpw(q);
		case "member/changepw.htm": return changepw(q);
		case "member/info.htm": return userView(user(q));
		case "member/updateinfo.htm": return updateinfo(q);
		case "member/locate.htm": return locate(q);
		case "member/couponlist.htm": return couponlist(q);
		case "member/bindlist.htm": return bindlist(q);
		case "member/cancelbind.htm": return cancelbind(q);
		case "member/thirdlogin.htm": return thirdlogin(q);
		case "member/thirdbind.htm": return thirdbind(q);
		case "address/list.htm": return addresses(q, null);
		case "address/nears.htm": return addresses(q, byId("stores", num(q, "vendorId", 0)));
		case "address/default.htm": return addressDefault(q);
		case "address/delete.htm": return addressDelete(q);
		case "address/add.htm": return addressAdd(q);
		case "address/judge.htm": return o("result", inRange(byId("stores", num(q, "vendorId", 0)), byId("addresses", num(q, "addressId", 0))));
		case "address/allareas.htm": return list("areas").deepCopy();
		case "cart/list.htm": return cartList(q);
		case "cart/add.htm": return cartAdd(q);
		case "cart/count.htm": return o("count", cartLines(user(q)).stream().mapToInt(c -> num(c, "buyNum", 0)).sum());
		case "cart/update.htm": return cartUpdate(q);
		case "cart/banchdelete.htm": return cartDelete(q);
		case "order/confirm.htm": return orderConfirm(q);
		case "order/save.htm": return orderSave(q);
		case "order/presave.htm": return preSave(q, false);
		case "order/directsave.htm": return directSave(q, 1);
		case "order/alllist.htm": return orders(q, new int[] {1, 2, 4, 5, 6, 7, 8}, false);
		case "order/paylist.htm": return orders(q, new int[] {1}, false);
		case "order/receiptlist.htm": return orders(q, new int[] {2, 4, 5}, false);
		case "order/comentlist.htm": return orders(q, new int[] {6}, true);
		case "order/applylist.htm": return orders(q, new int[] {6, 7}, false);
		case "order/counts.htm": return orderCounts(q);
		case "order/cancel.htm": return orderCancel(q);
		case "order/delete.htm": return orderDelete(q);
		case "order/detail.htm": return orderView(owned("orders", num(q, "orderId", 0), user(q), "订单不存在"));
		case "order/logs.htm": return orderLogs(q);
		case "orderpay/alipay.htm": return pay(q, true);
		case "orderpay/weixinpay.htm": return pay(q, false);
		case "index/home.htm": return home(q);
		case "index/search.htm": return search(q);
		case "product/categories.htm": return list("categories").deepCopy();
		case "product/detail.htm": return detail(q, goods(num(q, "productId", 0)));
		case "product/attrdetail.htm": return detail(q, sku(q));
		case "product/attrgroups.htm": return attrgroups(q);
		case "evaluate/search.htm": return evaluateSearch(q);
		case "evaluate/add.htm": return evaluateAdd(q);
		case "gift/product.htm": return giftProduct(q);
		case "gift/receive.htm": return giftReceive(q);
		case "bookorder/book.htm": return book(q);
		case "bookorder/list.htm": return bookList(q);
		case "serverorder/reasons.htm": return list("reasons").deepCopy();
		case "serverorder/create.htm": return serverCreate(q, new ArrayList<>());
		case "serverorder/list.htm": return serverList(q);
		case "serverorder/detail.htm": return serverView(serverOrder(q));
		case "serverorder/logs.htm": return serverLogs(q);
		case "serverorder/cancel.htm": return serverCancel(q);
		case "operator/preorder.htm": return operatorStores(q);
		case "operator/save.htm": return operatorSave(q);
		case "operator/list.htm": return operatorList(q);
		case "operator/detail.htm": return operatorView(owned("opOrders", num(q, "orderId", 0), user(q), "订单不存在"));
		case "signproduct/list.htm": return signList(q);
		case "signproduct/detail.htm": return detail(q, goods(num(q, "productId", 0)));
		case "signproduct/presave.htm": return preSave(q, true);
		case "signproduct/save.htm": return directSave(q, 2);
		case "vendor/nears.htm": return vendorNears(q);
		case "feedback/add.htm": return feedback(q);
		case "pushmsg/applist.htm": return messages(q);
		case "period/list.htm": return periods(q);
		default:
			okMsg = null;
			return null;
		}
	}

	// ---- member ----

	JsonObject userView(JsonObject u) {
		JsonObject r = u.deepCopy();
		for (String k : new String[] {"passWord", "clientId", "score", "latitude", "longitude", "locateTime"}) {
			r.remove(k);
		}
		r.add("userId", u.get("id"));
		return r;
	}

	static void checkMobile(String m) {
		if (m == null || !m.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
	}

	void checkCode(String mobile, String code, int type) {
		String[] c = codes.get(mobile);
		if (empty(code)) {
			throw new Fail("请输入验证码");
		}
		if (c == null || !c[0].equals(code.trim()) || !c[1].equals("" + type)) {
			throw new Fail("验证码错误");
		}
		codes.remove(mobile);
	}

	JsonObject newUser(String mobile, String pw, String nick) {
		int id = nextId("users", 0);
		return add("users", o("id", id, "userName", mobile, "passWord", pw, "nickName", nick, "telephone", mobile,
				"sex", "0", "birthday", "", "rank", "普通会员", "realName", "", "userType", 1, "score", 0,
				"logoUrl", BASE + "images/avatar" + id + ".png"));
	}

	JsonElement login(JsonObject q) {
		String name = str(q, "userName"), pw = str(q, "passWord");
		if (empty(name) || empty(pw)) {
			throw new Fail("请输入手机号和密码");
		}
		JsonObject u = userByName(name.trim());
		if (u == null) {
			throw new Fail("该手机号尚未注册");
		}
		if (!pw.equalsIgnoreCase(str(u, "passWord"))) {
			throw new Fail("密码错误");
		}
		u.addProperty("clientId", str(q, "clientId"));
		okMsg = "登录成功";
		return userView(u);
	}

	JsonElement register(JsonObject q) {
		String name = str(q, "userName");
		checkMobile(name);
		if (userByName(name) != null) {
			throw new Fail("该手机号已注册");
		}
		if (empty(str(q, "passWord"))) {
			throw new Fail("请输入密码");
		}
		if (empty(str(q, "nickName"))) {
			throw new Fail("请输入昵称");
		}
		checkCode(name, str(q, "valideCode"), 1);
		newUser(name, str(q, "passWord"), str(q, "nickName"));
		okMsg = "注册成功";
		return null;
	}

	JsonElement validcode(JsonObject q) {
		String m = str(q, "mobile");
		checkMobile(m);
		int type = num(q, "msgtype", 1);
		if (type == 1 && userByName(m) != null) {
			throw new Fail("该手机号已注册");
		}
		if (type == 2 && userByName(m) == null) {
			throw new Fail("该手机号尚未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(m, new String[] {code, "" + type});
		ShopServer.sms(m, code);
		okMsg = "验证码已发送";
		// the app reads the code back from the reply (FindPasswordActivity compares it with the one typed)
		return o("validCode", code);
	}

	JsonElement resetpw(JsonObject q) {
		String m = str(q, "mobile");
		JsonObject u = userByName(String.valueOf(m));
		if (u == null) {
			throw new Fail("该手机号尚未注册");
		}
		if (empty(str(q, "newPassWord"))) {
			throw new Fail("请输入新密码");
		}
		checkCode(m, str(q, "valideCode"), 2);
		u.addProperty("passWord", str(q, "newPassWord"));
		okMsg = "密码已重置";
		return null;
	}

	JsonElement changepw(JsonObject q) {
		JsonObject u = user(q);
		if (!String.valueOf(str(q, "oldPassWord")).equalsIgnoreCase(str(u, "passWord"))) {
			throw new Fail("原密码错误");
		}
		if (empty(str(q, "newPassWord"))) {
			throw new Fail("请输入新密码");
		}
		u.addProperty("passWord", str(q, "newPassWord"));
		okMsg = "密码修改成功";
		return null;
	}

	JsonElement updateinfo(JsonObject q) {
		JsonObject u = user(q);
		if (has(q, "nickName") && empty(str(q, "nickName"))) {
			throw new Fail("昵称不能为空");
		}
		for (String k : new String[] {"nickName", "sex", "birthday", "telephone", "realName", "logoUrl", "provinceCode",
				"provinceName", "cityCode", "cityName", "areaCode", "areaName"}) {
			if (has(q, k)) {
				u.add(k, q.get(k));
			}
		}
		okMsg = "保存成功";
		return null;
	}

	JsonElement locate(JsonObject q) {
		JsonObject u = user(q);
		u.add("latitude", q.get("latitude"));
		u.add("longitude", q.get("longitude"));
		u.add("locateTime", q.get("CreateTime"));
		return null;
	}

	JsonElement couponlist(JsonObject q) {
		JsonObject u = user(q);
		int status = num(q, "status", 0);
		List<JsonObject> l = where("coupons", c -> num(c, "userId", 0) == num(u, "id", -1) && couponStatus(c) == status);
		List<JsonObject> views = new ArrayList<>();
		for (JsonObject c : page(l, q, "pageNum")) {
			JsonObject v = c.deepCopy();
			v.addProperty("status", couponStatus(c));
			views.add(v);
		}
		return o("count", l.size(), "list", views);
	}

	static String platform(int type) {
		return type == 7 ? "QQ" : type == 4 ? "微信" : "第三方";
	}

	JsonElement bindlist(JsonObject q) {
		JsonObject u = user(q);
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject b : where("binds", b -> num(b, "userId", 0) == num(u, "id", -1))) {
			r.add(o("id", b.get("id"), "userId", u.get("id"), "userName", u.get("userName"), "nickName", b.get("nickName"),
					"logoUrl", b.get("logoUrl"), "sex", str(b, "sex"), "userType", b.get("type"), "realName", platform(num(b, "type", 0))));
		}
		return tree(r);
	}

	JsonElement cancelbind(JsonObject q) {
		JsonObject b = byId("binds", num(q, "id", 0));
		if (b == null || num(b, "userId", 0) != num(q, "userId", -1)) {
			throw new Fail("该绑定不存在");
		}
		remove("binds", b);
		okMsg = "已解除绑定";
		return null;
	}

	JsonObject bindOf(JsonObject q) {
		if (empty(str(q, "openId"))) {
			throw new Fail("授权信息不完整");
		}
		for (JsonObject b : all("binds")) {
			if (num(b, "type", 0) == num(q, "type", 0) && str(b, "openId").equals(str(q, "openId"))) {
				return b;
			}
		}
		return null;
	}

	JsonElement thirdlogin(JsonObject q) {
		JsonObject b = bindOf(q);
		if (b == null) {
			// not bound yet: userId 0 sends the app to its bind screen
			return o("userId", 0, "nickName", q.get("nickName"), "logoUrl", q.get("logoUrl"));
		}
		okMsg = "登录成功";
		return userView(byId("users", num(b, "userId", 0)));
	}

	JsonElement thirdbind(JsonObject q) {
		if (bindOf(q) != null) {
			throw new Fail("该" + platform(num(q, "type", 0)) + "账号已绑定");
		}
		String name = str(q, "userName"), pw = str(q, "passWord");
		checkMobile(name);
		if (empty(pw)) {
			throw new Fail("请输入密码");
		}
		JsonObject u = userByName(name);
		if (num(q, "bindType", 1) == 2) {
			if (u != null) {
				throw new Fail("该手机号已注册");
			}
			checkCode(name, str(q, "valideCode"), 1);
			u = newUser(name, pw, empty(str(q, "nickName")) ? name : str(q, "nickName"));
			u.addProperty("sex", "" + num(q, "sex", 0));
			if (has(q, "logoUrl")) {
				u.add("logoUrl", q.get("logoUrl"));
			}
		} else {
			if (u == null) {
				throw new Fail("该手机号尚未注册");
			}
			if (!pw.equalsIgnoreCase(str(u, "passWord"))) {
				throw new Fail("密码错误");
			}
			int uid = num(u, "id", 0);
			if (!where("binds", b -> num(b, "userId", 0) == uid && num(b, "type", 0) == num(q, "type", 0)).isEmpty()) {
				throw new Fail("该手机号已绑定其他" + platform(num(q, "type", 0)) + "账号");
			}
		}
		add("binds", o("id", nextId("binds", 0), "userId", u.get("id"), "type", num(q, "type", 0), "openId", str(q, "openId"),
				"nickName", q.get("nickName"), "logoUrl", q.get("logoUrl"), "sex", num(q, "sex", 0)));
		okMsg = "绑定成功";
		return userView(u);
	}

	// ---- address ----

	List<JsonObject> userAddresses(JsonObject u) {
		List<JsonObject> l = where("addresses", a -> num(a, "userId", 0) == num(u, "id", -1));
		l.sort(Comparator.comparingInt(a -> -num(a, "isDefault", 0)));
		return l;
	}

	JsonElement addresses(JsonObject q, JsonObject store) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject a : userAddresses(user(q))) {
			r.add(addrView(a, store));
		}
		return tree(r);
	}

	JsonObject address(JsonObject q) {
		JsonObject a = byId("addresses", num(q, "id", 0));
		if (a == null) {
			throw new Fail("地址不存在");
		}
		return a;
	}

	void makeDefault(JsonObject a) {
		for (JsonObject x : where("addresses", x -> num(x, "userId", 0) == num(a, "userId", -1))) {
			x.addProperty("isDefault", x == a ? 1 : 0);
		}
	}

	JsonElement addressDefault(JsonObject q) {
		makeDefault(address(q));
		okMsg = "设置默认地址成功";
		return null;
	}

	JsonElement addressDelete(JsonObject q) {
		JsonObject a = address(q);
		remove("addresses", a);
		List<JsonObject> rest = where("addresses", x -> num(x, "userId", 0) == num(a, "userId", -1));
		if (num(a, "isDefault", 0) == 1 && !rest.isEmpty()) {
			makeDefault(rest.get(0));
		}
		okMsg = "删除成功";
		return null;
	}

	JsonElement addressAdd(JsonObject q) {
		JsonObject u = user(q);
		if (empty(str(q, "name"))) {
			throw new Fail("请填写收货人姓名");
		}
		if (empty(str(q, "mobile"))) {
			throw new Fail("请填写收货人手机号");
		}
		String[] names = areaNames(String.valueOf(str(q, "areaCode")));
		if (names == null) {
			throw new Fail("请选择所在地区");
		}
		if (empty(str(q, "address")) && empty(str(q, "furtherAddress"))) {
			throw new Fail("请填写详细地址");
		}
		JsonObject a;
		if (has(q, "id")) {
			a = owned("addresses", num(q, "id", 0), u, "地址不存在");
		} else {
			a = add("addresses", o("id", nextId("addresses", 0), "userId", u.get("id"), "isDefault", 0));
		}
		for (String k : new String[] {"name", "mobile", "provinceCode", "cityCode", "areaCode", "address", "furtherAddress",
				"latitude", "longitude"}) {
			a.add(k, has(q, k) ? q.get(k) : tree(k.endsWith("itude") ? 0 : ""));
		}
		a.addProperty("provinceName", names[0]);
		a.addProperty("cityName", names[1]);
		a.addProperty("areaName", names[2]);
		a.addProperty("pcaDetail", empty(str(q, "pcaDetail")) ? names[0] + names[1] + names[2] : str(q, "pcaDetail"));
		if (num(q, "isDefault", 0) == 1 || userAddresses(u).size() == 1) {
			makeDefault(a);
		}
		okMsg = "保存成功";
		return null;
	}

	// ---- cart ----

	List<JsonObject> cartLines(JsonObject u) {
		return where("carts", c -> num(c, "userId", 0) == num(u, "id", -1));
	}

	JsonObject cartView(JsonObject c) {
		JsonObject g = goods(num(c, "productId", 0));
		JsonObject s = vendor(num(c, "vendorId", 0));
		return o("cartId", c.get("id"), "buyNum", c.get("buyNum"), "productId", g.get("id"), "productName", g.get("name"),
				"imageUrl", g.get("picture"), "nowPrice", g.get("nowPrice"), "productStatus", g.get("productStatus"),
				"stockNum", Math.max(0, stockAt(g, num(s, "id", 0))), "vendorId", s.get("id"), "vendorName", s.get("vendorName"),
				"type", num(g, "type", 0), "isPostOnly", bool(g, "isPostOnly"));
	}

	JsonElement cartList(JsonObject q) {
		List<JsonObject> shops = new ArrayList<>();
		int count = 0;
		double fee = 0;
		List<JsonObject> lines = cartLines(user(q));
		Collections.reverse(lines);
		for (JsonObject c : lines) {
			JsonObject v = cartView(c);
			JsonObject shop = null;
			for (JsonObject s : shops) {
				shop = num(s, "vendorId", 0) == num(v, "vendorId", -1) ? s : shop;
			}
			if (shop == null) {
				shop = o("vendorId", v.get("vendorId"), "vendorName", v.get("vendorName"), "isChecked", false, "count", 0, "fee", 0,
						"goodsspecies", 0, "shopTotelPrice", 0, "carts", new JsonArray());
				shops.add(shop);
			}
			double f = money(dbl(v, "nowPrice", 0) * num(v, "buyNum", 0));
			shop.getAsJsonArray("carts").add(v);
			shop.addProperty("count", num(shop, "count", 0) + num(v, "buyNum", 0));
			shop.addProperty("goodsspecies", num(shop, "goodsspecies", 0) + 1);
			shop.addProperty("fee", money(dbl(shop, "fee", 0) + f));
			shop.add("shopTotelPrice", shop.get("fee"));
			count += num(v, "buyNum", 0);
			fee += f;
		}
		return o("totalCount", count, "totalFee", money(fee), "vendorCarts", shops);
	}

	JsonElement cartAdd(JsonObject q) {
		JsonObject u = user(q);
		JsonObject g = goods(num(q, "productId", 0));
		JsonObject s = vendor(num(q, "vendorId", 0));
		int n = num(q, "proNum", 1), vid = num(s, "id", 0);
		if (num(g, "productStatus", 2) == 3) {
			throw new Fail("该商品已下架");
		}
		if (stockAt(g, vid) < 0) {
			throw new Fail("该门店不销售此商品");
		}
		if (n < 1) {
			throw new Fail("购买数量有误");
		}
		JsonObject line = null;
		for (JsonObject c : cartLines(u)) {
			line = num(c, "productId", 0) == num(g, "id", -1) && num(c, "vendorId", 0) == vid ? c : line;
		}
		if (line == null) {
			line = add("carts", o("id", nextId("carts", 0), "userId", u.get("id"), "productId", g.get("id"), "vendorId", vid, "buyNum", 0));
		}
		int total = num(line, "buyNum", 0) + n, stock = stockAt(g, vid);
		line.addProperty("buyNum", stock > 0 ? Math.min(total, stock) : total);
		okMsg = "加入购物车成功";
		return null;
	}

	JsonElement cartUpdate(JsonObject q) {
		JsonObject c = byId("carts", num(q, "cartId", 0));
		if (c == null) {
			throw new Fail("购物车中没有该商品");
		}
		int stock = stockAt(goods(num(c, "productId", 0)), num(c, "vendorId", 0));
		int n = Math.max(1, num(q, "buyNum", 1));
		c.addProperty("buyNum", stock > 0 ? Math.min(n, stock) : n);
		return o("cartId", c.get("id"), "buyNum", c.get("buyNum"));
	}

	JsonElement cartDelete(JsonObject q) {
		List<Integer> ids = ints(q, "cartIds");
		if (ids.isEmpty()) {
			throw new Fail("请选择要删除的商品");
		}
		for (JsonObject c : where("carts", c -> ids.contains(num(c, "id", 0)))) {
			remove("carts", c);
		}
		okMsg = "删除成功";
		return null;
	}

	// ---- checkout ----

	List<JsonObject> checkoutLines(JsonObject q, JsonObject u) {
		List<Integer> ids = ints(q, "cartIds");
		int vid = num(q, "vendorId", 0);
		List<JsonObject> l = where("carts", c -> ids.contains(num(c, "id", 0)) && num(c, "userId", 0) == num(u, "id", -1)
				&& (vid <= 0 || num(c, "vendorId", 0) == vid));
		if (l.isEmpty()) {
			throw new Fail("请选择要结算的商品");
		}
		for (JsonObject c : l) {
			if (num(c, "vendorId", 0) != num(l.get(0), "vendorId", 0)) {
				throw new Fail("请按门店分别结算");
			}
		}
		return l;
	}

	JsonElement orderConfirm(JsonObject q) {
		JsonObject u = user(q);
		List<JsonObject> lines = checkoutLines(q, u);
		JsonObject s = vendor(num(lines.get(0), "vendorId", 0));
		List<JsonObject> goods = new ArrayList<>(), carts = new ArrayList<>();
		double fee = 0;
		int count = 0;
		boolean post = true;
		for (JsonObject c : lines) {
			JsonObject v = cartView(c);
			goods.add(goods(num(c, "productId", 0)));
			carts.add(v);
			fee += dbl(v, "nowPrice", 0) * num(v, "buyNum", 0);
			count += num(v, "buyNum", 0);
			post &= bool(v, "isPostOnly");
		}
		return o("defaultAddress", addrView(defaultAddress(u), s), "useableScore", num(u, "score", 0),
				"useableCoupon", usableCoupons(u, goods, fee), "isPostOnly", post,
				"carts", o("totalCount", count, "totalFee", money(fee), "nomalcarts", carts));
	}

	/** Checks a checkout request and creates the order: goods are {goods, count} pairs of one store. */
	JsonObject placeOrder(JsonObject q, JsonObject u, JsonObject s, List<Object[]> items, int orderType) {
		if (!has(q, "payMode") || num(q, "payMode", -1) < 0 || num(q, "payMode", -1) > 1) {
			throw new Fail("请选择支付方式");
		}
		int pm = num(q, "payMode", 1), vid = num(s, "id", 0);
		String ex = str(q, "expressCode");
		if (!PICK.containsKey(String.valueOf(ex))) {
			throw new Fail("请选择配送方式");
		}
		// As the app reads a cart: goods of either method (type 0) follow payMode, cash-only goods
		// (type 1) are paid on delivery, online-only goods (type 2) online. A cart of both kinds
		// becomes two orders below, the online one first in orderIds (the app's result and WeChat
		// pay screens take orderIds[0]).
		List<Object[]> online = new ArrayList<>(), cash = new ArrayList<>();
		for (Object[] it : items) {
			int t = num((JsonObject) it[0], "type", 0);
			(t == 2 || t == 0 && pm == 1 ? online : cash).add(it);
		}
		boolean mixed = !online.isEmpty() && !cash.isEmpty();
		double total = 0;
		List<JsonObject> goods = new ArrayList<>();
		for (Object[] it : items) {
			JsonObject g = (JsonObject) it[0];
			int n = (Integer) it[1];
			goods.add(g);
			if (num(g, "productStatus", 2) == 3) {
				throw new Fail(str(g, "name") + "已下架");
			}
			if (n < 1) {
				throw new Fail("购买数量有误");
			}
			if (stockAt(g, vid) < n) {
				throw new Fail(str(g, "name") + "库存不足");
			}
			if (num(g, "type", 0) == 1 && pm == 1 && !mixed) {
				throw new Fail(str(g, "name") + "仅支持货到付款");
			}
			if (num(g, "type", 0) == 2 && pm == 0 && !mixed) {
				throw new Fail(str(g, "name") + "仅支持在线支付");
			}
			if (bool(g, "isPostOnly") && !"post".equals(ex)) {
				throw new Fail(str(g, "name") + "仅支持快递配送");
			}
			total += dbl(g, "nowPrice", 0) * n;
		}
		JsonObject a = null;
		if (!"pickup".equals(ex)) {
			a = byId("addresses", num(q, "addressId", 0));
			if (a == null || num(a, "userId", 0) != num(u, "id", -1)) {
				throw new Fail("请选择收货地址");
			}
			if ("vendor".equals(ex) && !inRange(s, a)) {
				throw new Fail("该地址不在门店配送范围内");
			}
		}
		if (num(q, "needInvoice", 0) == 1 && empty(str(q, "invoiceContent"))) {
			throw new Fail("请填写发票抬头");
		}
		JsonObject coupon = null;
		if (num(q, "couponId", 0) > 0) {
			for (JsonObject c : usableCoupons(u, goods, total)) {
				coupon = num(c, "id", 0) == num(q, "couponId", 0) ? c : coupon;
			}
			if (coupon == null) {
				throw new Fail("该优惠券不可用");
			}
		}
		if (mixed) {
			// Checked above as one cart; each part is placed without the coupon, which then comes
			// off the online order when that is larger than the coupon, else off the other (as the
			// app shows the amounts).
			JsonObject qo = q.deepCopy(), qc = q.deepCopy();
			qo.addProperty("payMode", 1);
			qc.addProperty("payMode", 0);
			qo.remove("couponId");
			qc.remove("couponId");
			JsonObject o = placeOrder(qo, u, s, online, orderType), c = placeOrder(qc, u, s, cash, orderType);
			if (coupon != null) {
				JsonObject t = dbl(o, "totalAmount", 0) > dbl(coupon, "couponAmount", 0) ? o : c;
				double cut = Math.min(dbl(t, "totalAmount", 0), dbl(coupon, "couponAmount", 0));
				t.add("couponId", coupon.get("id"));
				t.addProperty("couponAmount", cut);
				t.addProperty("payAmount", money(dbl(t, "totalAmount", 0) - cut));
				coupon.addProperty("status", 1);
				coupon.addProperty("orderId", num(t, "id", 0));
			}
			JsonObject r = o.deepCopy();
			r.add("orderIds", tree(List.of(num(o, "id", 0), num(c, "id", 0))));
			return r;
		}
		int id = nextId("orders", 1000);
		JsonArray details = new JsonArray();
		for (Object[] it : items) {
			JsonObject g = (JsonObject) it[0];
			int n = (Integer) it[1];
			details.add(product(g, n, s));
			addStock(g, vid, -n);
			g.addProperty("sellCount", num(g, "sellCount", 0) + n);
		}
		double off = coupon == null ? 0 : Math.min(total, dbl(coupon, "couponAmount", 0));
		JsonObject o = add("orders", o("id", id, "orderNo", today().replace("-", "") + id, "userId", u.get("id"), "vendorId", vid,
				"orderType", orderType, "payMode", pm, "payStatus", 0, "displayStatus", pm == 1 ? 1 : 2, "commentStatus", 0,
				"expressCode", ex, "addressId", a == null ? null : a.get("id"), "aquireDate", q.get("aquireDate"),
				"needInvoice", num(q, "needInvoice", 0), "invoiceContent", num(q, "needInvoice", 0) == 1 ? q.get("invoiceContent") : null,
				"memo", q.get("memo"), "orderSource", q.get("orderSource"), "couponId", coupon == null ? null : coupon.get("id"),
				"couponAmount", off, "createDate", now(), "details", details));
		fillOrder(o);
		if (coupon != null) {
			coupon.addProperty("status", 1);
			coupon.addProperty("orderId", id);
		}
		log(o, "订单已提交");
		if (pm == 0) {
			log(o, "货到付款订单，等待门店配送");
		} else if (dbl(o, "payAmount", 0) <= 0) {
			o.addProperty("payStatus", 1);
			o.addProperty("displayStatus", 2);
			log(o, "订单已支付，等待门店配送");
		}
		okMsg = "下单成功";
		return o;
	}

	static JsonObject saved(JsonObject o) {
		boolean payNow = num(o, "payMode", 1) == 1 && num(o, "payStatus", 0) == 0;
		return o("orderIds", o.has("orderIds") ? o.get("orderIds") : tree(List.of(num(o, "id", 0))), "totalMoney", payNow ? dbl(o, "payAmount", 0) : 0);
	}

	JsonElement orderSave(JsonObject q) {
		JsonObject u = user(q);
		List<JsonObject> lines = checkoutLines(q, u);
		List<Object[]> items = new ArrayList<>();
		for (JsonObject c : lines) {
			items.add(new Object[] {goods(num(c, "productId", 0)), num(c, "buyNum", 1)});
		}
		JsonObject o = placeOrder(q, u, vendor(num(lines.get(0), "vendorId", 0)), items, 1);
		for (JsonObject c : lines) {
			remove("carts", c);
		}
		return saved(o);
	}

	JsonElement preSave(JsonObject q, boolean contract) {
		JsonObject u = user(q);
		JsonObject g = goods(num(q, "productId", 0));
		JsonObject s = vendor(num(q, "vendorId", 0));
		int n = num(q, "buyNum", 1), stock = stockAt(g, num(s, "id", 0));
		if (contract && num(g, "operateType", 0) == 0) {
			throw new Fail("该商品不是合约机");
		}
		if (num(g, "productStatus", 2) == 3) {
			throw new Fail("该商品已下架");
		}
		if (stock < 0) {
			throw new Fail("该门店不销售此商品");
		}
		if (n < 1) {
			throw new Fail("购买数量有误");
		}
		if (stock < n) {
			throw new Fail("库存不足");
		}
		JsonObject a = byId("addresses", num(q, "addressId", 0));
		a = a != null && num(a, "userId", 0) == num(u, "id", -1) ? a : defaultAddress(u);
		return o("defaultAddress", addrView(a, s), "isPostOnly", bool(g, "isPostOnly"), "product", product(g, n, s),
				"useableCoupon", usableCoupons(u, List.of(g), dbl(g, "nowPrice", 0) * n), "useableScore", num(u, "score", 0));
	}

	JsonElement directSave(JsonObject q, int orderType) {
		JsonObject u = user(q);
		JsonObject g = goods(num(q, "productId", 0));
		if (orderType == 2 && num(g, "operateType", 0) == 0) {
			throw new Fail("该商品不是合约机");
		}
		JsonObject b = null;
		if (num(q, "bookId", 0) > 0) {
			b = owned("bookings", num(q, "bookId", 0), u, "预订单不存在");
			if (!"init".equals(str(b, "status"))) {
				throw new Fail("该预订单已下单");
			}
		}
		List<Object[]> items = new ArrayList<>();
		items.add(new Object[] {g, num(q, "buyNum", 1)});
		JsonObject o = placeOrder(q, u, vendor(num(q, "vendorId", 0)), items, orderType);
		if (b != null) {
			b.addProperty("status", "done");
			b.add("orderId", o.get("id"));
		}
		return saved(o);
	}

	// ---- orders ----

	List<JsonObject> userOrders(JsonObject u, int[] states, boolean uncommented) {
		List<JsonObject> l = where("orders", o -> num(o, "userId", 0) == num(u, "id", -1)
				&& java.util.Arrays.stream(states).anyMatch(st -> st == num(o, "displayStatus", 0))
				&& (!uncommented || num(o, "commentStatus", 0) == 0));
		Collections.reverse(l);
		return l;
	}

	JsonElement orders(JsonObject q, int[] states, boolean uncommented) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : page(userOrders(user(q), states, uncommented), q, "pageNum")) {
			r.add(orderView(o));
		}
		return tree(r);
	}

	JsonElement orderCounts(JsonObject q) {
		JsonObject u = user(q);
		int uid = num(u, "id", 0);
		return o("needPayAmount", userOrders(u, new int[] {1}, false).size(),
				"receptAmount", userOrders(u, new int[] {2, 4, 5}, false).size(),
				"commentAmount", userOrders(u, new int[] {6}, true).size(),
				"applyAmount", userOrders(u, new int[] {6, 7}, false).size(),
				"bookAmount", where("bookings", b -> num(b, "userId", 0) == uid && "init".equals(str(b, "status"))).size(),
				"refundAmount", where("serverorders", s -> num(s, "userId", 0) == uid && !"cancel".equals(str(s, "status"))
						&& !"done".equals(str(s, "status"))).size(),
				"repairAmount", 0);
	}

	JsonElement orderCancel(JsonObject q) {
		JsonObject o = owned("orders", num(q, "orderId", 0), user(q), "订单不存在");
		if (num(o, "displayStatus", 0) != 1) {
			throw new Fail("当前订单状态不可取消");
		}
		o.addProperty("displayStatus", 8);
		for (JsonElement e : arr(o, "details")) {
			addStock(goods(num(e.getAsJsonObject(), "productId", 0)), num(o, "vendorId", 0), num(e.getAsJsonObject(), "buyNum", 0));
		}
		JsonObject c = byId("coupons", num(o, "couponId", 0));
		if (c != null) {
			c.addProperty("status", 0);
			c.remove("orderId");
		}
		log(o, "订单已取消");
		okMsg = "订单已取消";
		return null;
	}

	JsonElement orderDelete(JsonObject q) {
		JsonObject o = owned("orders", num(q, "orderId", 0), user(q), "订单不存在");
		if (List.of(1, 2, 4, 5, 6).contains(num(o, "displayStatus", 0))) {
			throw new Fail("当前订单状态不可删除");
		}
		remove("orders", o);
		okMsg = "订单已删除";
		return null;
	}

	JsonElement orderLogs(JsonObject q) {
		JsonObject u = user(q);
		JsonObject o = byId(num(q, "orderType", 1) == 4 ? "serverorders" : "orders", num(q, "orderId", 0));
		if (o == null || num(o, "userId", 0) != num(u, "id", -1)) {
			throw new Fail("订单不存在");
		}
		return o("engineer", engineer(o, vendor(num(o, "vendorId", 0))), "logs", newestFirst(arr(o, "logs")));
	}

	JsonElement pay(JsonObject q, boolean ali) {
		JsonObject u = user(q);
		List<Integer> ids = ints(q, "orderIds");
		if (ids.isEmpty()) {
			throw new Fail("订单不存在");
		}
		double total = 0;
		StringBuilder no = new StringBuilder();
		for (int id : ids) {
			JsonObject o = owned("orders", id, u, "订单不存在");
			if (ids.size() > 1 && num(o, "payMode", 1) == 0) {
				continue; // a mixed cart's order paid on delivery rides along with its online one
			}
			if (num(o, "displayStatus", 0) != 1) {
				throw new Fail("订单" + str(o, "orderNo") + "无需支付");
			}
			for (JsonElement d : arr(o, "details")) {
				if (num(goods(num(d.getAsJsonObject(), "productId", 0)), "productStatus", 2) == 3) {
					throw new Fail("订单中有已下架商品，无法支付");
				}
			}
			total += dbl(o, "payAmount", 0);
			no.append(no.length() == 0 ? "" : "_").append(str(o, "orderNo"));
			o.addProperty("payChannel", ali ? "alipay" : "weixin");
		}
		total = money(total);
		if (ali) {
			return o("partner", "2088000000000000", "seller", "pay@norbetro.example", "outtradeno", no.toString(),
					"subject", "诺贝特罗商城订单" + no, "totalpay", total, "amount", (int) Math.round(total * 100),
					"notifyurl", BASE + "orderpay/alinotify.htm", "rsaprivate", "stand-in");
		}
		return o("amount", total, "prepayId", "wx" + System.currentTimeMillis() + ids.get(0), "mchId", "1000000001",
				"tradeCode", no.toString());
	}

	void markPaid(String orderNo) {
		for (JsonObject o : all("orders")) {
			if (orderNo.equals(str(o, "orderNo"))) {
				if (num(o, "displayStatus", 0) == 1) {
					o.addProperty("payStatus", 1);
					o.addProperty("displayStatus", 2);
					log(o, "订单已支付，等待门店配送");
				}
				return;
			}
		}
		throw new IllegalArgumentException("no order " + orderNo);
	}

	// ---- catalogue ----

	List<JsonObject> cards(List<Integer> ids, Set<Integer> sold) {
		List<JsonObject> r = new ArrayList<>();
		for (int id : ids) {
			JsonObject g = byId("goods", id);
			if (g != null && (sold == null || sold.contains(id))) {
				r.add(card(g));
			}
		}
		return r;
	}

	JsonElement home(JsonObject q) {
		JsonObject h = db.getAsJsonObject("home");
		String city = str(q, "cityCode");
		Set<Integer> sold = null;
		List<JsonObject> stores = where("stores", s -> str(s, "cityCode").equals(city));
		if (!empty(city) && !stores.isEmpty()) {
			sold = new HashSet<>();
			for (JsonObject g : all("goods")) {
				for (JsonObject s : stores) {
					if (stockAt(g, num(s, "id", 0)) >= 0) {
						sold.add(num(g, "id", 0));
					}
				}
			}
		}
		return o("indexImages", h.get("indexImages"), "adList", h.get("adList"), "iconList", h.get("iconList"),
				"promotionList", cards(ints(h, "promotionIds"), sold), "hotList", cards(ints(h, "hotIds"), sold),
				"newList", cards(ints(h, "newIds"), sold));
	}

	boolean inCategory(JsonObject g, int cat) {
		if (num(g, "categoryId", 0) == cat) {
			return true;
		}
		JsonObject c = byId("categories", cat);
		for (JsonElement ch : arr(c, "child")) {
			if (num(ch.getAsJsonObject(), "id", 0) == num(g, "categoryId", 0)) {
				return true;
			}
		}
		return false;
	}

	List<JsonElement> cardPage(List<JsonObject> l, JsonObject q, Comparator<JsonObject> order) {
		l.sort(order);
		List<JsonElement> r = new ArrayList<>();
		for (JsonObject g : page(l, q, "pageNum")) {
			r.add(card(g));
		}
		return r;
	}

	JsonElement search(JsonObject q) {
		String key = String.valueOf(str(q, "keyWord") == null ? "" : str(q, "keyWord")).trim().toLowerCase();
		int cat = num(q, "catgoryId", 0);
		List<JsonObject> l = where("goods", g -> num(g, "productStatus", 2) != 3 && num(g, "operateType", 0) == 0
				&& (cat <= 0 || inCategory(g, cat)) && (key.isEmpty() || str(g, "name").toLowerCase().contains(key)));
		String by = num(q, "sortBy", 0) == 1 ? "nowPrice" : "sellCount";
		Comparator<JsonObject> c = Comparator.comparingDouble(g -> dbl(g, by, 0));
		c = num(q, "sortType", 1) == 0 ? c : c.reversed();
		return tree(cardPage(l, q, c.thenComparingInt(g -> num(g, "id", 0))));
	}

	JsonElement signList(JsonObject q) {
		String key = str(q, "keyWord") == null ? "" : str(q, "keyWord").trim();
		int op = num(q, "operateType", 0);
		List<JsonObject> l = where("goods", g -> num(g, "operateType", 0) > 0 && (op <= 0 || num(g, "operateType", 0) == op)
				&& num(g, "productStatus", 2) != 3 && str(g, "name").contains(key));
		return tree(cardPage(l, q, Comparator.comparingInt(g -> num(g, "id", 0))));
	}

	/** The attribute lists of the goods' group, with its own values checked. */
	JsonArray attributes(JsonObject g) {
		JsonArray r = new JsonArray();
		JsonObject grp = byId("groups", num(g, "group", 0));
		if (grp == null) {
			return r;
		}
		List<Integer> mine = ints(g, "values");
		for (JsonElement ae : arr(grp, "attributes")) {
			JsonObject a = ae.getAsJsonObject().deepCopy();
			// a value can be picked when some goods of the group has it with the values checked in the other attributes
			List<Integer> others = new ArrayList<>(mine);
			arr(a, "values").forEach(ve -> others.remove((Integer) num(ve.getAsJsonObject(), "valueId", 0)));
			for (JsonElement ve : arr(a, "values")) {
				JsonObject v = ve.getAsJsonObject();
				int vid = num(v, "valueId", 0);
				v.addProperty("checked", mine.contains(vid));
				v.addProperty("canClick", !where("goods", x -> num(x, "group", 0) == num(grp, "id", -1) && ints(x, "values").contains(vid)
						&& ints(x, "values").containsAll(others)).isEmpty());
			}
			r.add(a);
		}
		return r;
	}

	/** The goods whose attribute values are exactly the "id;id" list sent. */
	JsonObject sku(JsonObject q) {
		Set<Integer> want = new HashSet<>();
		for (String p : String.valueOf(str(q, "attrList")).split(";")) {
			try {
				want.add(Integer.parseInt(p.trim()));
			} catch (NumberFormatException ignored) {
				// not a value id
			}
		}
		for (JsonObject g : all("goods")) {
			if (!want.isEmpty() && new HashSet<>(ints(g, "values")).equals(want)) {
				return g;
			}
		}
		throw new Fail("该规格暂无商品");
	}

	JsonElement attrgroups(JsonObject q) {
		JsonObject g = sku(q);
		return o("name", g.get("name"), "picture", g.get("picture"), "nowPrice", g.get("nowPrice"), "attributes", attributes(g));
	}

	JsonElement detail(JsonObject q, JsonObject g) {
		JsonObject u = byId("users", num(q, "userId", 0));
		double[] p = point(q, u);
		JsonObject s = servingStore(g, p);
		int id = num(g, "id", 0);
		JsonObject d = card(g);
		for (String k : new String[] {"introduce", "discountContent", "productStatus", "canDelayPay"}) {
			d.add(k, g.get(k));
		}
		d.addProperty("detailUrl", BASE + "web/goods/" + id + "/detail.htm");
		d.addProperty("attrUrl", BASE + "web/goods/" + id + "/attr.htm");
		d.addProperty("saleUrl", BASE + "web/goods/" + id + "/sale.htm");
		d.addProperty("vendorId", s == null ? 0 : num(s, "id", 0));
		d.addProperty("vendorName", s == null ? "" : str(s, "vendorName"));
		d.addProperty("stock", s == null ? 0 : Math.max(0, stockAt(g, num(s, "id", 0))));
		d.addProperty("count", 1);
		if (u != null && defaultAddress(u) != null) {
			d.add("address", addrView(defaultAddress(u), s));
		}
		List<JsonObject> images = new ArrayList<>(), vendors = new ArrayList<>(), items = new ArrayList<>();
		String pic = str(g, "picture");
		for (int i = 1; i <= 3; i++) {
			images.add(o("id", i, "url", i == 1 ? pic : pic.replace(".png", "_" + i + ".png")));
		}
		for (JsonObject v : storesNear(p, v -> stockAt(g, num(v, "id", 0)) >= 0)) {
			vendors.add(storeView(v, p, g));
		}
		for (int it : ints(g, "serviceItems")) {
			items.add(byId("serviceItems", it) == null ? null : o("itemId", it, "itemName", str(byId("serviceItems", it), "name")));
		}
		items.removeIf(x -> x == null);
		List<JsonObject> ev = evaluates(id, 1);
		return o("detail", d, "evaluates", ev.subList(0, Math.min(3, ev.size())), "attributes", attributes(g),
				"serviceItems", items, "images", images, "vendors", vendors);
	}

	JsonElement evaluateSearch(JsonObject q) {
		int id = num(q, "productId", 0);
		goods(id);
		return o("commentCounts", List.of(o("commentAmount", evaluates(id, 1).size(), "goodComment", evaluates(id, 2).size(),
				"nomalComment", evaluates(id, 3).size(), "badComment", evaluates(id, 4).size())),
				"list", page(evaluates(id, Math.max(1, num(q, "evaluateLevel", 1))), q, "pageNo"));
	}

	/** evaluate: a JSON array of {productId, score, productComment} (CommentGoodsListAdapter), or one text for every product. */
	JsonElement evaluateAdd(JsonObject q) {
		JsonObject u = user(q);
		JsonObject o = null;
		for (JsonObject x : all("orders")) {
			o = String.valueOf(x.get("orderNo").getAsString()).equals(str(q, "orderNo")) && num(x, "userId", 0) == num(u, "id", -1) ? x : o;
		}
		if (o == null) {
			throw new Fail("订单不存在");
		}
		if (num(o, "displayStatus", 0) != 6 || num(o, "commentStatus", 0) != 0) {
			throw new Fail("该订单不可评价");
		}
		int speed = num(q, "deliverySpeed", 0), att = num(q, "serviceAttitude", 0);
		if (speed < 1 || speed > 5 || att < 1 || att > 5) {
			throw new Fail("请为配送速度和服务态度评分");
		}
		String text = str(q, "evaluate");
		JsonArray given = new JsonArray();
		try {
			JsonElement e = JsonParser.parseString(String.valueOf(text));
			given = e.isJsonArray() ? e.getAsJsonArray() : given;
		} catch (RuntimeException notJson) {
			// plain text
		}
		boolean anon = "y".equals(str(q, "isAnonymity"));
		JsonArray details = arr(o, "details");
		for (int i = 0; i < details.size(); i++) {
			int pid = num(details.get(i).getAsJsonObject(), "productId", 0);
			int star = (speed + att + 1) / 2;
			String content = empty(text) ? "此用户没有填写评价内容" : text;
			for (int j = 0; j < given.size(); j++) {
				JsonObject g = given.get(j).isJsonObject() ? given.get(j).getAsJsonObject() : null;
				if (g != null && (num(g, "productId", -1) == pid || !has(g, "productId") && j == i)) {
					star = Math.max(1, Math.min(5, num(g, "score", star)));
					content = String.valueOf(str(g, "productComment"));
				}
			}
			add("evaluates", o("productId", pid, "purchaser", anon ? "匿名用户" : str(u, "nickName"), "star", star,
					"isAnonymity", anon ? "y" : "n", "createTime", now(), "createdate", today(), "content", content));
		}
		o.addProperty("commentStatus", 1);
		o.addProperty("displayStatus", 7);
		log(o, "订单已评价");
		okMsg = "评价成功";
		return null;
	}

	// ---- gifts ----

	List<JsonObject> giftsOf(JsonObject o) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement d : arr(o, "details")) {
			JsonObject g = goods(num(d.getAsJsonObject(), "productId", 0));
			List<JsonObject> l = new ArrayList<>();
			for (int id : ints(g, "gifts")) {
				JsonObject x = byId("gifts", id);
				if (x != null && num(x, "count", 0) > 0) {
					l.add(x);
				}
			}
			if (!l.isEmpty()) {
				r.add(o("productName", g.get("name"), "productId", g.get("id"), "list", l));
			}
		}
		return r;
	}

	JsonElement giftProduct(JsonObject q) {
		JsonObject o = byId("orders", num(q, "orderId", 0));
		if (o == null) {
			throw new Fail("订单不存在");
		}
		boolean paid = num(o, "payStatus", 0) == 1 || num(o, "payMode", 1) == 0;
		return tree(!paid || num(o, "displayStatus", 0) == 8 || o.has("gift") ? List.of() : giftsOf(o));
	}

	JsonElement giftReceive(JsonObject q) {
		JsonObject o = owned("orders", num(q, "orderId", 0), user(q), "订单不存在");
		List<Integer> ids = ints(q, "Ids");
		if (o.has("gift")) {
			throw new Fail("赠品已领取");
		}
		if (ids.isEmpty()) {
			throw new Fail("请选择赠品");
		}
		if (empty(str(q, "receiveName")) || empty(str(q, "phone")) || empty(str(q, "address"))) {
			throw new Fail("请选择收货地址");
		}
		Set<Integer> offered = new HashSet<>();
		for (JsonObject p : giftsOf(o)) {
			int chosen = 0;
			for (JsonElement x : arr(p, "list")) {
				offered.add(num(x.getAsJsonObject(), "id", 0));
				chosen += ids.contains(num(x.getAsJsonObject(), "id", 0)) ? 1 : 0;
			}
			if (chosen > 1) {
				throw new Fail("每件商品只能选择一个赠品");
			}
		}
		if (!offered.containsAll(ids)) {
			throw new Fail("赠品不可领取");
		}
		for (int id : ids) {
			JsonObject x = byId("gifts", id);
			x.addProperty("count", num(x, "count", 0) - 1);
		}
		o.add("gift", o("ids", ids, "receiveName", q.get("receiveName"), "phone", q.get("phone"), "address", q.get("address")));
		log(o, "赠品已领取，将随订单配送");
		okMsg = "领取成功";
		return null;
	}

	// ---- bookings ----

	JsonElement book(JsonObject q) {
		JsonObject u = user(q);
		JsonObject g = goods(num(q, "productid", 0));
		JsonObject s = vendor(num(q, "vendorid", 0));
		int n = num(q, "count", 1);
		if (stockAt(g, num(s, "id", 0)) < 0) {
			throw new Fail("该门店不销售此商品");
		}
		if (num(g, "productStatus", 2) == 3) {
			throw new Fail("该商品已下架");
		}
		JsonObject a = byId("addresses", num(q, "addressid", 0));
		if (a == null || num(a, "userId", 0) != num(u, "id", -1)) {
			throw new Fail("请选择收货地址");
		}
		if (!inRange(s, a)) {
			throw new Fail("该地址不在门店配送范围内");
		}
		if (n < 1) {
			throw new Fail("预订数量有误");
		}
		int id = nextId("bookings", 30000);
		add("bookings", o("id", id, "orderNo", "YD" + today().replace("-", "") + id, "userId", u.get("id"), "vendorId", s.get("id"),
				"productId", g.get("id"), "productNum", n, "addressId", a.get("id"), "status", "init", "createDate", now()));
		okMsg = "预订成功";
		return null;
	}

	JsonElement bookList(JsonObject q) {
		JsonObject u = user(q);
		List<JsonObject> l = where("bookings", b -> num(b, "userId", 0) == num(u, "id", -1));
		Collections.reverse(l);
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject b : page(l, q, "pageNum")) {
			JsonObject g = goods(num(b, "productId", 0));
			JsonObject s = vendor(num(b, "vendorId", 0));
			int n = num(b, "productNum", 1);
			boolean done = "done".equals(str(b, "status")), ready = stockAt(g, num(s, "id", 0)) >= n;
			String desc = done ? "已下单" : ready ? "已到货，可购买" : "等待到货";
			double price = dbl(g, "nowPrice", 0);
			r.add(o("id", b.get("id"), "orderId", num(b, "orderId", 0), "userId", b.get("userId"), "vendorId", s.get("id"),
					"vendorName", s.get("vendorName"), "productId", g.get("id"), "productName", g.get("name"), "imageUrl", g.get("picture"),
					"orderNo", b.get("orderNo"), "buyNum", n, "productNum", n, "nowPrice", price, "productPrice", price,
					"totalPrice", money(price * n), "payAmount", (int) Math.round(price * n), "type", num(g, "type", 0),
					"typeDesc", "预订单", "orderType", 3, "payMode", 0, "commentStatus", 0, "canReturn", 0, "score", 0, "checked", false,
					"status", b.get("status"), "statusDesc", desc, "displayDesc", desc, "displayStatus", done ? 2 : ready ? 1 : 0,
					"productComment", "", "createDate", b.get("createDate")));
		}
		return tree(r);
	}

	// ---- after-sales ----

	static final Map<String, String> SERVER_STATUS = Map.of("init", "待审核", "accept", "处理中", "done", "已完成", "cancel", "已取消");

	/** serverorder/create.htm and formcreate.htm (with the URLs of the uploaded pictures). */
	JsonElement serverCreate(JsonObject q, List<String> images) {
		JsonObject u = user(q);
		JsonObject src = owned("orders", num(q, "orderId", 0), u, "订单不存在");
		String pick = str(q, "pickType");
		if (num(src, "displayStatus", 0) != 6 && num(src, "displayStatus", 0) != 7) {
			throw new Fail("该订单不可申请售后");
		}
		if (!where("serverorders", s -> num(s, "sourceId", 0) == num(src, "id", -1) && List.of("init", "accept").contains(str(s, "status"))).isEmpty()) {
			throw new Fail("该订单已在售后处理中");
		}
		if (empty(str(q, "reason"))) {
			throw new Fail("请选择售后原因");
		}
		if (!"pickup".equals(pick) && !"vendor".equals(pick)) {
			throw new Fail("请选择退货方式");
		}
		if (empty(str(q, "contactName")) || empty(str(q, "contactPhone"))) {
			throw new Fail("请填写联系人和联系电话");
		}
		String addr = "null".equals(str(q, "address")) ? null : str(q, "address");
		String date = "null".equals(str(q, "aquireDate")) ? null : str(q, "aquireDate");
		if ("pickup".equals(pick) && (empty(addr) || empty(date))) {
			throw new Fail("请填写取件地址和时间");
		}
		JsonObject store = vendor(num(src, "vendorId", 0));
		int id = nextId("serverorders", 50000);
		List<String> all = new ArrayList<>(images);
		for (JsonElement e : arr(q, "images")) {
			all.add(e.getAsString());
		}
		JsonObject s = add("serverorders", o("id", id, "orderNo", "SH" + today().replace("-", "") + id, "userId", u.get("id"),
				"sourceId", src.get("id"), "vendorId", store.get("id"), "reason", str(q, "reason"), "discription", q.get("discription"),
				"pickType", pick, "contactName", q.get("contactName"), "contactPhone", q.get("contactPhone"),
				"address", "pickup".equals(pick) ? addr : str(store, "address") + str(store, "furtherAddress"),
				"aquireDate", date, "images", all, "status", "init", "createDate", now()));
		log(s, "售后申请已提交，等待门店审核");
		okMsg = "提交成功";
		return null;
	}

	JsonObject serverOrder(JsonObject q) {
		return owned("serverorders", num(q, "orderId", 0), user(q), "售后单不存在");
	}

	JsonObject serverView(JsonObject s) {
		JsonObject src = byId("orders", num(s, "sourceId", 0));
		JsonObject v = src == null ? new JsonObject() : orderView(src);
		String st = str(s, "status");
		for (String k : new String[] {"logs", "commentStatus", "canReturn", "pickType", "arriveDate", "memo"}) {
			v.remove(k);
		}
		for (String k : new String[] {"orderNo", "status", "createDate", "images", "aquireDate"}) {
			v.add(k, s.get(k));
		}
		v.add("orderId", s.get("id"));
		v.addProperty("sourceOrderNo", src == null ? "" : str(src, "orderNo"));
		v.addProperty("orderType", 4);
		v.addProperty("displayStatus", 0);
		v.addProperty("statusDesc", SERVER_STATUS.get(st));
		v.addProperty("displayDesc", SERVER_STATUS.get(st));
		v.addProperty("typeDesc", "pickup".equals(str(s, "pickType")) ? "上门取件" : "送至门店");
		v.addProperty("serviceReason", str(s, "reason"));
		v.addProperty("serviceComment", has(s, "discription") ? str(s, "discription") : "");
		v.add("receptName", s.get("contactName"));
		v.add("receptPhone", s.get("contactPhone"));
		v.add("receptAddress", s.get("address"));
		return v;
	}

	JsonElement serverList(JsonObject q) {
		JsonObject u = user(q);
		List<JsonObject> l = where("serverorders", s -> num(s, "userId", 0) == num(u, "id", -1));
		Collections.reverse(l);
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject s : page(l, q, "pageNum")) {
			r.add(serverView(s));
		}
		return tree(r);
	}

	/**
	 * Progress of an after-sales order. The order screens send a normal order's id here too: its
	 * user's newest request for that order answers, else the order's own log.
	 */
	JsonElement serverLogs(JsonObject q) {
		JsonObject u = user(q);
		int id = num(q, "orderId", 0);
		JsonObject s = byId("serverorders", id);
		if (s == null) {
			List<JsonObject> requests = where("serverorders", r -> num(r, "sourceId", 0) == id && num(r, "userId", 0) == num(u, "id", -1));
			s = requests.isEmpty() ? null : requests.get(requests.size() - 1);
		}
		if (s != null && num(s, "userId", 0) == num(u, "id", -1)) {
			return o("detail", serverView(s), "logs", newestFirst(arr(s, "logs")));
		}
		JsonObject o = owned("orders", num(q, "orderId", 0), u, "订单不存在");
		return o("detail", orderView(o), "logs", newestFirst(arr(o, "logs")));
	}

	JsonElement serverCancel(JsonObject q) {
		JsonObject s = serverOrder(q);
		if (!"init".equals(str(s, "status"))) {
			throw new Fail("当前状态不可取消");
		}
		s.addProperty("status", "cancel");
		log(s, "用户已取消售后申请");
		okMsg = "已取消";
		return null;
	}

	// ---- carrier services ----

	JsonObject operator(int type) {
		for (JsonObject op : all("operators")) {
			if (num(op, "type", 0) == type) {
				return op;
			}
		}
		throw new Fail("请选择运营商");
	}

	JsonElement operatorStores(JsonObject q) {
		int type = num(operator(num(q, "type", 0)), "type", 0);
		if (!hasPoint(q)) {
			throw new Fail("请选择地址");
		}
		double[] p = {dbl(q, "latitude", 0), dbl(q, "longitude", 0)};
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject s : storesNear(p, s -> ints(s, "operators").contains(type) && covers(s, p))) {
			r.add(storeView(s, p, null));
		}
		return tree(r);
	}

	JsonElement operatorSave(JsonObject q) {
		JsonObject u = user(q);
		JsonObject s = vendor(num(q, "vendorId", 0));
		JsonObject op = null;
		for (JsonObject x : all("operators")) {
			op = str(x, "name").equals(str(q, "operatorName")) ? x : op;
		}
		if (op == null) {
			throw new Fail("请选择运营商");
		}
		int type = num(op, "type", 0), mode = num(q, "modeId", 0);
		if (!ints(s, "operators").contains(type)) {
			throw new Fail("该门店不提供" + str(op, "name") + "业务");
		}
		boolean known = false;
		for (JsonElement e : arr(op, "services")) {
			known |= e.getAsString().equals(str(q, "serviceName"));
		}
		if (!known) {
			throw new Fail("请选择业务");
		}
		if (mode != 1 && mode != 2) {
			throw new Fail("请选择办理方式");
		}
		JsonObject a = owned("addresses", num(q, "addressId", 0), u, "请选择地址");
		if (mode == 1 && !inRange(s, a)) {
			throw new Fail("该地址不在门店上门服务范围内");
		}
		int id = nextId("opOrders", 70000);
		JsonObject o = add("opOrders", o("id", id, "orderNo", "YY" + today().replace("-", "") + id, "userId", u.get("id"),
				"vendorId", s.get("id"), "addressId", a.get("id"), "modeType", mode, "modeName", mode == 1 ? "上门办理" : "到店办理",
				"operatorName", op.get("name"), "serviceName", q.get("serviceName"), "contactPerson", a.get("name"),
				"contactPhone", a.get("mobile"), "address", mode == 1 ? str(a, "pcaDetail") + str(a, "address") + str(a, "furtherAddress")
						: str(s, "address") + str(s, "furtherAddress"), "memo", "", "status", "init", "createTime", now()));
		log(o, "预约已提交，等待门店受理");
		okMsg = "预约成功";
		return null;
	}

	JsonObject operatorView(JsonObject o) {
		JsonObject v = o.deepCopy();
		v.add("orderId", o.get("id"));
		v.addProperty("orderType", 5);
		v.add("vendorName", vendor(num(o, "vendorId", 0)).get("vendorName"));
		v.addProperty("statusDesc", Map.of("init", "待受理", "accept", "办理中", "done", "已办理", "refuse", "无法办理").get(str(o, "status")));
		v.add("createDate", o.get("createTime"));
		v.add("logs", newestFirst(arr(o, "logs")));
		return v;
	}

	JsonElement operatorList(JsonObject q) {
		JsonObject u = user(q);
		List<JsonObject> l = where("opOrders", o -> num(o, "userId", 0) == num(u, "id", -1));
		Collections.reverse(l);
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : page(l, q, "pageNum")) {
			r.add(operatorView(o));
		}
		return tree(r);
	}

	// ---- stores, feedback, messages, instalments ----

	JsonElement vendorNears(JsonObject q) {
		double[] p = hasPoint(q) ? new double[] {dbl(q, "latitude", 0), dbl(q, "longitude", 0)} : DEFAULT_POINT;
		List<JsonObject> l = storesNear(p, s -> true);
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject s : num(q, "type", 0) == 1 ? page(l, q, "pageNum") : l) {
			r.add(storeView(s, p, null));
		}
		return tree(r);
	}

	JsonElement feedback(JsonObject q) {
		if (empty(str(q, "content"))) {
			throw new Fail("请输入反馈内容");
		}
		JsonObject f = q.deepCopy();
		f.addProperty("id", nextId("feedbacks", 0));
		f.addProperty("createDate", now());
		add("feedbacks", f);
		okMsg = "提交成功";
		return null;
	}

	JsonElement messages(JsonObject q) {
		JsonObject u = user(q);
		List<JsonObject> l = where("messages", m -> num(m, "userId", 0) == 0 || num(m, "userId", 0) == num(u, "id", -1));
		Collections.reverse(l);
		return tree(page(l, q, "pageNum"));
	}

	JsonElement periods(JsonObject q) {
		JsonObject g = goods(num(q, "productId", 0));
		if (!bool(g, "canDelayPay")) {
			throw new Fail("该商品不支持分期付款");
		}
		int type = num(q, "type", 0);
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject p : where("periods", p -> type == 0 || ints(p, "types").contains(type))) {
			JsonObject v = p.deepCopy();
			v.remove("types");
			v.add("price", g.get("nowPrice"));
			v.add("productId", g.get("id"));
			v.add("productName", g.get("name"));
			r.add(v);
		}
		return tree(r);
	}
}
