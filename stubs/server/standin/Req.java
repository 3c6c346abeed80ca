/*
 * Stand-in for the app's backend: one request as the handlers see it (form or multipart params,
 * uploaded files already stored and turned into URLs, the token header and the user it belongs to).
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Req {

	/** Ends a handler with this status and message (status < 0: session invalid; > 0: error). */
	static final class Fail extends RuntimeException {
		final int status;
		final Object data;

		Fail(int status, String message) {
			this(status, message, null);
		}

		Fail(int status, String message, Object data) {
			super(message);
			this.status = status;
			this.data = data;
		}
	}

	final StandInServer s;
	final String path;
	final Map<String, String> params;
	final Map<String, List<String>> files;
	final String token;

	Req(StandInServer s, String path, Map<String, String> params, Map<String, List<String>> files, String token) {
		this.s = s;
		this.path = path;
		this.params = params;
		this.files = files;
		this.token = token;
	}

	/** A param, or null when it was not sent. */
	String p(String key) {
		return params.get(key);
	}

	String p(String key, String def) {
		String v = params.get(key);
		return v == null ? def : v;
	}

	/** A param that must be non-blank, else a status-1 failure with the message. */
	String need(String key, String message) {
		String v = params.get(key);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail(1, message);
		}
		return v.trim();
	}

	int num(String key, int def) {
		try {
			return Integer.parseInt(params.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The logged-in user (by the token header), or null. */
	JSONObject user() {
		return s.userByToken(token);
	}

	String uid() {
		JSONObject u = user();
		return u == null ? "" : u.getString("id");
	}

	/** The logged-in user, or status -1 (the app then asks to log in again). */
	JSONObject needUser() {
		JSONObject u = user();
		if (u == null) {
			throw new Fail(-1, "登录已失效，请重新登录");
		}
		return u;
	}

	/** URLs of the files uploaded under name (also accepts name with or without "[]"). */
	List<String> files(String name) {
		List<String> l = new ArrayList<>();
		String bare = name.endsWith("[]") ? name.substring(0, name.length() - 2) : name;
		for (Map.Entry<String, List<String>> e : files.entrySet()) {
			if (e.getKey().equals(bare) || e.getKey().equals(bare + "[]")) {
				l.addAll(e.getValue());
			}
		}
		return l;
	}
}
