/*
 * Stand-in for the app's backend API and for Twitter's OAuth 1.0a and status endpoints, servers
 * that can't be had here. It serves on 127.0.0.1, holds everything in memory, loaded at start
 * from a data file (stubs/server/data.json, or the file that the system property backend.data
 * names), and computes every answer from that data and from what earlier calls changed.
 *
 * API: a POST of form fields to /api, chosen by the field "method", answered with
 * {"status":1,"data":{...}} or {"status":0,"error":"CODE"}. Pictures: a GET on /img/... answers a
 * plain solid PNG that the server makes. Twitter: /oauth/request_token, /oauth/authorize,
 * /oauth/access_token and /1.1/statuses/update.json; tokens are issued without asking anyone and
 * signatures are not checked.
 */
package com.miralor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	private static BackendServer shared;

	private final HttpServer server;
	private final String dataFile;
	private JSONObject data;
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Set<String> readNotifications = new HashSet<String>();
	private final Set<String> shares = new HashSet<String>();
	private final Map<String, Integer> points = new HashMap<String, Integer>();
	// Twitter: request token -> callback, verifier; access token -> twitter user; user -> statuses
	private final Map<String, String> requestCallbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Map<String, String> twitterUsers = new HashMap<String, String>();
	private final Map<String, List<String>> statuses = new HashMap<String, List<String>>();

	/**
	 * Starts the server once for this class loader, and points the app at it through the system
	 * properties miralor.api.url and twitter.base.url.
	 */
	public static synchronized BackendServer shared() throws IOException {
		if (shared == null) {
			shared = new BackendServer(System.getProperty("backend.data", "stubs/server/data.json"));
			System.setProperty("miralor.api.url", shared.baseUrl() + "/api");
			System.setProperty("twitter.base.url", shared.baseUrl());
		}
		return shared;
	}

	public BackendServer(String dataFile) throws IOException {
		this.dataFile = dataFile;
		reload();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Forgets every change that calls made, and loads the data file again. */
	public synchronized void reload() throws IOException {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(dataFile + ": " + e.getMessage(), e);
		}
		tokens.clear();
		readNotifications.clear();
		shares.clear();
		points.clear();
		requestCallbacks.clear();
		verifiers.clear();
		twitterUsers.clear();
		statuses.clear();
	}

	/** The statuses that a Twitter user holds, oldest first. */
	public synchronized List<String> statuses(String twitterUserId) {
		List<String> list = statuses.get(twitterUserId);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
			form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (path.equals("/api")) {
				send(ex, 200, "application/json", api(form).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "application/octet-stream", picture(path));
			} else if (path.startsWith("/oauth/") || path.equals("/1.1/statuses/update.json")) {
				twitter(ex, path, form);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			send(ex, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- the API ----

	private JSONObject api(Map<String, String> f) throws JSONException {
		String method = String.valueOf(f.get("method"));
		if (method.equals("login")) {
			JSONObject user = find(data.getJSONArray("users"), "mobile", f.get("mobile"));
			if (user == null) return error("USER_UNAVAILABLE");
			if (!user.getString("password").equals(f.get("password"))) return error("USER_PASS_INCORRECT");
			String token = UUID.randomUUID().toString();
			tokens.put(user.getString("id"), token);
			JSONObject u = new JSONObject().put("id", user.getString("id")).put("uname", user.getString("uname"))
					.put("address", user.getJSONObject("address"));
			return ok(new JSONObject().put("token", token).put("user", u));
		}
		JSONObject user = find(data.getJSONArray("users"), "id", f.get("id"));
		if (user == null || f.get("token") == null || !f.get("token").equals(tokens.get(user.getString("id"))))
			return error("SESSION_EXPIRE");
		String uid = user.getString("id");
		if (method.equals("logout")) {
			tokens.remove(uid);
			return ok(new JSONObject());
		} else if (method.equals("getUnreadNotifications")) {
			int unread = 0;
			JSONArray all = user.getJSONArray("notifications");
			for (int i = 0; i < all.length(); i++)
				if (!readNotifications.contains(uid + ":" + all.getJSONObject(i).getString("id"))) unread++;
			return ok(new JSONObject().put("total_record", unread));
		} else if (method.equals("getNotifications")) {
			List<JSONObject> all = list(user.getJSONArray("notifications"));
			all.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")) * -1);
			JSONObject page = new JSONObject();
			for (JSONObject n : page(all, f)) {
				JSONObject brand = find(data.getJSONArray("brands"), "id", n.getString("brand_id"));
				page.put(n.getString("id"), new JSONObject().put("msg", n.getString("msg"))
						.put("brand_name", brand.getString("name"))
						.put("brand_photo", baseUrl() + "/img/brand/" + brand.getString("id") + ".png"));
				readNotifications.add(uid + ":" + n.getString("id"));
			}
			return ok(new JSONObject().put("notification", page));
		} else if (method.equals("getNext")) {
			boolean checks = "checks".equals(f.get("what"));
			List<JSONObject> offers = new ArrayList<JSONObject>();
			if (checks) {
				JSONArray ids = user.getJSONArray("chks");
				for (int i = 0; i < ids.length(); i++) offers.add(offer(ids.getString(i)));
			} else {
				offers = list(data.getJSONArray("offers"));
			}
			List<JSONObject> page = page(offers, f);
			if (checks && page.isEmpty()) return error("NO_CHKS");
			JSONArray records = new JSONArray();
			for (JSONObject o : page) records.put(checks ? chk(o) : browseOffer(o));
			return ok(new JSONObject().put("records", records).put("record_count", records.length()));
		} else if (method.equals("getDetail")) {
			JSONObject o = offer(f.get("type_id"));
			return o == null ? error("NO_DATA") : ok(detail(o));
		} else if (method.equals("shareReward")) {
			JSONObject o = offer(f.get("offer_id"));
			if (o == null || !shares.add(uid + ":" + f.get("type") + ":" + f.get("offer_id"))) return error("NO_POINTS");
			points.put(uid, total(user) + o.getInt("share_points"));
			return ok(new JSONObject().put("points", o.getInt("share_points")));
		} else if (method.equals("scanQR")) {
			JSONObject qr = find(data.getJSONArray("qr_codes"), "code", f.get("code"));
			if (qr == null) return error("QR_CODE_INVALID");
			int total = total(user) + qr.getInt("points");
			points.put(uid, total);
			return ok(new JSONObject().put("points",
					"You earned " + qr.getInt("points") + " CHKs. Your total is now " + total + " CHKs."));
		}
		return error("UNKNOWN_METHOD");
	}

	private int total(JSONObject user) throws JSONException {
		Integer p = points.get(user.getString("id"));
		return p != null ? p : user.getInt("points");
	}

	private JSONObject offer(String id) throws JSONException {
		return find(data.getJSONArray("offers"), "id", id);
	}

	private String brandName(JSONObject offer) throws JSONException {
		return find(data.getJSONArray("brands"), "id", offer.getString("brand_id")).getString("name");
	}

	private String offerImage(JSONObject offer) throws JSONException {
		return baseUrl() + "/img/offer/" + offer.getString("id") + ".png";
	}

	private JSONObject chk(JSONObject o) throws JSONException {
		return new JSONObject().put("offer_id", o.getString("id")).put("brand_name", brandName(o))
				.put("headline", o.getString("headline")).put("type", o.getString("type"))
				.put("type_text", o.getString("type_text")).put("type_available", o.getString("type_available"))
				.put("offer_image", offerImage(o));
	}

	private JSONObject browseOffer(JSONObject o) throws JSONException {
		return new JSONObject().put("id", o.getString("id")).put("brand_id", o.getString("brand_id"))
				.put("location_id", o.getString("location_id"))
				.put("logo", baseUrl() + "/img/logo/" + o.getString("brand_id") + ".png")
				.put("title", o.getString("headline")).put("address", o.getString("address"))
				.put("distance", o.getString("distance"));
	}

	private JSONObject detail(JSONObject o) throws JSONException {
		String brand = brandName(o);
		String link = baseUrl() + "/offers/" + o.getString("id");
		JSONObject facebook = new JSONObject().put("link", link).put("name", brand)
				.put("message", o.getString("headline") + " at " + brand).put("caption", brand)
				.put("description", o.getString("type_text")).put("picture", offerImage(o));
		return new JSONObject().put("type", o.getString("type")).put("brand_name", brand)
				.put("brand_id", o.getString("brand_id")).put("offer_image", offerImage(o))
				.put("user_category", o.getString("user_category")).put("next_category", o.getString("next_category"))
				.put("fb_comment_url", link).put("disclaimer_text", o.getString("disclaimer"))
				.put("twitter_url", link).put("twitter_post", o.getString("headline") + " at " + brand + " " + link)
				.put("facebook", facebook).put("redemptions", o.getJSONArray("redemptions"));
	}

	private static List<JSONObject> page(List<JSONObject> all, Map<String, String> f) {
		int offset = Math.max(0, Integer.parseInt(f.getOrDefault("offset", "0")));
		int limit = Math.max(0, Integer.parseInt(f.getOrDefault("limit", "10")));
		return offset >= all.size() ? new ArrayList<JSONObject>()
				: new ArrayList<JSONObject>(all.subList(offset, Math.min(all.size(), offset + limit)));
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
		return list;
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++)
			if (array.getJSONObject(i).getString(key).equals(value)) return array.getJSONObject(i);
		return null;
	}

	private static JSONObject ok(JSONObject payload) throws JSONException {
		return new JSONObject().put("status", 1).put("data", payload);
	}

	private static JSONObject error(String code) throws JSONException {
		return new JSONObject().put("status", 0).put("error", code);
	}

	/** One solid picture the size of an offer card, its colour taken from its path. */
	private static byte[] picture(String path) throws IOException {
		BufferedImage image = new BufferedImage(616, 418, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.55f, 0.75f);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- Twitter ----

	private void twitter(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		Map<String, String> oauth = new HashMap<String, String>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find()) oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		String token = oauth.get("oauth_token");
		if (path.equals("/oauth/request_token") && oauth.get("oauth_callback") != null) {
			String requestToken = UUID.randomUUID().toString();
			requestCallbacks.put(requestToken, oauth.get("oauth_callback"));
			sendForm(ex, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && requestCallbacks.containsKey(form.get("oauth_token"))) {
			String requestToken = form.get("oauth_token");
			String verifier = UUID.randomUUID().toString();
			verifiers.put(requestToken, verifier);
			ex.getResponseHeaders().set("Location", requestCallbacks.get(requestToken) + "?oauth_token="
					+ requestToken + "&oauth_verifier=" + verifier);
			send(ex, 302, "text/plain", new byte[0]);
		} else if (path.equals("/oauth/access_token") && verifiers.get(token) != null
				&& verifiers.get(token).equals(oauth.get("oauth_verifier"))) {
			verifiers.remove(token);
			requestCallbacks.remove(token);
			String accessToken = UUID.randomUUID().toString();
			// Twitter keeps one fixed user id per account, but here every completed token exchange
			// makes a new id, 1000 plus the count of access tokens issued since the last reload,
			// so signing in twice gives 1000 and then 1001. The screen name is built from that id.
			String userId = Integer.toString(1000 + twitterUsers.size());
			twitterUsers.put(accessToken, userId);
			sendForm(ex, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&user_id=" + userId + "&screen_name=user" + userId);
		} else if (path.equals("/1.1/statuses/update.json") && twitterUsers.containsKey(token)) {
			List<String> list = statuses.computeIfAbsent(twitterUsers.get(token), k -> new ArrayList<String>());
			String status = form.get("status");
			// Twitter also refuses a status that is too long, but this stub refuses only a missing
			// or repeated one. It compares against every status the user posted since the last
			// reload.
			if (status == null || list.contains(status)) {
				send(ex, 403, "application/json",
						"{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}".getBytes(StandardCharsets.UTF_8));
			} else {
				list.add(status);
				// Twitter answers with the new tweet's global id and the full tweet object, but
				// here the body holds only an id equal to the user's status count. That count
				// starts at 1 for each user, so two users both get id 1 for their first post.
				send(ex, 200, "application/json", ("{\"id\":" + list.size() + "}").getBytes(StandardCharsets.UTF_8));
			}
		} else {
			send(ex, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- HTTP ----

	private static Map<String, String> parseForm(String s) {
		Map<String, String> form = new HashMap<String, String>();
		if (s == null || s.isEmpty()) return form;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void sendForm(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
