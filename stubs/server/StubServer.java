/*
 * Stand-in for the app's backend, which can't be had: ecol.service.example (port 80), tsp.service.example:9091,
 * Baidu's place/geocoder web API at api.map.baidu.com and the APK downloads of datamobile.mapbar.com. stubs/hosts maps
 * those names to 127.0.0.1; this JDK HTTP server answers there from in-memory state seeded by stubs/server/data.json.
 * Ecol.java holds the app's own actions, BaiduPlaces.java the map web API. The public methods below the HTTP part set
 * what only a test may set (payments, balances, the E600 unit, ...); no request of the app reaches them.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

	private static StubServer running;

	private final Ecol ecol;
	private final BaiduPlaces baidu;
	private final Set<String> failing = ConcurrentHashMap.newKeySet();

	private StubServer(JSONObject data) {
		baidu = new BaiduPlaces(data);
		ecol = new Ecol(data, baidu);
	}

	/** Starts the server once (127.0.0.1:80 and :9091) and gives the running instance. */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
						StandardCharsets.UTF_8));
				StubServer server = new StubServer(data);
				// Both ports get this same handler, which never looks at the Host header, so every
				// route answers on either port and under any host name mapped here. The real hosts
				// each serve only their own API.
				for (int port : new int[] { 80, 9091 }) {
					HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
					http.createContext("/", server);
					http.setExecutor(Executors.newFixedThreadPool(4, r -> {
						Thread t = new Thread(r, "stub-server-" + port);
						t.setDaemon(true);
						return t;
					}));
					http.start();
				}
				running = server;
			} catch (IOException e) {
				throw new IllegalStateException("stub server failed to start (ports 80/9091 taken, e.g. by a StubServer of"
						+ " another process or of another Robolectric sandbox's class loader?)", e);
			}
		}
		return running;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[stub-server] listening on 127.0.0.1:80 and 127.0.0.1:9091");
		Thread.currentThread().join();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new LinkedHashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), p);
			else
				parse(new String(body, StandardCharsets.UTF_8), p);
			String last = path.substring(path.lastIndexOf('/') + 1);
			if (failing.remove(last)) {
				send(ex, 500, "text/plain", "failed".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/ecol/download/") || path.startsWith("/map/mobile/app/")) {
				if (ecol.isDownload(path))
					send(ex, 200, "application/vnd.android.package-archive", apk(last));
				else
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/ecol/images/")) {
				byte[] photo = ecol.image(last);
				send(ex, 200, photo == null ? "image/png" : "image/jpeg", photo == null ? png(last) : photo);
				return;
			}
			Object reply;
			if (path.startsWith("/geocoder/v2") || path.startsWith("/place/v2/"))
				reply = baidu.handle(last.isEmpty() ? "geocoder" : last, p);
			else if (path.startsWith("/ecar/tsp/"))
				reply = ecol.tsp(last, p);
			else if (path.startsWith("/ecol/"))
				reply = ecol.action(last, p);
			else
				reply = null;
			System.out.println("[stub-server] " + ex.getRequestMethod() + " " + path + " " + p.keySet());
			if (reply == null)
				send(ex, 404, "application/json;charset=UTF-8", "{\"success\":false,\"error\":\"no such action\"}"
						.getBytes(StandardCharsets.UTF_8));
			else if (reply instanceof String)
				send(ex, 200, "text/plain;charset=UTF-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
			else {
				String json;
				synchronized (ecol) { // the reply may share state that other requests change
					json = JSON.toJSONString(reply);
				}
				send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** A multipart form (body read as ISO-8859-1): text parts as UTF-8, a file's bytes kept as ISO-8859-1 characters. */
	private static void multipart(String body, String boundary, Map<String, String> into) {
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head)
				continue;
			String value = part.substring(head + 4, part.length() - 2); // less the CRLF before the next boundary
			if (part.lastIndexOf("filename=\"", head) < 0)
				value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			into.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** An APK's stand-in: 32 KB of bytes derived from its name (not an installable package). */
	private static byte[] apk(String name) {
		byte[] b = new byte[32 * 1024];
		int seed = name.hashCode();
		b[0] = 'P';
		b[1] = 'K';
		for (int i = 2; i < b.length; i++)
			b[i] = (byte) (seed * 31 + i * 7);
		return b;
	}

	/** A solid 64x64 placeholder picture, its colour taken from the file name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x406080 | (name.hashCode() & 0x3f3f3f);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- test-only calls: what the app can't do for itself (payments, the call centre, the E600 unit, ...) ----

	/** The payment provider's confirmation: the order becomes paid (payStatus 2) and what it bought takes effect. */
	public boolean markOrderPaid(int orderId) {
		return ecol.markOrderPaid(orderId);
	}

	/** The customer gets an E600 unit (customerType "24") whose car stands at lon/lat (WGS84 degrees). */
	public void giveE600(String custId, double lon, double lat) {
		ecol.set(custId, "e600Point", lon + ":" + lat);
	}

	/** Navigation balance: billingType 1 = valid until restNum ("yyyy-MM-dd"), 2 = restNum calls left. */
	public void giveNavigationBalance(String custId, int billingType, String restNum) {
		ecol.set(custId, "billingType", billingType);
		ecol.set(custId, "restNum", restNum);
	}

	/** What the call centre's agent sets as the customer's destination, fetched by the app through fetchDest. */
	public void setDestination(String custId, String poiName, double lat, double lon) {
		JSONObject dest = new JSONObject(true);
		dest.put("poiName", poiName);
		dest.put("latitude", lat);
		dest.put("longitude", lon);
		ecol.set(custId, "destination", dest);
	}

	/** The code that auth "sent by SMS" (also written to the log); null when none is pending. */
	public String lastAuthCode(String custId) {
		return ecol.get(custId, "authCode");
	}

	/** The rescue centre takes a request on: status 2 (to pay), with its type, rescuer and amount. */
	public boolean dispatchRescue(int rescueId, String rescueTypeName, String delegate, double amount) {
		return ecol.dispatchRescue(rescueId, rescueTypeName, delegate, amount);
	}

	/** The lottery's result for one draw code: drawStatus 1 and isDraw 1 (won) or 2 (lost). */
	public boolean setDrawResult(String drawCode, boolean won) {
		return ecol.setDrawResult(drawCode, won);
	}

	/** A push message addressed to one customer (it carries custId). */
	public void pushMessage(String custId, String title, String message) {
		ecol.pushMessage(custId, title, message);
	}

	/** Publishes a news article (car news), dated now. */
	public void publishNews(String title, String content) {
		ecol.publishNews(title, content);
	}

	/** The next request for name (an action, or a download's file name) fails with HTTP 500, as a broken link would. */
	public void failNext(String name) {
		failing.add(name);
	}

	/** Publishes a new app version; forced makes every older version unusable (isUpgrade 0). */
	public void releaseVersion(String version, boolean forced) {
		ecol.releaseVersion(version, forced);
	}
}
