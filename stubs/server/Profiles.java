/*
 * Stand-in backend, profiles: the profile update, the profile picture and the legacy update of
 * UpdateUserInfoActivity (/sns/updateuserinfo). The profile read (and UpdateUserInfoActivity's
 * /sns/userdetail) is in Users.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

class Profiles {

	private final State	state;
	private StubServer	server;

	Profiles(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		this.server = server;
		server.signedIn("/updateuserprofile", this::update);
		server.signedIn("/updateuserpicture", this::picture);
		server.signedIn("/updateuserinfo", this::update);	// the legacy update: its "realname" has no reader, so it isn't kept
	}

	// only the fields sent change (the app drops null ones); the nickname can't be emptied
	private JsonObject update(Map<String, String> p, State.User me) {
		if (p.containsKey("nickname") && State.isEmpty(p.get("nickname"))) {
			return StubServer.fail("The nickname can't be empty");
		}
		if (p.containsKey("sex") && State.intParam(p, "sex", Integer.MIN_VALUE) == Integer.MIN_VALUE) {
			return StubServer.fail("Bad sex value");
		}
		if (p.containsKey("nickname")) {
			me.nickname = p.get("nickname").trim();
		}
		if (p.containsKey("sex")) {
			me.sex = State.intParam(p, "sex", me.sex);
		}
		if (p.containsKey("mail")) {
			me.mail = p.get("mail");
		}
		if (p.containsKey("address")) {
			me.address = p.get("address");
		}
		if (p.containsKey("qq")) {
			me.qq = p.get("qq");
		}
		if (p.containsKey("photourl")) {
			me.photourl = p.get("photourl");
		}
		if (p.containsKey("bgurl")) {
			me.bgurl = p.get("bgurl");
		}
		return StubServer.ok();
	}

	// filename: the S3 key the picture was stored under; pictype 0 avatar, 1 background
	private JsonObject picture(Map<String, String> p, State.User me) {
		String url = S3Store.urlOf(state, server, p.get("filename"));
		if (url == null) {
			return StubServer.fail("No such picture");
		}
		int pictype = State.intParam(p, "pictype", -1);
		if (pictype == 0) {
			me.photourl = url;
		} else if (pictype == 1) {
			me.bgurl = url;
		} else {
			return StubServer.fail("Bad picture type");
		}
		return StubServer.ok();
	}
}
