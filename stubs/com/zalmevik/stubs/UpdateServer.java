/*
 * Stand-in for the app-update server http://update.example:8000/ (UpGradeApp): a loopback HTTP
 * server. GET /checkversion/?pgname=..&cver=..&... answers the latest version of its data file
 * update.properties (stubs/, read from the classpath), with updateflag 1 when that version is newer
 * than cver and 0 otherwise; GET /download/<file> serves a small placeholder file made in memory
 * (not an APK, so the app's install check refuses it). Tests may offer another version (offer),
 * read the checks and downloads received, and stop it.
 */
package com.zalmevik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class UpdateServer {

	public static final int PORT = 8000;
	private static final String BASE_URL = "http://update.example:" + PORT;

	private static HttpServer server;
	private static Properties latest;
	private static final List<Map<String, String>> checks = new ArrayList<Map<String, String>>();
	private static final List<String> downloads = new ArrayList<String>();

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		latest = load();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("update stand-in cannot listen on port " + PORT, e);
		}
		server.createContext("/checkversion", UpdateServer::checkVersion);
		server.createContext("/download/", UpdateServer::download);
		server.start();
	}

	/** Stops serving (the next start() listens again). */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Reloads the data file and forgets the checks and downloads received. */
	public static synchronized void reset() {
		latest = load();
		checks.clear();
		downloads.clear();
	}

	/** Offers this version instead of the data file's, until reset(). */
	public static synchronized void offer(String version) {
		latest.setProperty("version", version);
	}

	/** Names of the files downloaded, oldest first. */
	public static synchronized List<String> downloads() {
		return new ArrayList<String>(downloads);
	}

	/** Query parameters of every version check received, oldest first. */
	public static synchronized List<Map<String, String>> checks() {
		return new ArrayList<Map<String, String>>(checks);
	}

	private static Properties load() {
		Properties p = new Properties();
		try (InputStream in = UpdateServer.class.getResourceAsStream("/update.properties")) {
			if (in == null) {
				throw new IllegalStateException("update.properties is not on the classpath");
			}
			p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read update.properties", e);
		}
		return p;
	}

	private static void checkVersion(HttpExchange exchange) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		Properties data;
		synchronized (UpdateServer.class) {
			checks.add(query);
			data = latest;
		}
		String version = data.getProperty("version", "");
		int updateflag = compareVersions(version, query.get("cver")) > 0 ? 1 : 0;
		String language = query.get("language");
		if (language == null || language.isEmpty() || "null".equals(language)) {
			language = "chn";
		}
		String json = "{\"resultcode\":0,\"updateflag\":" + updateflag
				+ ",\"latestversionname\":\"" + version + "\""
				+ ",\"filesize\":" + Long.parseLong(data.getProperty("size", "0").trim())
				+ ",\"versiondesp\":\"" + data.getProperty("description", "").replace("\"", "\\\"") + "\""
				+ ",\"downloadurl\":\"" + BASE_URL + "/download/" + data.getProperty("file", "app.apk") + "\""
				+ ",\"language\":\"" + language + "\"}";
		send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void download(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/download/".length());
		synchronized (UpdateServer.class) {
			downloads.add(name);
		}
		byte[] body = ("Placeholder for " + name + ", version " + latest.getProperty("version")
				+ " (not an installable package).\n").getBytes(StandardCharsets.UTF_8);
		send(exchange, "application/vnd.android.package-archive", body);
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
		exchange.close();
	}

	/** Compares dotted version names part by part as numbers; a missing or null part counts 0. */
	static int compareVersions(String a, String b) {
		String[] pa = a == null ? new String[0] : a.split("[^0-9]+");
		String[] pb = b == null ? new String[0] : b.split("[^0-9]+");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length && !pa[i].isEmpty() ? Integer.parseInt(pa[i]) : 0;
			int y = i < pb.length && !pb[i].isEmpty() ? Integer.parseInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
