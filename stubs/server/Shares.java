/*
 * Stand-in backend, shares: the share list (R25) of analysis/server-api.md. Shares are added to the
 * state by the requests that publish them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Shares {

	private static final int PAGE_SIZE = 30;	// HomeFragment loads more while pageno * 30 < rowcount

	private final State state;

	Shares(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		server.route("/sharelist", this::list);
	}

	// qtype 0 home (load-more sends type=0 and no qtype) and 1 own shares: the caller's own shares
	// (circles, when they come, add theirs to the home list); 2 the shares of groupids.
	// pageno from 1, newest first. Shares without a picture yet stay out.
	private JsonObject list(Map<String, String> p) {
		State.User me = state.session(p);
		if (me == null) {
			return StubServer.fail("Invalid signature");
		}
		int qtype = State.intParam(p, "qtype", 0);
		int groupid = State.intParam(p, "groupids", 0);
		int pageno = Math.max(1, State.intParam(p, "pageno", 1));

		List<State.Share> listed = new ArrayList<State.Share>();
		for (int i = state.shares.size() - 1; i >= 0; i--) {
			State.Share share = state.shares.get(i);
			if (share.pictures.isEmpty()) {
				continue;
			}
			if (qtype == 2 ? share.groupids.contains(groupid) : share.userid == me.id) {
				listed.add(share);
			}
		}

		JsonArray items = new JsonArray();
		for (int i = (pageno - 1) * PAGE_SIZE; i < Math.min(listed.size(), pageno * PAGE_SIZE); i++) {
			items.add(item(listed.get(i)));
		}
		JsonObject reply = StubServer.ok();
		reply.addProperty("pageno", pageno);
		reply.addProperty("pagecount", (listed.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		reply.addProperty("rowcount", listed.size());
		reply.add("sharelist", items);
		return reply;
	}

	// the first picture is the grid's thumbnail
	private JsonObject item(State.Share share) {
		State.User owner = state.users.get(share.userid);
		State.Picture first = share.pictures.get(0);
		JsonArray piclist = new JsonArray();
		for (State.Picture picture : share.pictures) {
			JsonObject pic = new JsonObject();
			pic.addProperty("picurl", picture.url);
			pic.addProperty("width", picture.width);
			pic.addProperty("height", picture.height);
			piclist.add(pic);
		}
		JsonObject item = new JsonObject();
		item.addProperty("id", share.id);
		item.addProperty("dataid", share.dataid);
		item.addProperty("sharetype", share.sharetype);
		item.addProperty("sharename", share.sharename);
		item.addProperty("headurl", owner.photourl);
		item.addProperty("nickname", owner.nickname);
		item.addProperty("cdate", share.cdate);
		item.addProperty("tagnum", share.tagnum);
		item.addProperty("commentnum", share.commentnum);
		item.addProperty("thumburl", first.url);
		item.addProperty("picwidth", first.width);
		item.addProperty("picheight", first.height);
		item.add("piclist", piclist);
		return item;
	}
}
