/*
 * Stand-in backend, topics: the topic list, a topic's shares and publishing a share to a topic. The
 * topics themselves are fixed (no request makes one).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Topics {

	static class Topic {
		int				id;
		String			title;
		String			content;
		List<Integer>	shareids	= new ArrayList<Integer>();	// in the order published

		Topic(int id, String title, String content) {
			this.id = id;
			this.title = title;
			this.content = content;
		}
	}

	private final State			state;
	private final List<Topic>	topics	= new ArrayList<Topic>();

	Topics(State state) {
		this.state = state;
		topics.add(new Topic(1, "Travel", "Places you have been"));
		topics.add(new Topic(2, "Family", "The people at home"));
		topics.add(new Topic(3, "Food", "What was on the table"));
		topics.add(new Topic(4, "Pets", "Cats, dogs and the rest"));
	}

	void addTo(StubServer server) {
		server.signedIn("/topiclist", this::list);
		server.signedIn("/topicdetail", this::detail);
		server.signedIn("/sharetotopic", this::publish);
	}

	// type and timetype are always 1; a topic's face is the picture of its newest share
	private JsonObject list(Map<String, String> p, State.User me) {
		JsonArray list = new JsonArray();
		for (Topic topic : topics) {
			List<State.Share> listed = sharesOf(topic);
			JsonObject item = new JsonObject();
			item.addProperty("id", topic.id);
			item.addProperty("title", topic.title);
			item.addProperty("faceurl", listed.isEmpty() ? "" : Shares.thumbnail(state, listed.get(0)).url);
			item.addProperty("content", topic.content);
			list.add(item);
		}
		return StubServer.ok("topiclist", list);
	}

	// the topic's shares, newest first; no readnum, as nothing counts reads (the app shows 0)
	private JsonObject detail(Map<String, String> p, State.User me) {
		Topic topic = find(State.intParam(p, "themeid", 0));
		if (topic == null) {
			return StubServer.fail("No such topic");
		}
		JsonArray list = new JsonArray();
		for (State.Share share : sharesOf(topic)) {
			State.User owner = state.users.get(share.userid);
			JsonObject item = new JsonObject();
			item.addProperty("shareid", share.id);
			item.addProperty("title", topic.title);
			item.addProperty("sharedesc", share.desc);
			item.addProperty("picurl", Shares.thumbnail(state, share).url);
			item.addProperty("picnum", share.pictures.size());
			item.addProperty("goodnum", share.tagnum);
			item.addProperty("commentnum", share.commentnum);
			item.addProperty("nickname", owner.nickname);
			item.addProperty("photourl", owner.photourl);
			list.add(item);
		}
		return StubServer.ok("sharelist", list);
	}

	// one of the caller's own shares, once to a topic
	private JsonObject publish(Map<String, String> p, State.User me) {
		Topic topic = find(State.intParam(p, "themeid", 0));
		State.Share share = Shares.find(state, State.intParam(p, "shareid", 0));
		if (topic == null || share == null || share.userid != me.id) {
			return StubServer.fail("No such topic or share");
		}
		if (!topic.shareids.contains(share.id)) {
			topic.shareids.add(share.id);
		}
		return StubServer.ok();
	}

	// deleted shares and shares whose pictures haven't arrived stay out
	private List<State.Share> sharesOf(Topic topic) {
		List<State.Share> listed = new ArrayList<State.Share>();
		for (int i = topic.shareids.size() - 1; i >= 0; i--) {
			State.Share share = Shares.find(state, topic.shareids.get(i));
			if (share != null && !share.pictures.isEmpty()) {
				listed.add(share);
			}
		}
		return listed;
	}

	private Topic find(int id) {
		for (Topic topic : topics) {
			if (topic.id == id) {
				return topic;
			}
		}
		return null;
	}
}
