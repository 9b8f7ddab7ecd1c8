/*
 * Stand-in backend, shares: the share list, share detail, comments, share delete, and the albums
 * and pictures a share is made of. A share shows its album's pictures, so they are known as they
 * arrive.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class Shares {

	private static final int PAGE_SIZE = 30;	// HomeFragment loads more while pageno * 30 < rowcount

	private final State	state;
	private StubServer	server;
	private int			nextAlbumId		= 1;
	private int			nextPictureId	= 1;
	private int			nextCommentId	= 1;

	Shares(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		this.server = server;
		server.signedIn("/sharelist", this::list);
		server.signedIn("/sharedetail", this::detail);
		server.signedIn("/comment", this::comment);
		server.signedIn("/deletecomment", this::deleteComment);
		server.signedIn("/deleteshare", this::deleteShare);
		server.signedIn("/createalbum", this::createAlbum);
		server.signedIn("/uploadpic", this::uploadPicture);
		server.signedIn("/share", this::share);
	}

	// qtype 0 home (load-more sends type=0 and no qtype): the caller's own shares and those of the
	// circles the caller is a confirmed member of; 1 own shares; 2 the shares of groupids.
	// pageno from 1, newest first. Shares without a picture yet stay out.
	private JsonObject list(Map<String, String> p, State.User me) {
		int qtype = State.intParam(p, "qtype", 0);
		int groupid = State.intParam(p, "groupids", 0);
		int pageno = Math.max(1, State.intParam(p, "pageno", 1));

		List<State.Share> listed = new ArrayList<State.Share>();
		for (int i = state.shares.size() - 1; i >= 0; i--) {
			State.Share share = state.shares.get(i);
			if (share.pictures.isEmpty()) {
				continue;
			}
			if (qtype == 2 ? share.groupids.contains(groupid)
					: share.userid == me.id || qtype != 1 && inCircleOf(share, me)) {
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

	private boolean inCircleOf(State.Share share, State.User user) {
		for (int groupid : share.groupids) {
			State.Group group = state.groups.get(groupid);
			for (State.Member member : group == null ? new ArrayList<State.Member>() : group.members) {
				if (member.username.equals(user.username) && member.status == 0) {
					return true;
				}
			}
		}
		return false;
	}

	// the grid's thumbnail: the first picture, or an album share's cover
	private JsonObject item(State.Share share) {
		State.User owner = state.users.get(share.userid);
		State.Picture first = thumbnail(state, share);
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

	static State.Picture thumbnail(State state, State.Share share) {
		State.Album album = state.albums.get(share.dataid);
		return share.sharetype == 3 && album != null && album.cover != null ? album.cover : share.pictures.get(0);
	}

	// One share with its pictures and its comments, replies in the sublist of their main comment;
	// any signed-in user may look.
	private JsonObject detail(Map<String, String> p, State.User me) {
		State.Share share = find(state, State.intParam(p, "shareid", 0));
		if (share == null) {
			return StubServer.fail("No such share");
		}
		State.User owner = state.users.get(share.userid);
		JsonArray piclist = new JsonArray();
		for (State.Picture picture : share.pictures) {
			JsonObject pic = new JsonObject();
			pic.addProperty("picid", picture.id);
			pic.addProperty("picurl", picture.url);
			pic.addProperty("midurl", picture.url);
			piclist.add(pic);
		}
		JsonArray commentlist = new JsonArray();
		for (State.Comment comment : share.comments) {
			if (comment.mcid != 0) {
				continue;
			}
			State.User author = state.users.get(comment.userid);
			JsonArray sublist = new JsonArray();
			for (State.Comment reply : share.comments) {
				if (reply.mcid == comment.id) {
					State.Comment answered = commentOf(share, reply.pid);
					JsonObject sub = new JsonObject();
					sub.addProperty("commentid", reply.id);
					sub.addProperty("mcid", reply.mcid);
					sub.addProperty("userid", reply.userid);
					sub.addProperty("remark", reply.remark);
					sub.addProperty("fromnickname", state.users.get(reply.userid).nickname);
					sub.addProperty("nickname", state.users.get((answered == null ? comment : answered).userid).nickname);
					sublist.add(sub);
				}
			}
			JsonObject item = new JsonObject();
			item.addProperty("commentid", comment.id);
			item.addProperty("userid", comment.userid);
			item.addProperty("remark", comment.remark);
			item.addProperty("nickname", author.nickname);
			item.addProperty("cdate", comment.cdate);
			item.addProperty("photourl", author.photourl);
			item.add("sublist", sublist);
			commentlist.add(item);
		}
		// an album share may be forwarded: its cover (or first picture) is the page shown
		String preview = share.pictures.isEmpty() ? "" : thumbnail(state, share).url;
		JsonObject reply = StubServer.ok();
		reply.add("piclist", piclist);
		reply.addProperty("dataid", share.dataid);
		reply.addProperty("cdate", share.cdate);
		reply.addProperty("tagnum", share.tagnum);
		reply.addProperty("commentnum", share.commentnum);
		reply.addProperty("nickname", owner.nickname);
		reply.addProperty("desc", share.desc);
		reply.addProperty("headurl", owner.photourl);
		reply.addProperty("sharetype", share.sharetype);
		reply.addProperty("userid", share.userid);
		reply.addProperty("forwardpreview", preview);
		reply.addProperty("forwarddesc", share.desc);
		reply.addProperty("forwardlink", preview);
		State.Group group = share.groupids.isEmpty() ? null : state.groups.get(share.groupids.get(0));
		reply.addProperty("groupid", group == null ? 0 : group.id);
		reply.addProperty("groupname", group == null ? "" : group.groupname);
		reply.add("commentlist", commentlist);
		reply.add("tagcountlist", new JsonArray());
		return reply;
	}

	// type 1 a main comment; type 2 a reply to pid, kept under its main comment mcid
	private JsonObject comment(Map<String, String> p, State.User me) {
		State.Share share = find(state, State.intParam(p, "shareid", 0));
		if (share == null) {
			return StubServer.fail("No such share");
		}
		if (State.isEmpty(p.get("comment"))) {
			return StubServer.fail("The comment is empty");
		}
		State.Comment comment = new State.Comment();
		if (State.intParam(p, "type", 1) == 2) {
			State.Comment main = commentOf(share, State.intParam(p, "mcid", 0));
			State.Comment answered = commentOf(share, State.intParam(p, "pid", 0));
			if (main == null || main.mcid != 0 || answered == null
					|| (answered != main && answered.mcid != main.id)) {
				return StubServer.fail("No such comment");
			}
			comment.mcid = main.id;
			comment.pid = answered.id;
		}
		comment.id = nextCommentId++;
		comment.userid = me.id;
		comment.remark = p.get("comment").trim();
		comment.cdate = State.now();
		share.comments.add(comment);
		share.commentnum = share.comments.size();
		JsonObject reply = StubServer.ok();
		reply.addProperty("commentid", comment.id);
		return reply;
	}

	// only by its author; a main comment takes its replies with it
	private JsonObject deleteComment(Map<String, String> p, State.User me) {
		int cid = State.intParam(p, "cid", 0);
		for (State.Share share : state.shares) {
			State.Comment comment = commentOf(share, cid);
			if (comment == null) {
				continue;
			}
			if (comment.userid != me.id) {
				return StubServer.fail("Only its author may delete a comment");
			}
			for (Iterator<State.Comment> i = share.comments.iterator(); i.hasNext();) {
				State.Comment next = i.next();
				if (next == comment || next.mcid == comment.id) {
					i.remove();
				}
			}
			share.commentnum = share.comments.size();
			return StubServer.ok();
		}
		return StubServer.fail("No such comment");
	}

	private JsonObject deleteShare(Map<String, String> p, State.User me) {
		State.Share share = find(state, State.intParam(p, "shareid", 0));
		if (share == null) {
			return StubServer.fail("No such share");
		}
		if (share.userid != me.id) {
			return StubServer.fail("Only its owner may delete a share");
		}
		state.shares.remove(share);
		return StubServer.ok();
	}

	// Always a new album, named as the app's local album (type 1-3 a share's, 8 an order's).
	private JsonObject createAlbum(Map<String, String> p, State.User me) {
		State.Album album = new State.Album();
		album.id = nextAlbumId++;
		album.userid = me.id;
		album.name = p.get("albumname") == null ? "" : p.get("albumname");
		state.albums.put(album.id, album);
		JsonObject reply = StubServer.ok();
		reply.addProperty("albumid", album.id);
		return reply;
	}

	// The file part "filename" (stored by Uploads) joins the caller's album: pictype 1-3 as its
	// page pagenum (a resent page replaces the earlier one), 9 as its cover; other types (print
	// files) are kept as files only.
	private JsonObject uploadPicture(Map<String, String> p, State.User me) {
		State.Album album = state.albums.get(State.intParam(p, "albumid", 0));
		if (album == null || album.userid != me.id) {
			return StubServer.fail("No such album");
		}
		String name = p.get("filename");
		if (name == null || !state.uploads.containsKey(name)) {
			return StubServer.fail("No file");
		}
		int pictype = State.intParam(p, "pictype", 0);
		JsonObject refused = Orders.refusesFile(state, me, album, p);	// print files: paid orders only
		if (refused != null) {
			return refused;
		}
		State.Picture picture = new State.Picture();
		picture.id = nextPictureId++;
		picture.url = Uploads.urlOf(server, name);
		picture.width = State.intParam(p, "picwidth", 0);
		picture.height = State.intParam(p, "picheight", 0);
		picture.pagenum = State.intParam(p, "pagenum", 1);
		if (pictype >= 1 && pictype <= 3) {
			int at = 0;
			while (at < album.pictures.size() && album.pictures.get(at).pagenum < picture.pagenum) {
				at++;
			}
			if (at < album.pictures.size() && album.pictures.get(at).pagenum == picture.pagenum) {
				album.pictures.set(at, picture);
			} else {
				album.pictures.add(at, picture);
			}
		} else if (pictype == 9) {
			album.cover = picture;
		}
		JsonObject reply = StubServer.ok();
		reply.addProperty("picname", name);
		return reply;
	}

	// Publishes the caller's album into groupids; it is sent before the pictures arrive. The same
	// album sent again gives the same share.
	private JsonObject share(Map<String, String> p, State.User me) {
		State.Album album = state.albums.get(State.intParam(p, "albumid", 0));
		if (album == null || album.userid != me.id) {
			return StubServer.fail("No such album");
		}
		State.Share share = null;
		for (State.Share next : state.shares) {
			if (next.dataid == album.id) {
				share = next;
			}
		}
		if (share == null) {
			share = state.addShare(me);
			share.dataid = album.id;
			share.sharetype = State.intParam(p, "sharetype", 2);
			share.sharename = p.get("sharename") == null ? "" : p.get("sharename");
			share.desc = p.get("desc") == null ? "" : p.get("desc");
			share.pictures = album.pictures;
			for (String id : (p.get("groupids") == null ? "" : p.get("groupids")).split(",")) {
				try {
					if (Integer.parseInt(id.trim()) > 0) {
						share.groupids.add(Integer.parseInt(id.trim()));
					}
				} catch (NumberFormatException e) {
					// "nothing" or "0": no group
				}
			}
		}
		JsonObject reply = StubServer.ok();
		reply.addProperty("shareid", share.id);
		reply.addProperty("sharetype", share.sharetype);
		return reply;
	}

	static State.Share find(State state, int id) {
		for (State.Share share : state.shares) {
			if (share.id == id) {
				return share;
			}
		}
		return null;
	}

	private static State.Comment commentOf(State.Share share, int id) {
		for (State.Comment comment : share.comments) {
			if (comment.id == id) {
				return comment;
			}
		}
		return null;
	}
}
