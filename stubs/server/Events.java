/*
 * Stand-in backend, events: a circle's event list. No request creates an event: they are seed data
 * in State.events, added by StubServer.addEvent.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class Events {

	private final State	state;

	Events(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		server.route("/eventlist", Circles.forMember(state, this::list));
	}

	// the events of a circle the caller is a confirmed member of
	private JsonObject list(Map<String, String> p, State.User me, State.Group group) {
		JsonArray activitylist = new JsonArray();
		for (State.Event event : state.events) {
			if (event.groupid == group.id) {
				JsonObject item = new JsonObject();
				item.addProperty("id", event.id);
				item.addProperty("title", event.title);
				item.addProperty("content", event.content);
				item.addProperty("starttime", event.starttime);
				item.addProperty("stoptime", event.stoptime);
				item.addProperty("cdate", event.cdate);
				activitylist.add(item);
			}
		}
		return StubServer.ok("activitylist", activitylist);
	}
}
