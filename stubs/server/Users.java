/*
 * Stand-in backend, users and sessions: register, login, forgotten password, password change and
 * the profile read.
 */
package server;

import cn.smssdk.SMSSDK;

import com.google.gson.JsonObject;

import java.util.Map;

class Users {

	private final State state;

	Users(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		server.route("/userregister", this::register);
		server.route("/userlogin", this::login);
		server.route("/forgetpassword", this::forgetPassword);
		server.signedIn("/updatepassword", this::updatePassword);
		server.signedIn("/getuserprofile", this::profile);
		server.signedIn("/userdetail", this::profile);	// UpdateUserInfoActivity's read
	}

	// username = phone, password = MD5 hex; the SMS code was checked by the app itself
	private JsonObject register(Map<String, String> p) {
		String username = p.get("username");
		if (State.isEmpty(username) || State.isEmpty(p.get("password"))) {
			return StubServer.fail("Phone number and password are required");
		}
		if (state.findUser(username.trim()) != null) {
			return StubServer.fail("This phone number is already registered");
		}
		State.User user = state.addUser(username.trim(), p.get("password"));
		if (!State.isEmpty(p.get("nickname"))) {
			user.nickname = p.get("nickname");
		}
		return StubServer.ok();
	}

	private JsonObject login(Map<String, String> p) {
		State.User user = state.findUser(p.get("username") == null ? "" : p.get("username").trim());
		if (user == null || !user.password.equals(p.get("password"))) {
			return StubServer.fail("Wrong phone number or password");
		}
		JsonObject reply = StubServer.ok();
		reply.addProperty("uid", user.id);
		reply.addProperty("key", state.keyOf(user));
		return reply;
	}

	// code: the one the SMS service (here its stand-in, cn.smssdk.SMSSDK) last issued to the phone
	private JsonObject forgetPassword(Map<String, String> p) {
		State.User user = state.findUser(p.get("phone") == null ? "" : p.get("phone").trim());
		if (user == null) {
			return StubServer.fail("No user with this phone number");
		}
		String code = SMSSDK.lastCode(user.username);
		if (code == null || !code.equals(p.get("code"))) {
			return StubServer.fail("Wrong verification code");
		}
		if (State.isEmpty(p.get("newpassword"))) {
			return StubServer.fail("New password is required");
		}
		user.password = p.get("newpassword");
		return StubServer.ok();
	}

	// flag 0 checks originpass, flag 1 (forget mode) does not; the signature stays valid
	private JsonObject updatePassword(Map<String, String> p, State.User me) {
		if (!"1".equals(p.get("flag")) && !me.password.equals(p.get("originpass"))) {
			return StubServer.fail("Old password is wrong");
		}
		if (State.isEmpty(p.get("newpass"))) {
			return StubServer.fail("New password is required");
		}
		me.password = p.get("newpass");
		return StubServer.ok();
	}

	// touserid: the user asked about, oneself or a share's owner
	private JsonObject profile(Map<String, String> p, State.User me) {
		State.User user = state.users.get(State.intParam(p, "touserid", me.id));
		if (user == null) {
			return StubServer.fail("No such user");
		}
		JsonObject info = new JsonObject();
		info.addProperty("nickname", user.nickname);
		info.addProperty("mail", user.mail);
		info.addProperty("sex", user.sex);
		info.addProperty("photourl", user.photourl);
		info.addProperty("address", user.address);
		info.addProperty("bgurl", user.bgurl);
		info.addProperty("qq", user.qq);
		return StubServer.ok("userinfo", info);
	}
}
