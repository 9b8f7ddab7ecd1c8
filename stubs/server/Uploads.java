/*
 * Stand-in backend, uploaded files: reads the multipart/form-data bodies of the picture upload,
 * keeps each file in State.uploads and serves it back at /upload/<name>.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Map;

class Uploads {

	private final State state;

	Uploads(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		server.context("/upload/", this::serve);
	}

	/** The URL a stored file is served at. */
	static String urlOf(StubServer server, String name) {
		return server.address() + "/upload/" + name;
	}

	/**
	 * Text parts go into params; each file part is stored under a new name ("<n>.<extension of
	 * its file name>"), which goes into params under the part's name.
	 */
	static void read(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files)
			throws UnsupportedEncodingException {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		// the first delimiter has no line break before it
		int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		while (at >= 0) {
			int start = at + delimiter.length - 2;
			if (start + 2 > body.length || body[start] == '-') {
				break;		// "--boundary--" ends the body
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int end = indexOf(body, delimiter, headersEnd + 4);
			if (headersEnd < 0 || end < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, "UTF-8");
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
			if (name != null && fileName == null) {
				params.put(name, new String(content, "UTF-8"));
			} else if (name != null) {
				int dot = fileName.lastIndexOf('.');
				String extension = dot >= 0 && fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")
						? fileName.substring(dot) : "";
				int n = files.size() + 1;
				while (files.containsKey(n + extension)) {
					n++;
				}
				String stored = n + extension;
				files.put(stored, content);
				params.put(name, stored);
			}
			at = end + 2;
		}
	}

	// name="value" in a part's Content-Disposition
	private static String attribute(String headers, String attribute) {
		String key = " " + attribute + "=\"";
		int from = headers.indexOf(key);
		if (from < 0) {
			key = ";" + attribute + "=\"";
			from = headers.indexOf(key);
		}
		if (from < 0) {
			return null;
		}
		from += key.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/upload/".length());
		byte[] data;
		synchronized (state) {
			data = state.uploads.get(name);
		}
		if (data == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			String type = URLConnection.guessContentTypeFromName(name);
			exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}
		exchange.close();
	}
}
