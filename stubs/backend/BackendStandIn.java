// Plain stand-in for the ad back end (session, action, fetch, impression) and the events back end, on 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendStandIn implements HttpHandler {
	/** One line per request received: method, path with query, and the body of a POST. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public BackendStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = read(exchange.getRequestBody());
		String line = method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
		requests.add(line);
		System.out.println("[back end] " + line);
		Map<String, String> params = parse(query);
		int code = 200;
		String reply = "";
		try {
			if ("GET".equals(method) && (path.equals("/session") || path.equals("/action"))) {
				reply = "";
			} else if ("GET".equals(method) && path.equals("/fetch") && params.containsKey("locations")) {
				JSONArray banners = new JSONArray();
				for (String location : params.get("locations").split(",")) {
					banners.put(new JSONObject().put("location", location)
							.put("body", "<html><body>Banner for " + location + "</body></html>"));
				}
				reply = new JSONObject().put("status", "OK").put("data", banners).toString();
			} else if ("GET".equals(method) && path.equals("/fetch")) {
				int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 10;
				JSONArray apps = new JSONArray();
				for (int i = 1; i <= Math.min(limit, 3); i++) {
					apps.put(new JSONObject().put("url", "http://127.0.0.1/offer/" + i + "?app=" + params.get("app_id"))
							.put("cost", "free").put("name", "Offer " + i + " for " + params.get("app_id"))
							.put("icon", "http://127.0.0.1/icon/" + i + ".png").put("payout", String.valueOf(10 * i))
							.put("appId", "app" + i).put("campaignId", 100 + i));
				}
				reply = new JSONObject().put("status", "OK").put("apps", apps).toString();
			} else if ("POST".equals(method) && path.equals("/impression")) {
				new JSONObject(body).getJSONArray("campaigns");
				reply = new JSONObject().put("status", "OK").toString();
			} else if ("POST".equals(method) && path.equals("/events")) {
				reply = "{\"received\":" + new JSONArray(body).length() + "}";
			} else {
				code = 404;
			}
		} catch (Exception e) {
			code = 400;
			reply = String.valueOf(e.getMessage());
		}
		byte[] bytes = reply.getBytes("utf-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("utf-8");
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
