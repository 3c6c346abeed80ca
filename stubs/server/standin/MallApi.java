/*
 * Stand-in for the app's backend: the mall (mall/*): flash-sale activities and their goods from
 * data.json, and per-user favourites, a cart that lapses 15 minutes after it was last filled,
 * coupons redeemed by code, orders made from the cart less the coupons sent with them, which are
 * then used up (orders always unpaid: there is no payment service here), order receipt with the
 * pay password, and delivery addresses.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static standin.StandInServer.array;
import static standin.StandInServer.ms;
import static standin.StandInServer.ok;
import static standin.StandInServer.okMsg;
import static standin.StandInServer.page;

final class MallApi {

	/** How long cart lines are held after the last addCart. */
	static final long CART_HOLD_MS = 15 * 60 * 1000L;

	private MallApi() {
	}

	static void register(StandInServer s) {
		s.route("mall/getMallHome", r -> {
			long now = System.currentTimeMillis();
			List<JSONObject> running = activities(s, a -> ms(a.getString("start_time"), 0) <= now && ms(a.getString("end_time"), 0) > now);
			JSONObject next = null;
			for (JSONObject a : activities(s, a -> ms(a.getString("start_time"), 0) > now)) {
				next = a; // the soonest coming sale
				break;
			}
			if (next == null) {
				next = new JSONObject(true);
				next.put("title", "");
				next.put("start_time", "");
			}
			List<JSONObject> top = new ArrayList<>();
			for (JSONObject a : running) {
				for (JSONObject g : s.list("goods", g -> "1".equals(g.getString("top")) && a.getString("id").equals(g.getString("activity_id")))) {
					if (top.size() < 4) {
						top.add(goods(s, g));
					}
				}
			}
			JSONObject d = new JSONObject(true);
			d.put("top", array(running));
			d.put("next", next);
			d.put("top_good", array(top));
			return ok(d);
		});
		s.route("mall/getMallActivityList", r -> {
			long now = System.currentTimeMillis();
			return page(r, activities(s, a -> ms(a.getString("end_time"), 0) > now));
		});
		s.route("mall/getMallActivity", r -> {
			String act = s.need("activities", r.p("activity_id"), "活动不存在").getString("id");
			boolean available = "1".equals(r.p("available"));
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : s.list("goods", g -> act.equals(g.getString("activity_id")))) {
				JSONObject v = goods(s, g);
				if (!available || v.getIntValue("stock") > 0) {
					l.add(v);
				}
			}
			String price = r.p("price", "0");
			if (!"0".equals(price)) {
				Comparator<JSONObject> c = Comparator.comparing(g -> new BigDecimal(g.getString("new_price")));
				l.sort("2".equals(price) ? c.reversed() : c);
			}
			return page(r, l);
		});
		s.route("mall/getGoodDetail", r -> {
			JSONObject g = s.need("goods", r.p("id"), "商品不存在");
			JSONObject v = goods(s, g);
			v.put("summary", s.url("/page/goods?id=" + g.getString("id")));
			v.put("is_collect", s.store("goods_favourites").containsKey(r.uid() + ":" + g.getString("id")) ? "1" : "0");
			v.put("imgs", g.getJSONArray("imgs") == null ? new JSONArray() : g.getJSONArray("imgs"));
			v.put("standard", g.getJSONArray("standard"));
			return ok(v);
		});
		s.route("mall/collectGood", r -> {
			String uid = r.needUser().getString("id");
			JSONObject g = s.need("goods", r.p("id"), "商品不存在");
			JSONObject f = new JSONObject(true);
			f.put("member_id", uid);
			f.put("goods_id", g.getString("id"));
			f.put("created", StandInServer.now());
			s.store("goods_favourites").put(uid + ":" + g.getString("id"), f);
			return ok("收藏成功");
		});
		s.route("mall/removecollectGood", r -> {
			String uid = r.needUser().getString("id");
			JSONObject g = s.need("goods", r.p("id"), "商品不存在");
			s.store("goods_favourites").remove(uid + ":" + g.getString("id"));
			return ok("已取消收藏");
		});
		s.route("mall/getCollectList", r -> {
			String uid = r.needUser().getString("id");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject f : s.list("goods_favourites", f -> uid.equals(f.getString("member_id")))) {
				JSONObject g = s.store("goods").get(f.getString("goods_id"));
				if (g != null) {
					l.add(0, goods(s, g)); // newest first
				}
			}
			return page(r, l);
		});
		s.route("mall/addCart", r -> {
			String uid = r.needUser().getString("id");
			JSONObject g = s.need("goods", r.p("goods_id"), "商品不存在");
			JSONObject a = s.store("activities").get(g.getString("activity_id"));
			if (a != null && ms(a.getString("end_time"), 0) <= System.currentTimeMillis()) {
				throw new Req.Fail(1, "该活动已结束");
			}
			if (a != null && ms(a.getString("start_time"), 0) > System.currentTimeMillis()) {
				throw new Req.Fail(1, "该活动尚未开始");
			}
			JSONObject st = standard(g, r.p("standard_id"));
			if (st == null) {
				throw new Req.Fail(1, "请选择规格");
			}
			int num = Math.max(1, r.num("goods_num", 1));
			if (st.getIntValue("stock") < num) {
				throw new Req.Fail(1, "库存不足");
			}
			expire(s, uid);
			JSONObject line = s.find("cart", c -> uid.equals(c.getString("member_id"))
					&& g.getString("id").equals(c.getString("goods_id")) && st.getString("id").equals(c.getString("standard_id")));
			if (line == null) {
				JSONObject c = new JSONObject(true);
				c.put("member_id", uid);
				c.put("goods_id", g.getString("id"));
				c.put("standard_id", st.getString("id"));
				c.put("goods_num", num);
				s.insert("cart", c);
			} else {
				line.put("goods_num", line.getIntValue("goods_num") + num);
			}
			JSONObject t = new JSONObject(true);
			t.put("member_id", uid);
			t.put("last_time", StandInServer.now());
			s.store("cart_times").put(uid, t);
			return okMsg("已加入购物车", null);
		});
		s.route("mall/getCart", r -> {
			String uid = r.needUser().getString("id");
			expire(s, uid);
			List<JSONObject> lines = new ArrayList<>();
			for (JSONObject c : s.list("cart", c -> uid.equals(c.getString("member_id")))) {
				JSONObject g = s.store("goods").get(c.getString("goods_id"));
				JSONObject st = g == null ? null : standard(g, c.getString("standard_id"));
				if (st == null) {
					continue;
				}
				JSONObject v = new JSONObject(true);
				v.put("id", c.getString("id"));
				v.put("goods_id", g.getString("id"));
				v.put("standard_id", st.getString("id"));
				v.put("name", g.getString("name"));
				v.put("img", g.getString("img"));
				v.put("new_price", st.getString("new_price"));
				v.put("old_price", st.getString("old_price"));
				v.put("summary", st.getString("summary"));
				v.put("goods_num", c.getString("goods_num"));
				v.put("postage", g.getString("postage"));
				v.put("activity_id", g.getString("activity_id"));
				lines.add(v);
			}
			JSONObject t = s.store("cart_times").get(uid);
			JSONObject d = new JSONObject(true);
			d.put("last_time", lines.isEmpty() || t == null ? "" : t.getString("last_time"));
			d.put("cart", array(lines));
			return ok(d);
		});
		s.route("mall/modifyCartNum", r -> {
			JSONObject line = cartLine(s, r);
			int n = line.getIntValue("goods_num") + r.num("num", 0);
			if (n < 1) {
				throw new Req.Fail(1, "数量不能少于1件");
			}
			JSONObject g = s.store("goods").get(line.getString("goods_id"));
			JSONObject st = g == null ? null : standard(g, line.getString("standard_id"));
			if (st != null && st.getIntValue("stock") < n) {
				throw new Req.Fail(1, "库存不足");
			}
			line.put("goods_num", n);
			return ok(null);
		});
		s.route("mall/removeCart", r -> {
			s.store("cart").remove(cartLine(s, r).getString("id"));
			return okMsg("已删除", null);
		});
		s.route("mall/getRebate", r -> ok(array(rebates(s, r.needUser().getString("id")))));
		s.route("mall/convertRebate", r -> {
			String uid = r.needUser().getString("id");
			String code = r.need("rebate_code", "请输入兑换码");
			JSONObject c = s.find("rebate_codes", o -> code.equalsIgnoreCase(o.getString("rebate_code")));
			if (c == null) {
				throw new Req.Fail(1, "兑换码无效");
			}
			if (s.find("rebates", o -> uid.equals(o.getString("member_id")) && c.getString("id").equals(o.getString("code_id"))) != null) {
				throw new Req.Fail(1, "该兑换码已兑换过");
			}
			JSONObject b = new JSONObject(true);
			b.put("member_id", uid);
			b.put("code_id", c.getString("id"));
			b.put("rebate_code", c.getString("rebate_code"));
			b.put("summary", c.getString("summary"));
			b.put("activity_id", c.getString("activity_id"));
			b.put("rebate_price", c.getString("rebate_price"));
			b.put("is_use", true);
			b.put("created", StandInServer.now());
			s.insert("rebates", b);
			return okMsg("兑换成功", array(rebates(s, uid)));
		});
		s.route("mall/confirmReceipt", r -> {
			JSONObject u = r.needUser();
			JSONObject o = s.need("orders", r.p("order_id"), "订单不存在");
			if (!u.getString("id").equals(o.getString("member_id"))) {
				throw new Req.Fail(1, "订单不存在");
			}
			if (u.getString("pay_password") == null) {
				throw new Req.Fail(1, "请先设置支付密码");
			}
			if (!u.getString("pay_password").equalsIgnoreCase(r.p("pay_password", ""))) {
				throw new Req.Fail(1, "支付密码错误");
			}
			if ("received".equals(o.getString("status"))) {
				throw new Req.Fail(1, "该订单已确认收货");
			}
			if ("unpaid".equals(o.getString("status"))) {
				throw new Req.Fail(1, "该订单尚未付款");
			}
			if (!"shipped".equals(o.getString("status"))) {
				throw new Req.Fail(1, "该订单尚未发货");
			}
			o.put("status", "received");
			o.put("received_time", StandInServer.now());
			return ok("确认收货成功");
		});
		s.route("mall/submitOrder", r -> {
			String uid = r.needUser().getString("id");
			JSONObject a = s.need("addresses", r.p("address_id"), "请选择收货地址");
			if (!uid.equals(a.getString("member_id"))) {
				throw new Req.Fail(1, "请选择收货地址");
			}
			expire(s, uid);
			List<JSONObject> lines = s.list("cart", c -> uid.equals(c.getString("member_id")));
			BigDecimal total = BigDecimal.ZERO;
			List<String> names = new ArrayList<>();
			for (JSONObject c : lines) {
				JSONObject g = s.store("goods").get(c.getString("goods_id"));
				JSONObject st = g == null ? null : standard(g, c.getString("standard_id"));
				if (st == null) {
					continue;
				}
				// as the cart sums it: (new_price + postage) x goods_num
				total = total.add(new BigDecimal(st.getString("new_price")).add(new BigDecimal(g.getString("postage")))
						.multiply(new BigDecimal(c.getIntValue("goods_num"))));
				names.add(g.getString("name") + " " + st.getString("summary") + " x" + c.getIntValue("goods_num"));
			}
			if (names.isEmpty()) {
				throw new Req.Fail(1, "购物车是空的");
			}
			List<String> ids = Arrays.asList(r.p("rebate_id", "").split(","));
			List<JSONObject> used = rebates(s, uid);
			used.removeIf(b -> !ids.contains(b.getString("id")));
			for (JSONObject b : used) {
				total = total.subtract(new BigDecimal(b.getString("rebate_price")));
			}
			JSONObject o = new JSONObject(true);
			o.put("member_id", uid);
			o.put("goods", String.join("，", names));
			o.put("total", total.setScale(2).toPlainString());
			o.put("address", a.getString("name") + " " + a.getString("mobile") + " " + a.getString("address") + a.getString("address_ext"));
			o.put("status", "unpaid"); // only the billing service (not here) marks an order paid
			o.put("created", StandInServer.now());
			o = s.insert("orders", o);
			for (JSONObject b : used) {
				b.put("order_id", o.getString("id"));
			}
			for (JSONObject c : lines) {
				s.store("cart").remove(c.getString("id"));
			}
			s.store("cart_times").remove(uid);
			return okMsg("订单提交成功", o.getString("id"));
		});
		s.route("mall/getOrderList", r -> {
			String uid = r.needUser().getString("id");
			List<JSONObject> l = s.list("orders", o -> uid.equals(o.getString("member_id")));
			l.sort(Comparator.comparing((JSONObject o) -> o.getString("created")).thenComparing(o -> Long.parseLong(o.getString("id"))).reversed());
			return page(r, l);
		});

		// ---- addresses
		s.route("mall/getAddress", r -> {
			String uid = r.needUser().getString("id");
			return ok(array(s.list("addresses", a -> uid.equals(a.getString("member_id")))));
		});
		s.route("mall/addAddress", r -> {
			String uid = r.needUser().getString("id");
			JSONObject a = new JSONObject(true);
			a.put("member_id", uid);
			fillAddress(r, a);
			a = s.insert("addresses", a);
			defaults(s, uid, a);
			return okMsg("添加成功", null);
		});
		s.route("mall/modifyAddress", r -> {
			JSONObject a = address(s, r);
			fillAddress(r, a);
			defaults(s, a.getString("member_id"), a);
			return okMsg("修改成功", null);
		});
		s.route("mall/delAddress", r -> {
			JSONObject a = address(s, r);
			s.store("addresses").remove(a.getString("id"));
			return okMsg("删除成功", null);
		});
		s.route("mall/getChinaAddress", r -> {
			JSONObject regions = s.regions();
			JSONObject d = new JSONObject(true);
			boolean need = !regions.getString("last_update").equals(r.p("last_update", ""));
			d.put("need_update", need);
			d.put("last_update", regions.getString("last_update"));
			if (need) {
				for (String k : new String[] {"tb_provinces", "tb_cities", "tb_districts"}) {
					d.put(k, regions.getJSONArray(k));
				}
			}
			return ok(d);
		});
	}

	static List<JSONObject> activities(StandInServer s, java.util.function.Predicate<JSONObject> p) {
		List<JSONObject> l = s.list("activities", p);
		l.sort(Comparator.comparing((JSONObject a) -> a.getString("start_time")));
		return l;
	}

	/** A goods item as GoodsBean reads it: price from its first spec, end_time from its activity. */
	static JSONObject goods(StandInServer s, JSONObject g) {
		JSONObject v = new JSONObject(true);
		v.put("id", g.getString("id"));
		v.put("activity_id", g.getString("activity_id"));
		v.put("name", g.getString("name"));
		v.put("brand_name", g.getString("brand_name"));
		v.put("area", g.getString("area"));
		v.put("img", g.getString("img"));
		v.put("summary", g.getString("intro"));
		v.put("postage", g.getString("postage"));
		JSONArray st = g.getJSONArray("standard");
		JSONObject first = st == null || st.isEmpty() ? new JSONObject() : st.getJSONObject(0);
		v.put("new_price", first.getString("new_price"));
		v.put("old_price", first.getString("old_price"));
		int stock = 0;
		for (int i = 0; st != null && i < st.size(); i++) {
			stock += st.getJSONObject(i).getIntValue("stock");
		}
		v.put("stock", stock);
		JSONObject a = s.store("activities").get(g.getString("activity_id"));
		v.put("end_time", a == null ? "" : a.getString("end_time"));
		return v;
	}

	static JSONObject standard(JSONObject g, String id) {
		JSONArray st = g.getJSONArray("standard");
		for (int i = 0; st != null && i < st.size(); i++) {
			if (st.getJSONObject(i).getString("id").equals(id)) {
				return st.getJSONObject(i);
			}
		}
		return null;
	}

	/** Drops the user's cart once 15 minutes have passed since it was last filled. */
	static void expire(StandInServer s, String uid) {
		JSONObject t = s.store("cart_times").get(uid);
		if (t != null && ms(t.getString("last_time"), 0) + CART_HOLD_MS <= System.currentTimeMillis()) {
			for (JSONObject c : s.list("cart", c -> uid.equals(c.getString("member_id")))) {
				s.store("cart").remove(c.getString("id"));
			}
			s.store("cart_times").remove(uid);
		}
	}

	private static JSONObject cartLine(StandInServer s, Req r) {
		String uid = r.needUser().getString("id");
		expire(s, uid);
		JSONObject line = s.need("cart", r.p("id"), "购物车中没有该商品");
		if (!uid.equals(line.getString("member_id"))) {
			throw new Req.Fail(1, "购物车中没有该商品");
		}
		return line;
	}

	/** The user's coupons not yet used by an order. */
	static List<JSONObject> rebates(StandInServer s, String uid) {
		return s.list("rebates", b -> uid.equals(b.getString("member_id")) && b.getString("order_id") == null);
	}

	private static JSONObject address(StandInServer s, Req r) {
		String uid = r.needUser().getString("id");
		JSONObject a = s.need("addresses", r.p("id"), "未指定要操作的地址");
		if (!uid.equals(a.getString("member_id"))) {
			throw new Req.Fail(1, "地址不存在");
		}
		return a;
	}

	private static void fillAddress(Req r, JSONObject a) {
		a.put("name", r.need("name", "请输入收货人"));
		a.put("mobile", r.need("mobile", "请输入手机号"));
		a.put("address", r.need("address", "请选择所在地区"));
		a.put("address_ext", r.need("address_ext", "请输入详细地址"));
		a.put("is_default", "1".equals(r.p("is_default")) ? "1" : "0");
	}

	/** Keeps one default address: a new default clears the others. */
	private static void defaults(StandInServer s, String uid, JSONObject a) {
		if ("1".equals(a.getString("is_default"))) {
			for (JSONObject o : s.list("addresses", o -> uid.equals(o.getString("member_id")) && o != a)) {
				o.put("is_default", "0");
			}
		}
	}
}
