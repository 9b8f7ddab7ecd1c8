/*
 * Stand-in backend, the S3 object store: object PUT and GET, path-style (/<bucket>/<key>), as the
 * AWS client (network/S3Uploader) sends them once its endpoint follows the server setting. The
 * signature isn't checked. Objects are kept in State.objects, where the requests that take an S3
 * key (the profile and circle pictures) find them.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class S3Store {

	static final String	BUCKET	= "bucket.test";	// S3Uploader's bucket

	private final State	state;

	S3Store(State state) {
		this.state = state;
	}

	void addTo(StubServer server) {
		server.context("/" + BUCKET + "/", this::handle);
	}

	/** The object's URL on this server, or null when no object has the key. */
	static String urlOf(State state, StubServer server, String key) {
		if (key == null || !state.objects.containsKey(BUCKET + "/" + key)) {
			return null;
		}
		return server.address() + "/" + BUCKET + "/" + key;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		String method = exchange.getRequestMethod();
		byte[] body = new byte[0];
		int status = 200;
		if (method.equals("PUT")) {
			byte[] data = StubServer.readAll(exchange.getRequestBody());
			// the AWS client's V4 signer streams the object as "aws-chunked"
			String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
			if (sha != null && sha.startsWith("STREAMING-")) {
				data = unchunk(data);
			}
			synchronized (state) {
				state.objects.put(name, data);
			}
			exchange.getResponseHeaders().set("ETag", "\"" + hex(md5(data)) + "\"");
		} else if (method.equals("GET")) {
			byte[] data;
			synchronized (state) {
				data = state.objects.get(name);
			}
			if (data == null) {
				status = 404;
				body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
						+ "<Message>The specified key does not exist.</Message></Error>").getBytes("UTF-8");
			} else {
				body = data;
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			}
		} else {
			status = 405;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// "<hex size>;chunk-signature=<sig>\r\n<bytes>\r\n" ... up to the chunk of size 0
	private static byte[] unchunk(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int at = 0;
		while (at < data.length) {
			int lineEnd = at;
			while (lineEnd + 1 < data.length && !(data[lineEnd] == '\r' && data[lineEnd + 1] == '\n')) {
				lineEnd++;
			}
			String header = new String(data, at, lineEnd - at);
			int semicolon = header.indexOf(';');
			int size = Integer.parseInt((semicolon < 0 ? header : header.substring(0, semicolon)).trim(), 16);
			if (size == 0) {
				break;
			}
			out.write(data, lineEnd + 2, size);
			at = lineEnd + 2 + size + 2;
		}
		return out.toByteArray();
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
