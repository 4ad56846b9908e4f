/*
 * Stand-in for the app's shop server, used by the tests and the start command: the small web
 * pages the app opens in its WebViews (goods detail/spec/after-sale tabs, message details,
 * advert links, and the points page the app's server serves on port 80, with its
 * goBack.goBack() link).
 */
package server;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Pages {
	private static final Pattern SCORE = Pattern.compile(".*/account/myscore/(\\d+)\\.htm");
	private static final Pattern GOODS = Pattern.compile(".*/web/goods/(\\d+)/(detail|attr|sale)\\.htm");
	private static final Pattern MSG = Pattern.compile(".*/web/msg/(\\d+)\\.htm");

	private Pages() {
	}

	static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	/** The page at this path, or null. */
	static String page(Shop s, String path) {
		Matcher m = SCORE.matcher(path);
		if (m.matches()) {
			JsonObject u = s.byId("users", Integer.parseInt(m.group(1)));
			return u == null ? null : html("我的积分", "<p>" + esc(Store.str(u, "nickName")) + "，您当前的积分：<b>"
					+ Store.num(u, "score", 0) + "</b></p>"
					+ "<p><a href=\"javascript:goBack.goBack()\">返回</a></p>");
		}
		if ((m = GOODS.matcher(path)).matches()) {
			JsonObject g = s.byId("goods", Integer.parseInt(m.group(1)));
			if (g == null) {
				return null;
			}
			String name = Store.str(g, "name");
			switch (m.group(2)) {
			case "detail":
				return html(name, "<p>" + esc(Store.str(g, "introduce")) + "</p><p>价格：￥" + Store.str(g, "nowPrice") + "</p>");
			case "attr":
				StringBuilder t = new StringBuilder("<table>");
				for (JsonElement a : s.attributes(g)) {
					for (JsonElement v : Store.arr(a.getAsJsonObject(), "values")) {
						if (Store.bool(v.getAsJsonObject(), "checked")) {
							t.append("<tr><td>").append(esc(Store.str(a.getAsJsonObject(), "attrName"))).append("</td><td>")
									.append(esc(Store.str(v.getAsJsonObject(), "valueName"))).append("</td></tr>");
						}
					}
				}
				return html(name + " 规格参数", t.append("</table>").toString());
			default:
				return html(name + " 售后保障", "<p>本商品由诺贝特罗门店提供正品保障、七天无理由退货及全国联保服务。</p>");
			}
		}
		if ((m = MSG.matcher(path)).matches()) {
			JsonObject msg = s.byId("messages", Integer.parseInt(m.group(1)));
			return msg == null ? null : html(Store.str(msg, "title"), "<p>" + esc(Store.str(msg, "content")) + "</p><p>"
					+ Store.str(msg, "createDate") + "</p>");
		}
		JsonObject home = s.db.getAsJsonObject("home");
		for (String k : new String[] {"indexImages", "adList"}) {
			for (JsonElement e : Store.arr(home, k)) {
				String link = Store.str(e.getAsJsonObject(), "link");
				if (link != null && link.endsWith(path)) {
					return html(Store.str(e.getAsJsonObject(), "title"), "<p>活动详情请到店咨询。</p>");
				}
			}
		}
		return null;
	}
}
