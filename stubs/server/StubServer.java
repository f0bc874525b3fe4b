import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * The one replacement program for every server the app calls (none can be had here). It listens
 * on the ports the app's addresses name, on one local address, and hands each request to the
 * first role (a class in this folder implementing Role) that accepts it. Roles compute their
 * answers from the data files in the data folder.
 *
 * Usage: java StubServer ADDRESS DATA_DIR
 */
public class StubServer {

	static final int[] PORTS = { 80, 1861, 2860, 8000, 8083, 8848 };

	static Path dataDir;

	/** The local address this program listens on. */
	public static String address;

	static final List<Role> roles = new ArrayList<Role>();

	public static void main(String[] args) throws Exception {
		address = args.length > 0 ? args[0] : "127.0.0.1";
		dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
		Map<String, Role> found = load(Role.class);
		roles.addAll(found.values());
		for (int port : PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 50);
			server.createContext("/", StubServer::serve);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("listening on " + address + " with roles " + found.keySet());
	}

	/** An instance of each class of this program's folder that implements the type, by class name. */
	static <T> Map<String, T> load(Class<T> type) throws Exception {
		File classes = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Map<String, T> found = new TreeMap<String, T>();
		for (String name : classes.list()) {
			if (!name.endsWith(".class") || name.contains("$"))
				continue;
			Class<?> c = Class.forName(name.substring(0, name.length() - 6));
			if (type.isAssignableFrom(c) && !c.isInterface())
				found.put(c.getSimpleName(), type.cast(c.getDeclaredConstructor().newInstance()));
		}
		return found;
	}

	static void serve(HttpExchange exchange) {
		Request request = null;
		try {
			request = new Request(exchange);
			Response response = null;
			for (Role role : roles) {
				if (role.accepts(request)) {
					response = role.handle(request);
					log(role.getClass().getSimpleName() + " " + request + " -> " + response.status);
					break;
				}
			}
			if (response == null) {
				log("no role for " + request);
				response = Response.text(404, "no such page", "UTF-8");
			}
			exchange.getResponseHeaders().putAll(response.headers);
			exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(response.body);
			out.close();
		} catch (Throwable e) {
			log("failed " + request + ": " + e);
			e.printStackTrace();
			exchange.close();
		}
	}

	static synchronized void log(String line) {
		System.out.println(line);
		System.out.flush();
	}

	/** A file of the data folder. */
	public static Path data(String name) {
		return dataDir.resolve(name);
	}

	public static String readData(String name, String charset) throws Exception {
		return new String(Files.readAllBytes(data(name)), charset);
	}

	public static class Request {
		public final String method, host, path, query;
		public final int port;
		public final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		public final byte[] body;

		Request(HttpExchange ex) throws Exception {
			method = ex.getRequestMethod();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "");
			port = ex.getLocalAddress().getPort();
			path = ex.getRequestURI().getRawPath();
			query = ex.getRequestURI().getRawQuery();
			for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
				headers.put(e.getKey(), e.getValue().get(0));
			body = readAll(ex.getRequestBody());
		}

		/** The query's parameters, decoded in the charset given (the app encodes some in GB2312). */
		public Map<String, String> params(String charset) throws Exception {
			Map<String, String> map = new LinkedHashMap<String, String>();
			String all = query == null ? "" : query;
			if ("POST".equals(method) && body.length > 0 && body[0] != '{')
				all = all + (all.isEmpty() ? "" : "&") + new String(body, "ISO-8859-1");
			for (String pair : all.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
			}
			return map;
		}

		public String toString() {
			return method + " " + host + ":" + port + path + (query == null ? "" : "?" + query)
					+ (body.length > 0 ? " (" + body.length + " bytes)" : "");
		}
	}

	public static class Response {
		public int status = 200;
		public final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
		public byte[] body = new byte[0];

		public static Response bytes(byte[] body, String contentType) {
			Response r = new Response();
			r.body = body;
			r.header("Content-Type", contentType);
			return r;
		}

		public static Response text(int status, String text, String charset) {
			Response r = bytes(text.getBytes(Charset.forName(charset)), "text/plain; charset=" + charset);
			r.status = status;
			return r;
		}

		public Response header(String name, String value) {
			List<String> list = new ArrayList<String>();
			list.add(value);
			headers.put(name, list);
			return this;
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
