/*
 * Stand-in for the app's backend: the one server behind every http://<name>.example:8080 URL in the
 * app (the names reach 127.0.0.1 through stubs/hosts). It answers the POST API with the envelope the
 * app reads ({status, message, data, pagenation}), keeps real state in memory (users, tokens,
 * favourites, cart, posts, ...), reads its content from stubs/server/data.json, and serves by GET the
 * files the answers point to: uploads (/files/), generated images (/img/NAME.png), a generated radio
 * stream (/media/NAME.wav), generated videos (/media/NAME.mp4) and HTML pages (/page/KIND?id=,
 * /news/detail?id=). The chat socket (checkVersion's chat_server) is ChatServer on HOST:CHAT_PORT.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StandInServer {

	/** Port of the chat socket server, handed out in checkVersion's chat_server. */
	public static final int CHAT_PORT = 6060;
	/** Loopback address to bind (setting standin.host; the hosts file given to the app points there). */
	public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
	/** Items per page of the paged lists. */
	public static final int PAGE_SIZE = 10;

	interface Handler {
		JSONObject handle(Req r);
	}

	private final ServerSocket front;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final int port;
	private final String base;
	private final Path uploadDir;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Map<String, JSONObject>> stores = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> captchas = new HashMap<>();
	private final JSONObject version = new JSONObject(true);
	private JSONObject regions = new JSONObject();
	private final Random random = new Random();
	private final Map<String, byte[]> generated = new HashMap<>();
	private final ChatServer chat;

	private StandInServer(int port) throws IOException {
		// The app's port is a plain socket that passes each request on to the JDK HttpServer on a
		// private port: that server answers 400 "Bad request URI" to request lines such as
		// "POST //system/getSystemMsg", which the app sends, so the front collapses the slashes first.
		front = new ServerSocket();
		front.setReuseAddress(true);
		front.bind(new InetSocketAddress(HOST, port));
		this.port = front.getLocalPort();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://server.example:" + this.port;
		uploadDir = Files.createTempDirectory("standin-files");
		uploadDir.toFile().deleteOnExit();
		load(dataFile());
		AccountApi.register(this);
		MediaApi.register(this);
		MallApi.register(this);
		ServicesApi.register(this);
		http.createContext("/", this::exchange);
		http.setExecutor(pool);
		http.start();
		pool.execute(this::accept);
		chat = new ChatServer(this);
		log("listening on " + HOST + ":" + this.port + ", data " + dataFile());
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port) with the content of stubs/server/data.json. */
	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (IOException e) {
			throw new RuntimeException("stand-in server cannot start on port " + port, e);
		}
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException ignored) {
		}
		http.stop(0);
		pool.shutdownNow();
		chat.stop();
	}

	public static void main(String[] args) throws InterruptedException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- public state accessors

	/** The chat socket server on HOST:CHAT_PORT. */
	public ChatServer chat() {
		return chat;
	}

	public int port() {
		return port;
	}

	/** http://server.example:PORT, the prefix of every URL the server hands out. */
	public String base() {
		return base;
	}

	/** Records of one kind keyed by id, in insertion order ("users", "news", "cart", "reminds", ...). */
	public synchronized Map<String, JSONObject> store(String kind) {
		return stores.computeIfAbsent(kind, k -> new LinkedHashMap<>());
	}

	/** The registered users keyed by id; each has account (mobile), passwd (MD5 hex), nick, ... */
	public Map<String, JSONObject> users() {
		return store("users");
	}

	public synchronized JSONObject userByAccount(String account) {
		return find("users", u -> account != null && account.equals(u.getString("account")));
	}

	/** The user a token was issued to, or null. */
	public synchronized JSONObject userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : users().get(id);
	}

	/** The captcha last sent to mobile for use_type ("1" register, "2" forgot password), or null. */
	public synchronized String captcha(String mobile, String useType) {
		return captchas.get(mobile + ":" + useType);
	}

	/** Creates a user the way member/regist does (password given in plain text) and returns it. */
	public synchronized JSONObject addUser(String account, String password) {
		JSONObject u = new JSONObject(true);
		u.put("id", nextId("users"));
		u.put("account", account);
		u.put("passwd", md5(password));
		u.put("nick", "用户" + account.substring(Math.max(0, account.length() - 4)));
		u.put("name", "");
		u.put("mail", "");
		u.put("sex", "1");
		u.put("sinature", "");
		u.put("avatar_file_id", url("/img/avatar_default.png"));
		u.put("host_id", "0");
		u.put("created", now());
		users().put(u.getString("id"), u);
		return u;
	}

	/** Issues a new token for the user (as a login does) and returns it. */
	public synchronized String login(JSONObject user) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, user.getString("id"));
		user.put("token", t);
		return t;
	}

	/** The version record checkVersion answers (app_state, app_version, force_update, banner, ...). */
	public synchronized JSONObject version() {
		return version;
	}

	public synchronized void setVersionField(String key, Object value) {
		version.put(key, value);
	}

	// ---------------------------------------------------------------- helpers for the API classes

	void route(String path, Handler h) {
		routes.put(path, h);
	}

	String url(String path) {
		return base + path;
	}

	synchronized String nextId(String kind) {
		long max = 0;
		for (String id : store(kind).keySet()) {
			try {
				max = Math.max(max, Long.parseLong(id));
			} catch (NumberFormatException ignored) {
			}
		}
		return String.valueOf(max + 1);
	}

	/** Adds a record with a new id (max numeric id + 1) to a store and returns it. */
	public synchronized JSONObject insert(String kind, JSONObject item) {
		String id = nextId(kind);
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.putAll(item);
		o.put("id", id);
		store(kind).put(id, o);
		return o;
	}

	synchronized List<JSONObject> list(String kind, Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : store(kind).values()) {
			if (p.test(o)) {
				l.add(o);
			}
		}
		return l;
	}

	synchronized JSONObject find(String kind, Predicate<JSONObject> p) {
		for (JSONObject o : store(kind).values()) {
			if (p.test(o)) {
				return o;
			}
		}
		return null;
	}

	/** A record by id, or a status-1 failure with the message. */
	JSONObject need(String kind, String id, String message) {
		JSONObject o = id == null ? null : store(kind).get(id);
		if (o == null) {
			throw new Req.Fail(1, message);
		}
		return o;
	}

	String captchaSend(String mobile, String useType) {
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(mobile + ":" + useType, code);
		log("SMS to " + mobile + ": 您的验证码是 " + code + " (use_type " + useType + ")");
		return code;
	}

	boolean captchaCheck(String mobile, String useType, String code) {
		String sent = captchas.get(mobile + ":" + useType);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		captchas.remove(mobile + ":" + useType);
		return true;
	}

	/** The user profile as the app's UserBean reads it (member / profile). */
	JSONObject member(JSONObject u, String token) {
		JSONObject m = new JSONObject(true);
		for (String k : new String[] {"id", "nick", "name", "mail", "sex", "sinature", "avatar_file_id", "host_id"}) {
			m.put(k, u.getString(k) == null ? "" : u.getString(k));
		}
		m.put("mobile", u.getString("account"));
		m.put("token", token != null ? token : u.getString("token"));
		m.put("groups", new JSONArray());
		return m;
	}

	JSONObject regions() {
		return regions;
	}

	static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", 0);
		o.put("message", "");
		o.put("data", data);
		return o;
	}

	static JSONObject okMsg(String message, Object data) {
		JSONObject o = ok(data);
		o.put("message", message);
		return o;
	}

	/** One page of a list: row is the offset sent by the app, pagenation.row the next one (0 = no more). */
	static JSONObject page(Req r, List<JSONObject> all) {
		int n = all.size();
		int from = Math.max(0, Math.min(r.num("row", 0), n));
		int to = Math.min(from + PAGE_SIZE, n);
		JSONObject o = ok(new JSONArray(new ArrayList<Object>(all.subList(from, to))));
		JSONObject p = new JSONObject(true);
		p.put("row", to < n ? to : 0);
		p.put("total", n);
		p.put("size", to - from);
		o.put("pagenation", p);
		return o;
	}

	static JSONArray array(List<JSONObject> l) {
		return new JSONArray(new ArrayList<Object>(l));
	}

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	static String fmt(long ms) {
		return new SimpleDateFormat(TIME).format(new Date(ms));
	}

	/** ms of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") text, or def. */
	static long ms(String time, long def) {
		if (time == null || time.isEmpty()) {
			return def;
		}
		try {
			return new SimpleDateFormat(time.length() > 10 ? TIME : "yyyy-MM-dd").parse(time).getTime();
		} catch (ParseException e) {
			return def;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void log(String s) {
		System.out.println("[standin] " + s);
	}

	// ---------------------------------------------------------------- data file

	private static Path dataFile() {
		String p = System.getProperty("standin.data");
		if (p != null) {
			return Paths.get(p);
		}
		Path here = Paths.get("stubs/server/data.json");
		if (Files.exists(here)) {
			return here;
		}
		try {
			Path d = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; d != null; d = d.getParent()) {
				if (Files.exists(d.resolve("stubs/server/data.json"))) {
					return d.resolve("stubs/server/data.json");
				}
			}
		} catch (Exception ignored) {
		}
		return here;
	}

	private void load(Path file) throws IOException {
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField);
		data = (JSONObject) expand(data);
		for (Map.Entry<String, Object> e : data.entrySet()) {
			String kind = e.getKey();
			if (kind.equals("version")) {
				version.putAll((JSONObject) e.getValue());
			} else if (kind.equals("regions")) {
				regions = (JSONObject) e.getValue();
			} else if (kind.equals("programs")) {
				// one entry per weekday listed in "weeks" (Monday = 1)
				for (Object o : (JSONArray) e.getValue()) {
					JSONObject p = (JSONObject) o;
					for (Object w : p.getJSONArray("weeks")) {
						JSONObject one = new JSONObject(true);
						one.put("week", String.valueOf(w));
						for (Map.Entry<String, Object> f : p.entrySet()) {
							if (!f.getKey().equals("weeks")) {
								one.put(f.getKey(), f.getValue());
							}
						}
						insert(kind, one);
					}
				}
			} else if (e.getValue() instanceof JSONArray) {
				for (Object o : (JSONArray) e.getValue()) {
					JSONObject item = (JSONObject) o;
					if (item.getString("id") == null) {
						insert(kind, item);
					} else {
						item.put("id", item.getString("id"));
						store(kind).put(item.getString("id"), item);
					}
				}
			}
		}
	}

	/** "@/path" becomes base + path, "@now", "@now+3d", "@now-2h", "@now+30m" become times. */
	private Object expand(Object v) {
		if (v instanceof JSONObject) {
			JSONObject o = new JSONObject(true);
			for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
				o.put(e.getKey(), expand(e.getValue()));
			}
			return o;
		}
		if (v instanceof JSONArray) {
			JSONArray a = new JSONArray();
			for (Object o : (JSONArray) v) {
				a.add(expand(o));
			}
			return a;
		}
		if (v instanceof String) {
			String s = (String) v;
			if (s.startsWith("@/")) {
				return base + s.substring(1);
			}
			if (s.startsWith("@now")) {
				Calendar c = Calendar.getInstance();
				if (s.length() > 4) {
					int n = Integer.parseInt(s.substring(4, s.length() - 1).replace("+", ""));
					char unit = s.charAt(s.length() - 1);
					c.add(unit == 'd' ? Calendar.DAY_OF_MONTH : unit == 'h' ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, n);
				}
				return new SimpleDateFormat(TIME).format(c.getTime());
			}
		}
		return v;
	}

	// ---------------------------------------------------------------- HTTP

	private void accept() {
		while (!front.isClosed()) {
			try {
				Socket c = front.accept();
				pool.execute(() -> relay(c));
			} catch (IOException e) {
				if (!front.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Passes one request to the HttpServer with its path's repeated slashes collapsed, then the answer back. */
	private void relay(Socket c) {
		try (Socket client = c; Socket back = new Socket("127.0.0.1", http.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int m = 0;
			while (m < 4) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.write(b);
				m = b == (m % 2 == 0 ? '\r' : '\n') ? m + 1 : b == '\r' ? 1 : 0;
			}
			String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
			StringBuilder h = new StringBuilder();
			String[] first = lines[0].split(" ");
			if (first.length == 3 && first[1].startsWith("/")) {
				int q = first[1].indexOf('?');
				String path = q < 0 ? first[1] : first[1].substring(0, q);
				first[1] = path.replaceAll("/{2,}", "/") + (q < 0 ? "" : first[1].substring(q));
			}
			h.append(String.join(" ", first)).append("\r\n");
			for (int i = 1; i < lines.length; i++) {
				String l = lines[i].toLowerCase();
				if (!lines[i].isEmpty() && !l.startsWith("connection:") && !l.startsWith("proxy-connection:")) {
					h.append(lines[i]).append("\r\n");
				}
			}
			h.append("Connection: close\r\n\r\n");
			OutputStream toBack = back.getOutputStream();
			toBack.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
			toBack.flush();
			pool.execute(() -> {
				try {
					in.transferTo(toBack); // the body, until either side closes
				} catch (IOException ignored) {
				}
			});
			back.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException e) {
			// the client went away
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = normalise(ex.getRequestURI());
			Map<String, String> params = new LinkedHashMap<>();
			Map<String, List<String>> files = new LinkedHashMap<>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				parseForm(query, params);
			}
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, type, params, files);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
			}
			if (serveFile(ex, path, params)) {
				return;
			}
			Handler h = routes.get(path.substring(1));
			if (h == null) {
				log(ex.getRequestMethod() + " " + path + " -> 404");
				send(ex, 404, "application/json;charset=UTF-8",
						"{\"status\":1,\"message\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = new Req(this, path, params, files, ex.getRequestHeaders().getFirst("token"));
			JSONObject answer;
			synchronized (this) {
				try {
					answer = h.handle(r);
				} catch (Req.Fail f) {
					answer = new JSONObject(true);
					answer.put("status", f.status);
					answer.put("message", f.getMessage());
					answer.put("data", f.data);
				}
			}
			log(ex.getRequestMethod() + " " + path + " " + params + (files.isEmpty() ? "" : " files " + files)
					+ " -> " + answer.get("status") + " " + answer.getString("message"));
			send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The request path with repeated slashes collapsed; "//a/b" is taken as a path, not as an authority. */
	static String normalise(URI uri) {
		String p = uri.getRawPath() == null ? "" : uri.getRawPath();
		if (uri.getScheme() == null && uri.getRawAuthority() != null) {
			p = "/" + uri.getRawAuthority() + p;
		}
		p = URLDecoder.decode(p.replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private static void parseForm(String s, Map<String, String> params) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, List<String>> files)
			throws IOException {
		String boundary = null;
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing boundary
			}
			start = skipLine(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				next = body.length;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next;
			if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
				dataEnd -= 2;
			}
			dataEnd = Math.max(dataStart, dataEnd);
			String name = headerParam(head, "name");
			String fileName = headerParam(head, "filename");
			if (name != null) {
				if (fileName == null) {
					params.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
				} else {
					String stored = saveUpload(fileName, body, dataStart, dataEnd - dataStart);
					files.computeIfAbsent(name, k -> new ArrayList<>()).add(url("/files/" + stored));
				}
			}
			pos = next < body.length ? next : -1;
		}
	}

	private static int skipLine(byte[] b, int i) {
		while (i < b.length && b[i] != '\n') {
			i++;
		}
		return i + 1;
	}

	private static String headerParam(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(key + "=")) {
					String v = p.substring(key.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
						v = v.substring(1, v.length() - 1);
					}
					return v;
				}
			}
		}
		return null;
	}

	private synchronized String saveUpload(String fileName, byte[] b, int off, int len) throws IOException {
		String name = fileName.replace('\\', '/');
		name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.isEmpty()) {
			name = "upload";
		}
		String stored = UUID.randomUUID().toString().substring(0, 8) + "_" + name;
		Files.write(uploadDir.resolve(stored), java.util.Arrays.copyOfRange(b, off, off + len));
		return stored;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream o = ex.getResponseBody()) {
				o.write(body);
			}
		}
	}

	/** GET-able files and pages; false when the path is an API path. */
	private boolean serveFile(HttpExchange ex, String path, Map<String, String> params) throws IOException {
		byte[] body = null;
		String type = null;
		if (path.startsWith("/files/")) {
			Path f = uploadDir.resolve(path.substring(7)).normalize();
			if (f.startsWith(uploadDir) && Files.isRegularFile(f)) {
				body = Files.readAllBytes(f);
				String probed = Files.probeContentType(f);
				type = probed != null ? probed : "application/octet-stream";
			}
		} else if (path.startsWith("/img/") && path.endsWith(".png") || path.equals("/default.png")) {
			String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
			synchronized (generated) {
				body = generated.computeIfAbsent(path, k -> name.startsWith("avatar") || name.equals("default")
						? Media.png(name, 96, 96) : Media.png(name, 320, 180));
			}
			type = "image/png";
		} else if (path.startsWith("/media/") && path.endsWith(".wav")) {
			synchronized (generated) {
				body = generated.computeIfAbsent(path, k -> Media.wav(path, 2));
			}
			type = "audio/wav";
		} else if (path.startsWith("/media/") && path.endsWith(".mp4")) {
			synchronized (generated) {
				body = generated.computeIfAbsent(path, k -> Media.mp4(path, 5));
			}
			type = "video/mp4";
		} else if (path.startsWith("/page/") || path.equals("/news/detail")) {
			String kind = path.equals("/news/detail") ? "news" : path.substring(6);
			JSONObject item;
			synchronized (this) {
				item = params.get("id") == null ? null : store(kind).get(params.get("id"));
			}
			if (item != null) {
				body = Media.html(item).getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			}
		} else {
			return false;
		}
		log(ex.getRequestMethod() + " " + path + (params.isEmpty() ? "" : " " + params) + " -> " + (body == null ? 404 : 200));
		if (body == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, type, body);
		}
		return true;
	}
}
