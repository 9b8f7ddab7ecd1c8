/*
 * Stand-in backend, circles: groups and their members, a circle's messages and the menu's badge, a
 * circle's shares, photos and albums, under the app's request paths and the literal /sns/... paths
 * of CircleFragment and CircleManageActivity. Groups are kept in State.groups; a circle's shares
 * are the State.shares whose groupids hold it. Only confirmed members see a circle; only its owner
 * changes or deletes it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Circles {

	private final State	state;
	private StubServer	server;
	private int			nextGroupId	= 1;
	private int			nextNid		= 1;

	Circles(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		this.server = server;
		server.signedIn("/grouplist", this::list);
		server.signedIn("/creategroup", this::create);
		server.route("/updategroup", forOwner("change it", this::update));
		server.route("/revisegroup", forOwner("change it", this::update));
		server.route("/deletegroup", forOwner("delete it", this::delete));
		server.route("/exitgroup", forMember(state, this::exit));
		server.route("/addgroupmember", forMember(state, this::addMembers));
		server.route("/groupmemberdelete", forOwner("remove members", this::removeMembers));
		server.route("/delgroupmember", forOwner("remove members", this::removeMembers));
		server.route("/circlememberlist", forMember(state, this::members));
		server.route("/groupuserlist", forMember(state, this::members));
		server.route("/groupdetail", forMember(state, this::detail));
		server.route("/getgroupdetail", forMember(state, this::detail));
		server.route("/uploadgroupbackground", forOwner("change it", this::background));
		server.signedIn("/confirmaddgroup", this::answer);
		server.signedIn("/groupmessage", this::messages);
		server.signedIn("/getnotifylist", this::messages);
		server.route("/getgroupshare", forMember(state, this::shares));
		server.route("/groupphotolist", forMember(state, this::photos));
		server.route("/getgrouppiclist", forMember(state, this::photos));
		server.route("/groupalbumlist", forMember(state, this::albums));
		server.route("/albumlist", forMember(state, this::albums));
		server.signedIn("/groupalbumdetail", this::albumDetail);
	}

	// the caller's circles, each with its confirmed member count and up to 3 recent pictures
	private JsonObject list(Map<String, String> p, State.User me) {
		JsonArray grouplist = new JsonArray();
		for (State.Group group : state.groups.values()) {
			if (!confirmed(group, me)) {
				continue;
			}
			int count = 0;
			for (State.Member member : group.members) {
				count += member.status == 0 ? 1 : 0;
			}
			JsonArray piclist = new JsonArray();
			for (State.Share share : sharesOf(group)) {
				if (piclist.size() < 3) {
					JsonObject pic = new JsonObject();
					pic.addProperty("sharetype", share.sharetype);
					pic.addProperty("url", Shares.thumbnail(state, share).url);
					piclist.add(pic);
				}
			}
			JsonObject item = new JsonObject();
			item.addProperty("id", group.id);
			item.addProperty("groupname", group.groupname);
			item.addProperty("description", group.description);
			item.addProperty("facepicurl", group.facepicurl);
			item.addProperty("cdate", group.cdate);
			item.addProperty("createuserid", group.createuserid);
			item.addProperty("membercount", count);
			item.addProperty("nickname", state.users.get(group.createuserid).nickname);
			item.add("piclist", piclist);
			grouplist.add(item);
		}
		return StubServer.ok("grouplist", grouplist);
	}

	// the caller owns the new circle and is its first confirmed member
	private JsonObject create(Map<String, String> p, State.User me) {
		if (State.isEmpty(p.get("groupname"))) {
			return StubServer.fail("The circle needs a name");
		}
		State.Group group = new State.Group();
		group.id = nextGroupId++;
		group.groupname = p.get("groupname").trim();
		group.description = p.get("description") == null ? "" : p.get("description");
		group.createuserid = me.id;
		group.cdate = State.now();
		State.Member owner = new State.Member();
		owner.username = me.username;
		group.members.add(owner);
		state.groups.put(group.id, group);
		JsonObject reply = StubServer.ok();
		reply.addProperty("groupid", group.id);
		reply.addProperty("groupname", group.groupname);
		return reply;
	}

	// owner only; the fields sent change (the legacy /revisegroup sends announce)
	private JsonObject update(Map<String, String> p, State.User me, State.Group group) {
		if (p.containsKey("groupname") && State.isEmpty(p.get("groupname"))) {
			return StubServer.fail("The circle needs a name");
		}
		if (p.containsKey("groupname")) {
			group.groupname = p.get("groupname").trim();
		}
		if (p.containsKey("description")) {
			group.description = p.get("description");
		}
		if (p.containsKey("announce")) {
			group.announce = p.get("announce");
		}
		return StubServer.ok();
	}

	// owner only; its members and its place in the shares go with it
	private JsonObject delete(Map<String, String> p, State.User me, State.Group group) {
		state.groups.remove(group.id);
		for (State.Share share : state.shares) {
			share.groupids.remove(Integer.valueOf(group.id));
		}
		return StubServer.ok();
	}

	// a member leaves; the owner can't (it deletes the circle instead)
	private JsonObject exit(Map<String, String> p, State.User me, State.Group group) {
		if (group.createuserid == me.id) {
			return StubServer.fail("The owner can't leave the circle");
		}
		group.members.remove(member(group, me.username));
		return StubServer.ok();
	}

	// any member invites phones (comma-joined memberusernames); each new one is pending until answered
	private JsonObject addMembers(Map<String, String> p, State.User me, State.Group group) {
		for (String phone : phones(p.get("memberusernames"))) {
			if (member(group, phone) == null) {
				State.Member member = new State.Member();
				member.username = phone;
				member.status = -1;
				member.nid = nextNid++;
				group.members.add(member);
			}
		}
		return StubServer.ok();
	}

	// owner only; the phones comma-joined (a trailing comma is ignored), and the owner stays
	private JsonObject removeMembers(Map<String, String> p, State.User me, State.Group group) {
		for (String phone : phones(p.get("memberusernames"))) {
			if (!phone.equals(me.username)) {
				group.members.remove(member(group, phone));
			}
		}
		return StubServer.ok();
	}

	// confirmed and pending members; userid 0 for a phone without an account
	private JsonObject members(Map<String, String> p, State.User me, State.Group group) {
		JsonArray memberlist = new JsonArray();
		for (State.Member member : group.members) {
			State.User user = state.findUser(member.username);
			JsonObject item = new JsonObject();
			item.addProperty("userid", user == null ? 0 : user.id);
			item.addProperty("username", member.username);
			item.addProperty("usernick", user == null ? "" : user.nickname);
			item.addProperty("photourl", user == null ? "" : user.photourl);
			item.addProperty("contactname", "");
			item.addProperty("status", member.status);
			memberlist.add(item);
		}
		return StubServer.ok("memberlist", memberlist);
	}

	private JsonObject detail(Map<String, String> p, State.User me, State.Group group) {
		JsonObject reply = StubServer.ok();
		reply.addProperty("groupname", group.groupname);
		reply.addProperty("facepicurl", group.facepicurl);
		reply.addProperty("announce", group.announce);
		reply.addProperty("description", group.description);
		reply.addProperty("createuserid", group.createuserid);
		return reply;
	}

	// owner only; filename is the S3 key the picture was stored under
	private JsonObject background(Map<String, String> p, State.User me, State.Group group) {
		String url = S3Store.urlOf(state, server, p.get("filename"));
		if (url == null) {
			return StubServer.fail("No such picture");
		}
		group.facepicurl = url;
		return StubServer.ok();
	}

	// the caller's own invitation, answered once: isconfirm 1 joins, 0 refuses
	private JsonObject answer(Map<String, String> p, State.User me) {
		State.Group group = state.groups.get(State.intParam(p, "groupid", 0));
		State.Member member = group == null ? null : member(group, me.username);
		if (member == null || member.status != -1) {
			return StubServer.fail("No such invitation");
		}
		if ("1".equals(p.get("isconfirm"))) {
			member.status = 0;
			member.nid = 0;
		} else {
			group.members.remove(member);
		}
		return StubServer.ok();
	}

	// groupid 0: the menu's badge, the new shares by others in all the caller's circles; else that
	// circle's shares as messages, newest first, marked seen when checkflag is 1. invitecount: the
	// caller's unanswered invitations.
	private JsonObject messages(Map<String, String> p, State.User me) {
		int groupid = State.intParam(p, "groupid", 0);
		if (groupid != 0 && joined(state, p, me) == null) {
			return StubServer.fail("Not a member of this circle");
		}
		JsonArray notifylist = new JsonArray();
		int invitecount = 0;
		for (State.Group group : state.groups.values()) {
			State.Member mine = member(group, me.username);
			if (mine != null && mine.status == -1) {
				invitecount++;
			}
			if (mine == null || mine.status != 0 || (groupid != 0 && group.id != groupid)) {
				continue;
			}
			int newest = mine.seen;
			for (State.Share share : sharesOf(group)) {
				newest = Math.max(newest, share.id);
				if (groupid == 0 && (share.id <= mine.seen || share.userid == me.id)) {
					continue;
				}
				State.User owner = state.users.get(share.userid);
				JsonObject item = new JsonObject();
				item.addProperty("username", owner.username);
				item.addProperty("usernick", owner.nickname);
				item.addProperty("photourl", owner.photourl);
				item.addProperty("picurl", Shares.thumbnail(state, share).url);
				item.addProperty("extra", share.desc);
				item.addProperty("cdate", share.cdate);
				item.addProperty("type", share.sharetype);
				item.addProperty("optype", 1);	// opens the share by its shareid
				item.addProperty("dataid", share.dataid);
				item.addProperty("shareid", share.id);
				notifylist.add(item);
			}
			if (groupid != 0 && "1".equals(p.get("checkflag"))) {
				mine.seen = newest;
			}
		}
		JsonObject reply = StubServer.ok();
		reply.add("notifylist", notifylist);
		reply.addProperty("invitecount", invitecount);
		return reply;
	}

	// the circle's timeline; piclist is one comma-joined string here
	private JsonObject shares(Map<String, String> p, State.User me, State.Group group) {
		JsonArray list = new JsonArray();
		for (State.Share share : sharesOf(group)) {
			State.User owner = state.users.get(share.userid);
			StringBuilder piclist = new StringBuilder();
			for (State.Picture picture : share.pictures) {
				piclist.append(piclist.length() == 0 ? "" : ",").append(picture.url);
			}
			JsonObject item = new JsonObject();
			item.addProperty("shareid", share.id);
			item.addProperty("dataid", share.dataid);
			item.addProperty("sharetype", share.sharetype);
			item.addProperty("ownerid", share.userid);
			item.addProperty("usernick", owner.nickname);
			item.addProperty("userphoto", owner.photourl);
			item.addProperty("cdate", share.cdate);
			item.addProperty("desc", share.desc);
			item.addProperty("commentnum", share.commentnum);
			item.addProperty("piclist", piclist.toString());
			item.addProperty("forwardLink", Shares.thumbnail(state, share).url);	// as the share detail's forwardlink
			item.addProperty("forwarddesc", share.desc);
			item.addProperty("forwardpreview", Shares.thumbnail(state, share).url);
			list.add(item);
		}
		return StubServer.ok("list", list);
	}

	// every picture shared into the circle, newest share first
	private JsonObject photos(Map<String, String> p, State.User me, State.Group group) {
		JsonArray piclist = new JsonArray();
		for (State.Share share : sharesOf(group)) {
			for (State.Picture picture : share.pictures) {
				piclist.add(picture(share, picture));
			}
		}
		return StubServer.ok("piclist", piclist);
	}

	// the albums shared into the circle (sharetype 3), by their album id
	private JsonObject albums(Map<String, String> p, State.User me, State.Group group) {
		JsonArray albumlist = new JsonArray();
		for (State.Share share : sharesOf(group)) {
			if (share.sharetype == 3) {
				JsonObject item = new JsonObject();
				item.addProperty("id", share.dataid);
				item.addProperty("albumname", albumName(share));
				item.addProperty("cdate", share.cdate);
				item.addProperty("picurl", Shares.thumbnail(state, share).url);
				item.addProperty("groupid", group.id);
				albumlist.add(item);
			}
		}
		return StubServer.ok("albumlist", albumlist);
	}

	// an album shared into one of the caller's circles, with the share that published it
	private JsonObject albumDetail(Map<String, String> p, State.User me) {
		int albumid = State.intParam(p, "albumid", 0);
		for (State.Group group : state.groups.values()) {
			if (!confirmed(group, me)) {
				continue;
			}
			for (State.Share share : sharesOf(group)) {
				if (share.sharetype == 3 && share.dataid == albumid) {
					JsonObject shareinfo = new JsonObject();
					shareinfo.addProperty("shareid", share.id);
					shareinfo.addProperty("dataid", share.dataid);
					shareinfo.addProperty("groupid", group.id);
					shareinfo.addProperty("type", share.sharetype);
					shareinfo.addProperty("sharename", share.sharename);
					shareinfo.addProperty("cdate", share.cdate);
					shareinfo.addProperty("tagnum", share.tagnum);
					shareinfo.addProperty("commentnum", share.commentnum);
					shareinfo.addProperty("userid", share.userid);
					JsonArray piclist = new JsonArray();
					for (State.Picture picture : share.pictures) {
						piclist.add(picture(share, picture));
					}
					JsonObject reply = StubServer.ok();
					reply.addProperty("cdate", share.cdate);
					reply.addProperty("albumname", albumName(share));
					reply.add("shareinfo", shareinfo);
					reply.add("piclist", piclist);
					return reply;
				}
			}
		}
		return StubServer.fail("No such album");
	}

	private static JsonObject picture(State.Share share, State.Picture picture) {
		JsonObject pic = new JsonObject();
		pic.addProperty("id", picture.id);
		pic.addProperty("picid", picture.id);
		pic.addProperty("cdate", share.cdate);
		pic.addProperty("picurl", picture.url);
		return pic;
	}

	private String albumName(State.Share share) {
		State.Album album = state.albums.get(share.dataid);
		return album == null || State.isEmpty(album.name) ? share.sharename : album.name;
	}

	// the circle's shares that have a picture, newest first
	private List<State.Share> sharesOf(State.Group group) {
		List<State.Share> shares = new ArrayList<State.Share>();
		for (int i = state.shares.size() - 1; i >= 0; i--) {
			State.Share share = state.shares.get(i);
			if (share.groupids.contains(group.id) && !share.pictures.isEmpty()) {
				shares.add(share);
			}
		}
		return shares;
	}

	/** One request about the circle of "groupid": its parameters, the caller and the circle in. */
	interface CircleRoute {
		JsonObject answer(Map<String, String> p, State.User me, State.Group group);
	}

	/** route when the caller is a confirmed member of the circle; else refused. */
	static StubServer.Route forMember(State state, CircleRoute route) {
		return p -> {
			State.User me = state.session(p);
			State.Group group = joined(state, p, me);
			return group == null ? StubServer.fail("Not a member of this circle") : route.answer(p, me, group);
		};
	}

	/** route when the caller owns the circle; else refused: "Only the circle's owner can " + what. */
	private StubServer.Route forOwner(String what, CircleRoute route) {
		return p -> {
			State.User me = state.session(p);
			State.Group group = joined(state, p, me);
			return group == null || group.createuserid != me.id ? StubServer.fail("Only the circle's owner can " + what)
					: route.answer(p, me, group);
		};
	}

	/** The circle of "groupid" when the caller is a confirmed member of it; else null. */
	private static State.Group joined(State state, Map<String, String> p, State.User me) {
		State.Group group = state.groups.get(State.intParam(p, "groupid", 0));
		return me == null || group == null || !confirmed(group, me) ? null : group;
	}

	private static boolean confirmed(State.Group group, State.User user) {
		State.Member member = member(group, user.username);
		return member != null && member.status == 0;
	}

	private static State.Member member(State.Group group, String phone) {
		for (State.Member member : group.members) {
			if (member.username.equals(phone)) {
				return member;
			}
		}
		return null;
	}

	/**
	 * "a,b," as the app joins phones, each normalised as the app's phone book does (no leading +86
	 * or 86, no dashes, plus signs or spaces: CircleMemberActivity sends them as the address book
	 * has them); empty ones left out.
	 */
	static List<String> phones(String joined) {
		List<String> phones = new ArrayList<String>();
		for (String phone : (joined == null ? "" : joined).split(",")) {
			phone = phone.trim().replaceAll("^(\\+86|86)", "").replaceAll("[-+ ]", "");
			if (!phone.isEmpty() && !phones.contains(phone)) {
				phones.add(phone);
			}
		}
		return phones;
	}
}
