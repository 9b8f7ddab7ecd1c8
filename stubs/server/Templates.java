/*
 * Stand-in backend, templates: the template category list.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

class Templates {

	private final State state;

	Templates(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		server.signedIn("/templatecategory", this::categories);
	}

	// The app replaces its whole table with the list on code 1, so the full list goes out every
	// time, whatever "version" it sends.
	private JsonObject categories(Map<String, String> p, State.User me) {
		JsonObject reply = StubServer.ok();
		reply.addProperty("version", state.categoryVersion);
		reply.add("list", state.categories.deepCopy());
		return reply;
	}
}
