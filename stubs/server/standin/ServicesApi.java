/*
 * Stand-in for the app's backend: city services (valetDriving/*, usedcar/*, job/*, traffic/*, msg/*,
 * weather/getWeather): the user's reminders, accident help from data.json, used cars and jobs that go
 * through review, traffic reports filtered by distance, tours, city activities, search, weather.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static standin.StandInServer.array;
import static standin.StandInServer.ok;
import static standin.StandInServer.okMsg;
import static standin.StandInServer.page;

final class ServicesApi {

	private ServicesApi() {
	}

	static void register(StandInServer s) {
		// ---- reminders (memo)
		s.route("valetDriving/getRemindList", r -> {
			String uid = r.needUser().getString("id");
			List<JSONObject> l = s.list("reminds", m -> uid.equals(m.getString("member_id")));
			l.sort(Comparator.comparing((JSONObject m) -> m.getString("date")).thenComparing(m -> m.getString("time")));
			List<JSONObject> v = new ArrayList<>();
			for (JSONObject m : l) {
				v.add(remindView(m));
			}
			return ok(array(v));
		});
		s.route("valetDriving/getRemindCategory", r -> ok(array(s.list("remind_categories", o -> true))));
		s.route("valetDriving/saveRemind", r -> {
			JSONObject m = new JSONObject(true);
			m.put("member_id", r.needUser().getString("id"));
			fillRemind(s, r, m);
			return okMsg("保存成功", remindView(s.insert("reminds", m)));
		});
		s.route("valetDriving/modifyRemind", r -> {
			JSONObject m = remind(s, r);
			fillRemind(s, r, m);
			return okMsg("修改成功", remindView(m));
		});
		s.route("valetDriving/deleteRemind", r -> {
			JSONObject m = remind(s, r);
			s.store("reminds").remove(m.getString("id"));
			JSONObject d = new JSONObject(true);
			d.put("id", m.getString("id"));
			return okMsg("删除成功", d);
		});
		s.route("valetDriving/getRemindById", r -> ok(remindView(remind(s, r))));

		// ---- accident help
		s.route("valetDriving/getAccidentContact", r -> {
			String type = r.p("type_num", "1");
			return ok(array(s.list("accident_contacts", c -> type.equals(c.getString("type_num")))));
		});
		s.route("valetDriving/getAccidentInfo", r -> {
			String type = r.p("type_num", "1");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject a : s.list("accident_articles", a -> type.equals(a.getString("type_num")))) {
				l.add(article(a));
			}
			return ok(array(l));
		});
		s.route("valetDriving/getContactById", r -> ok(s.need("accident_contacts", r.p("id"), "该联系人不存在")));
		s.route("valetDriving/getAccidentById", r -> ok(article(s.need("accident_articles", r.p("id"), "该文章不存在"))));

		// ---- used cars (new and edited ones wait for review: checked "0")
		s.route("usedcar/getUsedcarList", r -> {
			String uid = "1".equals(r.p("issuer")) ? r.needUser().getString("id") : null;
			List<JSONObject> l = s.list("usedcars", c -> uid == null ? "1".equals(c.getString("checked"))
					: uid.equals(c.getString("member_id")));
			l.sort(Comparator.comparing((JSONObject c) -> c.getString("open_date")).reversed());
			return page(r, l);
		});
		s.route("usedcar/postUsedcar", r -> {
			JSONObject c = new JSONObject(true);
			c.put("member_id", r.needUser().getString("id"));
			fillCar(r, c);
			c.put("open_date", StandInServer.now());
			s.insert("usedcars", c);
			return okMsg("二手车发布成功，正在为您审核", null);
		});
		s.route("usedcar/editUsedCar", r -> {
			JSONObject c = own(s, r, "usedcars", r.p("used_id"), "该二手车信息不存在");
			fillCar(r, c);
			return okMsg("修改成功，正在为您审核", null);
		});
		s.route("usedcar/removeUsedCar", r -> {
			JSONObject c = own(s, r, "usedcars", r.p("used_id"), "该二手车信息不存在");
			s.store("usedcars").remove(c.getString("id"));
			return okMsg("删除成功", null);
		});

		// ---- jobs (new and edited ones wait for review: checked "0")
		s.route("job/getJobList", r -> {
			String type = r.p("type", "0");
			return page(r, jobs(s, j -> "1".equals(j.getString("checked")) && type.equals(j.getString("type"))));
		});
		s.route("job/getPersonalJob", r -> {
			String uid = r.needUser().getString("id");
			return page(r, jobs(s, j -> uid.equals(j.getString("member_id"))));
		});
		s.route("job/getJobById", r -> ok(job(s.need("jobs", r.p("id"), "该信息不存在"))));
		s.route("job/removeJob", r -> {
			JSONObject j = own(s, r, "jobs", r.p("id"), "该信息不存在");
			s.store("jobs").remove(j.getString("id"));
			return okMsg("删除成功", null);
		});
		s.route("job/insertJob", r -> {
			JSONObject j = new JSONObject(true);
			j.put("member_id", r.needUser().getString("id"));
			fillJob(r, j);
			s.insert("jobs", j);
			return okMsg("已提交成功，请等待审核", null);
		});
		s.route("job/editJob", r -> {
			fillJob(r, own(s, r, "jobs", r.p("id"), "该信息不存在"));
			return okMsg("修改成功，请等待审核", null);
		});

		// ---- traffic reports
		s.route("traffic/getTrafficList", r -> {
			String cat = r.p("category_id");
			String key = r.p("summary");
			double lon = dbl(r.p("lon")), lat = dbl(r.p("lat")), mile = dbl(r.p("mile"));
			List<JSONObject> l = s.list("traffic", t -> (cat == null || cat.equals(t.getString("category_id")))
					&& (key == null || t.getString("content").contains(key) || t.getString("status_summary").contains(key))
					&& (Double.isNaN(lon) || Double.isNaN(lat) || Double.isNaN(mile)
					|| km(lon, lat, dbl(t.getString("lon")), dbl(t.getString("lat"))) <= mile));
			l.sort(Comparator.comparing((JSONObject t) -> t.getString("created")).reversed());
			return page(r, l);
		});
		s.route("traffic/postTraffic", r -> {
			JSONObject t = new JSONObject(true);
			t.put("member_id", r.needUser().getString("id"));
			t.put("category_id", "1".equals(r.p("category_id")) ? "1" : "0");
			String status = r.p("status", "1");
			t.put("status", status.matches("[123]") ? status : "1");
			t.put("status_summary", r.p("status_summary", ""));
			t.put("content", r.need("content", "请输入路况内容"));
			t.put("lon", r.p("lon", ""));
			t.put("lat", r.p("lat", ""));
			JSONArray imgs = new JSONArray();
			for (String u : r.files("images[]")) {
				JSONObject i = new JSONObject();
				i.put("image", u);
				imgs.add(i);
			}
			t.put("images", imgs);
			t.put("created", StandInServer.now());
			s.insert("traffic", t);
			return okMsg("发布成功", null);
		});

		// ---- msg: tours, city activities, search
		s.route("msg/getTourList", r -> page(r, s.list("tours", o -> true)));
		s.route("msg/getTour", r -> ok(s.need("tours", r.p("id"), "该景点不存在")));
		s.route("msg/getIndexImg", r -> ok(array(s.list("city_activities", o -> true))));
		s.route("msg/getActivityList", r -> page(r, s.list("city_activities", o -> true)));
		s.route("msg/search", r -> {
			String key = r.p("key", "").trim();
			String uid = r.uid();
			JSONArray a = new JSONArray();
			if (key.isEmpty()) {
				return ok(a);
			}
			hits(s, a, "tours", "1", "title", key, o -> true, "title", "profile");
			hits(s, a, "news", "2", "title", key, o -> true, "title", "summary");
			hits(s, a, "accident_contacts", "3", "name", key, o -> true, "name", "title", "address");
			hits(s, a, "accident_articles", "4", "title", key, o -> true, "title", "body");
			hits(s, a, "reminds", "5", "content", key, o -> uid.equals(o.getString("member_id")), "content", "name");
			hits(s, a, "jobs", "6", "title", key, o -> "1".equals(o.getString("checked")), "title", "description");
			return ok(a);
		});

		// ---- weather: the data.json city nearest to the given place
		s.route("weather/getWeather", r -> {
			double lon = dbl(r.p("lon")), lat = dbl(r.p("lat"));
			JSONObject best = null;
			double bestKm = Double.MAX_VALUE;
			for (JSONObject w : s.list("weather", o -> true)) {
				double d = Double.isNaN(lon) || Double.isNaN(lat) ? 0 : km(lon, lat, dbl(w.getString("lon")), dbl(w.getString("lat")));
				if (best == null || d < bestKm) {
					best = w;
					bestKm = d;
				}
			}
			if (best == null) {
				throw new Req.Fail(1, "暂无天气信息");
			}
			return ok(best);
		});
	}

	private static void fillRemind(StandInServer s, Req r, JSONObject m) {
		JSONObject cat = s.need("remind_categories", r.p("category_id", m.getString("category_id")), "请选择提醒类型");
		m.put("category_id", cat.getString("id"));
		m.put("name", cat.getString("name"));
		String date = r.p("date", m.getString("date"));
		String time = r.p("time", m.getString("time"));
		if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
			throw new Req.Fail(1, "请选择提醒日期");
		}
		if (time == null || !time.matches("\\d{2}:\\d{2}")) {
			throw new Req.Fail(1, "请选择提醒时间");
		}
		m.put("date", date);
		m.put("time", time);
		m.put("content", r.p("content", m.getString("content") == null ? "" : m.getString("content")));
	}

	/** A reminder as the server answers it: without member_id (the app sets that itself, see SaveRemindRequest). */
	private static JSONObject remindView(JSONObject m) {
		JSONObject v = new JSONObject(true);
		v.putAll(m);
		v.remove("member_id");
		return v;
	}

	private static JSONObject remind(StandInServer s, Req r) {
		return own(s, r, "reminds", r.p("id"), "该提醒不存在");
	}

	/** A record of kind owned by the logged-in user, else a failure. */
	private static JSONObject own(StandInServer s, Req r, String kind, String id, String missing) {
		String uid = r.needUser().getString("id");
		JSONObject o = s.need(kind, id, missing);
		if (!uid.equals(o.getString("member_id"))) {
			throw new Req.Fail(1, missing);
		}
		return o;
	}

	private static JSONObject article(JSONObject a) {
		JSONObject v = new JSONObject(true);
		v.putAll(a);
		v.put("id", a.getIntValue("id"));
		return v;
	}

	private static void fillCar(Req r, JSONObject c) {
		String brand = r.need("brand", "请输入品牌车型");
		c.put("brand", brand);
		c.put("registration_date", r.p("registration_date", "").replace("年", ""));
		c.put("title", brand + (c.getString("registration_date").isEmpty() ? "" : " " + c.getString("registration_date") + "年"));
		c.put("mileage", r.p("mileage", ""));
		c.put("price", r.p("price", ""));
		c.put("description", r.p("description", ""));
		c.put("contact", r.need("contact", "请输入联系人"));
		c.put("mobile", r.need("mobile", "请输入联系电话"));
		JSONArray photos = new JSONArray();
		for (String u : r.files("images[]")) {
			JSONObject p = new JSONObject();
			p.put("photo", u);
			photos.add(p);
		}
		c.put("photos", photos);
		c.put("checked", "0");
	}

	private static void fillJob(Req r, JSONObject j) {
		j.put("type", "1".equals(r.p("type")) ? "1" : "0");
		j.put("title", r.need("title", "请输入标题"));
		j.put("contact", r.need("contact", "请输入联系人"));
		j.put("tel", r.need("tel", "请输入联系电话"));
		j.put("description", r.p("description", ""));
		String min = r.p("min_salary", "0").trim(), max = r.p("max_salary", "0").trim();
		j.put("min_salary", min.isEmpty() ? "0" : min);
		j.put("max_salary", max.isEmpty() ? "0" : max);
		j.put("last_update", StandInServer.now());
		j.put("checked", "0");
	}

	private static List<JSONObject> jobs(StandInServer s, Predicate<JSONObject> p) {
		List<JSONObject> l = s.list("jobs", p);
		l.sort(Comparator.comparing((JSONObject j) -> j.getString("last_update")).reversed());
		List<JSONObject> v = new ArrayList<>();
		for (JSONObject j : l) {
			v.add(job(j));
		}
		return v;
	}

	private static JSONObject job(JSONObject j) {
		JSONObject v = new JSONObject(true);
		v.putAll(j);
		v.put("type", j.getIntValue("type"));
		return v;
	}

	private static void hits(StandInServer s, JSONArray out, String kind, String type, String titleKey, String key,
			Predicate<JSONObject> p, String... fields) {
		for (JSONObject o : s.list(kind, p)) {
			for (String f : fields) {
				String v = o.getString(f);
				if (v != null && v.contains(key)) {
					JSONObject h = new JSONObject(true);
					h.put("id", o.getString("id"));
					h.put("title", o.getString(titleKey));
					h.put("type", type);
					out.add(h);
					break;
				}
			}
		}
	}

	static double dbl(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in km. */
	static double km(double lon1, double lat1, double lon2, double lat2) {
		if (Double.isNaN(lon2) || Double.isNaN(lat2)) {
			return Double.MAX_VALUE;
		}
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
