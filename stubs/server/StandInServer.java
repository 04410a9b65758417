/*
 * Serves every path from one synchronized handler, so requests run one at a time. The form-encoded
 * body is parsed into a map, /api/ actions read and change the in-memory users, sessions and
 * one-shot phone verifications, and every JSON answer is built with code 0 for success or 1 for
 * failure. While statsDown is set, /stat falls through to the last branch and answers 503, as
 * unknown paths do. start binds the port only on its first call and returns that same instance
 * afterwards.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in, on 127.0.0.1:18090, for three outside servers, all in memory: the account and pay
 * server (POST /api/&lt;action&gt;, answering {"code":0,"msg":"…","data":{…}}), the FD auth
 * server (/fd/auth and the page at /fd/antiaddiction) and the statistics receiver (/stat).
 * Sent SMS codes, orders and received statistics are kept in public fields, where a run can
 * read them; an order stays unpaid until a run marks it paid.
 */
public class StandInServer implements HttpHandler {
	private static StandInServer running;
	/** phone -> the code last sent by SMS. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** order number -> paid. */
	public final Map<String, Boolean> orders = Collections.synchronizedMap(new LinkedHashMap<String, Boolean>());
	/** dimension ("app" or "user") -> the events received, the dimension first received first. */
	public final Map<String, List<String>> stats = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
	public volatile boolean statsDown;
	/** What the FD auth answers about the player. */
	public volatile boolean antiAddictionSwitch = true;
	public volatile boolean adult;
	public volatile int[] reminders = { 3600, 5400 };
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> otherAccounts = new HashMap<String, String>();
	private final Set<String> verified = new HashSet<String>();
	private final Random random = new Random();

	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			StandInServer server = new StandInServer();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
			http.createContext("/", server);
			http.start();
			running = server;
		}
		return running;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			respond(exchange);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void respond(HttpExchange exchange) throws IOException, JSONException {
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = form(body);
		int status = 200;
		String answer;
		if (path.startsWith("/api/")) {
			answer = account(path.substring(5), p).toString();
		} else if (path.equals("/fd/auth")) {
			answer = auth(p.get("sessionId")).toString();
		} else if (path.equals("/stat") && !statsDown) {
			String dimension = exchange.getRequestURI().getQuery().replace("dim=", "");
			stats.putIfAbsent(dimension, Collections.synchronizedList(new ArrayList<String>()));
			JSONArray events = new JSONArray(body);
			for (int i = 0; i < events.length(); i++) {
				stats.get(dimension).add(events.get(i).toString());
			}
			answer = "ok";
		} else if (path.equals("/fd/antiaddiction")) {
			answer = "<html><body><p>防沉迷提醒：您今天的游戏时间已到，请实名认证。</p></body></html>";
		} else {
			status = 503;
			answer = "unavailable";
		}
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private JSONObject account(String action, Map<String, String> p) throws JSONException {
		String phone = p.get("phone");
		String sessionAccount = sessions.get(String.valueOf(p.get("sessionId")));
		String[] user;
		switch (action) {
		case "getFastRegister":
			String name;
			do {
				name = "fd" + (100000 + random.nextInt(900000));
			} while (users.containsKey(name));
			return ok("account", name);
		case "register":
			return register(p.get("account"), p.get("password"), null);
		case "registerPhone":
			if (!verified.remove("register:" + p.get("account"))) {
				return fail("手机号未验证");
			}
			return register(p.get("account"), p.get("password"), p.get("account"));
		case "login":
			user = find(p.get("account"));
			if (user == null) {
				return fail("账号不存在");
			}
			return user[1].equals(p.get("password")) ? loggedIn(user) : fail("密码错误");
		case "otherLogin":
			String key = p.get("type") + ":" + p.get("uid");
			if (!otherAccounts.containsKey(key)) {
				String account = "other" + p.get("type") + "_" + p.get("uid");
				users.put(account, new String[] { account, UUID.randomUUID().toString(), null, String.valueOf(users.size() + 1) });
				otherAccounts.put(key, account);
			}
			return loggedIn(users.get(otherAccounts.get(key)));
		case "getPhone":
			user = find(p.get("account"));
			return user == null || user[2] == null ? fail("该账户不存在或没有绑定手机号") : ok("phone", user[2]);
		case "mobileRegister":
			return find(phone) != null ? fail("手机号已注册") : sendCode(phone);
		case "pwdSendActiveNum":
			return find(phone) == null ? fail("手机号未绑定") : sendCode(phone);
		case "bindMobile":
			if (sessionAccount == null) {
				return fail("请先登录");
			}
			return find(phone) != null ? fail("手机号已绑定") : sendCode(phone);
		case "mobileCheckActiveNum":
			return checkCode(p, "register:");
		case "pwdCheckActiveNum":
			return checkCode(p, "findpwd:");
		case "bindActiveNum":
			if (sessionAccount == null) {
				return fail("请先登录");
			}
			JSONObject checked = checkCode(p, "bind:");
			if (checked.optInt("code") == 0) {
				users.get(sessionAccount)[2] = phone;
			}
			return checked;
		case "findPassword":
			user = find(phone);
			if (user == null) {
				return fail("手机号未绑定");
			}
			if (!verified.remove("findpwd:" + phone) && !user[0].equals(sessionAccount)) {
				return fail("手机号未验证");
			}
			user[1] = p.get("password");
			return ok("account", user[0]);
		case "logout":
			String loggedOut = sessions.remove(String.valueOf(p.get("sessionId")));
			return loggedOut == null ? fail("未登录") : ok("account", loggedOut);
		case "pay":
			if (sessionAccount == null) {
				return fail("请先登录");
			}
			String orderNo = "O" + System.nanoTime();
			orders.put(orderNo, false);
			String link = "9".equals(p.get("payWay")) ? "weixin://wxpay/bizpayurl?pr=" + orderNo
					: "12".equals(p.get("payWay")) ? "alipays://platformapi/startApp?orderNo=" + orderNo
							: "https://qr.alipay.com/" + orderNo;
			return ok("orderNo", orderNo, "orderInfo", "<html><body><p>" + p.get("subject") + " ￥" + p.get("amount")
					+ "</p><a id=\"pay\" href=\"" + link + "\">去支付</a></body></html>");
		case "queryOrder":
			Boolean paid = orders.get(String.valueOf(p.get("orderNo")));
			return paid == null ? fail("订单不存在") : paid ? ok() : fail("未支付");
		default:
			return fail("未知操作");
		}
	}

	private String[] find(String accountOrPhone) {
		for (String[] user : users.values()) {
			if (user[0].equals(accountOrPhone) || (user[2] != null && user[2].equals(accountOrPhone))) {
				return user;
			}
		}
		return null;
	}

	/** A user is {account, password, phone, id}. */
	private JSONObject register(String account, String password, String phone) throws JSONException {
		if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
			return fail("账号或密码为空");
		}
		if (find(account) != null) {
			return fail("账号已存在");
		}
		String[] user = { account, password, phone, String.valueOf(users.size() + 1) };
		users.put(account, user);
		return loggedIn(user);
	}

	private JSONObject loggedIn(String[] user) throws JSONException {
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, user[0]);
		return ok("sessionId", sessionId, "account", user[0], "phone", user[2] == null ? "" : user[2]);
	}

	private JSONObject sendCode(String phone) throws JSONException {
		codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
		return ok();
	}

	private JSONObject checkCode(Map<String, String> p, String purpose) throws JSONException {
		String phone = p.get("phone");
		if (phone == null || !codes.containsKey(phone) || !codes.get(phone).equals(p.get("code"))) {
			return fail("验证码错误");
		}
		codes.remove(phone);
		verified.add(purpose + phone);
		return ok("phone", phone);
	}

	private JSONObject auth(String sessionId) throws JSONException {
		String account = sessions.get(String.valueOf(sessionId));
		if (account == null) {
			return fail("未登录");
		}
		JSONObject identify = new JSONObject();
		identify.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		identify.put("isSwitch", antiAddictionSwitch);
		identify.put("isAdult", adult);
		identify.put("isAuth", adult);
		identify.put("createTime", false);
		identify.put("forceAuth", false);
		identify.put("times", new JSONArray().put(reminders[0]).put(reminders[1]));
		JSONObject answer = ok("userID", users.get(account)[3], "token", UUID.randomUUID().toString());
		answer.getJSONObject("data").put("identifyInfo", identify);
		return answer;
	}

	private static JSONObject ok(String... keysAndValues) throws JSONException {
		return answer(0, "成功", keysAndValues);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return answer(1, msg);
	}

	private static JSONObject answer(int code, String msg, String... keysAndValues) throws JSONException {
		JSONObject data = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject().put("code", code).put("msg", msg).put("data", data);
	}
}
