/*
 * Stand-in backend, its data (kept in memory, gone when the server stops): users with their
 * profiles, sessions (signature -> user), shares, and the template category catalogue.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class State {

	static class User {
		int		id;
		String	username;	// the phone number
		String	password;	// the MD5 hex the app sends
		String	key;		// the signature, handed out by the first login and kept
		String	nickname;
		String	mail		= "";
		int		sex			= 2;	// 1 male, 0 female, other unknown
		String	photourl	= "";
		String	address		= "";
		String	bgurl		= "";
		String	qq			= "";
	}

	static class Picture {
		int		id;			// picid
		String	url;
		int		width;
		int		height;
		int		pagenum;	// order in the album, from 1
	}

	static class Album {
		int				id;
		int				userid;		// owner
		String			name		= "";
		List<Picture>	pictures	= new ArrayList<Picture>();	// pictype 1-3, by pagenum
		Picture			cover;		// pictype 9
	}

	static class Comment {
		int		id;
		int		userid;		// author
		String	remark;
		String	cdate;
		int		mcid;		// the main comment of a reply, 0 for a main comment
		int		pid;		// the comment a reply answers, 0 for a main comment
	}

	static class Share {
		int				id;
		int				userid;		// owner
		int				dataid;		// the album id
		int				sharetype;	// 1, 2 photos, 3 album
		String			sharename	= "";
		String			cdate;
		int				tagnum;
		int				commentnum;
		List<Integer>	groupids	= new ArrayList<Integer>();
		List<Picture>	pictures	= new ArrayList<Picture>();	// its album's, so known as they arrive
		String			desc		= "";
		List<Comment>	comments	= new ArrayList<Comment>();
	}

	static class Group {
		int				id;
		String			groupname;
		String			description	= "";
		String			announce	= "";
		String			facepicurl	= "";
		int				createuserid;	// owner
		String			cdate;
		List<Member>	members		= new ArrayList<Member>();	// the owner first
	}

	/** A circle's member by phone; the account is the user whose username is that phone, if any. */
	static class Member {
		String	username;	// the phone number
		int		status;		// 0 confirmed, -1 invited and not answered yet
		int		nid;		// the invitation's id in the notification centre while pending
		int		seen;		// the newest share of the circle seen in its message tab
	}

	static class Event {
		int		id;
		int		groupid;
		String	title;
		String	content;
		String	starttime;
		String	stoptime;
		String	cdate;
	}

	final Map<Integer, Group>	groups		= new LinkedHashMap<Integer, Group>();	// Circles
	final List<Event>			events		= new ArrayList<Event>();				// Events; seeded by StubServer.addEvent
	final Map<Integer, User>	users		= new HashMap<Integer, User>();
	final Map<String, User>		sessions	= new HashMap<String, User>();
	final List<Share>			shares		= new ArrayList<Share>();
	final Map<String, byte[]>	objects		= new HashMap<String, byte[]>();	// S3Store: "<bucket>/<key>" -> bytes
	final Map<Integer, Album>	albums		= new HashMap<Integer, Album>();
	final Map<String, byte[]>	uploads		= new HashMap<String, byte[]>();	// Uploads: files by name
	final Map<String, Orders.Order>	orders	= new HashMap<String, Orders.Order>();	// Orders: by order id
	private int					nextUserId	= 1;
	private int					nextShareId	= 1;

	// template categories, as in the app's assets/template_category.json (whose "code" is the version)
	final int		categoryVersion	= 1005;
	final JsonArray	categories		= new JsonParser().parse("["
			+ "{\"category\":\"classic\",\"desc\":\"Classic\",\"templatedate\":\"2015-06-01\","
			+ "\"templateid\":\"S001\",\"templatename\":\"Simple Frames\",\"order\":1,\"enabled\":1},"
			+ "{\"category\":\"travel\",\"desc\":\"Travel\",\"templatedate\":\"2015-06-01\","
			+ "\"templateid\":\"S002\",\"templatename\":\"Travel Spread\",\"order\":2,\"enabled\":1},"
			// the template store's (TemplateStore), shown in their tab once downloaded
			+ "{\"category\":\"travel\",\"desc\":\"Travel\",\"templatedate\":\"2015-06-01\","
			+ "\"templateid\":\"S003\",\"templatename\":\"City Trip\",\"order\":2,\"enabled\":1},"
			+ "{\"category\":\"classic\",\"desc\":\"Classic\",\"templatedate\":\"2015-06-01\","
			+ "\"templateid\":\"S004\",\"templatename\":\"Little Days\",\"order\":1,\"enabled\":1}"
			+ "]").getAsJsonArray();

	User addUser(String username, String password) {
		User user = new User();
		user.id = nextUserId++;
		user.username = username;
		user.password = password;
		user.nickname = username;
		users.put(user.id, user);
		return user;
	}

	User findUser(String username) {
		for (User user : users.values()) {
			if (user.username.equals(username)) {
				return user;
			}
		}
		return null;
	}

	/** The user's signature; made on first use and valid for good (the app never logs in again). */
	String keyOf(User user) {
		if (user.key == null) {
			user.key = UUID.randomUUID().toString().replace("-", "");
			sessions.put(user.key, user);
		}
		return user.key;
	}

	/** The user whose "signature" the request sends, when its "userid" is that user's; else null. */
	User session(Map<String, String> params) {
		String signature = params.get("signature");
		User user = signature == null ? null : sessions.get(signature);
		if (user == null || !String.valueOf(user.id).equals(params.get("userid"))) {
			return null;
		}
		return user;
	}

	Share addShare(User owner) {
		Share share = new Share();
		share.id = nextShareId++;
		share.userid = owner.id;
		share.cdate = now();
		shares.add(share);
		return share;
	}

	/** Dates as the app parses them. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static int intParam(Map<String, String> params, String name, int otherwise) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
