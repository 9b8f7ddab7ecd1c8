/*
 * Stand-in backend, the notification centre: one request, sent without a signature, whose "rtype" 0
 * asks for the summary of the three kinds and "rtype" 1 with "mtype" 1, 2 or 3 for the system
 * messages, the circle invitations or the news. System messages are the shop's own, the same for
 * everyone (each with a page on this server, or "voucher" for the coupon list); invitations are the
 * circle memberships not answered yet (Circles); news are the comments others wrote on the user's
 * shares (Shares).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Notifications {

	static class SystemMessage {
		String	title;
		String	desc;
		String	date;
		String	link;	// a page, "voucher" (the coupon list) or "" (nothing to open)
	}

	private final State					state;
	private final List<SystemMessage>	systemMessages	= new ArrayList<SystemMessage>();
	private StubServer					server;

	Notifications(State state) {
		this.state = state;
		post("Welcome to Wellerel", "Design photo albums from our templates and order them in print.", "page");
		post("A coupon for your first album", "Redeem a coupon code in the coupon list.", "voucher");
	}

	void addTo(StubServer server) {
		this.server = server;
		server.route("/getnotificationlist", this::list);
		server.context("/notice/", this::page);
	}

	// "page": the message's own page on this server, /notice/<index>
	private void post(String title, String desc, String link) {
		SystemMessage message = new SystemMessage();
		message.title = title;
		message.desc = desc;
		message.date = State.now();
		message.link = link.equals("page") ? "/notice/" + systemMessages.size() : link;
		systemMessages.add(message);
	}

	private JsonObject list(Map<String, String> p) {
		State.User me = state.users.get(State.intParam(p, "userid", 0));
		if (me == null) {
			return StubServer.fail("No such user");
		}
		JsonArray system = systemMessages();
		JsonArray invites = invitations(me);
		JsonArray news = news(me);
		if ("0".equals(p.get("rtype"))) {
			// the app routes a tap by type: 1 system messages, 2 invitations, any other the news
			JsonObject reply = StubServer.ok();
			reply.add("comment", group("News", "Comments on your shares: [count]", news, 3));
			reply.add("invite", group("Circle invitations", "Invitations to join a circle: [count]", invites, 2));
			reply.add("system", group("System messages", "Messages from Wellerel: [count]", system, 1));
			return reply;
		}
		JsonArray messages;
		switch (State.intParam(p, "mtype", 0)) {
		case 1:
			messages = system;
			break;
		case 2:
			messages = invites;
			break;
		case 3:
			messages = news;
			break;
		default:
			return StubServer.fail("No such message type");
		}
		return StubServer.ok("message", messages);
	}

	// (no "date": the app doesn't show one for a group)
	private static JsonObject group(String title, String desc, JsonArray messages, int type) {
		JsonObject group = new JsonObject();
		group.addProperty("title", title);
		group.addProperty("desc", desc);
		group.addProperty("count", String.valueOf(messages.size()));
		group.addProperty("type", type);
		return group;
	}

	private JsonArray systemMessages() {
		JsonArray messages = new JsonArray();
		for (SystemMessage message : systemMessages) {
			JsonObject item = new JsonObject();
			item.addProperty("title", message.title);
			item.addProperty("desc", message.desc);
			item.addProperty("date", message.date);
			item.addProperty("link", message.link.startsWith("/") ? server.address() + message.link : message.link);
			messages.add(item);
		}
		return messages;
	}

	// the user's memberships not answered yet; the circle's owner stands for the one who invited
	private JsonArray invitations(State.User me) {
		JsonArray messages = new JsonArray();
		for (State.Group group : state.groups.values()) {
			for (State.Member member : group.members) {
				if (member.status == -1 && member.username.equals(me.username)) {
					State.User inviter = state.users.get(group.createuserid);
					JsonObject item = new JsonObject();
					item.addProperty("nid", member.nid);
					item.addProperty("groupid", group.id);
					item.addProperty("groupname", group.groupname);
					item.addProperty("userid", inviter.id);
					item.addProperty("username", inviter.username);
					item.addProperty("usernick", inviter.nickname);
					item.addProperty("userpic", inviter.photourl);
					item.addProperty("title", "[usernick] invites you to join the circle [groupname]");
					messages.add(item);
				}
			}
		}
		return messages;
	}

	// the comments others wrote on the user's shares, newest first
	private JsonArray news(State.User me) {
		JsonArray messages = new JsonArray();
		for (int i = state.shares.size() - 1; i >= 0; i--) {
			State.Share share = state.shares.get(i);
			if (share.userid != me.id) {
				continue;
			}
			for (int j = share.comments.size() - 1; j >= 0; j--) {
				State.Comment comment = share.comments.get(j);
				State.User author = state.users.get(comment.userid);
				if (author.id == me.id) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.addProperty("shareid", share.id);
				item.addProperty("sharetype", share.sharetype);
				item.addProperty("dataid", share.dataid);
				item.addProperty("title", "[usernick] commented on your share:");
				item.addProperty("extra", comment.remark);
				item.addProperty("usernick", author.nickname);
				item.addProperty("groupname", "");
				item.addProperty("userpic", author.photourl);
				item.addProperty("picurl", share.pictures.isEmpty() ? "" : share.pictures.get(0).url);
				item.addProperty("cdate", comment.cdate);
				messages.add(item);
			}
		}
		return messages;
	}

	// a system message's page, for the WebView its link opens
	private void page(HttpExchange exchange) throws IOException {
		SystemMessage message = null;
		try {
			message = systemMessages.get(Integer.parseInt(exchange.getRequestURI().getPath().substring("/notice/".length())));
		} catch (RuntimeException e) {
			// no such message
		}
		byte[] body = (message == null ? "<html><body>Not found</body></html>"
				: "<html><body><h1>" + message.title + "</h1><p>" + message.desc + "</p></body></html>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(message == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
