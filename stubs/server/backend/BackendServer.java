// Stand-in for the app's backend server, which is not available: a small working replacement on the JDK's
// com.sun.net.httpserver. It answers every call of AsyncWebServer (POST /api/<method>, form fields, JSON reply;
// failures as non-2xx plain text) over state kept in memory, seeded from seed.json beside this file, and serves
// generated pictures and the update package under /static/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public class BackendServer {

	/** Seed file, relative to the working directory (the repo root); override with -Dbackend.seed or BACKEND_SEED. */
	static final String DEFAULT_SEED = "stubs/server/backend/seed.json";

	/** A failed call: sent as this HTTP status with the message as plain text. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	private HttpServer http;
	private ExecutorService executor;
	private int port;
	private long seq = 10000;

	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>(); // access_token -> user id
	private final Map<String, JSONObject> companies = new LinkedHashMap<>();
	private final Map<String, JSONObject> lives = new LinkedHashMap<>();
	private final Map<String, JSONObject> positions = new LinkedHashMap<>();
	private final Map<String, JSONObject> resumes = new LinkedHashMap<>();
	private final Map<String, JSONObject> messages = new LinkedHashMap<>();
	// relations, oldest first: {user id, target id, time}
	private final List<String[]> companyFollows = new ArrayList<>();
	private final List<String[]> liveFollows = new ArrayList<>();
	private final List<String[]> likes = new ArrayList<>();
	private final List<String[]> favourites = new ArrayList<>();
	private final List<String[]> shares = new ArrayList<>();
	private final Map<String, Set<String>> viewers = new HashMap<>(); // live id -> user ids
	private final List<JSONObject> comments = new ArrayList<>();
	private final List<JSONObject> deliveries = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private JSONObject appVersion;
	private JSONArray messageTemplates;

	public static BackendServer start(int port) throws Exception {
		BackendServer s = new BackendServer();
		String seed = System.getProperty("backend.seed", System.getenv("BACKEND_SEED") != null
				? System.getenv("BACKEND_SEED") : DEFAULT_SEED);
		s.load(new JSONObject(new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8)));
		System.setProperty("java.awt.headless", "true");
		s.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		s.http.createContext("/api/", s::handleApi);
		s.http.createContext("/static/", s::handleStatic);
		s.executor = Executors.newCachedThreadPool();
		s.http.setExecutor(s.executor);
		s.http.start();
		s.port = s.http.getAddress().getPort();
		return s;
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		String env = System.getenv("BACKEND_PORT");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : env != null ? Integer.parseInt(env) : 8080;
		BackendServer s = start(port);
		System.out.println("Backend stand-in listening on http://localhost:" + s.getPort() + "/api/");
	}

	// ------------------------------------------------------------------ seed

	private void load(JSONObject seed) throws Exception {
		appVersion = seed.getJSONObject("app_version");
		messageTemplates = seed.getJSONArray("user_messages");
		for (JSONObject u : objects(seed.getJSONArray("users"))) {
			u.put("source", "weixin").put("mobile", "").put("sign", "sig" + uuid()).put("recommend_done", 0);
			users.put(u.getString("id"), u);
		}
		for (JSONObject c : objects(seed.getJSONArray("companies"))) {
			companies.put(c.getString("id"), c);
		}
		for (JSONObject l : objects(seed.getJSONArray("lives"))) {
			String id = l.getString("id");
			l.put("strat_time", when(l.getString("strat_time")));
			viewers.put(id, new LinkedHashSet<String>());
			for (String u : strings(l.optJSONArray("viewers"))) {
				viewers.get(id).add(u);
			}
			for (String u : strings(l.optJSONArray("likes"))) {
				likes.add(new String[] { u, id, now() });
			}
			for (String u : strings(l.optJSONArray("shares"))) {
				shares.add(new String[] { u, id, now() });
			}
			List<JSONObject> cs = objects(l.optJSONArray("comments"));
			for (int i = 0; i < cs.size(); i++) {
				// ascending times, the last one a minute ago
				long t = System.currentTimeMillis() - (cs.size() - i) * 60000L;
				comments.add(new JSONObject().put("comment_id", next()).put("live_id", id)
						.put("user_id", cs.get(i).getString("user_id")).put("content", cs.get(i).getString("content"))
						.put("time", format("yyyy-MM-dd HH:mm:ss", t)));
			}
			l.remove("viewers");
			l.remove("likes");
			l.remove("shares");
			l.remove("comments");
			lives.put(id, l);
		}
		JSONObject defaults = seed.getJSONObject("position_defaults");
		for (JSONObject p : objects(seed.getJSONArray("positions"))) {
			for (Iterator<String> it = defaults.keys(); it.hasNext();) {
				String k = it.next();
				if (!p.has(k)) {
					p.put(k, defaults.get(k));
				}
			}
			p.put("start_time", when(p.getString("start_time")));
			positions.put(p.getString("id"), p);
		}
	}

	/** Seed times: "+N HH:mm" / "-N HH:mm" (N days from today) or "+N" / "-N" (a date); anything else as is. */
	private static String when(String s) {
		Matcher m = Pattern.compile("([+-]\\d+)(?: (\\d\\d):(\\d\\d))?").matcher(s);
		if (!m.matches()) {
			return s;
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
		if (m.group(2) == null) {
			return format("yyyy-MM-dd", c.getTimeInMillis());
		}
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
		c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
		return format("yyyy-MM-dd HH:mm", c.getTimeInMillis());
	}

	/** Interview messages and notices every new user starts with (no call creates messages). */
	private void bootstrap(String uid) throws Exception {
		for (JSONObject t : objects(messageTemplates)) {
			String id = next();
			messages.put(id, new JSONObject().put("id", id).put("user_id", uid).put("msg_type", t.getInt("msg_type"))
					.put("status", t.optInt("status", 0)).put("company_id", t.optString("company_id", ""))
					.put("type", t.optString("type", "")).put("title", t.getString("title"))
					.put("hint", t.getString("hint")).put("content", t.getString("content"))
					.put("time", when(t.getString("time"))));
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void handleApi(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		String body;
		try {
			String method = ex.getRequestURI().getPath().substring("/api/".length());
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			synchronized (this) {
				body = call(method, p).toString();
			}
		} catch (Fail f) {
			status = f.status;
			type = "text/plain; charset=utf-8";
			body = f.getMessage();
		} catch (Exception e) {
			status = 500;
			type = "text/plain; charset=utf-8";
			body = "服务器错误: " + e;
		}
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private void handleStatic(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/static/".length());
		byte[] data;
		synchronized (files) {
			data = files.get(name);
			if (data == null && name.matches("[A-Za-z0-9_-]+\\.(png|apk)")) {
				data = name.endsWith(".png") ? png(name) : apk(name);
				files.put(name, data);
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** A solid picture, its colour taken from the name; covers and backgrounds wide, the rest square. */
	private static byte[] png(String name) throws IOException {
		boolean wide = name.startsWith("cover") || name.startsWith("bg");
		BufferedImage img = new BufferedImage(wide ? 320 : 96, wide ? 180 : 96, BufferedImage.TYPE_INT_RGB);
		CRC32 crc = new CRC32();
		crc.update(name.getBytes(StandardCharsets.UTF_8));
		int rgb = Color.HSBtoRGB((crc.getValue() % 360) / 360f, 0.55f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The update package: some bytes naming the version it stands for. */
	private byte[] apk(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 64; i++) {
			sb.append(name).append(" version ").append(appVersion.optString("v_name")).append(" (stand-in package)\n");
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ calls

	private JSONObject call(String m, Map<String, String> p) throws Exception {
		if (m.equals("getToken")) {
			String type = req(p, "type"), openid = req(p, "openid");
			JSONObject u = null;
			for (JSONObject x : users.values()) {
				if (x.getString("source").equals(type) && x.getString("openid").equals(openid)) {
					u = x;
				}
			}
			if (u == null) {
				u = new JSONObject().put("id", next()).put("source", type).put("openid", openid).put("mobile", "")
						.put("nick_name", "").put("head_url", "").put("sign", "sig" + uuid()).put("recommend_done", 0);
				users.put(u.getString("id"), u);
				bootstrap(u.getString("id"));
			}
			if (p.get("nick_name") != null) {
				u.put("nick_name", p.get("nick_name"));
			}
			if (p.get("head_url") != null) {
				u.put("head_url", p.get("head_url"));
			}
			String token = uuid();
			tokens.put(token, u.getString("id"));
			return ok().put("access_token", token)
					.put("expires_at", format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + 30L * 86400000L))
					.put("uid", u.getString("id")).put("sign", u.getString("sign"));
		}
		String token = p.get("token");
		if (token == null || !tokens.containsKey(token)) {
			throw new Fail(401, "登录已失效，请重新登录");
		}
		String uid = tokens.get(token);
		JSONObject user = users.get(uid);
		switch (m) {
		case "onLoginOut":
			tokens.remove(token);
			return ok();
		case "getUserInfo": {
			JSONObject info = new JSONObject().put("id", uid).put("mobile", user.getString("mobile"))
					.put("nick_name", user.getString("nick_name")).put("head_url", url(user.getString("head_url")))
					.put("source", user.getString("source")).put("avatar", url(user.getString("head_url")))
					.put("follow_status", user.getInt("recommend_done") == 1 || !targets(companyFollows, uid).isEmpty() ? 1 : 0);
			JSONObject r = new JSONObject(info.toString()).put("code", 0).put("user", info);
			return r;
		}
		case "updateVersion": {
			JSONObject v = new JSONObject(appVersion.toString());
			String vc = System.getProperty("backend.versionCode", System.getenv("BACKEND_VERSION_CODE"));
			if (vc != null) {
				v.put("v_code", Integer.parseInt(vc));
			}
			return ok().put("data", v.put("app_url", url(v.getString("app_url"))));
		}
		case "getCompanyList": {
			List<String> followed = targets(companyFollows, uid);
			JSONArray list = new JSONArray();
			for (JSONObject c : companies.values()) {
				if (!followed.contains(c.getString("id"))) {
					list.put(company(c, uid));
				}
			}
			if (list.length() == 0) {
				for (JSONObject c : companies.values()) {
					list.put(company(c, uid));
				}
			}
			return ok().put("ent_list", list);
		}
		case "addFollow": {
			for (String id : list(p, "ids")) {
				if (companies.containsKey(id) && find(companyFollows, uid, id) == null) {
					companyFollows.add(new String[] { uid, id, now() });
				}
			}
			user.put("recommend_done", 1);
			return ok();
		}
		case "cancleFollow":
			companyFollows.remove(find(companyFollows, uid, req(p, "company_id")));
			return ok();
		case "getCompanyFollow": {
			List<JSONObject> all = new ArrayList<>();
			for (String[] f : newest(companyFollows, uid)) {
				all.add(company(companies.get(f[1]), uid));
			}
			return ok().put("ent_list", page(all, p));
		}
		case "getCompanyInfo":
			return ok().put("ent_info", company(get(companies, req(p, "company_id"), "企业"), uid));
		case "positionTotal":
			return ok().put("total", positionsOf(optCompany(p)).size());
		case "getLiveList": {
			String cid = optCompany(p);
			List<JSONObject> sorted = new ArrayList<>(lives.values());
			sorted.sort((a, b) -> {
				// live sessions first, then previews; each by start time
				int t = Integer.compare(b.optInt("type"), a.optInt("type"));
				return t != 0 ? t : a.optString("strat_time").compareTo(b.optString("strat_time"));
			});
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject l : sorted) {
				if (cid == null || l.getString("company_id").equals(cid)) {
					all.add(live(l, uid));
				}
			}
			return ok().put("data", page(all, p));
		}
		case "getLiveFollowList":
		case "getLikeList": {
			List<JSONObject> all = new ArrayList<>();
			for (String[] f : newest(m.equals("getLikeList") ? likes : liveFollows, uid)) {
				all.add(live(lives.get(f[1]), uid).put("follow_date", f[2]));
			}
			return ok().put("data", page(all, p));
		}
		case "liveFollowAdd":
		case "likeAdd": {
			String id = get(lives, req(p, "live_id"), "直播").getString("id");
			List<String[]> rel = m.equals("likeAdd") ? likes : liveFollows;
			if (find(rel, uid, id) == null) {
				rel.add(new String[] { uid, id, now() });
			}
			return ok();
		}
		case "liveFollowCancle":
		case "liveLikeCancle": {
			String id = get(lives, req(p, "live_id"), "直播").getString("id");
			(m.equals("liveLikeCancle") ? likes : liveFollows).remove(find(m.equals("liveLikeCancle") ? likes : liveFollows, uid, id));
			return ok();
		}
		case "joinLive":
			viewers.get(get(lives, req(p, "live_id"), "直播").getString("id")).add(uid);
			return ok();
		case "quitLive":
			viewers.get(get(lives, req(p, "live_id"), "直播").getString("id")).remove(uid);
			return ok();
		case "liveTotal":
			return ok().put("total", viewers.get(get(lives, req(p, "live_id"), "直播").getString("id")).size());
		case "liveLikeCheck": {
			String id = get(lives, req(p, "live_id"), "直播").getString("id");
			return ok().put("status", find(likes, uid, id) != null ? 1 : 0);
		}
		case "liveCommentList": {
			String id = get(lives, req(p, "live_id"), "直播").getString("id");
			JSONArray list = new JSONArray();
			for (JSONObject c : comments) {
				if (c.getString("live_id").equals(id)) {
					JSONObject a = users.get(c.getString("user_id"));
					list.put(new JSONObject(c.toString()).put("user_name", a.getString("nick_name"))
							.put("head_url", url(a.getString("head_url"))));
				}
			}
			return ok().put("data", list);
		}
		case "liveCommentAdd": {
			String id = get(lives, req(p, "live_id"), "直播").getString("id");
			String cid = next();
			comments.add(new JSONObject().put("comment_id", cid).put("live_id", id).put("user_id", uid)
					.put("content", req(p, "content")).put("time", now()));
			return ok().put("comment_id", cid);
		}
		case "liveshareAdd": {
			String id = get(lives, req(p, "live_id"), "直播").getString("id");
			shares.add(new String[] { uid, id, now() });
			return ok();
		}
		case "getPositionList": {
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject x : positionsOf(optCompany(p))) {
				all.add(new JSONObject().put("id", x.getString("id")).put("positon_name", x.getString("name"))
						.put("city", x.getString("work_city")).put("time", x.getString("start_time")));
			}
			return ok().put("position_list", page(all, p));
		}
		case "getPositionInfo": {
			JSONObject info = new JSONObject(get(positions, req(p, "position_id"), "职位").toString());
			JSONObject c = companies.get(info.getString("company_id"));
			return ok().put("position_info", info.put("ent_name", c.getString("ent_name"))
					.put("company_info", c.getString("detail")));
		}
		case "addFavourite": {
			String id = get(positions, req(p, "position_id"), "职位").getString("id");
			if (find(favourites, uid, id) == null) {
				favourites.add(new String[] { uid, id, now() });
			}
			return ok();
		}
		case "getFavouriteList": {
			List<JSONObject> all = new ArrayList<>();
			for (String[] f : newest(favourites, uid)) {
				all.add(positionRow(positions.get(f[1]), f[1], f[2]));
			}
			return ok().put("list", page(all, p));
		}
		case "addDeliver": {
			JSONObject pos = get(positions, req(p, "position_id"), "职位");
			resume(p, uid);
			String id = next();
			deliveries.add(new JSONObject().put("id", id).put("user_id", uid).put("position_id", pos.getString("id"))
					.put("time", now()));
			return ok().put("deliver_id", id);
		}
		case "getDeliverList": {
			List<JSONObject> all = new ArrayList<>();
			for (int i = deliveries.size() - 1; i >= 0; i--) {
				JSONObject d = deliveries.get(i);
				if (d.getString("user_id").equals(uid)) {
					all.add(positionRow(positions.get(d.getString("position_id")), d.getString("id"), d.getString("time")));
				}
			}
			return ok().put("list", page(all, p));
		}
		case "createResume": {
			String id = next();
			JSONObject r = new JSONObject().put("resume_id", id).put("user_id", uid)
					.put("title", text(p, "title")).put("create_time", now())
					.put("user_info", new JSONObject().put("surname", "").put("miss_surname", "").put("sex", 0)
							.put("birth_date", "").put("height", ""))
					.put("contact_info", new JSONObject().put("email", "").put("phone", "").put("live_city", "")
							.put("live_address", "").put("post_code", ""))
					.put("edu_info", new JSONArray()).put("job_info", new JSONArray())
					.put("job_type_info", new JSONArray()).put("job_industry_info", new JSONArray())
					.put("job_city_info", new JSONArray()).put("language", new JSONArray())
					.put("letter", "").put("keywords", "");
			resumes.put(id, r);
			return ok().put("resume_id", id);
		}
		case "getResumeList": {
			JSONArray list = new JSONArray();
			for (JSONObject r : resumes.values()) {
				if (r.getString("user_id").equals(uid)) {
					list.put(new JSONObject().put("resume_id", r.getString("resume_id")).put("title", r.getString("title"))
							.put("create_time", r.getString("create_time")));
				}
			}
			return ok().put("resume_list", list);
		}
		case "getResumeData": {
			JSONObject r = new JSONObject(resume(p, uid).toString());
			r.remove("user_id");
			return r.put("code", 0);
		}
		case "updateUserInfo":
			resume(p, uid).getJSONObject("user_info").put("surname", text(p, "surname"))
					.put("miss_surname", text(p, "miss_surname")).put("sex", num(p, "sex"))
					.put("birth_date", text(p, "birth_date")).put("height", text(p, "height"));
			return ok();
		case "deleteContactInfo": // saves the contact info, whatever its name says
			resume(p, uid).getJSONObject("contact_info").put("email", text(p, "email")).put("phone", text(p, "phone"))
					.put("live_city", text(p, "live_city")).put("live_address", text(p, "live_address"))
					.put("post_code", text(p, "post_code"));
			return ok();
		case "updateEducationExperience": {
			JSONObject e = upsert(resume(p, uid).getJSONArray("edu_info"), p.get("edu_id"));
			e.put("major_name", text(p, "major_name")).put("degree", text(p, "degree"))
					.put("school_name", text(p, "school_name")).put("start_date", text(p, "start_date"))
					.put("end_date", text(p, "end_date")).put("is_grad", num(p, "is_grad")).put("type", num(p, "type"));
			return ok().put("id", e.getString("id"));
		}
		case "updateJobTarget": {
			JSONObject e = upsert(resume(p, uid).getJSONArray("job_info"), p.get("job_info_id"));
			e.put("employer", text(p, "employer")).put("position", text(p, "position"))
					.put("start_date", text(p, "start_date")).put("end_date", text(p, "end_date"))
					.put("is_work", num(p, "is_work")).put("type", num(p, "type"));
			return ok().put("id", e.getString("id"));
		}
		case "deleteJobTarget": {
			JSONArray jobs = resume(p, uid).getJSONArray("job_info");
			String id = req(p, "job_info_id");
			for (int i = 0; i < jobs.length(); i++) {
				if (jobs.getJSONObject(i).getString("id").equals(id)) {
					jobs.remove(i);
					break;
				}
			}
			return ok();
		}
		case "updateInterest": {
			JSONObject r = resume(p, uid);
			JSONArray cities = new JSONArray(list(p, "job_city_info")), industries = new JSONArray(list(p, "job_industry_info"));
			r.put("job_city_info", cities).put("job_industry_info", industries);
			return ok();
		}
		case "updateJobType": {
			JSONObject r = resume(p, uid);
			r.put("job_type_info", new JSONArray(list(p, "job_type_info")));
			return ok();
		}
		case "updateJobLanguage": {
			JSONObject r = resume(p, uid);
			r.put("language", new JSONArray(list(p, "language")));
			return ok();
		}
		case "updateJobLetter":
			resume(p, uid).put("letter", text(p, "letter"));
			return ok();
		case "updateJobKeyword":
			resume(p, uid).put("keywords", text(p, "keywords"));
			return ok();
		case "getMessageNumber": {
			int pending = 0, meetings = 0;
			for (JSONObject x : messages.values()) {
				if (x.getString("user_id").equals(uid) && interview(x) && x.getInt("status") != 5 && x.getInt("status") != 6) {
					pending++;
				}
			}
			for (String id : targets(liveFollows, uid)) {
				if (lives.get(id).getInt("type") == 1) {
					meetings++;
				}
			}
			return ok().put("view_count", pending).put("metting_count", meetings);
		}
		case "getMessageList":
		case "getViewMessageList": {
			List<JSONObject> own = new ArrayList<>();
			for (JSONObject x : messages.values()) {
				if (x.getString("user_id").equals(uid) && (m.equals("getMessageList") || interview(x))) {
					own.add(message(x));
				}
			}
			if (m.equals("getMessageList")) {
				Collections.reverse(own); // newest first
			}
			return ok().put("message_list", new JSONArray(own));
		}
		case "getViewMessageInfo":
		case "getViewMessageNotice": {
			JSONObject x = get(messages, req(p, "id"), "消息");
			if (!x.getString("user_id").equals(uid) || (m.equals("getViewMessageInfo") && !interview(x))) {
				throw new Fail(404, "消息不存在");
			}
			return ok().put("data", message(x));
		}
		case "updateViewMessageState": {
			JSONObject x = get(messages, req(p, "id"), "消息");
			if (!x.getString("user_id").equals(uid) || !interview(x)) {
				throw new Fail(404, "消息不存在");
			}
			int state = num(p, "state");
			if (state != 5 && state != 6) {
				throw new Fail(400, "参数错误: state");
			}
			x.put("status", state);
			return ok();
		}
		default:
			throw new Fail(404, "未知接口: " + m);
		}
	}

	// ------------------------------------------------------------------ serializers

	private JSONObject company(JSONObject c, String uid) throws Exception {
		return new JSONObject().put("id", c.getString("id")).put("ent_name", c.getString("ent_name"))
				.put("ent_simple_name", c.getString("ent_simple_name")).put("simple_name", c.getString("ent_simple_name"))
				.put("logo", url(c.getString("logo"))).put("bg_url", url(c.getString("bg_url")))
				.put("industry", c.getString("industry")).put("detail", c.getString("detail"))
				.put("user_id", c.getString("user_id")).put("is_follow", find(companyFollows, uid, c.getString("id")) != null ? 1 : 0);
	}

	private JSONObject live(JSONObject l, String uid) throws Exception {
		String id = l.getString("id");
		JSONObject c = companies.get(l.getString("company_id"));
		int commentCount = 0, shareCount = 0, likeCount = 0;
		for (JSONObject x : comments) {
			commentCount += x.getString("live_id").equals(id) ? 1 : 0;
		}
		for (String[] s : shares) {
			shareCount += s[1].equals(id) ? 1 : 0;
		}
		for (String[] s : likes) {
			likeCount += s[1].equals(id) ? 1 : 0;
		}
		return new JSONObject().put("id", id).put("cover_image_path", url(l.getString("cover_image_path")))
				.put("memo", l.getString("memo")).put("is_follow", find(liveFollows, uid, id) != null ? 1 : 0)
				.put("strat_time", l.getString("strat_time")).put("subject", l.getString("subject"))
				.put("status", l.getInt("status")).put("type", l.getInt("type")).put("room_id", l.getInt("room_id"))
				.put("company_id", c.getString("id"))
				.put("company_info", new JSONObject().put("company_id", c.getString("id")).put("logo", url(c.getString("logo")))
						.put("simple_name", c.getString("ent_simple_name")).put("ent_name", c.getString("ent_name"))
						.put("user_id", c.getString("user_id")))
				.put("stat", new JSONObject().put("comment_count", commentCount).put("like_count", likeCount)
						.put("share_count", shareCount).put("watch_count", viewers.get(id).size()));
	}

	/** A favourite or delivery row: {company_id, id, company_name, positon_name, time}. */
	private JSONObject positionRow(JSONObject pos, String id, String time) throws Exception {
		JSONObject c = companies.get(pos.getString("company_id"));
		return new JSONObject().put("company_id", c.getString("id")).put("id", id)
				.put("company_name", c.getString("ent_name")).put("positon_name", pos.getString("name")).put("time", time);
	}

	private JSONObject message(JSONObject x) throws Exception {
		JSONObject c = companies.get(x.getString("company_id"));
		return new JSONObject().put("id", x.getString("id")).put("msg_type", String.valueOf(x.getInt("msg_type")))
				.put("title", x.getString("title")).put("hint", x.getString("hint")).put("content", x.getString("content"))
				.put("time", x.getString("time")).put("type", x.getString("type")).put("status", x.getInt("status"))
				.put("company_id", x.getString("company_id")).put("simple_name", c == null ? "" : c.getString("ent_simple_name"));
	}

	// ------------------------------------------------------------------ helpers

	private static boolean interview(JSONObject msg) throws Exception {
		int t = msg.getInt("msg_type");
		return t == 4 || t == 5 || t == 6;
	}

	private List<JSONObject> positionsOf(String companyId) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject x : positions.values()) {
			if (companyId == null || x.getString("company_id").equals(companyId)) {
				out.add(x);
			}
		}
		return out;
	}

	/** The optional company_id filter: null = all; an unknown id fails. */
	private String optCompany(Map<String, String> p) {
		String id = blank(p.get("company_id")) ? null : p.get("company_id");
		return id == null ? null : get(companies, id, "企业").optString("id");
	}

	/** The token user's resume named by resume_id. */
	private JSONObject resume(Map<String, String> p, String uid) throws Exception {
		JSONObject r = get(resumes, req(p, "resume_id"), "简历");
		if (!r.getString("user_id").equals(uid)) {
			throw new Fail(403, "无权操作该简历");
		}
		return r;
	}

	/** The entry of arr with this id, or a new one appended when the id is absent, "0" or unknown. */
	private JSONObject upsert(JSONArray arr, String id) throws Exception {
		for (int i = 0; i < arr.length(); i++) {
			if (arr.getJSONObject(i).getString("id").equals(id)) {
				return arr.getJSONObject(i);
			}
		}
		JSONObject e = new JSONObject().put("id", next());
		arr.put(e);
		return e;
	}

	/** A list field (a JSON array string): \\uXXXX escapes decoded, nulls and blanks dropped, duplicates removed. */
	private static List<String> list(Map<String, String> p, String name) {
		JSONArray arr;
		try {
			arr = new JSONArray(req(p, name));
		} catch (Exception e) {
			throw new Fail(400, "参数错误: " + name);
		}
		Set<String> out = new LinkedHashSet<>();
		for (int i = 0; i < arr.length(); i++) {
			if (!arr.isNull(i)) {
				Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(arr.optString(i));
				StringBuffer sb = new StringBuffer();
				while (m.find()) {
					m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
				}
				String s = m.appendTail(sb).toString().trim();
				if (!blank(s)) {
					out.add(s);
				}
			}
		}
		return new ArrayList<>(out);
	}

	private static JSONArray page(List<JSONObject> all, Map<String, String> p) {
		int page = num(p, "page"), count = num(p, "count");
		if (page < 1 || count < 1) {
			throw new Fail(400, "参数错误: page/count");
		}
		JSONArray out = new JSONArray();
		for (long i = (long) (page - 1) * count; i < Math.min(all.size(), (long) page * count); i++) {
			out.put(all.get((int) i));
		}
		return out;
	}

	private static String[] find(List<String[]> rel, String uid, String target) {
		for (String[] r : rel) {
			if (r[0].equals(uid) && r[1].equals(target)) {
				return r;
			}
		}
		return null;
	}

	private static List<String[]> newest(List<String[]> rel, String uid) {
		List<String[]> out = new ArrayList<>();
		for (int i = rel.size() - 1; i >= 0; i--) {
			if (rel.get(i)[0].equals(uid)) {
				out.add(rel.get(i));
			}
		}
		return out;
	}

	private static List<String> targets(List<String[]> rel, String uid) {
		List<String> out = new ArrayList<>();
		for (String[] r : rel) {
			if (r[0].equals(uid)) {
				out.add(r[1]);
			}
		}
		return out;
	}

	private static JSONObject get(Map<String, JSONObject> map, String id, String what) {
		JSONObject o = map.get(id);
		if (o == null) {
			throw new Fail(404, what + "不存在: " + id);
		}
		return o;
	}

	private static boolean blank(String s) {
		return s == null || s.isEmpty() || s.equals("null");
	}

	private static String req(Map<String, String> p, String name) {
		String v = p.get(name);
		if (blank(v)) {
			throw new Fail(400, "缺少参数: " + name);
		}
		return v;
	}

	private static String text(Map<String, String> p, String name) {
		return p.get(name) == null ? "" : p.get(name);
	}

	private static int num(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(req(p, name).trim());
		} catch (NumberFormatException e) {
			throw new Fail(400, "参数错误: " + name);
		}
	}

	private String url(String path) {
		return path.startsWith("/") ? "http://localhost:" + port + path : path;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("code", 0);
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String now() {
		return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
	}

	private static String format(String pattern, long ms) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
	}

	private static List<JSONObject> objects(JSONArray a) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	private static List<String> strings(JSONArray a) throws Exception {
		List<String> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.getString(i));
		}
		return out;
	}
}
