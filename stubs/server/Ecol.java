/*
 * Stand-in for the app's own backend (part of the replacement in stubs/server, see StubServer.java): the ecol actions
 * (http://ecol.service.example/ecol/<module>/<x>Action!<verb>, served by the last path segment) and the call centre's
 * TSP (http://tsp.service.example:9091/ecar/tsp/...). Seeded from data.json; customers, cars, orders, draws, rescues
 * and their photos, stores, comments, feedback and coupons are made by the requests and kept in memory. Nothing here is
 * paid, charged or granted unless a test calls StubServer's test-only methods.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Ecol {

	/** A refused request: answered with success false, errorCode and error. */
	static class Refused extends RuntimeException {
		final String code;

		Refused(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final JSONObject data;
	private final BaiduPlaces baidu;
	private final Random random = new Random();
	private final Map<Integer, JSONObject> customers = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> products = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> peccancies = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> orders = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> rescues = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> stores = new LinkedHashMap<Integer, JSONObject>();
	private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
	private final List<JSONObject> draws = new ArrayList<JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private int nextCustId = 1001, nextCarId = 1, nextOrderId = 1, nextRescueId = 1, nextStoreId = 1, nextDraw = 1,
			nextMessageId = 100, nextInsurance = 1;

	Ecol(JSONObject data, BaiduPlaces baidu) {
		this.data = data;
		this.baidu = baidu;
		baidu.commentCount = this::commentsOn;
		for (Object o : data.getJSONArray("products"))
			products.put(((JSONObject) o).getInteger("prodId"), (JSONObject) o);
		int id = 1;
		JSONObject violations = data.getJSONObject("violations");
		for (String plate : violations.keySet()) {
			for (Object o : violations.getJSONArray(plate)) {
				JSONObject v = (JSONObject) o;
				v.put("peccancyId", id);
				v.put("carCode", plate);
				v.put("createTime", v.getString("peccancyTime"));
				v.put("payAmount", v.getDoubleValue("penalty") + v.getDoubleValue("poundage"));
				status(v, 1, "未处理");
				peccancies.put(id++, v);
			}
		}
		messages.addAll(data.getJSONArray("pushMessages").toJavaList(JSONObject.class));
	}

	// ---------------------------------------------------------------- dispatch

	synchronized Object action(String name, Map<String, String> p) {
		try {
			switch (name) {
			case "customerAction!register":
				return register(p.get("cust.token"));
			case "upgradeAction!check":
				return upgrade(p.get("upgrade.currentVersion"));
			case "carAction!carInfo":
				return ok(rule(p.get("car.carCode"), "102101", "暂不支持该地区的车辆"));
			case "phoneAction!wSuccor":
				return data.getJSONObject("phones").getString("rescue");
			case "advertAction!get":
				return ok(data.get("advert"));
			case "productAction!list":
				return ok(products.values());
			case "productAction!detail":
				return ok(product(p.get("product.prodId")));
			case "insuranceAction!insuranceList":
				return ok(data.getJSONArray("insurers"));
			case "infoAction!accidentList":
				return ok(titles(0));
			case "infoAction!transactList":
				return ok(titles(1));
			case "infoAction!obligationList":
				return ok(titles(2));
			case "infoAction!accidentDetail":
			case "infoAction!transactDetail":
			case "infoAction!obligationDetail":
				return ok(info(p.get("info.infoId")));
			case "infoAction!totalCount":
				return ok(news().size());
			case "infoAction!pageList":
				return ok(newsPage(p.get("pages.currentPage"), p.get("pages.everyPageRows")));
			case "infoAction!count":
				return ok(newsSince(p.get("info.beginTime")));
			case "customerAction!auth":
				return auth(me(p), p.get("cust.mobile"));
			case "customerAction!verify":
				return verify(me(p), p.get("cust.mobile"), p.get("cust.authCode"));
			case "customerAction!userInfo":
				return ok(userProduct(me(p)));
			case "customerAction!carPosition":
				return ok(carPosition(me(p)));
			case "pushAction!list":
				return ok(pushList(me(p)));
			case "feedbackAction!add":
				return addFeedback(me(p), p.get("feedback.content"));
			case "storeAction!add":
				return ok(addStore(me(p), p));
			case "storeCommentAction!add":
				return addComment(me(p), p.get("storeComment.storeId"), p.get("storeComment.content"));
			case "couponAction!take":
				return ok(takeCoupon(me(p), p.get("couponReceiver.relationId"), p.get("couponReceiver.couponRuleId")));
			case "couponAction!value":
				return ok(one("couponValue", couponValue(me(p))));
			case "drawAction!draw":
				return ok(draw(me(p), p.get("draw.prodId")));
			case "drawAction!list":
				return ok(drawList(me(p)));
			case "orderAction!fee":
				return ok(fee(me(p), p));
			case "orderAction!add":
				return ok(addOrder(me(p), p));
			case "orderAction!list":
				return ok(orderList(me(p), p.get("order.payStatus")));
			case "orderAction!detail":
				return ok(orderDetail(me(p), p.get("order.orderId")));
			case "carAction!list":
				return ok(carList(me(p)));
			case "carAction!add":
				return ok(addCar(me(p), p));
			case "carAction!edit":
				return ok(editCar(me(p), p));
			case "carAction!delete":
				return ok(deleteCar(me(p), p.get("car.carId"), p.get("car.carCode")));
			case "peccancyAction!list":
				return ok(peccancyList(me(p), p.get("car.carCode")));
			case "rescueAction!add":
				return ok(addRescue(me(p), p));
			case "rescueAction!list":
				return ok(rescueList(me(p)));
			case "rescueAction!detail":
				return ok(rescue(me(p), p.get("rescue.rescueId")));
			case "rescueAction!uploadImage":
				return ok(addRescueImage(me(p), p));
			case "rescueAction!count":
				return ok(one("rescueCount", rescuesOf(me(p)).size()));
			case "insuranceAction!custInsuranceList":
				return ok(customerInsurers(me(p)));
			case "insuranceAction!add":
				return ok(addInsurer(me(p), p.get("insurance.insuranceId")));
			default:
				return null;
			}
		} catch (Refused r) {
			JSONObject reply = new JSONObject();
			reply.put("success", false);
			reply.put("errorCode", r.code);
			reply.put("error", r.getMessage());
			return reply;
		}
	}

	/** The call centre's TSP; its replies carry success as the number 1 or 0. */
	synchronized Object tsp(String name, Map<String, String> p) {
		JSONObject c = p.getOrDefault("CID", "").matches("\\d+") ? customers.get(Integer.valueOf(p.get("CID"))) : null;
		JSONObject reply = new JSONObject();
		reply.put("success", 0);
		if (c == null || !c.getString("token").equals(p.get("imsi"))) {
			reply.put("error", "用户不存在");
			return reply;
		}
		if (name.equals("uploadLocation")) {
			JSONObject balance = new JSONObject();
			balance.put("callCenterNum", data.getJSONObject("phones").getString("callCenter"));
			balance.put("billingType", c.containsKey("billingType") ? c.getIntValue("billingType") : 2);
			balance.put("restNum", c.containsKey("restNum") ? c.getString("restNum") : "0");
			reply.put("data", balance);
		} else if (name.equals("fetchDest")) {
			if (c.get("destination") == null) {
				reply.put("error", "呼叫中心尚未设置目的地");
				return reply;
			}
			reply.put("data", c.get("destination"));
		} else {
			return null;
		}
		reply.put("success", 1);
		return reply;
	}

	private static JSONObject ok(Object data) {
		JSONObject reply = new JSONObject();
		reply.put("success", true);
		reply.put("data", data);
		return reply;
	}

	private static JSONObject one(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			throw new Refused("100000", "参数错误");
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- customers

	/** The calling customer by cust.custId (or cust.token alone); the token must be the customer's. */
	private JSONObject me(Map<String, String> p) {
		String id = p.get("cust.custId"), token = p.get("cust.token");
		JSONObject c = null;
		if (id != null && !id.isEmpty())
			c = customers.get(number(id));
		else
			for (JSONObject each : customers.values())
				if (each.getString("token").equals(token))
					c = each;
		if (c == null || token != null && !token.isEmpty() && !token.equals(c.getString("token")))
			throw new Refused("100001", "用户不存在或验证失败");
		return c;
	}

	private static JSONObject view(JSONObject c) {
		JSONObject v = new JSONObject();
		for (String key : new String[] { "custId", "token", "authState", "prodId", "mobile", "createDate" })
			v.put(key, c.get(key));
		return v;
	}

	private JSONObject register(String sim) {
		if (sim == null || sim.isEmpty())
			throw new Refused("100002", "SIM卡号无效");
		for (JSONObject c : customers.values())
			if (c.getString("token").equals(sim))
				return ok(view(c));
		JSONObject c = new JSONObject();
		c.put("custId", nextCustId);
		c.put("token", sim);
		c.put("authState", false);
		c.put("prodId", data.getIntValue("defaultProdId"));
		c.put("mobile", "");
		c.put("createDate", now());
		c.put("cars", new JSONArray());
		c.put("insurers", new JSONArray());
		c.put("coupons", new JSONObject());
		customers.put(nextCustId++, c);
		return ok(view(c));
	}

	/** Makes a 6-digit code for the mobile; the SMS is this log line. */
	private JSONObject auth(JSONObject c, String mobile) {
		if (mobile == null || !mobile.matches("1\\d{10}"))
			throw new Refused("100003", "手机号码格式不正确");
		String code = String.format("%06d", random.nextInt(1000000));
		c.put("authCode", code);
		c.put("authMobile", mobile);
		System.out.println("[stub-server] SMS to " + mobile + " (customer " + c.get("custId") + "): 验证码 " + code);
		return ok(null);
	}

	private JSONObject verify(JSONObject c, String mobile, String code) {
		if (code == null || !code.equals(c.getString("authCode")) || !c.getString("authMobile").equals(mobile))
			throw new Refused("100004", "验证码错误");
		c.remove("authCode");
		c.put("authState", true);
		c.put("mobile", mobile);
		return ok(view(c));
	}

	synchronized JSONObject customer(String custId) {
		JSONObject c = custId == null ? null : customers.get(Integer.valueOf(custId));
		if (c == null)
			throw new IllegalArgumentException("no customer " + custId);
		return c;
	}

	synchronized void set(String custId, String key, Object value) {
		customer(custId).put(key, value);
	}

	synchronized String get(String custId, String key) {
		return customer(custId).getString(key);
	}

	private JSONObject carPosition(JSONObject c) {
		JSONObject position = new JSONObject();
		position.put("customerType", c.get("e600Point") == null ? "1" : "24");
		position.put("point", c.get("e600Point"));
		return position;
	}

	private JSONArray pushList(JSONObject c) {
		JSONArray list = new JSONArray();
		for (JSONObject m : messages)
			if (m.get("custId") == null || m.get("custId").equals(c.get("custId")))
				list.add(m);
		return list;
	}

	synchronized void pushMessage(String custId, String title, String message) {
		JSONObject m = new JSONObject();
		m.put("custId", customer(custId).get("custId"));
		m.put("title", title);
		m.put("message", message);
		m.put("messageId", nextMessageId++);
		messages.add(m);
	}

	private JSONObject addFeedback(JSONObject c, String content) {
		if (content == null || content.trim().isEmpty())
			throw new Refused("106001", "反馈内容不能为空");
		JSONObject f = one("content", content);
		f.put("custId", c.get("custId"));
		f.put("createDate", now());
		feedback.add(f);
		return ok(null);
	}

	// ---------------------------------------------------------------- upgrade

	private JSONObject upgrade(String current) {
		JSONObject u = data.getJSONObject("upgrade");
		String latest = u.getString("latestVersion");
		JSONObject answer = new JSONObject();
		answer.put("isUpgrade", older(current, u.getString("minVersion")) ? 0 : older(current, latest) ? 1 : 2);
		answer.put("downloadSite", "http://ecol.service.example/ecol/download/ecar_" + latest + ".apk");
		return ok(answer);
	}

	private static boolean older(String version, String than) {
		String[] a = (version == null ? "0" : version).split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	synchronized void releaseVersion(String version, boolean forced) {
		data.getJSONObject("upgrade").put("latestVersion", version);
		if (forced)
			data.getJSONObject("upgrade").put("minVersion", version);
	}

	synchronized boolean isDownload(String path) {
		return path.equals("/map/mobile/app/mapbar_navi.apk")
				|| path.equals("/ecol/download/ecar_" + data.getJSONObject("upgrade").getString("latestVersion") + ".apk");
	}

	// ---------------------------------------------------------------- products, lottery

	private JSONObject product(String prodId) {
		JSONObject product = products.get(number(prodId));
		if (product == null)
			throw new Refused("105000", "产品不存在");
		return product;
	}

	/** The customer's product; userValidateDate only once one was bought. */
	private JSONObject userProduct(JSONObject c) {
		JSONObject product = (JSONObject) products.get(c.getInteger("prodId")).clone();
		product.put("userValidateDate", c.get("validDate"));
		return product;
	}

	private JSONObject draw(JSONObject c, String prodId) {
		JSONObject product = product(prodId);
		if (product.getIntValue("isDraw") != 1)
			throw new Refused("105001", "该产品没有抽奖活动");
		for (JSONObject d : draws)
			if (d.get("custId").equals(c.get("custId")) && d.get("prodId").equals(product.get("prodId")))
				return null;
		JSONObject d = new JSONObject();
		d.put("custId", c.get("custId"));
		d.put("prodId", product.get("prodId"));
		d.put("drawCode", String.format("%02d%06d", product.getIntValue("prodId"), nextDraw++));
		d.put("drawTimeStr", product.getString("drawTime"));
		d.put("drawStatus", 0);
		d.put("isDraw", 0);
		draws.add(d);
		JSONObject answer = one("drawCode", d.get("drawCode"));
		answer.put("drawTimeStr", d.get("drawTimeStr"));
		return answer;
	}

	private JSONArray drawList(JSONObject c) {
		JSONArray list = new JSONArray();
		for (JSONObject d : draws) {
			if (d.get("custId").equals(c.get("custId"))) {
				JSONObject row = (JSONObject) d.clone();
				row.put("product", one("prodName", products.get(d.getInteger("prodId")).getString("prodName")));
				list.add(row);
			}
		}
		return list;
	}

	synchronized boolean setDrawResult(String drawCode, boolean won) {
		for (JSONObject d : draws) {
			if (d.getString("drawCode").equals(drawCode)) {
				d.put("drawStatus", 1);
				d.put("isDraw", won ? 1 : 2);
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- orders

	/** The order's items from order.orderItems[i].*, priced from products, violations or rescues. */
	private JSONArray items(JSONObject c, int type, Map<String, String> p) {
		JSONArray items = new JSONArray();
		for (int i = 0;; i++) {
			String k = "order.orderItems[" + i + "].";
			if (!p.containsKey(k + "prodId") && !p.containsKey(k + "relationId"))
				break;
			JSONObject item = new JSONObject();
			item.put("buyQuantity", 1);
			if (type == 4) {
				JSONObject product = product(p.get(k + "prodId"));
				int quantity = p.containsKey(k + "buyQuantity") ? number(p.get(k + "buyQuantity")) : 1;
				if (quantity < 1)
					throw new Refused("107002", "购买数量不正确");
				double price = product.getDoubleValue("prodPrice"), discount = product.getDoubleValue("prodDiscount");
				item.put("prodId", product.get("prodId"));
				item.put("name", product.getString("prodName"));
				item.put("buyPrice", discount > 0 ? discount : price);
				item.put("listPrice", price);
				item.put("buyQuantity", quantity);
			} else if (type == 1) {
				JSONObject v = peccancies.get(number(p.get(k + "relationId")));
				if (v == null)
					throw new Refused("107003", "违章记录不存在");
				if (v.getIntValue("canProcess") == 1)
					throw new Refused("107004", "该违章不可代办");
				if (v.getIntValue("peccancyStatus") != 1)
					throw new Refused("107005", "该违章已在代办中");
				item.put("relationId", v.get("peccancyId"));
				item.put("name", "违章代办 " + v.getString("carCode") + " " + v.getString("peccancyReason"));
				item.put("buyPrice", v.getDoubleValue("payAmount"));
			} else if (type == 2) {
				JSONObject r = rescue(c, p.get(k + "relationId"));
				if (r.getIntValue("rescueStatus") != 2)
					throw new Refused("107006", "该救援当前无需支付");
				item.put("relationId", r.get("rescueId"));
				item.put("name", r.getString("rescueTypeName"));
				item.put("buyPrice", r.getDoubleValue("rescueAmount"));
			} else {
				throw new Refused("107001", "不支持的订单类型");
			}
			items.add(item);
		}
		if (items.isEmpty())
			throw new Refused("107000", "订单没有内容");
		return items;
	}

	/** Items with their amounts: payAmount from prices and quantities, discountMoney from list prices. */
	private JSONObject priced(JSONArray items) {
		double pay = 0, discount = 0;
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			int quantity = item.getIntValue("buyQuantity");
			pay += item.getDoubleValue("buyPrice") * quantity;
			if (item.containsKey("listPrice"))
				discount += (item.getDoubleValue("listPrice") - item.getDoubleValue("buyPrice")) * quantity;
		}
		JSONObject order = new JSONObject();
		order.put("orderItems", items);
		order.put("payAmount", Math.round(pay * 100) / 100.0);
		order.put("discountMoney", Math.round(discount * 100) / 100.0);
		return order;
	}

	private JSONObject fee(JSONObject c, Map<String, String> p) {
		return priced(items(c, number(p.get("order.orderType")), p));
	}

	private JSONObject addOrder(JSONObject c, Map<String, String> p) {
		int type = number(p.get("order.orderType"));
		JSONObject order = priced(items(c, type, p));
		int id = nextOrderId++;
		order.put("orderId", id);
		order.put("orderCode", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id));
		order.put("orderType", type);
		order.put("cashPay", order.get("payAmount"));
		order.put("payStatus", 1);
		order.put("orderStatus", 1);
		order.put("custId", c.get("custId"));
		order.put("createDate", now());
		if (type == 1)
			for (Object o : order.getJSONArray("orderItems"))
				status(peccancies.get(((JSONObject) o).getInteger("relationId")), 2, "待付款");
		orders.put(id, order);
		return order;
	}

	private JSONArray orderList(JSONObject c, String payStatus) {
		JSONArray list = new JSONArray();
		for (JSONObject o : orders.values())
			if (o.get("custId").equals(c.get("custId")) && o.getIntValue("payStatus") == number(payStatus))
				list.add(0, o);
		return list;
	}

	/** The order with each item's relation: the violation, rescue or product it stands for, as it is now. */
	private JSONObject orderDetail(JSONObject c, String orderId) {
		JSONObject order = orders.get(number(orderId));
		if (order == null || !order.get("custId").equals(c.get("custId")))
			throw new Refused("107007", "订单不存在");
		JSONObject detail = (JSONObject) order.clone();
		JSONArray items = new JSONArray();
		for (Object o : order.getJSONArray("orderItems")) {
			JSONObject item = (JSONObject) ((JSONObject) o).clone();
			int type = order.getIntValue("orderType");
			item.put("relation", type == 1 ? peccancies.get(item.getInteger("relationId"))
					: type == 2 ? rescues.get(item.getInteger("relationId")) : products.get(item.getInteger("prodId")));
			items.add(item);
		}
		detail.put("orderItems", items);
		return detail;
	}

	/** Payment confirmed: violations go into agency, the rescue is settled, bought service time is added. */
	synchronized boolean markOrderPaid(int orderId) {
		JSONObject order = orders.get(orderId);
		if (order == null || order.getIntValue("payStatus") == 2)
			return false;
		order.put("payStatus", 2);
		order.put("orderStatus", 2);
		JSONObject c = customers.get(order.getInteger("custId"));
		for (Object o : order.getJSONArray("orderItems")) {
			JSONObject item = (JSONObject) o;
			if (order.getIntValue("orderType") == 1) {
				status(peccancies.get(item.getInteger("relationId")), 3, "代办中");
			} else if (order.getIntValue("orderType") == 2) {
				JSONObject r = rescues.get(item.getInteger("relationId"));
				r.put("rescueStatus", 3);
				r.put("rescueStatusName", "已支付");
			} else {
				int months = products.get(item.getInteger("prodId")).getIntValue("validMonths") * item.getIntValue("buyQuantity");
				if (months > 0) {
					Calendar until = Calendar.getInstance();
					try {
						Date valid = c.get("validDate") == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(c.getString("validDate"));
						if (valid != null && until.getTime().before(valid))
							until.setTime(valid);
					} catch (ParseException e) {
						throw new IllegalStateException(e);
					}
					until.add(Calendar.MONTH, months);
					c.put("prodId", item.get("prodId"));
					c.put("validDate", new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()));
				}
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- cars and violations

	/** The length rules of the longest plate prefix that the code starts with; null when none. */
	private JSONObject ruleOf(String carCode) {
		JSONObject rules = data.getJSONObject("carRules"), found = null;
		int best = 0;
		for (String prefix : rules.keySet()) {
			if (carCode != null && carCode.startsWith(prefix) && prefix.length() > best) {
				best = prefix.length();
				found = rules.getJSONObject(prefix);
			}
		}
		return found;
	}

	private JSONObject rule(String carCode, String errorCode, String error) {
		JSONObject found = ruleOf(carCode);
		if (found == null)
			throw new Refused(errorCode, error);
		return found;
	}

	/** The entry of list whose key is id; refused with errorCode and error when none. */
	private static JSONObject find(JSONArray list, String key, String id, String errorCode, String error) {
		for (Object o : list)
			if (((JSONObject) o).getIntValue(key) == number(id))
				return (JSONObject) o;
		throw new Refused(errorCode, error);
	}

	private JSONObject car(JSONObject c, String carId) {
		return find(c.getJSONArray("cars"), "carId", carId, "102002", "车辆不存在");
	}

	private JSONArray carList(JSONObject c) {
		JSONArray list = new JSONArray();
		for (Object o : c.getJSONArray("cars")) {
			JSONObject car = (JSONObject) ((JSONObject) o).clone();
			JSONObject rule = ruleOf(car.getString("carCode"));
			// Without a rule for its prefix, a car's lengths are those of the numbers it was stored with.
			String[][] keys = { { "CarCodeLen", "carCodeLen", "vin" }, { "CarEngineLen", "carEngineLen", "engineNum" },
					{ "carRegistLen", "carRegistLen", "registNum" } };
			for (String[] k : keys) {
				String stored = car.getString(k[2]);
				car.put(k[0], rule != null ? rule.getString(k[1]) : String.valueOf(stored == null ? 0 : stored.length()));
			}
			list.add(car);
		}
		return list;
	}

	/** Copies the car.* fields of the form; those the app leaves out (empty ones) are cleared. */
	private static void fill(JSONObject car, Map<String, String> p) {
		for (String key : new String[] { "carCode", "province", "city", "carType", "vin", "engineNum", "registNum" })
			car.put(key, p.get("car." + key));
	}

	private JSONObject addCar(JSONObject c, Map<String, String> p) {
		String plate = p.get("car.carCode");
		if (plate == null || plate.trim().length() < 3)
			throw new Refused("102001", "车牌号不正确");
		for (Object o : c.getJSONArray("cars"))
			if (((JSONObject) o).getString("carCode").equals(plate))
				return new JSONObject();
		JSONObject car = new JSONObject();
		fill(car, p);
		car.put("carId", nextCarId++);
		car.put("custId", c.get("custId"));
		car.put("createTime", now());
		c.getJSONArray("cars").add(car);
		return one("carId", car.get("carId"));
	}

	private Object editCar(JSONObject c, Map<String, String> p) {
		JSONObject car = car(c, p.get("car.carId"));
		for (Object o : c.getJSONArray("cars"))
			if (o != car && ((JSONObject) o).getString("carCode").equals(p.get("car.carCode")))
				throw new Refused("102031", "该车辆已添加");
		fill(car, p);
		return null;
	}

	private Object deleteCar(JSONObject c, String carId, String carCode) {
		JSONObject car = car(c, carId);
		if (!car.getString("carCode").equals(carCode))
			throw new Refused("102003", "车牌号与车辆不符");
		c.getJSONArray("cars").remove(car);
		return null;
	}

	private JSONArray peccancyList(JSONObject c, String plate) {
		rule(plate, "102100", "系统暂时不支持该车查询违章");
		JSONArray list = new JSONArray();
		for (JSONObject v : peccancies.values()) {
			if (v.getString("carCode").equals(plate)) {
				JSONObject row = (JSONObject) v.clone();
				row.put("custId", c.get("custId"));
				list.add(row);
			}
		}
		return list;
	}

	private static void status(JSONObject peccancy, int status, String name) {
		peccancy.put("peccancyStatus", status);
		peccancy.put("peccancyStatusName", name);
	}

	// ---------------------------------------------------------------- rescue

	private List<JSONObject> rescuesOf(JSONObject c) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : rescues.values())
			if (r.get("custId").equals(c.get("custId")))
				list.add(0, r);
		return list;
	}

	private JSONObject rescue(JSONObject c, String rescueId) {
		JSONObject r = rescues.get(number(rescueId));
		if (r == null || !r.get("custId").equals(c.get("custId")))
			throw new Refused("108001", "救援记录不存在");
		return r;
	}

	private Object addRescue(JSONObject c, Map<String, String> p) {
		double lat, lng;
		try {
			lat = Double.parseDouble(p.get("rescue.latitude"));
			lng = Double.parseDouble(p.get("rescue.longitude"));
		} catch (RuntimeException e) {
			throw new Refused("108000", "位置信息不正确");
		}
		String location = p.get("rescue.rescueLocation");
		JSONArray cars = c.getJSONArray("cars");
		JSONObject r = new JSONObject();
		r.put("rescueId", nextRescueId);
		r.put("custId", c.get("custId"));
		r.put("latitude", lat);
		r.put("longitude", lng);
		r.put("rescueLocation", location == null || location.isEmpty() ? baidu.addressNear(lat, lng) : location);
		r.put("createTime", now());
		r.put("rescueStatus", 1);
		r.put("rescueStatusName", "待受理");
		r.put("rescueDetail", "救援请求已提交，等待受理");
		r.put("rescueAmount", 0);
		r.put("mobile", c.getString("mobile"));
		r.put("contactor", "车主");
		r.put("carCode", cars.isEmpty() ? "" : cars.getJSONObject(0).getString("carCode"));
		r.put("rescueImageList", new JSONArray());
		rescues.put(nextRescueId, r);
		return nextRescueId++;
	}

	/** The photo (form part "image") joins the record's rescueImageList and is served under /ecol/images/. */
	private JSONObject addRescueImage(JSONObject c, Map<String, String> p) {
		JSONObject r = rescue(c, p.get("rescue.rescueId"));
		String image = p.get("image");
		if (image == null || image.isEmpty())
			throw new Refused("108002", "没有照片");
		JSONArray list = r.getJSONArray("rescueImageList");
		String name = "rescue" + r.get("rescueId") + "_" + (list.size() + 1) + ".jpg";
		images.put(name, image.getBytes(StandardCharsets.ISO_8859_1));
		JSONObject path = one("path", "http://ecol.service.example/ecol/images/" + name);
		list.add(path);
		return path;
	}

	synchronized byte[] image(String name) {
		return images.get(name);
	}

	private JSONArray rescueList(JSONObject c) {
		JSONArray list = new JSONArray();
		for (JSONObject r : rescuesOf(c)) {
			JSONObject row = new JSONObject();
			for (String key : new String[] { "rescueId", "createTime", "rescueStatusName", "rescueDetail", "rescueStatus" })
				row.put(key, r.get(key));
			list.add(row);
		}
		return list;
	}

	synchronized boolean dispatchRescue(int rescueId, String typeName, String delegate, double amount) {
		JSONObject r = rescues.get(rescueId);
		if (r == null || r.getIntValue("rescueStatus") != 1)
			return false;
		r.put("rescueStatus", 2);
		r.put("rescueStatusName", "待付款");
		r.put("rescueType", typeName);
		r.put("rescueTypeName", typeName);
		r.put("rescueDelegate", delegate);
		r.put("rescueAmount", amount);
		r.put("rescueDetail", delegate + "已受理：" + typeName);
		return true;
	}

	// ---------------------------------------------------------------- insurers

	private JSONObject insurer(String companyId) {
		return find(data.getJSONArray("insurers"), "companyId", companyId, "109001", "保险公司不存在");
	}

	private JSONArray customerInsurers(JSONObject c) {
		JSONArray list = new JSONArray();
		for (Object id : c.getJSONArray("insurers"))
			list.add(one("company", insurer(String.valueOf(id))));
		return list;
	}

	/** A record number when added; nothing when the insurer already is the customer's. */
	private Object addInsurer(JSONObject c, String companyId) {
		Integer id = insurer(companyId).getInteger("companyId");
		if (c.getJSONArray("insurers").contains(id))
			return null;
		c.getJSONArray("insurers").add(id);
		return nextInsurance++;
	}

	// ---------------------------------------------------------------- articles

	private JSONArray titles(int type) {
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("infos"))
			if (((JSONObject) o).getIntValue("type") == type)
				list.add(title((JSONObject) o));
		return list;
	}

	private static JSONObject title(JSONObject info) {
		JSONObject t = one("infoId", info.get("infoId"));
		t.put("titel", info.get("titel"));
		return t;
	}

	private JSONObject info(String infoId) {
		return find(data.getJSONArray("infos"), "infoId", infoId, "104001", "资讯不存在");
	}

	synchronized void publishNews(String title, String content) {
		JSONArray infos = data.getJSONArray("infos");
		JSONObject n = new JSONObject();
		n.put("infoId", infos.getJSONObject(infos.size() - 1).getIntValue("infoId") + 1);
		n.put("type", 3);
		n.put("titel", title);
		n.put("publishTime", now());
		n.put("content", content);
		infos.add(n);
	}

	/** The news articles, newest first. */
	private List<JSONObject> news() {
		List<JSONObject> news = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("infos"))
			if (((JSONObject) o).getIntValue("type") == 3)
				news.add((JSONObject) o);
		news.sort((a, b) -> b.getString("publishTime").compareTo(a.getString("publishTime")));
		return news;
	}

	private JSONArray newsPage(String page, String rows) {
		int size = number(rows), from = (Math.max(1, number(page)) - 1) * size;
		List<JSONObject> news = news();
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(news.size(), from + size); i++)
			list.add(title(news.get(i)));
		return list;
	}

	/** News published after beginTime (yyyyMMddHHmmss); all of them without one. */
	private int newsSince(String beginTime) {
		String since = "";
		if (beginTime != null && !beginTime.isEmpty()) {
			try {
				since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(beginTime));
			} catch (ParseException e) {
				throw new Refused("100000", "参数错误");
			}
		}
		int count = 0;
		for (JSONObject n : news())
			if (n.getString("publishTime").compareTo(since) > 0)
				count++;
		return count;
	}

	// ---------------------------------------------------------------- stores and coupons

	private JSONObject addStore(JSONObject c, Map<String, String> p) {
		String uid = p.get("store.storeUid");
		if (uid == null || uid.isEmpty())
			throw new Refused("110001", "商户标识不能为空");
		for (JSONObject s : stores.values())
			if (s.getString("storeUid").equals(uid))
				return one("storeId", s.get("storeId"));
		JSONObject s = new JSONObject();
		for (Map.Entry<String, String> e : p.entrySet())
			if (e.getKey().startsWith("store."))
				s.put(e.getKey().substring(6), e.getValue());
		s.put("storeId", nextStoreId);
		s.put("custId", c.get("custId"));
		s.put("comments", new JSONArray());
		stores.put(nextStoreId, s);
		return one("storeId", nextStoreId++);
	}

	private JSONObject store(String storeId) {
		JSONObject s = stores.get(number(storeId));
		if (s == null)
			throw new Refused("110002", "商户不存在");
		return s;
	}

	private synchronized int commentsOn(String uid) {
		for (JSONObject s : stores.values())
			if (s.getString("storeUid").equals(uid))
				return s.getJSONArray("comments").size();
		return 0;
	}

	private Object addComment(JSONObject c, String storeId, String content) {
		JSONObject s = store(storeId);
		if (content == null || content.trim().isEmpty())
			throw new Refused("110003", "评论内容不能为空");
		JSONObject comment = one("content", content);
		comment.put("custId", c.get("custId"));
		comment.put("createDate", now());
		s.getJSONArray("comments").add(comment);
		return ok(null);
	}

	/** One coupon per customer and store, for customers with a bound phone. */
	private JSONObject takeCoupon(JSONObject c, String storeId, String ruleId) {
		JSONObject s = store(storeId), rule = data.getJSONObject("couponRules").getJSONObject(ruleId);
		if (rule == null)
			throw new Refused("110004", "优惠券活动不存在");
		JSONObject answer = one("receiveCouponSuccess", false);
		if (!c.getBooleanValue("authState"))
			answer.put("reason", "请先绑定手机号码");
		else if (c.getJSONObject("coupons").containsKey(String.valueOf(s.get("storeId"))))
			answer.put("reason", "您已经领取过该商户的优惠券");
		else {
			c.getJSONObject("coupons").put(String.valueOf(s.get("storeId")), rule.getIntValue("value"));
			answer.put("receiveCouponSuccess", true);
		}
		return answer;
	}

	private int couponValue(JSONObject c) {
		int sum = 0;
		for (Object v : c.getJSONObject("coupons").values())
			sum += (Integer) v;
		return sum;
	}
}
