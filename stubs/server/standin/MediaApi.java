/*
 * Stand-in for the app's backend: radio, news and "interactive" endpoints (radio/*, news/*,
 * interactive/*): programme schedule, hosts, listener notes, news with likes and comments, host
 * topics with likes and replies, videos and live items, video campaigns and host applications.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static standin.StandInServer.array;
import static standin.StandInServer.ok;
import static standin.StandInServer.okMsg;
import static standin.StandInServer.page;

final class MediaApi {

	private MediaApi() {
	}

	static void register(StandInServer s) {
		// ---- radio
		s.route("radio/getTodayProGram", r -> ok(array(schedule(s))));
		s.route("radio/getRadioProGram", r -> {
			String week = String.valueOf(weekday());
			String hm = new SimpleDateFormat("HH:mm").format(new Date());
			JSONObject on = null;
			for (JSONObject p : schedule(s)) {
				if (week.equals(p.getString("week")) && p.getString("end_hi").compareTo(hm) > 0) {
					on = p; // the programme on air now, or else the next one today
					break;
				}
			}
			return ok(on == null ? new JSONObject() : on);
		});
		s.route("radio/getRadio", r -> ok(array(s.list("radios", o -> true))));
		s.route("radio/getHostList", r -> page(r, s.list("hosts", o -> true)));
		s.route("radio/sendScrip", r -> {
			JSONObject u = r.user();
			JSONObject n = new JSONObject(true);
			n.put("member_id", u == null ? "" : u.getString("id"));
			n.put("nick", r.p("nick", u == null ? "" : u.getString("nick")));
			n.put("content", r.need("content", "请输入要发送的内容"));
			JSONObject on = onAir(s);
			n.put("program", on == null ? "" : on.getString("name"));
			n.put("host", on == null ? "" : on.getString("host"));
			n.put("created", StandInServer.now());
			s.insert("scrips", n);
			return okMsg("已发送给主播", null);
		});

		// ---- news
		s.route("news/getNewsList", r -> {
			String cat = r.p("category_id");
			List<JSONObject> l = s.list("news", n -> cat == null || cat.isEmpty() || "0".equals(cat)
					|| cat.equals(n.getString("category_id")));
			l.sort(Comparator.comparing((JSONObject n) -> n.getString("time")).reversed());
			List<JSONObject> v = new ArrayList<>();
			for (JSONObject n : l) {
				v.add(news(s, n, r.uid()));
			}
			return page(r, v);
		});
		s.route("news/getNewsById", r -> ok(news(s, s.need("news", r.p("news_id", r.p("id")), "该资讯不存在"), r.uid())));
		s.route("news/getCommentList", r -> {
			String id = s.need("news", r.p("news_id"), "该资讯不存在").getString("id");
			return page(r, comments(s, id));
		});
		s.route("news/doComment", r -> {
			JSONObject u = r.needUser();
			JSONObject n = s.need("news", r.p("news_id"), "该资讯不存在");
			JSONObject c = new JSONObject(true);
			c.put("news_id", n.getString("id"));
			c.put("member_id", u.getString("id"));
			c.put("nick", u.getString("nick"));
			c.put("avatar", u.getString("avatar_file_id"));
			c.put("content", r.need("content", "请输入评论内容"));
			c.put("created", StandInServer.now());
			return okMsg("评论成功", s.insert("news_comments", c));
		});
		s.route("news/doNewsLike", r -> like(s, r, "news", "news_likes", "like_total", true, "该资讯不存在"));
		s.route("news/removeNewsLike", r -> like(s, r, "news", "news_likes", "like_total", false, "该资讯不存在"));

		// ---- host topics
		s.route("interactive/getTopicList", r -> page(r, topics(s, null, r.uid())));
		s.route("interactive/getMoreInfo", r -> page(r, topics(s, null, r.uid())));
		s.route("interactive/getHostDetail", r -> {
			String host = s.need("hosts", r.p("id"), "主播不存在").getString("id");
			return page(r, topics(s, host, r.uid()));
		});
		s.route("interactive/submitTopic", r -> {
			JSONObject u = r.needUser();
			JSONObject host = s.need("hosts", r.p("host_id"), "主播不存在");
			if (!u.getString("id").equals(host.getString("memberId"))) {
				throw new Req.Fail(1, "只有主播本人可以发布动态");
			}
			List<String> images = r.files("images[]");
			String content = r.p("content", "").trim();
			if (content.isEmpty() && images.isEmpty()) {
				throw new Req.Fail(1, "请输入内容或选择图片");
			}
			JSONObject t = new JSONObject(true);
			t.put("host_id", host.getString("id"));
			t.put("content", content);
			t.put("images", new JSONArray(new ArrayList<Object>(images)));
			t.put("praiseNum", 0);
			t.put("created", StandInServer.now());
			s.insert("topics", t);
			return okMsg("发布成功", null);
		});
		s.route("interactive/praiseTopic", r -> topicLike(s, r, true));
		s.route("interactive/removePraiseTopic", r -> topicLike(s, r, false));
		s.route("interactive/setTopicComment", r -> {
			JSONObject u = r.needUser();
			JSONObject t = s.need("topics", r.p("topic_id", r.p("topicId")), "动态不存在");
			JSONObject c = new JSONObject(true);
			c.put("topic_id", t.getString("id"));
			c.put("member_id", u.getString("id"));
			c.put("memberNick", u.getString("nick"));
			c.put("memberAvatar", u.getString("avatar_file_id"));
			c.put("memberComment", r.need("content", "请输入评论内容"));
			c.put("created", StandInServer.now());
			s.insert("topic_comments", c);
			JSONArray a = new JSONArray();
			a.add(topic(s, t, u.getString("id")));
			return okMsg("评论成功", a);
		});

		// ---- videos: type < 2 live (is_living 1) or replay (is_living 0); type >= 2 ordinary video
		s.route("interactive/getVedioList", r -> {
			List<JSONObject> l = videos(s, v -> v.getIntValue("type") >= 2);
			l.sort(Comparator.comparingInt((JSONObject v) -> v.getIntValue("browses")).reversed());
			return page(r, l);
		});
		s.route("interactive/getAllVedio", r -> {
			List<JSONObject> live = videos(s, v -> v.getIntValue("type") < 2);
			live.sort(Comparator.comparingInt((JSONObject v) -> v.getIntValue("is_living")).reversed());
			JSONObject d = new JSONObject(true);
			d.put("liveVedio", array(live));
			d.put("vedio", array(videos(s, v -> v.getIntValue("type") >= 2)));
			return ok(d);
		});
		s.route("interactive/getLiveList", r -> page(r, videos(s, v -> v.getIntValue("type") < 2)));
		s.route("interactive/getVedioByType", r -> {
			String type = r.p("type", "3");
			return page(r, videos(s, v -> "1".equals(type) ? v.getIntValue("type") < 2 && v.getIntValue("is_living") == 1
					: "2".equals(type) ? v.getIntValue("type") < 2 && v.getIntValue("is_living") == 0
					: v.getIntValue("type") >= 2));
		});
		s.route("interactive/getVedioDetail", r -> {
			String host = s.need("hosts", r.p("id"), "主播不存在").getString("id");
			return ok(array(videos(s, v -> host.equals(v.getString("host_id")))));
		});
		s.route("interactive/checkRTSP", r -> ok(s.need("videos", r.p("id"), "视频不存在").getIntValue("is_living") == 1));
		s.route("interactive/getVedioActivity", r -> {
			List<JSONObject> l = s.list("video_activities", o -> true);
			l.sort(Comparator.comparing((JSONObject a) -> a.getString("start_time")).reversed());
			return page(r, l);
		});
		s.route("interactive/getVedioAD", r -> {
			String id = s.need("video_activities", r.p("id"), "活动不存在").getString("id");
			List<JSONObject> l = videos(s, v -> id.equals(v.getString("activity_id")));
			Set<String> people = new HashSet<>();
			for (JSONObject v : l) {
				people.add(v.getString("member_id"));
			}
			JSONObject d = new JSONObject(true);
			d.put("now", StandInServer.now());
			d.put("participants", String.valueOf(people.size()));
			d.put("total", String.valueOf(l.size()));
			d.put("list", array(l));
			return ok(d);
		});
		s.route("interactive/insertVedio", r -> {
			String act = s.need("video_activities", r.p("activity_id"), "活动不存在").getString("id");
			s.need("videos", r.p("vedio_id"), "视频不存在").put("activity_id", act);
			return okMsg("已参加活动", null);
		});
		s.route("interactive/ApplyHost", r -> {
			JSONObject u = r.needUser();
			JSONObject a = new JSONObject(true);
			a.put("member_id", u.getString("id"));
			a.put("contact", r.need("contact", "请输入联系人"));
			a.put("mobile", r.need("mobile", "请输入手机号"));
			a.put("created", StandInServer.now());
			s.insert("host_applications", a);
			return ok("申请已提交，我们会尽快与您联系");
		});
	}

	/** Monday = 1 .. Sunday = 7. */
	static int weekday() {
		int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return d == Calendar.SUNDAY ? 7 : d - 1;
	}

	static List<JSONObject> schedule(StandInServer s) {
		List<JSONObject> l = s.list("programs", o -> true);
		l.sort(Comparator.comparing((JSONObject p) -> p.getString("week")).thenComparing(p -> p.getString("start_hi")));
		return l;
	}

	static JSONObject onAir(StandInServer s) {
		String week = String.valueOf(weekday());
		String hm = new SimpleDateFormat("HH:mm").format(new Date());
		return s.find("programs", p -> week.equals(p.getString("week"))
				&& p.getString("start_hi").compareTo(hm) <= 0 && p.getString("end_hi").compareTo(hm) > 0);
	}

	/** Adds or removes the user's like of an item and keeps its counter. */
	static JSONObject like(StandInServer s, Req r, String kind, String likes, String counter, boolean add, String missing) {
		String uid = r.needUser().getString("id");
		JSONObject item = s.need(kind, r.p("id"), missing);
		String key = uid + ":" + item.getString("id");
		boolean has = s.store(likes).containsKey(key);
		if (add && !has) {
			JSONObject l = new JSONObject(true);
			l.put("member_id", uid);
			l.put("id", item.getString("id"));
			l.put("created", StandInServer.now());
			s.store(likes).put(key, l);
			item.put(counter, item.getIntValue(counter) + 1);
		} else if (!add && has) {
			s.store(likes).remove(key);
			item.put(counter, Math.max(0, item.getIntValue(counter) - 1));
		}
		return okMsg(add ? "点赞成功" : "已取消点赞", null);
	}

	private static JSONObject topicLike(StandInServer s, Req r, boolean add) {
		if (r.p("id") == null) {
			r.params.put("id", r.p("topicId", r.p("topic_id")));
		}
		try {
			JSONObject o = like(s, r, "topics", "topic_likes", "praiseNum", add, "动态不存在");
			o.put("data", o.getString("message"));
			return o;
		} catch (Req.Fail f) {
			throw new Req.Fail(f.status, f.getMessage(), f.getMessage()); // the app toasts data
		}
	}

	static List<JSONObject> comments(StandInServer s, String newsId) {
		List<JSONObject> l = s.list("news_comments", c -> newsId.equals(c.getString("news_id")));
		l.sort(Comparator.comparing((JSONObject c) -> c.getString("created")).reversed());
		return l;
	}

	/** A news item as NewsBean reads it, with the user's like flag and the two latest comments. */
	static JSONObject news(StandInServer s, JSONObject n, String uid) {
		JSONObject v = new JSONObject(true);
		v.putAll(n);
		v.put("id", n.getIntValue("id"));
		v.put("category_id", n.getIntValue("category_id"));
		v.put("like_total", n.getIntValue("like_total"));
		v.put("is_like", s.store("news_likes").containsKey(uid + ":" + n.getString("id")) ? 1 : 0);
		List<JSONObject> c = comments(s, n.getString("id"));
		v.put("comment_total", c.size());
		v.put("comment", array(c.subList(0, Math.min(2, c.size()))));
		if (v.get("pics") == null) {
			v.put("pics", new JSONArray());
		}
		return v;
	}

	/** Topics (of one host, or all) newest first, as TopicBean reads them. */
	static List<JSONObject> topics(StandInServer s, String host, String uid) {
		List<JSONObject> l = s.list("topics", t -> host == null || host.equals(t.getString("host_id")));
		l.sort(Comparator.comparing((JSONObject t) -> t.getString("created")).reversed());
		List<JSONObject> v = new ArrayList<>();
		for (JSONObject t : l) {
			v.add(topic(s, t, uid));
		}
		return v;
	}

	static JSONObject topic(StandInServer s, JSONObject t, String uid) {
		JSONObject host = s.store("hosts").get(t.getString("host_id"));
		JSONObject v = new JSONObject(true);
		v.put("topicId", t.getString("id"));
		v.put("host_id", t.getString("host_id"));
		v.put("name", host == null ? "" : host.getString("name"));
		v.put("hostAvatar", host == null ? "" : host.getString("avatar"));
		v.put("content", t.getString("content"));
		v.put("created", t.getString("created"));
		JSONArray imgs = new JSONArray();
		for (Object url : t.getJSONArray("images") == null ? new JSONArray() : t.getJSONArray("images")) {
			JSONObject i = new JSONObject();
			i.put("topicImg", url);
			imgs.add(i);
		}
		v.put("topicImg", imgs);
		List<JSONObject> c = s.list("topic_comments", m -> t.getString("id").equals(m.getString("topic_id")));
		c.sort(Comparator.comparing((JSONObject m) -> m.getString("created")));
		JSONArray members = new JSONArray();
		for (JSONObject m : c) {
			JSONObject one = new JSONObject(true);
			one.put("memberNick", m.getString("memberNick"));
			one.put("memberAvatar", m.getString("memberAvatar"));
			one.put("memberComment", m.getString("memberComment"));
			members.add(one);
		}
		v.put("member", members);
		v.put("commentNum", String.valueOf(c.size()));
		v.put("praiseNum", String.valueOf(t.getIntValue("praiseNum")));
		v.put("is_like", s.store("topic_likes").containsKey(uid + ":" + t.getString("id")) ? 1 : 0);
		return v;
	}

	/** Videos newest first as VideoBean reads them (host nick and avatar filled in). */
	static List<JSONObject> videos(StandInServer s, java.util.function.Predicate<JSONObject> p) {
		List<JSONObject> l = s.list("videos", p);
		l.sort(Comparator.comparing((JSONObject v) -> v.getString("created")).reversed());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject v : l) {
			JSONObject host = s.store("hosts").get(v.getString("host_id"));
			JSONObject o = new JSONObject(true);
			o.putAll(v);
			o.put("type", v.getIntValue("type"));
			o.put("is_living", v.getIntValue("is_living"));
			o.put("browses", v.getIntValue("browses"));
			o.put("live_praise", v.getIntValue("live_praise"));
			o.put("duration", v.getLongValue("duration"));
			if (host != null) {
				o.put("nick", host.getString("name"));
				o.put("hostAvatar", host.getString("avatar"));
				o.put("member_id", host.getString("memberId"));
			}
			out.add(o);
		}
		return out;
	}
}
