/*
 * Stand-in backend, reports: the report categories and submitting a report. The last category
 * (id = their number) is the free-text one; the reports submitted are kept here (no request of the
 * app reads them back).
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Reports {

	static class Report {
		int		userid;
		int		reporttype;		// 1 a share, 2 a comment
		int		reportrefid;	// its id
		int		reportcategory;
		String	reportmessage;
		String	cdate;
	}

	// categoryid - 1 indexes the list
	private static final String[]	NAMES		= { "Spam", "Offensive content", "Copyright", "Other" };

	private final State				state;
	private final List<Report>		received	= new ArrayList<Report>();

	Reports(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		server.signedIn("/reportcategory", (p, me) -> StubServer.categories(NAMES));
		server.signedIn("/reportsubmit", this::submit);
	}

	/** "<reporttype> <reportrefid> <reportcategory>: <reportmessage>" of each report, oldest first. */
	List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for (Report report : received) {
			messages.add(report.reporttype + " " + report.reportrefid + " " + report.reportcategory + ": "
					+ report.reportmessage);
		}
		return messages;
	}

	// a report of a share or a comment that exists
	private JsonObject submit(Map<String, String> p, State.User me) {
		int reporttype = State.intParam(p, "reporttype", 0);
		int reportrefid = State.intParam(p, "reportrefid", 0);
		int category = State.intParam(p, "reportcategory", 0);
		if (category < 1 || category > NAMES.length) {
			return StubServer.fail("No such category");
		}
		if (reporttype == 1 ? Shares.find(state, reportrefid) == null
				: reporttype != 2 || !commentExists(reportrefid)) {
			return StubServer.fail("Nothing to report");
		}
		if (State.isEmpty(p.get("reportmessage"))) {
			return StubServer.fail("Please tell us why");
		}
		Report report = new Report();
		report.userid = me.id;
		report.reporttype = reporttype;
		report.reportrefid = reportrefid;
		report.reportcategory = category;
		report.reportmessage = p.get("reportmessage").trim();
		report.cdate = State.now();
		received.add(report);
		return StubServer.ok();
	}

	private boolean commentExists(int id) {
		for (State.Share share : state.shares) {
			for (State.Comment comment : share.comments) {
				if (comment.id == id) {
					return true;
				}
			}
		}
		return false;
	}
}
