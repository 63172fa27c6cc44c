/*
 * Stand-in for Baidu's map web API at api.map.baidu.com (part of the replacement backend, see StubServer.java):
 * /place/v2/search, /place/v2/suggestion and /geocoder/v2/ (geocoding and reverse geocoding), computed from the POIs
 * and places of stubs/server/data.json. The key (ak) is not checked.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

class BaiduPlaces {

	private final List<JSONObject> pois = new ArrayList<JSONObject>();
	/** POIs and places: what geocoding and suggestions look in. */
	private final List<JSONObject> spots = new ArrayList<JSONObject>();
	/** The number of comments on the store of a POI uid, kept by Ecol. */
	ToIntFunction<String> commentCount = uid -> 0;

	BaiduPlaces(JSONObject data) {
		for (Object o : data.getJSONArray("pois"))
			pois.add((JSONObject) o);
		for (Object o : data.getJSONArray("places"))
			spots.add((JSONObject) o);
		spots.addAll(pois);
	}

	Object handle(String api, Map<String, String> p) {
		switch (api) {
		case "search":
			return search(p);
		case "suggestion":
			return suggestion(p.get("query"), p.get("region"));
		case "geocoder":
			if (p.containsKey("location"))
				return reverse(p.get("location"));
			return geocode(p.get("address"), p.get("city"));
		default:
			return null;
		}
	}

	/** The POIs within radius metres of location that match q and tag, nearest first. */
	private JSONObject search(Map<String, String> p) {
		double[] at = latLng(p.get("location"));
		double radius = p.get("radius") == null || p.get("radius").isEmpty() ? 2000 : Double.parseDouble(p.get("radius"));
		String q = p.get("q"), tag = p.get("tag");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject poi : pois) {
			// Matching is plain substring containment on name and tag, unlike Baidu's own text
			// search.
			String text = poi.getString("name") + ";" + poi.getString("tag");
			if (q != null && !q.isEmpty() && !text.contains(q))
				continue;
			if (tag != null && !tag.isEmpty() && !text.contains(tag))
				continue;
			int distance = at == null ? 0 : (int) Math.round(metres(at[0], at[1], poi.getDoubleValue("lat"), poi.getDoubleValue("lng")));
			if (at != null && distance > radius)
				continue;
			JSONObject r = new JSONObject(true);
			r.put("name", poi.getString("name"));
			r.put("address", poi.getString("address"));
			r.put("telephone", poi.getString("telephone"));
			r.put("uid", poi.getString("uid"));
			r.put("location", location(poi));
			JSONObject detail = new JSONObject(true);
			detail.put("distance", distance);
			detail.put("tag", poi.getString("tag"));
			detail.put("type", poi.getString("type"));
			detail.put("detail_url", "http://api.map.baidu.com/place/detail?uid=" + poi.getString("uid") + "&output=html");
			// comment_num counts the store comments Ecol keeps, not Baidu's own reviews of the
			// place.
			detail.put("comment_num", String.valueOf(commentCount.applyAsInt(poi.getString("uid"))));
			detail.put("overall_rating", poi.getString("overall_rating"));
			detail.put("image_num", poi.getString("image_num"));
			r.put("detail_info", detail);
			found.add(r);
		}
		found.sort(Comparator.comparingInt(r -> r.getJSONObject("detail_info").getIntValue("distance")));
		JSONObject reply = new JSONObject(true);
		reply.put("status", 0);
		reply.put("message", "ok");
		reply.put("results", found);
		return reply;
	}

	/** Places whose name holds the key, in the region when one is given. */
	private JSONObject suggestion(String key, String region) {
		JSONArray result = new JSONArray();
		for (JSONObject s : spots) {
			if (key != null && !key.isEmpty() && s.getString("name").contains(key) && sameCity(s, region)) {
				JSONObject r = new JSONObject(true);
				r.put("name", s.getString("name"));
				r.put("city", s.getString("city"));
				r.put("district", s.getString("district"));
				result.add(r);
			}
		}
		return result.isEmpty() ? none() : reply(result);
	}

	/** The place named by the address (an exact name first, else one whose name or address holds it). */
	private JSONObject geocode(String address, String city) {
		JSONObject best = null;
		for (JSONObject s : spots) {
			if (address == null || address.isEmpty() || !sameCity(s, city))
				continue;
			if (s.getString("name").equals(address))
				return located(s);
			if (best == null && (s.getString("name").contains(address) || s.getString("address").contains(address)))
				best = s;
		}
		return best == null ? none() : located(best);
	}

	private JSONObject located(JSONObject s) {
		JSONObject result = new JSONObject(true);
		result.put("location", location(s));
		return reply(result);
	}

	/** The nearest place's address. */
	private JSONObject reverse(String location) {
		double[] at = latLng(location);
		if (at == null)
			return none();
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		// Any location resolves to the address of the nearest known place, however far away,
		// whereas Baidu geocodes the coordinates themselves.
		for (JSONObject s : spots) {
			double d = metres(at[0], at[1], s.getDoubleValue("lat"), s.getDoubleValue("lng"));
			if (d < best) {
				best = d;
				nearest = s;
			}
		}
		JSONObject result = new JSONObject(true);
		result.put("formatted_address", nearest.getString("city") + nearest.getString("address"));
		return reply(result);
	}

	/** The address of the place nearest to lat/lng, as reverse geocoding gives it. */
	String addressNear(double lat, double lng) {
		return reverse(lat + "," + lng).getJSONObject("result").getString("formatted_address");
	}

	private static boolean sameCity(JSONObject s, String city) {
		if (city == null || city.isEmpty())
			return true;
		String a = s.getString("city").replace("市", ""), b = city.replace("市", "");
		return a.contains(b) || b.contains(a);
	}

	private static JSONObject location(JSONObject s) {
		JSONObject l = new JSONObject(true);
		l.put("lat", s.getDoubleValue("lat"));
		l.put("lng", s.getDoubleValue("lng"));
		return l;
	}

	private static JSONObject reply(Object result) {
		JSONObject r = new JSONObject(true);
		r.put("status", 0);
		r.put("result", result);
		return r;
	}

	private static JSONObject none() {
		JSONObject r = new JSONObject(true);
		r.put("status", 1);
		r.put("msg", "无相关结果");
		return r;
	}

	private static double[] latLng(String s) {
		if (s == null || !s.contains(","))
			return null;
		String[] parts = s.split(",");
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
