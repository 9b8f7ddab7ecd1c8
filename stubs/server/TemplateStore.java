/*
 * Stand-in backend, the template store: online templates, sample albums and the template packages.
 * Each package is a zip built in memory at start from placeholder pictures, in the layout
 * TemplateDownloadTask unpacks and TemplateLoader reads: json/<id>.json ({"suitEntity": …}),
 * background/<id>/p<n>.png, preview/<id>-cover.jpg. The zips, covers and sample pages are
 * served at /template/….
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class TemplateStore {

	/** One template of the store; pieces[n] is the number of photos on page n. */
	static class Template {
		String	id;
		String	name;
		String	category;
		int		categoryid;
		String	categoryname;
		int[]	pieces;

		Template(String id, String name, String category, int categoryid, String categoryname, int... pieces) {
			this.id = id;
			this.name = name;
			this.category = category;
			this.categoryid = categoryid;
			this.categoryname = categoryname;
			this.pieces = pieces;
		}
	}

	static final int	WIDTH	= 2160;	// page size in template units, as the app's own suits
	static final int	HEIGHT	= 1450;

	// ordered by categoryid: the app's grid puts one header over adjacent templates of a category
	// (the categories are also in State.categories, so that a downloaded one shows in its tab)
	private final List<Template>		online	= new ArrayList<Template>();
	// a sample album per template, the app's own suits (assets) too: template id -> pages
	private final Map<String, Integer>	samples	= new TreeMap<String, Integer>();
	private final Map<String, byte[]>	files	= new HashMap<String, byte[]>();	// "/template/…" -> bytes
	private final State					state;
	private StubServer					server;

	TemplateStore(State state) {
		this.state = state;
		online.add(new Template("S004", "Little Days", "classic", 1, "Classic", 1, 2));
		online.add(new Template("S003", "City Trip", "travel", 2, "Travel", 1, 2, 2));
		samples.put("S001", 3);
		samples.put("S002", 3);
		for (Template template : online) {
			samples.put(template.id, template.pieces.length);
			files.put("/template/" + template.id + ".zip", zip(template));
			files.put("/template/" + template.id + "-cover.jpg", picture(300, 400, "jpg"));
		}
		for (String id : samples.keySet()) {
			for (int page = 1; page <= samples.get(id); page++) {
				files.put("/template/sample/" + id + "-" + page + ".jpg", picture(WIDTH / 10, HEIGHT / 10, "jpg"));
			}
		}
	}

	void addTo(StubServer server) {
		this.server = server;
		server.signedIn("/getonlinetemplate", this::list);
		server.signedIn("/getsamplealbum", this::samples);
		server.context("/template/", this::download);
	}

	private JsonObject list(Map<String, String> p, State.User me) {
		JsonArray list = new JsonArray();
		for (Template template : online) {
			JsonObject item = new JsonObject();
			item.addProperty("templateid", template.id);
			item.addProperty("templatename", template.name);
			item.addProperty("date", "2015-06-01");
			item.addProperty("category", template.category);
			item.addProperty("categoryid", template.categoryid);
			item.addProperty("categoryname", template.categoryname);
			item.addProperty("preview", server.address() + "/template/" + template.id + "-cover.jpg");
			item.addProperty("description", template.name + ", " + template.pieces.length + " pages");
			item.addProperty("downloadfile", server.address() + "/template/" + template.id + ".zip");
			list.add(item);
		}
		return StubServer.ok("list", list);
	}

	// With a templateid only that template's sample (none for an unknown one); without, every
	// sample, the first being the album tab's picture. piclist: the page pictures, comma-separated.
	private JsonObject samples(Map<String, String> p, State.User me) {
		String wanted = p.get("templateid");
		JsonArray list = new JsonArray();
		int albumid = 0;
		for (String id : samples.keySet()) {
			albumid++;
			if (wanted != null && !wanted.equals(id)) {
				continue;
			}
			StringBuilder piclist = new StringBuilder();
			for (int page = 1; page <= samples.get(id); page++) {
				piclist.append(page == 1 ? "" : ",").append(server.address()).append("/template/sample/")
						.append(id).append("-").append(page).append(".jpg");
			}
			JsonObject item = new JsonObject();
			item.addProperty("albumid", albumid);
			item.addProperty("albumname", "Sample " + id);
			item.addProperty("desc", "");
			item.addProperty("cover", server.address() + "/template/sample/" + id + "-1.jpg");
			item.addProperty("templateid", id);
			item.addProperty("piclist", piclist.toString());
			list.add(item);
		}
		return StubServer.ok("list", list);
	}

	private void download(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath();
		byte[] body = files.get(name);
		exchange.getResponseHeaders().set("Content-Type",
				name.endsWith(".zip") ? "application/zip" : "image/jpeg");
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** The package; folders come before their files, since the app's unzip makes no parent folder. */
	private static byte[] zip(Template template) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			String[] folders = { "json/", "background/", "background/" + template.id + "/", "preview/" };
			for (String folder : folders) {
				zip.putNextEntry(new ZipEntry(folder));
				zip.closeEntry();
			}
			put(zip, "json/" + template.id + ".json", json(template).toString().getBytes("UTF-8"));
			for (int page = 0; page < template.pieces.length; page++) {
				put(zip, "background/" + template.id + "/p" + page + ".png", picture(WIDTH / 10, HEIGHT / 10, "png"));
			}
			put(zip, "preview/" + template.id + "-cover.jpg", picture(300, 400, "jpg"));
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	// the fields of the app's own assets/json/S001.json; the photos of a page side by side
	private static JsonObject json(Template template) {
		JsonObject suit = new JsonObject();
		suit.addProperty("suitId", template.id);
		suit.addProperty("suitName", template.name);
		suit.addProperty("suitNameEn", template.name);
		suit.addProperty("themeId", "T" + template.id.substring(1));
		suit.addProperty("themeName", template.categoryname);
		suit.addProperty("styleId", "");
		suit.addProperty("styleName", "");
		suit.addProperty("width", WIDTH);
		suit.addProperty("height", HEIGHT);
		suit.addProperty("fullWidth", WIDTH);
		suit.addProperty("fullHeight", HEIGHT);
		suit.addProperty("pageCount", template.pieces.length);
		suit.addProperty("suitForProduct", "1");
		suit.addProperty("corverUrl", template.id + "-cover.jpg");
		suit.addProperty("isHide", false);
		suit.addProperty("description", "");
		suit.addProperty("canPrintFor", 0);
		suit.addProperty("templetLevel", 0);
		suit.addProperty("barcode", "");
		JsonArray templets = new JsonArray();
		for (int page = 0; page < template.pieces.length; page++) {
			JsonObject templet = new JsonObject();
			templet.addProperty("currentPage", page);
			templet.addProperty("templetSrc", "p" + page + ".png");
			templet.addProperty("width", WIDTH);
			templet.addProperty("height", HEIGHT);
			templet.addProperty("styleId", "");
			templet.addProperty("suitId", template.id);
			templet.addProperty("suitForProduct", "1");
			templet.addProperty("themeId", "T" + template.id.substring(1));
			templet.addProperty("themeName", template.categoryname);
			templet.addProperty("isBlank", false);
			templet.addProperty("photoCount", template.pieces[page]);
			JsonArray pieces = new JsonArray();
			int width = (WIDTH - 120 * (template.pieces[page] + 1)) / template.pieces[page];
			for (int i = 0; i < template.pieces[page]; i++) {
				JsonObject piece = new JsonObject();
				piece.addProperty("position", i + 1);
				piece.addProperty("type", 0);
				piece.addProperty("imageX", 120 + i * (width + 120));
				piece.addProperty("imageY", 130);
				piece.addProperty("imageW", width);
				piece.addProperty("imageH", HEIGHT - 260);
				piece.addProperty("angle", 0);
				piece.addProperty("maskPath", "");
				piece.addProperty("matrixString", "");
				piece.addProperty("pointPath", "");
				pieces.add(piece);
			}
			templet.add("TempletPieceList", pieces);
			JsonArray texts = new JsonArray();
			if (page == 0) {
				JsonObject text = new JsonObject();
				text.addProperty("position", 1);
				text.addProperty("type", 0);
				text.addProperty("text", template.name);
				text.addProperty("textX", "1400");
				text.addProperty("textY", "500");
				text.addProperty("textW", 600);
				text.addProperty("textH", 200);
				text.addProperty("textSize", 96);
				text.addProperty("textColor", "#333333");
				text.addProperty("textFont", "");
				text.addProperty("alignment", 1);
				text.addProperty("angle", 0);
				text.addProperty("textHeight", 96);
				text.addProperty("rowSpace", 120);
				texts.add(text);
			}
			templet.add("TextTempletList", texts);
			templets.add(templet);
		}
		suit.add("TempletList", templets);
		JsonObject json = new JsonObject();
		json.add("suitEntity", suit);
		return json;
	}

	/** A placeholder picture: a plain colour with a frame. */
	private static byte[] picture(int width, int height, String format) {
		try {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0xE1, 0x44, 0x2A));
			g.fillRect(0, 0, width, height);
			g.setColor(Color.WHITE);
			g.drawRect(4, 4, width - 9, height - 9);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, format, out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
