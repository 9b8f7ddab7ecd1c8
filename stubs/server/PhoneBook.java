/*
 * Stand-in backend, the phone book: upload, the uploaded phones with their accounts and the
 * accounts among them. A phone matches the account whose username is that phone.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PhoneBook {

	private final State						state;
	private final Map<Integer, List<String>>	books	= new HashMap<Integer, List<String>>();	// user id -> phones

	PhoneBook(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		server.signedIn("/uploadphonebook", this::upload);
		server.signedIn("/getuserphonebook", (p, me) -> book(me, false));
		server.signedIn("/getphonebookuser", (p, me) -> book(me, true));
	}

	// memberusernames: the device's phones, normalised and comma-joined; replaces the last upload
	private JsonObject upload(Map<String, String> p, State.User me) {
		books.put(me.id, Circles.phones(p.get("memberusernames")));
		return StubServer.ok();
	}

	// every uploaded phone (userid 0 without an account), or only those with one
	private JsonObject book(State.User me, boolean accountsOnly) {
		JsonArray booklist = new JsonArray();
		List<String> phones = books.containsKey(me.id) ? books.get(me.id) : new ArrayList<String>();
		for (String phone : phones) {
			State.User user = state.findUser(phone);
			if (user == null && accountsOnly) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("username", phone);
			item.addProperty("userid", user == null ? 0 : user.id);
			item.addProperty("usernick", user == null ? "" : user.nickname);
			item.addProperty("photourl", user == null ? "" : user.photourl);
			booklist.add(item);
		}
		return StubServer.ok("booklist", booklist);
	}
}
