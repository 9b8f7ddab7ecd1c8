/*
 * Stand-in backend, feedback: the feedback categories and sending feedback. The categories are the
 * shop's own list; the feedback sent is kept here (no request of the app reads it back).
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Feedbacks {

	static class Feedback {
		int		userid;
		int		categoryid;
		String	message;
		String	appversion;
		String	devicedetail;
		String	phonemodel;
		String	cdate;
	}

	// categoryid - 1 indexes the list
	private static final String[]	NAMES		= { "Suggestion", "Problem with an album", "Problem with an order",
			"Other" };

	private final State				state;
	private final List<Feedback>	received	= new ArrayList<Feedback>();

	Feedbacks(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		server.signedIn("/feedbackcategory", (p, me) -> StubServer.categories(NAMES));
		server.signedIn("/sendfeedback", this::send);
	}

	/** "<categoryid>: <message>" of each feedback received, oldest first. */
	List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for (Feedback feedback : received) {
			messages.add(feedback.categoryid + ": " + feedback.message);
		}
		return messages;
	}

	// the app trims the text and sends it even when empty: an empty one isn't kept
	private JsonObject send(Map<String, String> p, State.User me) {
		int categoryid = State.intParam(p, "categoryid", 0);
		if (categoryid < 1 || categoryid > NAMES.length) {
			return StubServer.fail("No such category");
		}
		if (State.isEmpty(p.get("message"))) {
			return StubServer.fail("Please write your feedback");
		}
		Feedback feedback = new Feedback();
		feedback.userid = me.id;
		feedback.categoryid = categoryid;
		feedback.message = p.get("message").trim();
		feedback.appversion = p.get("appversion");
		feedback.devicedetail = p.get("devicedetail");
		feedback.phonemodel = p.get("phonemodel");
		feedback.cdate = State.now();
		received.add(feedback);
		return StubServer.ok();
	}
}
