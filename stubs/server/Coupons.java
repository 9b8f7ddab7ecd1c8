/*
 * Stand-in backend, coupons: the coupon list, pricing an order with a coupon and redeeming a code.
 * Codes are issued by the shop, not by a request of the app: a few are held from the start. A code
 * is redeemed once, into the wallet of the user who types it; a coupon in a wallet is used once, by
 * the order confirmed with it (in Orders). These requests send no signature: the user is the
 * "userid" they name.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Coupons {

	static class Coupon {
		long	id;				// the wallet entry's id, sent back as "couponid"
		String	code;			// XXXX-XXXX-XXXX-XXXX, as InsertCouponActivity formats it
		String	serialnum;
		String	couponname;
		String	forproduct;		// display only: every coupon applies to every product
		String	expires;		// yyyy-MM-dd, the last valid day
		double	amount;
		int		owner;			// the user who redeemed it, 0 while unredeemed
		String	usedBy;			// the order it paid for, null while unused

		boolean expired() {
			return State.now().substring(0, 10).compareTo(expires) > 0;
		}

		boolean usable(int userid) {
			return owner == userid && usedBy == null && !expired();
		}
	}

	private final State			state;
	private final List<Coupon>	coupons	= new ArrayList<Coupon>();

	Coupons(State state) {
		this.state = state;
		issue("WELL-PRNT-2015-0010", "Print coupon", 10, "2099-12-31");
		issue("WELL-PRNT-2015-0030", "Print coupon", 30, "2099-12-31");
		issue("WELL-PRNT-2014-0005", "Print coupon", 5, "2014-12-31");
	}

	void addTo(StubServer server) {
		server.route("/couponlist", this::list);
		server.route("/calculate", this::calculate);
		server.route("/insertcoupon", this::insert);
	}

	private void issue(String code, String name, double amount, String expires) {
		Coupon coupon = new Coupon();
		coupon.id = coupons.size() + 1;
		coupon.code = code;
		coupon.serialnum = "SN" + (100000 + coupon.id);
		coupon.couponname = name;
		coupon.forproduct = "All products";
		coupon.amount = amount;
		coupon.expires = expires;
		coupons.add(coupon);
	}

	/** The caller's coupon with this wallet id, or null. */
	Coupon owned(int userid, long id) {
		for (Coupon coupon : coupons) {
			if (coupon.id == id && coupon.owner == userid) {
				return coupon;
			}
		}
		return null;
	}

	/** The caller's usable coupons as the product list gives them (status 0: usable). */
	JsonArray usable(int userid) {
		JsonArray list = new JsonArray();
		for (Coupon coupon : coupons) {
			if (coupon.usable(userid)) {
				JsonObject item = new JsonObject();
				item.addProperty("couponid", coupon.id);
				item.addProperty("status", 0);
				item.addProperty("amount", coupon.amount);
				item.addProperty("couponname", coupon.couponname);
				list.add(item);
			}
		}
		return list;
	}

	// the coupon of a code, whatever its case and the spaces around it
	private Coupon byCode(String code) {
		for (Coupon coupon : coupons) {
			if (code != null && coupon.code.equalsIgnoreCase(code.trim())) {
				return coupon;
			}
		}
		return null;
	}

	// type 0: the wallet, usable ones in validlist, used or expired ones in expiredlist;
	// type 1 with orderid: the coupons usable for that order of the caller
	private JsonObject list(Map<String, String> p) {
		int userid = State.intParam(p, "userid", 0);
		if (!state.users.containsKey(userid)) {
			return StubServer.fail("No such user");
		}
		boolean forOrder = State.intParam(p, "type", 0) == 1;
		if (forOrder && Orders.find(state, userid, p.get("orderid")) == null) {
			return StubServer.fail("No such order");
		}
		JsonArray valid = new JsonArray();
		JsonArray expired = new JsonArray();
		for (Coupon coupon : coupons) {
			if (coupon.owner != userid) {
				continue;
			}
			if (coupon.usable(userid)) {
				valid.add(item(coupon));
			} else if (!forOrder) {
				expired.add(item(coupon));
			}
		}
		JsonObject reply = StubServer.ok();
		reply.add("validlist", valid);
		if (!forOrder) {
			reply.add("expiredlist", expired);
		}
		return reply;
	}

	private JsonObject item(Coupon coupon) {
		JsonObject item = new JsonObject();
		item.addProperty("id", coupon.id);
		item.addProperty("couponname", coupon.couponname);
		item.addProperty("forproduct", coupon.forproduct);
		item.addProperty("validity", coupon.expires);
		item.addProperty("amount", coupon.amount);
		item.addProperty("code", coupon.code);
		item.addProperty("serialnum", coupon.serialnum);
		return item;
	}

	// oamt the order's total, damt the coupon, namt what is left to pay; code 2 asks the user
	// first when the coupon is worth more than the order (the rest is lost)
	private JsonObject calculate(Map<String, String> p) {
		int userid = State.intParam(p, "userid", 0);
		Orders.Order order = Orders.find(state, userid, p.get("orderid"));
		if (order == null) {
			return StubServer.fail("No such order");
		}
		Coupon coupon = byCode(p.get("code"));
		if (coupon == null || !coupon.serialnum.equals(p.get("serialnum")) || !coupon.usable(userid)) {
			return StubServer.fail("This coupon can't be used");
		}
		double total = order.itemsTotal();
		JsonObject reply = StubServer.ok();
		if (coupon.amount > total) {
			reply.addProperty("code", 2);
			reply.addProperty("message", "The coupon is worth more than the order; the rest is lost. Use it?");
		}
		reply.addProperty("oamt", total);
		reply.addProperty("damt", coupon.amount);
		reply.addProperty("namt", Math.max(total - coupon.amount, 0));
		return reply;
	}

	// a held code goes into the caller's wallet, once
	private JsonObject insert(Map<String, String> p) {
		int userid = State.intParam(p, "userid", 0);
		if (!state.users.containsKey(userid)) {
			return StubServer.fail("No such user");
		}
		Coupon coupon = byCode(p.get("code"));
		if (coupon == null) {
			return StubServer.fail("Unknown coupon code");
		}
		if (coupon.owner != 0) {
			return StubServer.fail("This coupon code has already been used");
		}
		if (coupon.expired()) {
			return StubServer.fail("This coupon has expired");
		}
		coupon.owner = userid;
		return StubServer.ok();
	}
}
