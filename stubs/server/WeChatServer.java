/*
 * Stand-in for WeChat's sign-in API (https://api.weixin.qq.com/sns/...), which LoginActivity calls
 * with the code that WeChat handed to the app. Sign-in services are not rebuilt: this plain stand-in
 * lets the app's code run. The JVM's https.proxyHost/https.proxyPort setting points the app's
 * HttpsURLConnection at a CONNECT tunnel on that port, which ends at a JDK HttpsServer on loopback.
 * Its key and certificate for api.weixin.qq.com are made at build time with keytool and read from
 * javax.net.ssl.keyStore; the JVM trusts the certificate through javax.net.ssl.trustStore.
 * - /sns/oauth2/access_token?code=...: a code issued by issueCode (called by the WeChat app
 *   stand-in, com.tencent.mm.sdk.openapi.WXAPIFactory) is taken once and answers access_token,
 *   expires_in, refresh_token, openid and scope; an unknown or used code gets errcode 40029.
 * - /sns/userinfo?openid=...&access_token=...: nickname, sex and headimgurl of that user.
 */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class WeChatServer {
	/** code or access token -> the user's userinfo answer (openid, nickname, sex, headimgurl) */
	private static final Map<String, JsonObject> CODES = new ConcurrentHashMap<>();
	private static final Map<String, JsonObject> TOKENS = new ConcurrentHashMap<>();
	private static boolean started;

	private WeChatServer() {
	}

	/** Starts the tunnel on 127.0.0.1:proxyPort and the HttpsServer behind it (once per JVM). */
	public static synchronized void start(int proxyPort) {
		if (started) {
			return;
		}
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
			https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			https.createContext("/sns/", WeChatServer::handle);
			https.start();
			ServerSocket tunnel = new ServerSocket(proxyPort, 10, InetAddress.getLoopbackAddress());
			daemon(() -> {
				while (true) {
					Socket client = tunnel.accept();
					daemon(() -> connect(client, https.getAddress()));
				}
			});
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("WeChat sign-in stand-in did not start", e);
		}
	}

	/** The WeChat app stand-in's sign-in: a new one-time code for that user. */
	public static String issueCode(String openId, String nickname, int sex, String headImgUrl) {
		String code = UUID.randomUUID().toString().replace("-", "");
		JsonObject user = new JsonObject();
		user.addProperty("openid", openId);
		user.addProperty("nickname", nickname);
		user.addProperty("sex", sex);
		user.addProperty("headimgurl", headImgUrl);
		CODES.put(code, user);
		return code;
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		JsonObject out = new JsonObject();
		JsonObject user;
		if (ex.getRequestURI().getPath().equals("/sns/oauth2/access_token")) {
			// The appid, secret and grant_type parameters are never read, unlike WeChat, which
			// checks them before it accepts a code.
			user = CODES.remove(q.getOrDefault("code", ""));
			if (user == null) {
				out.addProperty("errcode", 40029);
				out.addProperty("errmsg", "invalid code");
			} else {
				String token = UUID.randomUUID().toString().replace("-", "");
				// Tokens here never lapse, although expires_in says 7200 seconds; WeChat's access
				// tokens expire after that time.
				TOKENS.put(token, user);
				out.addProperty("access_token", token);
				out.addProperty("expires_in", 7200);
				out.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
				out.add("openid", user.get("openid"));
				out.addProperty("scope", "snsapi_userinfo");
			}
		} else {
			user = TOKENS.get(q.getOrDefault("access_token", ""));
			if (user == null || !user.get("openid").getAsString().equals(q.get("openid"))) {
				out.addProperty("errcode", 40001);
				out.addProperty("errmsg", "invalid credential");
			} else {
				// Only openid, nickname, sex and headimgurl come back; WeChat's userinfo also
				// gives province, city, country and privilege.
				out = user.deepCopy();
			}
		}
		byte[] data = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	/** One proxy connection: reads the CONNECT request, then passes bytes both ways to the HttpsServer. */
	private static void connect(Socket client, InetSocketAddress target) throws IOException {
		InputStream in = client.getInputStream();
		StringBuilder head = new StringBuilder();
		while (!head.toString().endsWith("\r\n\r\n")) {
			int b = in.read();
			if (b < 0) {
				client.close();
				return;
			}
			head.append((char) b);
		}
		OutputStream out = client.getOutputStream();
		if (!head.toString().startsWith("CONNECT ")) {
			out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			client.close();
			return;
		}
		Socket server = new Socket(target.getAddress(), target.getPort());
		out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		out.flush();
		daemon(() -> pipe(server.getInputStream(), out, client));
		pipe(in, server.getOutputStream(), server);
	}

	private static void pipe(InputStream from, OutputStream to, Socket closeAfter) throws IOException {
		try {
			from.transferTo(to);
		} finally {
			closeAfter.close();
		}
	}

	private interface Task {
		void run() throws Exception;
	}

	private static void daemon(Task task) {
		Thread t = new Thread(() -> {
			try {
				task.run();
			} catch (Exception e) {
				// the connection was closed
			}
		}, "wechat-stand-in");
		t.setDaemon(true);
		t.start();
	}
}
