/*
 * Stand-in for the app's backend: account, start-up and message endpoints (member/*, version/*,
 * feedback/submitFeedback, system/*, chatRecord/*), answering from the server's in-memory state.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.ok;
import static standin.StandInServer.okMsg;

final class AccountApi {

	private AccountApi() {
	}

	static void register(StandInServer s) {
		// ---- member
		s.route("member/login", r -> {
			String account = r.need("account", "请输入手机号");
			JSONObject u = s.userByAccount(account);
			if (u == null) {
				throw new Req.Fail(1, "该手机号未注册");
			}
			if (!u.getString("passwd").equalsIgnoreCase(r.p("passwd", ""))) {
				throw new Req.Fail(1, "密码错误");
			}
			return member("登录成功", "member", s, u, s.login(u));
		});
		s.route("member/getCaptcha", r -> {
			String mobile = r.need("mobile", "请输入手机号");
			if (!mobile.matches("1\\d{10}")) {
				throw new Req.Fail(1, "手机号格式不正确");
			}
			String useType = r.p("use_type", "1");
			JSONObject u = s.userByAccount(mobile);
			if ("2".equals(useType) && u == null) {
				throw new Req.Fail(1, "该手机号未注册");
			}
			if (!"2".equals(useType) && u != null) {
				throw new Req.Fail(1, "该手机号已注册");
			}
			s.captchaSend(mobile, useType);
			return okMsg("验证码已发送", null);
		});
		s.route("member/regist", r -> {
			String account = r.need("account", "请输入手机号");
			String passwd = r.need("passwd", "请输入密码");
			if (s.userByAccount(account) != null) {
				throw new Req.Fail(1, "该手机号已注册");
			}
			if (!s.captchaCheck(account, "1", r.p("captcha"))) {
				throw new Req.Fail(1, "验证码错误");
			}
			JSONObject u = s.addUser(account, "");
			u.put("passwd", passwd);
			return member("注册成功", "member", s, u, s.login(u));
		});
		s.route("member/forgotPassword", r -> {
			String mobile = r.need("mobile", "请输入手机号");
			String pwd = r.need("newPWD", "请输入新密码");
			JSONObject u = s.userByAccount(mobile);
			if (u == null) {
				throw new Req.Fail(1, "该手机号未注册");
			}
			if (!s.captchaCheck(mobile, "2", r.p("captcha"))) {
				throw new Req.Fail(1, "验证码错误");
			}
			u.put("passwd", pwd);
			return okMsg("密码已重置，请用新密码登录", null);
		});
		s.route("member/changePasswd", r -> {
			JSONObject u = r.needUser();
			if (!u.getString("passwd").equalsIgnoreCase(r.p("passwd", ""))) {
				throw new Req.Fail(1, "原密码错误");
			}
			String pwd = r.need("newPWD", "请输入新密码");
			if (!pwd.equals(r.p("rePWD"))) {
				throw new Req.Fail(1, "两次输入的密码不一致");
			}
			u.put("passwd", pwd);
			return member("修改成功", "member", s, u, r.token);
		});
		s.route("member/modifyProfile", r -> {
			JSONObject u = r.needUser();
			for (String k : new String[] {"name", "nick", "sex", "mail"}) {
				if (r.p(k) != null) {
					u.put(k, r.p(k));
				}
			}
			if (r.p("signature") != null) {
				u.put("sinature", r.p("signature"));
			}
			return member("修改成功", "profile", s, u, r.token);
		});
		s.route("member/modifyAvatar", r -> {
			JSONObject u = r.needUser();
			List<String> f = r.files("file");
			if (f.isEmpty()) {
				throw new Req.Fail(1, "请选择头像图片");
			}
			u.put("avatar_file_id", f.get(0));
			return member("头像已更新", "profile", s, u, r.token);
		});
		s.route("member/getpayPWStatu", r -> ok(r.needUser().getString("pay_password") != null));
		s.route("member/payPassword", r -> {
			JSONObject u = r.needUser();
			if (u.getString("pay_password") != null) {
				throw new Req.Fail(1, "已设置过支付密码");
			}
			u.put("pay_password", r.need("pay_password", "请输入支付密码"));
			return okMsg("支付密码设置成功", null);
		});
		s.route("member/resetPayPassword", r -> {
			JSONObject u = r.needUser();
			if (u.getString("pay_password") == null) {
				throw new Req.Fail(1, "尚未设置支付密码");
			}
			if (!u.getString("pay_password").equalsIgnoreCase(r.p("old_pay_password", ""))) {
				throw new Req.Fail(1, "原支付密码错误");
			}
			u.put("pay_password", r.need("pay_password", "请输入新支付密码"));
			return okMsg("支付密码修改成功", null);
		});
		s.route("member/savePushToken", r -> {
			String push = r.need("push", "缺少推送标识");
			JSONObject u = r.user();
			JSONObject t = s.find("push_tokens", o -> push.equals(o.getString("push")));
			if (t == null) {
				JSONObject n = new JSONObject(true);
				n.put("push", push);
				t = s.insert("push_tokens", n);
			}
			t.put("member_id", u == null ? "" : u.getString("id"));
			t.put("updated", StandInServer.now());
			if (u != null) {
				u.put("push", push);
			}
			return ok(null);
		});

		// ---- version
		s.route("version/checkVersion", r -> {
			JSONObject d = new JSONObject(true);
			d.putAll(s.version());
			Object banner = d.get("banner");
			if (banner != null && !(banner instanceof String)) {
				d.put("banner", JSON.toJSONString(banner));
			}
			d.put("radios", StandInServer.array(s.list("radios", o -> true)));
			if (d.getString("chat_server") == null) {
				d.put("chat_server", StandInServer.HOST + ":" + StandInServer.CHAT_PORT);
			}
			return ok(d);
		});
		s.route("version/getImage", r -> ok(StandInServer.array(s.list("banners", o -> true))));

		// ---- feedback
		s.route("feedback/submitFeedback", r -> {
			JSONObject f = new JSONObject(true);
			f.put("member_id", r.uid());
			f.put("content", r.need("content", "请输入反馈内容"));
			f.put("contact", r.p("contact", ""));
			f.put("created", StandInServer.now());
			s.insert("feedback", f);
			return okMsg("感谢您的反馈", null);
		});

		// ---- system messages: data "system_msgs" (member_id empty = to everybody); per-user reads/removals
		s.route("system/getSystemMsg", r -> {
			String uid = r.needUser().getString("id");
			JSONArray a = new JSONArray();
			List<JSONObject> l = s.list("system_msgs", m -> (m.getString("member_id") == null
					|| m.getString("member_id").isEmpty() || uid.equals(m.getString("member_id")))
					&& !s.store("system_removed").containsKey(uid + ":" + m.getString("id")));
			l.sort(Comparator.comparing((JSONObject m) -> m.getString("time")).reversed());
			for (JSONObject m : l) {
				JSONObject v = new JSONObject(true);
				v.put("id", m.getIntValue("id"));
				v.put("title", m.getString("title"));
				v.put("msg", m.getString("msg"));
				v.put("time", m.getString("time"));
				v.put("is_read", s.store("system_reads").containsKey(uid + ":" + m.getString("id")) ? 1 : 0);
				a.add(v);
			}
			return ok(a);
		});
		s.route("system/readSystemMsg", r -> {
			String uid = r.needUser().getString("id");
			JSONObject m = s.need("system_msgs", r.p("id"), "消息不存在");
			s.store("system_reads").put(uid + ":" + m.getString("id"), flag(uid, m));
			JSONObject d = new JSONObject(true);
			d.put("id", m.getString("id"));
			return ok(d);
		});
		s.route("system/removeSystemMsg", r -> {
			String uid = r.needUser().getString("id");
			JSONObject m = s.need("system_msgs", r.p("id"), "消息不存在");
			s.store("system_removed").put(uid + ":" + m.getString("id"), flag(uid, m));
			return okMsg("已删除", null);
		});

		// ---- private chat records: store "chat" {id, id_from, id_to, content, time (ms), read "0"/"1"}
		s.route("chatRecord/getMsgList", r -> {
			String uid = r.needUser().getString("id");
			Map<String, List<JSONObject>> bySender = new LinkedHashMap<>();
			for (JSONObject m : s.list("chat", m -> uid.equals(m.getString("id_to")) && !"1".equals(m.getString("read")))) {
				bySender.computeIfAbsent(m.getString("id_from"), k -> new ArrayList<>()).add(m);
			}
			JSONArray a = new JSONArray();
			for (Map.Entry<String, List<JSONObject>> e : bySender.entrySet()) {
				List<JSONObject> l = e.getValue();
				l.sort(Comparator.comparingLong(m -> m.getLongValue("time")));
				JSONObject last = l.get(l.size() - 1);
				JSONObject from = s.users().get(e.getKey());
				JSONObject v = new JSONObject(true);
				v.put("id_from", Integer.parseInt(e.getKey()));
				v.put("nick", from == null ? "" : from.getString("nick"));
				v.put("avatar", from == null ? "" : from.getString("avatar_file_id"));
				v.put("content", last.getString("content"));
				v.put("time", last.getLongValue("time"));
				v.put("total", String.valueOf(l.size()));
				a.add(v);
			}
			return ok(a);
		});
		s.route("chatRecord/markRead", r -> {
			String uid = r.needUser().getString("id");
			String from = r.need("id", "缺少会话id");
			for (JSONObject m : s.list("chat", m -> uid.equals(m.getString("id_to")) && from.equals(m.getString("id_from")))) {
				m.put("read", "1");
			}
			return ok(null);
		});
		s.route("chatRecord/getHistoryRecord", r -> {
			String uid = r.needUser().getString("id");
			JSONObject host = s.need("hosts", r.p("id"), "主播不存在");
			String other = host.getString("memberId");
			long anchor = anchor(r.p("time"));
			List<JSONObject> l = s.list("chat", m -> m.getLongValue("time") < anchor
					&& (uid.equals(m.getString("id_from")) && other.equals(m.getString("id_to"))
					|| other.equals(m.getString("id_from")) && uid.equals(m.getString("id_to"))));
			l.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("time")).reversed());
			JSONArray a = new JSONArray();
			for (JSONObject m : l.subList(0, Math.min(StandInServer.PAGE_SIZE, l.size()))) {
				JSONObject from = s.users().get(m.getString("id_from"));
				JSONObject v = new JSONObject(true);
				v.put("id", m.getString("id"));
				v.put("id_from", m.getString("id_from"));
				v.put("name", from == null ? "" : from.getString("nick"));
				v.put("avatar", from == null ? "" : from.getString("avatar_file_id"));
				v.put("content", m.getString("content"));
				v.put("time", String.valueOf(m.getLongValue("time"))); // ms: the app sends the oldest one back as the next anchor
				a.add(v);
			}
			return ok(a);
		});
	}

	private static JSONObject member(String message, String key, StandInServer s, JSONObject u, String token) {
		JSONObject o = okMsg(message, null);
		JSONObject m = s.member(u, token);
		m.put("signature", m.remove("sinature")); // under the name the app posts and reads
		o.put(key, m);
		return o;
	}

	private static JSONObject flag(String uid, JSONObject m) {
		JSONObject f = new JSONObject(true);
		f.put("member_id", uid);
		f.put("msg_id", m.getString("id"));
		f.put("time", StandInServer.now());
		return f;
	}

	/** The history anchor: epoch ms, "MM-dd  HH:mm" (this year) or "yyyy-MM-dd HH:mm:ss"; else now. */
	private static long anchor(String t) {
		if (t == null || t.trim().isEmpty()) {
			return System.currentTimeMillis();
		}
		t = t.trim().replaceAll("\\s+", " ");
		if (t.matches("\\d{9,}")) {
			return Long.parseLong(t);
		}
		try {
			if (t.matches("\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
				Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(Calendar.getInstance().get(Calendar.YEAR) + "-" + t);
				return d.getTime();
			}
			return new SimpleDateFormat(StandInServer.TIME).parse(t).getTime();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		}
	}
}
