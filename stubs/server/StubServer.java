/*
 * Stand-in for the app's own backend (the "sns" server behind the URL_* strings, which can't be had):
 * a small HTTP server on 127.0.0.1 that answers the app's request paths, under /sns/ and at /, from
 * state kept in memory. Requests are form posts, GET query strings or multipart uploads (Uploads);
 * every reply is a JSON object, "code" 1 on success, another code with "message" on failure.
 * Run on its own: java -cp <classes>:<gson jar> server.StubServer [port]   (default 8000)
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	/** One request: its parameters in, the JSON reply out. */
	interface Route {
		JsonObject answer(Map<String, String> params);
	}

	/** One request of a signed-in user: its parameters and the caller in, the JSON reply out. */
	interface UserRoute {
		JsonObject answer(Map<String, String> params, State.User me);
	}

	private final HttpServer			http;
	private final State					state	= new State();
	private final Map<String, Route>	routes	= new HashMap<String, Route>();
	private final Feedbacks				feedback	= new Feedbacks(state);
	private final Reports				reports		= new Reports(state);

	private StubServer(HttpServer http) {
		this.http = http;
		new Users(state).addTo(this);
		new Templates(state).addTo(this);
		new Shares(state).addTo(this);
		new TemplateStore(state).addTo(this);
		new Uploads(state).addTo(this);
		new Topics(state).addTo(this);
		reports.addTo(this);
		new S3Store(state).addTo(this);
		new Profiles(state).addTo(this);
		feedback.addTo(this);
		new Notifications(state).addTo(this);
		new Circles(state).addTo(this);
		new PhoneBook(state).addTo(this);
		new Events(state).addTo(this);
		new Orders(state).addTo(this);
		http.createContext("/", this::handle);
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		StubServer server = new StubServer(http);
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String address() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** For tests only (no billing service answers here): the order's payment has come; it is then paid. */
	public void markPaid(String orderId) {
		synchronized (state) {
			Orders.markPaid(state, orderId);
		}
	}

	/** For tests (no request of the app reads feedback back): "<categoryid>: <message>", oldest first. */
	public List<String> feedbackMessages() {
		synchronized (state) {
			return feedback.messages();
		}
	}

	/** For tests and runs (no request of the app creates an event): adds an event to a circle. */
	public int addEvent(int groupId, String title, String content, String starttime, String stoptime) {
		synchronized (state) {
			State.Event event = new State.Event();
			event.id = state.events.size() + 1;
			event.groupid = groupId;
			event.title = title;
			event.content = content;
			event.starttime = starttime;
			event.stoptime = stoptime;
			event.cdate = State.now();
			state.events.add(event);
			return event.id;
		}
	}

	/** For tests (no request of the app reads reports back): "<type> <refid> <category>: <message>", oldest first. */
	public List<String> reportMessages() {
		synchronized (state) {
			return reports.messages();
		}
	}

	void route(String path, Route route) {
		routes.put(path, route);
	}

	/** path answered by route when the request carries a valid signature; else refused. */
	void signedIn(String path, UserRoute route) {
		route(path, p -> {
			State.User me = state.session(p);
			return me == null ? fail("Invalid signature") : route.answer(p, me);
		});
	}

	/** Requests under path answered by handler itself, not as form in, JSON out (the S3 store). */
	void context(String path, HttpHandler handler) {
		http.createContext(path, handler);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/sns/")) {
			path = path.substring(4);
		}
		Map<String, String> params = new HashMap<String, String>();
		readForm(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			readForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
		} else if (type != null && type.startsWith("multipart/form-data")) {
			byte[] body = readAll(exchange.getRequestBody());
			synchronized (state) {
				Uploads.read(body, type, params, state.uploads);
			}
		}

		Route route = routes.get(path);
		JsonObject reply;
		int status = 200;
		if (route == null) {
			status = 404;
			reply = fail("no such request: " + path);
		} else {
			synchronized (state) {
				reply = route.answer(params);
			}
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** a=1&b=2 pairs, URL-encoded in UTF-8; a later pair of the same name wins. */
	private static void readForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	static JsonObject ok() {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		return reply;
	}

	/** The success reply with one value (a list, mostly) under name. */
	static JsonObject ok(String name, JsonElement value) {
		JsonObject reply = ok();
		reply.add(name, value);
		return reply;
	}

	/** The reply listing a fixed set of categories, numbered from 1 (feedback and report categories). */
	static JsonObject categories(String[] names) {
		JsonArray categories = new JsonArray();
		for (int i = 0; i < names.length; i++) {
			JsonObject category = new JsonObject();
			category.addProperty("categoryid", i + 1);
			category.addProperty("categoryname", names[i]);
			categories.add(category);
		}
		return ok("categories", categories);
	}

	static JsonObject fail(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 0);
		reply.addProperty("message", message);
		return reply;
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
		System.out.println(server.address());
	}
}
