/*
 * Stand-in for the app's shop server, used by the tests and the start command. One process on
 * the JDK's com.sun.net.httpserver, in-memory store seeded from seed.json (classpath resource
 * /server/seed.json). The app reaches it as its HTTP proxy (http.proxyHost/Port), so requests
 * carry absolute URLs of 203.0.113.x; they are answered by path, whatever the host:
 * - POST .../<segment>/<action>.htm?token=md5(body+"|ForTest"): the JSON endpoints of Shop, in the
 *   envelope {"MobileHead":{"Code":"1","Message":...},"MobileBody":...}; Code "1" is success.
 *   serverorder/formcreate.htm takes a multipart form with pictures and no token.
 * - GET of a picture URL: a one-colour PNG (or the picture uploaded there); GET of a page URL
 *   (goods pages, messages, adverts, the points page): a small HTML page.
 * SMS validation codes are only written to System.out and smsLog(); nothing marks an
 * online-pay order paid except a test's own markPaid call.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final JsonObject SEED = loadSeed();
	private static final List<String> SMS = Collections.synchronizedList(new ArrayList<>());
	private static final Map<String, String> CODES = new ConcurrentHashMap<>();
	private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();
	private static final int[] COLORS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};
	private static volatile Shop shop = new Shop(SEED);
	private static ShopServer running;

	private final HttpServer http;
	private final ExecutorService pool;

	private ShopServer(HttpServer http, ExecutorService pool) {
		this.http = http;
		this.pool = pool;
	}

	/** Starts the server on 127.0.0.1:port; returns the one already running if there is one. */
	public static synchronized ShopServer start(int port) {
		if (running != null) {
			return running;
		}
		try {
			HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "shop-server");
				t.setDaemon(true);
				return t;
			});
			h.createContext("/", ShopServer::handle);
			h.setExecutor(pool);
			h.start();
			running = new ShopServer(h, pool);
			return running;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		synchronized (ShopServer.class) {
			http.stop(0);
			pool.shutdownNow();
			if (running == this) {
				running = null;
			}
		}
	}

	/** Runs the server alone until killed: port from args[0], else -Dserver.port, else 19102. */
	public static void main(String[] args) {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "19102"));
		start(port);
		System.out.println("[shop server] stand-in listening on 127.0.0.1:" + port);
		try {
			new CountDownLatch(1).await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Puts the store back to the seed data (and forgets the codes sent); tests call it between tests. */
	public static void reset() {
		synchronized (ShopServer.class) {
			shop = new Shop(SEED);
			SMS.clear();
			CODES.clear();
		}
	}

	/** Every "SMS" sent since the last reset, oldest first. */
	public static List<String> smsLog() {
		synchronized (SMS) {
			return new ArrayList<>(SMS);
		}
	}

	/** The last validation code sent to the mobile, or null. */
	public static String lastCode(String mobile) {
		return CODES.get(mobile);
	}

	/** For tests only: marks an unpaid order paid (as the pay provider's notice would). */
	public static void markPaid(String orderNo) {
		Shop s = shop;
		synchronized (s) {
			s.markPaid(orderNo);
		}
	}

	static void sms(String mobile, String code) {
		String line = "[shop server] SMS to " + mobile + ": 您的验证码是" + code + "，2分钟内有效。";
		System.out.println(line);
		SMS.add(line);
		CODES.put(mobile, code);
	}

	private static JsonObject loadSeed() {
		try (InputStream in = ShopServer.class.getResourceAsStream("/server/seed.json")) {
			if (in == null) {
				throw new IllegalStateException("classpath resource /server/seed.json is missing");
			}
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if ("GET".equals(ex.getRequestMethod())) {
				get(ex, path);
			} else if ("POST".equals(ex.getRequestMethod())) {
				post(ex, path, body);
			} else {
				send(ex, 405, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// connection gone
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			ex.getResponseBody().write(data);
		}
	}

	private static void reply(HttpExchange ex, int status, String code, String message, JsonElement body) throws IOException {
		JsonObject head = new JsonObject();
		head.addProperty("Code", code);
		head.addProperty("Message", message);
		JsonObject env = new JsonObject();
		env.add("MobileHead", head);
		env.add("MobileBody", body == null ? new JsonObject() : body);
		send(ex, status, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
	}

	private static void post(HttpExchange ex, String path, byte[] body) throws IOException {
		String[] parts = path.split("/");
		String ep = parts.length < 2 ? path : parts[parts.length - 2] + "/" + parts[parts.length - 1];
		JsonObject q = new JsonObject();
		Map<String, byte[]> files = new TreeMap<>();
		if (ep.equals("serverorder/formcreate.htm")) {
			form(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body, q, files);
		} else {
			String token = null;
			String query = ex.getRequestURI().getRawQuery();
			for (String kv : query == null ? new String[0] : query.split("&")) {
				token = kv.startsWith("token=") ? kv.substring(6) : token;
			}
			if (token == null || !token.equalsIgnoreCase(md5(body))) {
				reply(ex, 200, "-1", "请求校验失败", null);
				return;
			}
			try {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
				q = e != null && e.isJsonObject() ? e.getAsJsonObject() : q;
			} catch (RuntimeException bad) {
				reply(ex, 200, "0", "请求数据格式错误", null);
				return;
			}
		}
		Shop s = shop;
		JsonElement result;
		String message;
		try {
			synchronized (s) {
				result = ep.equals("serverorder/formcreate.htm") ? formCreate(s, q, files) : s.call(ep, q);
				message = s.okMsg;
			}
		} catch (Store.Fail f) {
			reply(ex, 200, "0", f.getMessage(), null);
			return;
		}
		if (result == null && message == null) {
			reply(ex, 404, "0", "接口不存在", null);
		} else {
			reply(ex, 200, "1", message, result);
		}
	}

	/** serverorder/formcreate.htm: keeps the pictures at upload URLs of the stand-in. */
	private static JsonElement formCreate(Shop s, JsonObject q, Map<String, byte[]> files) {
		s.okMsg = "操作成功";
		int id = s.nextId("serverorders", 50000), n = 0;
		Map<String, byte[]> kept = new TreeMap<>();
		List<String> urls = new ArrayList<>();
		for (byte[] data : files.values()) {
			boolean png = data.length > 4 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
			String name = "upload/" + id + "_" + (++n) + (png ? ".png" : ".jpg");
			urls.add(Store.BASE + name);
			kept.put("/norbetro/" + name, data);
		}
		JsonElement r = s.serverCreate(q, urls);
		s.uploads.putAll(kept);
		return r;
	}

	/** Fields and files of a multipart (or urlencoded) form. */
	static void form(String type, byte[] body, JsonObject fields, Map<String, byte[]> files) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find()) {
			for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					fields.addProperty(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
			return;
		}
		byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2, next = indexOf(body, delim, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (headers.contains("filename=")) {
					files.put(name.group(1), data);
				} else {
					fields.addProperty(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static String md5(byte[] body) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(body);
			md.update("|ForTest".getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : md.digest()) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void get(HttpExchange ex, String path) throws IOException {
		Shop s = shop;
		byte[] up;
		String page;
		synchronized (s) {
			up = s.uploads.get(path);
			page = up == null ? Pages.page(s, path) : null;
		}
		if (up != null) {
			send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", up);
		} else if (path.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp|bmp)")) {
			send(ex, 200, "image/png", png(path));
		} else if (page != null) {
			send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/html;charset=UTF-8", Pages.html("页面不存在", "<p>" + Pages.esc(path) + "</p>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A one-colour PNG; the colour follows the path, adverts and banners are wide. */
	static byte[] png(String path) {
		boolean wide = path.contains("banner") || path.contains("/ad");
		int c = COLORS[Math.floorMod(path.hashCode(), COLORS.length)];
		return PNGS.computeIfAbsent(c + (wide ? "w" : ""), k -> {
			int w = wide ? 720 : 240, h = wide ? 300 : 240;
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int[] px = new int[w * h];
			Arrays.fill(px, c);
			img.setRGB(0, 0, w, h, px, 0, w);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}
}
