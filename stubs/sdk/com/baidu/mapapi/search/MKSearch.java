/*
 * Stand-in for the Baidu map SDK's search module. Like the SDK it asks the map service (here the
 * replacement backend, see MapService) on a background thread and answers through the
 * MKSearchListener on the main thread: geocoding, reverse geocoding and input suggestions.
 * Nothing found gives error 100, a failed connection 2, an unreadable reply 3.
 */
package com.baidu.mapapi.search;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;

public class MKSearch {

	private static final int ERROR_NETWORK_CONNECT = 2;
	private static final int ERROR_NETWORK_DATA = 3;
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private MKSearchListener mListener;

	/**
	 * The manager is not used, so searches run in this stub even though BMapManager refuses the
	 * key.
	 */
	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	/** Finds the point of an address (key) in a city; answers onGetAddrResult with MK_GEOCODE. */
	public int geocode(String key, String city) {
		final MKSearchListener listener = mListener;
		request("/geocoder/v2/?address=" + MapService.encode(key) + "&city=" + MapService.encode(city)
				+ "&output=json", new Answer() {
			@Override
			Object read(JSONObject result) {
				MKAddrInfo info = new MKAddrInfo();
				info.type = MKAddrInfo.MK_GEOCODE;
				info.geoPt = point(result.getJSONObject("result").getJSONObject("location"));
				return info;
			}

			@Override
			void deliver(Object result, int error) {
				listener.onGetAddrResult((MKAddrInfo) result, error);
			}
		});
		// This stub always returns 0, even when the request later fails; the SDK returns -1 when
		// it cannot send a request.
		return 0;
	}

	/** Finds the address at a point; answers onGetAddrResult with MK_REVERSEGEOCODE at that point. */
	public int reverseGeocode(final GeoPoint pt) {
		final MKSearchListener listener = mListener;
		request("/geocoder/v2/?location=" + pt.getLatitudeE6() / 1e6 + "," + pt.getLongitudeE6() / 1e6
				+ "&output=json", new Answer() {
			@Override
			Object read(JSONObject result) {
				MKAddrInfo info = new MKAddrInfo();
				info.type = MKAddrInfo.MK_REVERSEGEOCODE;
				info.strAddr = result.getJSONObject("result").getString("formatted_address");
				info.geoPt = pt;
				return info;
			}

			@Override
			void deliver(Object result, int error) {
				listener.onGetAddrResult((MKAddrInfo) result, error);
			}
		});
		return 0;
	}

	/** Suggests places for typed text in a city; answers onGetSuggestionResult. */
	public int suggestionSearch(String key, String city) {
		final MKSearchListener listener = mListener;
		request("/place/v2/suggestion?query=" + MapService.encode(key) + "&region=" + MapService.encode(city)
				+ "&output=json", new Answer() {
			@Override
			Object read(JSONObject result) {
				JSONArray list = result.getJSONArray("result");
				if (list == null || list.isEmpty()) {
					return null;
				}
				ArrayList<MKSuggestionInfo> all = new ArrayList<MKSuggestionInfo>();
				for (int i = 0; i < list.size(); i++) {
					JSONObject o = list.getJSONObject(i);
					MKSuggestionInfo info = new MKSuggestionInfo();
					info.key = o.getString("name");
					info.city = o.getString("city");
					info.district = o.getString("district");
					all.add(info);
				}
				return new MKSuggestionResult(all);
			}

			@Override
			void deliver(Object result, int error) {
				listener.onGetSuggestionResult((MKSuggestionResult) result, error);
			}
		});
		return 0;
	}

	private static GeoPoint point(JSONObject location) {
		return new GeoPoint((int) Math.round(location.getDoubleValue("lat") * 1e6),
				(int) Math.round(location.getDoubleValue("lng") * 1e6));
	}

	/** Reads one kind of reply (null when nothing was found) and hands it to the listener. */
	private abstract static class Answer {
		abstract Object read(JSONObject reply);

		abstract void deliver(Object result, int error);
	}

	private static void request(final String path, final Answer answer) {
		MapService.async(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				int error;
				try {
					JSONObject reply = MapService.get(path);
					result = reply.getIntValue("status") == 0 ? answer.read(reply) : null;
					error = result == null ? ERROR_RESULT_NOT_FOUND : 0;
				} catch (IOException e) {
					Log.w("MKSearch", "map service unreachable: " + path, e);
					error = ERROR_NETWORK_CONNECT;
				} catch (RuntimeException e) {
					Log.w("MKSearch", "unreadable map service reply: " + path, e);
					error = ERROR_NETWORK_DATA;
				}
				final Object found = result;
				final int code = error;
				MapService.onMain(new Runnable() {
					@Override
					public void run() {
						answer.deliver(found, code);
					}
				});
			}
		});
	}
}
