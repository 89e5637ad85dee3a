package parkserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.URLConst;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the app's server, on this machine's loopback. It answers the URLConst endpoints from its own
 * state, seeded from stubs/server/seed.json (or the file named by -Dparkserver.seed). Queries come as f=0 and
 * p = MySecurity.encryptBaseUrl(query, MySecurity.forp); replies are plain or encrypted JSON, as each caller reads them.
 */
public class ParkServer {

	static final int MAX_PSWD_ERRORS = 5;
	static final long FREEZE_MS = 3 * 3600 * 1000L;

	private final Gson gson = new Gson();
	private final JsonObject version;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Route> routes = new HashMap<>();
	private final List<JsonObject> parks = new ArrayList<>();
	private final List<JsonObject> communities = new ArrayList<>();
	private final Map<String, JsonObject> users = new HashMap<>();
	private final Map<String, String[]> smsCodes = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private int nextUserId = 1;
	private HttpServer server;

	private static class Route {
		final boolean encrypted;
		final Function<Map<String, String>, JsonObject> handler;

		Route(boolean encrypted, Function<Map<String, String>, JsonObject> handler) {
			this.encrypted = encrypted;
			this.handler = handler;
		}
	}

	public ParkServer() throws IOException {
		String seedPath = System.getProperty("parkserver.seed", "stubs/server/seed.json");
		JsonObject seed = gson.fromJson(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8),
				JsonObject.class);
		version = seed.getAsJsonObject("version");
		for (JsonElement e : seed.getAsJsonArray("parks")) {
			parks.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("communities")) {
			communities.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			users.put(u.get("phone").getAsString(), u);
			nextUserId = Math.max(nextUserId, u.get("userId").getAsInt() + 1);
		}
		route(URLConst.URL_CHECK_VERSION, false, this::checkVersion);
		route(URLConst.URL_SPARK_GET_RANGE_PARK, true, this::rangePark);
		route(URLConst.URL_USER_SMS_CODE, false, this::smsCode);
		route(URLConst.URL_USER_REG, false, this::register);
		route(URLConst.URL_USER_LOGIN, false, this::login);
		route(URLConst.URL_USER_FPSWD, false, this::findPassword);
		route(URLConst.URL_USER_EDITPSWD, false, this::editPassword);
	}

	private void route(String url, boolean encrypted, Function<Map<String, String>, JsonObject> handler) {
		routes.put(URI.create(url).getPath(), new Route(encrypted, handler));
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ParkServer s = new ParkServer();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("ParkServer listening on 127.0.0.1:" + s.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		Route r = routes.get(ex.getRequestURI().getPath());
		byte[] out;
		int status = 200;
		if (r == null) {
			status = 404;
			out = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
		} else {
			Map<String, String> params = parse(ex.getRequestURI().getRawQuery(), true);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true));
			}
			if (params.containsKey("p")) {
				String plain = MySecurity.decode(params.remove("p"), MySecurity.forp);
				if (plain != null) {
					params.putAll(parse(plain, false));
				}
			}
			String json;
			synchronized (this) {
				json = gson.toJson(r.handler.apply(params));
			}
			out = (r.encrypted ? MySecurity.encode(json, MySecurity.forp) : json).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", (r != null && r.encrypted ? "text/plain" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** A query string; the plain text inside p holds raw values, the URL's own query URL-encoded ones. */
	private static Map<String, String> parse(String query, boolean urlEncoded) {
		Map<String, String> m = new HashMap<>();
		if (query == null || query.isEmpty()) {
			return m;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(k, urlEncoded ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
		}
		return m;
	}

	private static JsonObject reply(boolean ok, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("isSuccess", ok);
		o.addProperty("msg", msg);
		return o;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Great-circle distance in metres. */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private JsonObject checkVersion(Map<String, String> p) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "0");
		o.addProperty("versionName", version.get("versionName").getAsString());
		o.addProperty("url", "http://127.0.0.1:" + getPort() + "/" + version.get("apk").getAsString());
		return o;
	}

	// points=["lon,lat",...]&prange=metres: the parks within prange of a point, nearest first.
	private JsonObject rangePark(Map<String, String> p) {
		JsonObject rc = new JsonObject();
		String[] points;
		int range;
		try {
			points = gson.fromJson(p.get("points"), String[].class);
			range = Integer.parseInt(p.get("prange"));
		} catch (RuntimeException e) {
			points = null;
			range = 0;
		}
		if (points == null || points.length == 0) {
			rc.addProperty("isSuccess", false);
			rc.addProperty("resultCode", "0");
			return rc;
		}
		List<Object[]> found = new ArrayList<>();
		for (JsonObject park : parks) {
			double best = Double.MAX_VALUE;
			for (String point : points) {
				String[] ll = point.split(",");
				best = Math.min(best, distance(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]),
						park.get("mapbaidux").getAsDouble(), park.get("mapbaiduy").getAsDouble()));
			}
			if (best <= range) {
				found.add(new Object[]{best, park});
			}
		}
		found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		JsonArray results = new JsonArray();
		for (Object[] f : found) {
			JsonObject park = ((JsonObject) f[1]).deepCopy();
			JsonElement entrance = park.remove("entrance");
			park.addProperty("entrance", entrance == null ? "[]" : entrance.toString());
			park.remove("cityCode");
			results.add(park);
		}
		rc.addProperty("isSuccess", true);
		rc.addProperty("resultCode", "1");
		rc.add("results", results);
		return rc;
	}

	// mobile, type "1" registration / "2" password reset: a new 6-digit code, logged here instead of sent.
	private JsonObject smsCode(Map<String, String> p) {
		String phone = p.get("mobile"), type = p.get("type");
		if (blank(phone) || !("1".equals(type) || "2".equals(type))) {
			return reply(false, "0");
		}
		// registering a known phone, or resetting an unknown one
		if (users.containsKey(phone) == "1".equals(type)) {
			return reply(false, "1");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, new String[]{code, "0"});
		System.out.println("SMS code for " + phone + ": " + code);
		return reply(true, "0");
	}

	// "0" ok, else the reply's msg: "2" no code for the phone, "3" code used, "4" wrong code.
	private String useCode(String phone, String code) {
		String[] c = smsCodes.get(phone);
		if (c == null) {
			return "2";
		}
		if (c[1].equals("1")) {
			return "3";
		}
		if (!c[0].equals(code)) {
			return "4";
		}
		c[1] = "1";
		return "0";
	}

	private JsonObject loggedIn(JsonObject u, String msg) {
		String tid = UUID.randomUUID().toString().replace("-", "");
		tokens.put(tid, u.get("userId").getAsString());
		JsonObject o = reply(true, msg);
		o.addProperty("userId", u.get("userId").getAsString());
		o.addProperty("userName", u.get("phone").getAsString());
		o.addProperty("name", u.get("name").getAsString());
		o.addProperty("tid", tid);
		o.addProperty("userPhoto", u.get("photo").getAsString());
		o.addProperty("from", "0");
		return o;
	}

	private JsonObject register(Map<String, String> p) {
		String phone = p.get("userEmail"), pswd = p.get("userPswd");
		if (blank(phone) || blank(pswd) || blank(p.get("smscode"))) {
			return reply(false, "0");
		}
		if (users.containsKey(phone)) {
			return reply(false, "1");
		}
		String check = useCode(phone, p.get("smscode"));
		if (!check.equals("0")) {
			return reply(false, check);
		}
		JsonObject u = new JsonObject();
		u.addProperty("userId", String.valueOf(nextUserId++));
		u.addProperty("phone", phone);
		u.addProperty("password", pswd);
		u.addProperty("name", blank(p.get("username")) ? phone : p.get("username"));
		u.addProperty("gender", p.containsKey("gender") ? p.get("gender") : "");
		u.addProperty("photo", "");
		users.put(phone, u);
		return loggedIn(u, "0");
	}

	// Wrong passwords count down from MAX_PSWD_ERRORS; at none left the account is frozen for FREEZE_MS.
	private JsonObject login(Map<String, String> p) {
		String phone = p.get("userEmail"), pswd = p.get("userPswd");
		if (blank(phone) || blank(pswd)) {
			return reply(false, "0");
		}
		JsonObject u = users.get(phone);
		if (u == null) {
			return reply(false, "1");
		}
		long now = System.currentTimeMillis();
		long frozen = u.has("frozenUntil") ? u.get("frozenUntil").getAsLong() : 0;
		if (frozen > now) {
			JsonObject o = reply(false, "3");
			o.addProperty("errorTime", frozen - now);
			return o;
		}
		if (!u.get("password").getAsString().equals(pswd)) {
			int errors = (u.has("errors") ? u.get("errors").getAsInt() : 0) + 1;
			int left = Math.max(0, MAX_PSWD_ERRORS - errors);
			if (left == 0) {
				u.addProperty("frozenUntil", now + FREEZE_MS);
				errors = 0;
			}
			u.addProperty("errors", errors);
			JsonObject o = reply(false, "2");
			o.addProperty("errorCount", String.valueOf(left));
			return o;
		}
		u.addProperty("errors", 0);
		return loggedIn(u, "0");
	}

	private JsonObject findPassword(Map<String, String> p) {
		String phone = p.get("name"), pswd = p.get("newpswd");
		if (blank(phone) || blank(pswd) || blank(p.get("smsCode"))) {
			return reply(false, "0");
		}
		JsonObject u = users.get(phone);
		if (u == null) {
			return reply(false, "1");
		}
		String check = useCode(phone, p.get("smsCode"));
		if (!check.equals("0")) {
			return reply(false, check);
		}
		u.addProperty("password", pswd);
		u.remove("frozenUntil");
		u.addProperty("errors", 0);
		return reply(true, "0");
	}

	// "10" when the token is not the user's (logged out or unknown), "2" when the old password is wrong.
	private JsonObject editPassword(Map<String, String> p) {
		String tid = p.get("tid"), userId = p.get("userid");
		if (blank(tid) || blank(userId) || blank(p.get("oldPswd")) || blank(p.get("newPswd"))) {
			return reply(false, "0");
		}
		if (!userId.equals(tokens.get(tid))) {
			return reply(false, "10");
		}
		for (JsonObject u : users.values()) {
			if (u.get("userId").getAsString().equals(userId)) {
				if (!u.get("password").getAsString().equals(p.get("oldPswd"))) {
					return reply(false, "2");
				}
				u.addProperty("password", p.get("newPswd"));
				return reply(true, "0");
			}
		}
		return reply(false, "10");
	}
}
