/*
 * Stand-in backend, print orders: products, delivery addresses, orders and payment; coupons are in
 * Coupons. No billing service can be reached, so every payment is answered unpaid: only markPaid, a
 * test's own call through StubServer.markPaid, marks an order paid. The album files of an order
 * (the print upload, pictype 7 and 8 of /uploadpic) are taken for a paid order only.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Orders {

	// order states, as OrderHistoryAdapter and OrderDetailActivity read them
	static final int	UNPAID		= 100;
	static final int	PAID		= 200;	// paid, album files not (all) received
	static final int	UPLOADED	= 300;
	static final int	SHIPPED		= 600;
	static final int	COMPLETED	= 700;
	static final int	CANCELLED	= 900;

	static class Product {
		int				id;
		String			title;
		double			price;
		double			width;		// full-bleed size
		double			height;
		int				headBlank;
		int				footBlank;
		List<String>	suits;		// the templates it prints, null for all
	}

	static class Address {
		int		uaid;
		int		userid;
		String	realname;
		String	phone;
		String	address;
		String	province	= "";
		String	city		= "";
		String	district	= "";
		String	invoicetype		= "1";
		String	invoicetitle	= "";
		boolean	isDefault;
	}

	static class Item {
		int		albumid;	// the server album (type 8)
		String	albumname;
		Product	product;
		int		printnums;

		double total() {
			return product.price * printnums;
		}
	}

	static class Order {
		String					id;
		int						userid;
		String					cdate;
		List<Item>				items		= new ArrayList<Item>();
		String					ordername	= "";
		String					realname	= "";
		String					address		= "";
		String					mobile		= "";
		String					invoice		= "";
		int						status		= UNPAID;
		Coupons.Coupon			coupon;
		int						payorigin;
		Map<Integer, String>	albumFiles	= new HashMap<Integer, String>();	// album -> its design JSON
		List<String>			pieces		= new ArrayList<String>();			// the image files' own names
		List<String>			errors		= new ArrayList<String>();			// print upload errors the app logged, "<pagenum>: <msg>"

		double itemsTotal() {
			double total = 0;
			for (Item item : items) {
				total += item.total();
			}
			return total;
		}

		double total() {
			return Math.max(itemsTotal() - (coupon == null ? 0 : coupon.amount), 0);
		}
	}

	private final State			state;
	private final Coupons		coupons;
	private StubServer			server;
	private final List<Product>	products	= new ArrayList<Product>();
	private final List<Address>	addresses	= new ArrayList<Address>();
	private int					nextUaid	= 1;
	private int					nextOrder	= 10001;

	Orders(State state) {
		this.state = state;
		this.coupons = new Coupons(state);
		addProduct("Photo book 20x20", 88, 206, 206, 1, 1, null);
		addProduct("Photo book 30x30", 128.5, 306, 306, 1, 1, null);
		addProduct("Travel book 28x21", 99, 286, 216, 0, 1, Arrays.asList("S002"));
		state.uploads.put("banner.png", png(0xF93F25));
	}

	void addTo(StubServer server) {
		this.server = server;
		coupons.addTo(server);
		server.signedIn("/productlist", this::productList);
		server.signedIn("/getproductdetail", this::productDetail);
		server.route("/productdisplay", this::banner);
		server.signedIn("/getuseraddress", this::addressList);
		server.signedIn("/updatereceinfo", this::saveAddress);
		server.signedIn("/deletereceinfo", this::deleteAddress);
		server.signedIn("/setdefaultaddress", this::defaultAddress);
		server.route("/purchase", this::purchase);
		server.route("/orderdetail", this::orderDetail);
		server.signedIn("/orderhistory", this::history);
		server.route("/cancelorder", this::cancel);
		server.route("/receiveorder", this::receive);
		server.route("/uploadnotify", this::uploadNotify);
		server.route("/loguploaderror", this::uploadError);
		server.route("/requestpaytype", this::payType);
		server.route("/getwxprepayid", this::wxPrepay);
		server.route("/paynotify", this::payNotify);
		// the UnionPay transaction number is the one plain-text reply
		server.context("/unionpaygettn", this::unionPayTn);
		server.context("/sns/unionpaygettn", this::unionPayTn);
	}

	private void addProduct(String title, double price, double width, double height, int head, int foot,
			List<String> suits) {
		Product product = new Product();
		product.id = products.size() + 1;
		product.title = title;
		product.price = price;
		product.width = width;
		product.height = height;
		product.headBlank = head;
		product.footBlank = foot;
		product.suits = suits;
		products.add(product);
		// its picture and two detail photos, plain colour blocks
		state.uploads.put("product" + product.id + ".png", png(0x3F7FBF + product.id * 0x202020));
		state.uploads.put("product" + product.id + "-1.png", png(0xBFBFBF));
		state.uploads.put("product" + product.id + "-2.png", png(0x7F7F7F));
	}

	private static byte[] png(int rgb) {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private Product product(String id) {
		try {
			return products.get(Integer.parseInt(id.trim()) - 1);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The order of that user with that id, or null. */
	static Order find(State state, int userid, String orderid) {
		Order order = orderid == null ? null : state.orders.get(orderid.trim());
		return order != null && order.userid == userid ? order : null;
	}

	private Order find(int userid, String orderid) {
		return find(state, userid, orderid);
	}

	/** The caller's order "orderid"; null without a valid signature or such an order. */
	private Order callersOrder(Map<String, String> p) {
		State.User me = state.session(p);
		return me == null ? null : find(me.id, p.get("orderid"));
	}

	/** The billing service's word that the order is paid: no request of the app can say so. */
	static void markPaid(State state, String orderid) {
		Order order = state.orders.get(orderid);
		if (order == null || order.status != UNPAID) {
			throw new IllegalStateException("no unpaid order " + orderid);
		}
		order.status = PAID;
	}

	// ---- products

	// templatename (a suit id) limits the list to the products that print it; couponlist holds
	// the caller's usable coupons (FinishOrderActivity takes the first)
	private JsonObject productList(Map<String, String> p, State.User me) {
		String suit = p.get("templatename");
		JsonArray infolist = new JsonArray();
		for (Product product : products) {
			if (State.isEmpty(suit) || product.suits == null || product.suits.contains(suit.trim())) {
				JsonObject item = new JsonObject();
				item.addProperty("id", String.valueOf(product.id));
				item.addProperty("title", product.title);
				item.addProperty("fullbleedwidth", product.width);
				item.addProperty("fullbleedheight", product.height);
				item.addProperty("headerblankpages", product.headBlank);
				item.addProperty("footerblankpages", product.footBlank);
				item.addProperty("productimage", Uploads.urlOf(server, "product" + product.id + ".png"));
				item.addProperty("price", product.price);
				infolist.add(item);
			}
		}
		JsonObject reply = StubServer.ok();
		reply.add("infolist", infolist);
		reply.add("couponlist", coupons.usable(me.id));
		return reply;
	}

	private JsonObject productDetail(Map<String, String> p, State.User me) {
		Product product = product(String.valueOf(p.get("productid")));
		if (product == null) {
			return StubServer.fail("No such product");
		}
		JsonObject reply = StubServer.ok();
		reply.addProperty("photourl", Uploads.urlOf(server, "product" + product.id + "-1.png") + ","
				+ Uploads.urlOf(server, "product" + product.id + "-2.png"));
		return reply;
	}

	// the album tab's banner (no session sent); lang 0 Chinese, else English
	private JsonObject banner(Map<String, String> p) {
		JsonObject reply = StubServer.ok();
		reply.addProperty("link", Uploads.urlOf(server, "banner.png"));
		reply.addProperty("text", State.intParam(p, "lang", 1) == 0 ? "冲印你的相册" : "Print your albums");
		return reply;
	}

	// ---- addresses

	private JsonObject addressList(Map<String, String> p, State.User me) {
		JsonArray list = new JsonArray();
		for (Address address : addresses) {
			if (address.userid == me.id) {
				JsonObject item = new JsonObject();
				item.addProperty("uaid", address.uaid);
				item.addProperty("userid", address.userid);
				item.addProperty("realname", address.realname);
				item.addProperty("phone", address.phone);
				item.addProperty("address", address.address);
				item.addProperty("province", address.province);
				item.addProperty("city", address.city);
				item.addProperty("district", address.district);
				item.addProperty("invoicetype", address.invoicetype);
				item.addProperty("invoicetitle", address.invoicetitle);
				item.addProperty("defaddr", address.isDefault ? "1" : "0");
				list.add(item);
			}
		}
		return StubServer.ok("useraddr", list);
	}

	private Address ownAddress(State.User me, Map<String, String> p) {
		int uaid = State.intParam(p, "uaid", 0);
		for (Address address : addresses) {
			if (address.uaid == uaid && address.userid == me.id) {
				return address;
			}
		}
		return null;
	}

	// uaid 0 adds one (the first one is the default), another the caller's own is changed
	private JsonObject saveAddress(Map<String, String> p, State.User me) {
		if (State.isEmpty(p.get("address")) || State.isEmpty(p.get("phone")) || State.isEmpty(p.get("realname"))) {
			return StubServer.fail("Address, phone and name are required");
		}
		Address address;
		if (State.intParam(p, "uaid", 0) == 0) {
			address = new Address();
			address.uaid = nextUaid++;
			address.userid = me.id;
			address.isDefault = ownAddresses(me) == 0;
			addresses.add(address);
		} else {
			address = ownAddress(me, p);
			if (address == null) {
				return StubServer.fail("No such address");
			}
		}
		address.address = p.get("address");
		address.phone = p.get("phone");
		address.realname = p.get("realname");
		// the app leaves out an area part not picked
		address.province = or(p.get("province"), address.province);
		address.city = or(p.get("city"), address.city);
		address.district = or(p.get("district"), address.district);
		address.invoicetype = or(p.get("invoicetype"), address.invoicetype);
		address.invoicetitle = or(p.get("invoicetitle"), address.invoicetitle);
		JsonObject reply = StubServer.ok();
		reply.addProperty("uaid", address.uaid);
		return reply;
	}

	private static String or(String value, String otherwise) {
		return value == null ? otherwise : value;
	}

	private int ownAddresses(State.User me) {
		int count = 0;
		for (Address address : addresses) {
			count += address.userid == me.id ? 1 : 0;
		}
		return count;
	}

	private JsonObject deleteAddress(Map<String, String> p, State.User me) {
		Address address = ownAddress(me, p);
		if (address == null) {
			return StubServer.fail("No such address");
		}
		addresses.remove(address);
		return StubServer.ok();
	}

	private JsonObject defaultAddress(Map<String, String> p, State.User me) {
		Address chosen = ownAddress(me, p);
		if (chosen == null) {
			return StubServer.fail("No such address");
		}
		for (Address address : addresses) {
			if (address.userid == me.id) {
				address.isDefault = address == chosen;
			}
		}
		return StubServer.ok();
	}

	// ---- orders

	// without orderid it makes an order of the comma lists; with it, it confirms the order's
	// delivery, invoice and coupon. Prices come from the products, not from the app.
	private JsonObject purchase(Map<String, String> p) {
		State.User me = state.session(p);
		if (me == null) {
			return refused("Invalid signature");
		}
		if (p.containsKey("orderid")) {
			return confirm(me, p);
		}
		String[] albumids = split(p.get("albumid"));
		String[] albumnames = split(p.get("albumname"));
		String[] productids = split(p.get("productid"));
		String[] printnums = split(p.get("printnums"));
		if (albumids.length == 0 || productids.length != albumids.length || printnums.length != albumids.length) {
			return refused("Every album needs a product and a number of copies");
		}
		Order order = new Order();
		for (int i = 0; i < albumids.length; i++) {
			Item item = new Item();
			item.albumid = number(albumids[i]);
			State.Album album = state.albums.get(item.albumid);
			item.product = product(productids[i]);
			item.printnums = number(printnums[i]);
			if (album == null || album.userid != me.id || item.product == null || item.printnums < 1) {
				return refused("Unknown album or product, or no copies");
			}
			// a comma in a name shifts the names: then the album's own name is taken
			item.albumname = albumnames.length == albumids.length ? albumnames[i] : album.name;
			order.items.add(item);
		}
		order.id = String.valueOf(nextOrder++);
		order.userid = me.id;
		order.cdate = State.now();
		order.ordername = or(p.get("ordername"), "");
		state.orders.put(order.id, order);
		JsonObject reply = StubServer.ok();
		reply.addProperty("orderid", order.id);
		return reply;
	}

	private static JsonObject refused(String message) {
		JsonObject reply = StubServer.fail(message);
		reply.addProperty("orderid", "-1");
		return reply;
	}

	private static String[] split(String list) {
		return State.isEmpty(list) ? new String[0] : list.split(",", -1);
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// a coupon (its wallet id) is used by this order; one it used before and no longer names is
	// free again
	private JsonObject confirm(State.User me, Map<String, String> p) {
		Order order = find(me.id, p.get("orderid"));
		if (order == null || order.status != UNPAID) {
			return StubServer.fail("No unpaid order " + p.get("orderid"));
		}
		if (State.isEmpty(p.get("realname")) || State.isEmpty(p.get("address")) || State.isEmpty(p.get("mobile"))) {
			return StubServer.fail("Name, address and phone are required");
		}
		Coupons.Coupon coupon = null;
		if (p.containsKey("couponid")) {
			coupon = coupons.owned(me.id, State.intParam(p, "couponid", 0));
			if (coupon == null || !(coupon.usable(me.id) || order.id.equals(coupon.usedBy))) {
				return StubServer.fail("This coupon can't be used");
			}
		}
		if (order.coupon != null) {
			order.coupon.usedBy = null;
		}
		order.coupon = coupon;
		if (coupon != null) {
			coupon.usedBy = order.id;
		}
		order.realname = p.get("realname");
		order.address = p.get("address");
		order.mobile = p.get("mobile");
		order.invoice = or(p.get("invoice"), "");
		JsonObject reply = StubServer.ok();
		reply.addProperty("totalprice", order.total());
		return reply;
	}

	private JsonObject orderDetail(Map<String, String> p) {
		Order order = callersOrder(p);
		if (order == null) {
			return StubServer.fail("No such order");
		}
		JsonArray list = new JsonArray();
		for (Item item : order.items) {
			JsonObject line = line(item);
			line.addProperty("albumid", item.albumid);
			line.addProperty("productid", String.valueOf(item.product.id));
			line.addProperty("price", item.product.price);
			list.add(line);
		}
		JsonObject info = new JsonObject();
		info.addProperty("orderid", order.id);
		info.addProperty("status", order.status);
		info.add("orderlist", list);
		return StubServer.ok("orderinfo", info);
	}

	private JsonObject line(Item item) {
		State.Album album = state.albums.get(item.albumid);
		JsonObject line = new JsonObject();
		line.addProperty("albumname", item.albumname);
		line.addProperty("productname", item.product.title);
		line.addProperty("printnums", item.printnums);
		line.addProperty("totalprice", item.total());
		line.addProperty("picurl", album != null && album.cover != null ? album.cover.url : "");
		return line;
	}

	// newest first; totalprice (coupon taken off) and couponamount are extra to what the app reads
	private JsonObject history(Map<String, String> p, State.User me) {
		boolean chinese = State.intParam(p, "lang", 1) == 0;
		List<Order> mine = new ArrayList<Order>();
		for (Order order : state.orders.values()) {
			if (order.userid == me.id) {
				mine.add(order);
			}
		}
		mine.sort((a, b) -> b.id.compareTo(a.id));
		JsonArray list = new JsonArray();
		for (Order order : mine) {
			JsonArray lines = new JsonArray();
			for (Item item : order.items) {
				lines.add(line(item));
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("id", order.id);
			entry.addProperty("status", order.status);
			entry.addProperty("status_desc", describe(order.status, chinese));
			entry.addProperty("cdate", order.cdate);
			entry.addProperty("eta", "");
			entry.addProperty("realname", order.realname);
			entry.addProperty("address", order.address);
			entry.addProperty("mobile", order.mobile);
			entry.addProperty("invoice", order.invoice);
			entry.addProperty("totalprice", order.total());
			entry.addProperty("couponamount", order.coupon == null ? 0 : order.coupon.amount);
			entry.add("orderlist", lines);
			list.add(entry);
		}
		return StubServer.ok("orderlist", list);
	}

	private static String describe(int status, boolean chinese) {
		switch (status) {
		case UNPAID:
			return chinese ? "待付款" : "Awaiting payment";
		case PAID:
			return chinese ? "已付款，等待上传相册" : "Paid, waiting for the album files";
		case UPLOADED:
			return chinese ? "相册已上传" : "Album files received";
		case SHIPPED:
			return chinese ? "已发货" : "Shipped";
		case COMPLETED:
			return chinese ? "已完成" : "Completed";
		default:
			return chinese ? "已取消" : "Cancelled";
		}
	}

	// only a paid order whose printing hasn't started can be cancelled
	private JsonObject cancel(Map<String, String> p) {
		Order order = callersOrder(p);
		if (order == null || (order.status != PAID && order.status != UPLOADED)) {
			return StubServer.fail("This order can't be cancelled");
		}
		order.status = CANCELLED;
		return StubServer.ok();
	}

	private JsonObject receive(Map<String, String> p) {
		Order order = callersOrder(p);
		if (order == null || order.status != SHIPPED) {
			return StubServer.fail("This order hasn't been shipped");
		}
		order.status = COMPLETED;
		return StubServer.ok();
	}

	/**
	 * For the picture upload (in Shares): the print upload's files, pictype 7 (an album's design
	 * JSON) and 8 (its image pieces), are taken for an album of a paid order of the caller only, and
	 * kept with the order. The refusal, or null.
	 */
	static JsonObject refusesFile(State state, State.User me, State.Album album, Map<String, String> p) {
		int pictype = State.intParam(p, "pictype", 0);
		if (pictype != 7 && pictype != 8) {
			return null;
		}
		Order order = find(state, me.id, p.get("orderid"));
		if (order == null || order.status != PAID) {
			return StubServer.fail("The order isn't paid");
		}
		boolean ordered = false;
		for (Item item : order.items) {
			ordered |= item.albumid == album.id;
		}
		if (!ordered) {
			return StubServer.fail("This album isn't in the order");
		}
		if (pictype == 7) {
			order.albumFiles.put(album.id, p.get("filename"));
		} else {
			order.pieces.add(p.get("orgfilename"));
		}
		return null;
	}

	// the upload is done when every album's design has come, with every image file it names
	private JsonObject uploadNotify(Map<String, String> p) {
		Order order = callersOrder(p);
		if (order == null || order.status != PAID) {
			return StubServer.fail("The order isn't paid");
		}
		for (Item item : order.items) {
			String design = order.albumFiles.get(item.albumid);
			if (design == null || !order.pieces.containsAll(piecesOf(state.uploads.get(design)))) {
				return StubServer.fail("Album " + item.albumname + " hasn't been received");
			}
		}
		order.status = UPLOADED;
		return StubServer.ok();
	}

	// the file names of the image pieces in a design: {"suitEntity": {"TempletList": [{"TempletPieceList": [{"src": …
	private static List<String> piecesOf(byte[] design) {
		List<String> names = new ArrayList<String>();
		try {
			JsonObject album = new JsonParser().parse(new String(design, "UTF-8")).getAsJsonObject().getAsJsonObject("suitEntity");
			for (JsonElement page : album.getAsJsonArray("TempletList")) {
				JsonArray pieces = page.getAsJsonObject().getAsJsonArray("TempletPieceList");
				for (int i = 0; pieces != null && i < pieces.size(); i++) {
					names.add(pieces.get(i).getAsJsonObject().get("src").getAsString());
				}
			}
		} catch (Exception e) {
			names.add(null);	// unreadable: never complete
		}
		return names;
	}

	private JsonObject uploadError(Map<String, String> p) {
		Order order = callersOrder(p);
		if (order == null) {
			return StubServer.fail("No such order");
		}
		order.errors.add(p.get("pagenum") + ": " + p.get("msg"));
		return StubServer.ok();
	}

	// ---- payment: no billing service answers here, so nothing below marks an order paid

	// payorigin 1 UnionPay, 2 Alipay, 3 WeChat
	private JsonObject payType(Map<String, String> p) {
		Order order = callersOrder(p);
		int payorigin = State.intParam(p, "payorigin", 0);
		if (order == null || payorigin < 1 || payorigin > 3) {
			return StubServer.fail("No such order or way of paying");
		}
		order.payorigin = payorigin;
		return StubServer.ok();
	}

	// the fields of a WeChat pay request for the order; the app id and partner id are the app's
	// own empty ones, so WeChat would refuse it (its app isn't here anyway)
	private JsonObject wxPrepay(Map<String, String> p) {
		Order order = callersOrder(p);
		if (order == null || order.status != UNPAID) {
			return StubServer.fail("No unpaid order " + p.get("orderid"));
		}
		order.payorigin = 3;
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String nonce = md5(order.id + timestamp).substring(0, 16);
		String prepayId = "wx" + timestamp + order.id;
		JsonObject reply = StubServer.ok();
		reply.addProperty("appid", "");
		reply.addProperty("", "");
		reply.addProperty("prepay_id", prepayId);
		reply.addProperty("package", "Sign=WXPay");
		reply.addProperty("nonce_str", nonce);
		reply.addProperty("timestamp", timestamp);
		reply.addProperty("sign", md5("appid=&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=&prepayid="
				+ prepayId + "&timestamp=" + timestamp + "&key=").toUpperCase());
		return reply;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// The app says it has paid; the billing service would have to confirm it, and none answers
	// here: the order stays as it is, and only a paid one is answered code 1.
	private JsonObject payNotify(Map<String, String> p) {
		Order order = callersOrder(p);
		if (order == null) {
			return StubServer.fail("No such order");
		}
		if (order.status == UNPAID) {
			return StubServer.fail("The payment hasn't been confirmed");
		}
		return StubServer.ok();
	}

	// GET, plain text: a transaction number for an unpaid order of the caller, "" otherwise (the
	// app then asks again)
	private void unionPayTn(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String tn = "";
		synchronized (state) {
			Order order = callersOrder(p);
			if (order != null && order.status == UNPAID) {
				order.payorigin = 1;
				tn = String.format("%s%08d", State.now().replaceAll("[^0-9]", ""), Integer.parseInt(order.id));
			}
		}
		byte[] body = tn.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
