// Plain stand-in for the ad back end (session, action, fetch, impression) and the events back end, on 127.0.0.1, over
// HTTPS with a certificate that the JDK's keytool makes at start and that this JVM's HTTPS connections then trust.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendStandIn implements HttpHandler {
	/** One line per request received: method, path with query, and the body of a POST. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public BackendStandIn(int port) throws IOException {
		SSLContext ssl = selfSigned();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		server = https;
		server.createContext("/", this);
		server.start();
	}

	/** A key and a certificate for the back end's host names, made by keytool, trusted by the context returned. */
	private static SSLContext selfSigned() throws IOException {
		File store = new File(System.getProperty("java.io.tmpdir"), "backend-stand-in-" + System.nanoTime() + ".p12");
		File log = new File(store.getPath() + ".log");
		store.deleteOnExit();
		log.deleteOnExit();
		char[] password = "stand-in".toCharArray();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(password), "-alias", "backend",
					"-keyalg", "RSA", "-validity", "2", "-dname", "CN=localhost",
					"-ext", "SAN=dns:localhost,dns:workers.sdk-backend.example,dns:workers2.qa.sdk-backend.example")
					.redirectErrorStream(true).redirectOutput(log).start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make the stand-in's certificate");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, password);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			return ssl;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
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
