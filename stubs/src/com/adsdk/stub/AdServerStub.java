// A plain stand-in for the ad server, not the real one: it answers the SDK's requests with the
// messages under stubs/data so that the SDK can run and be tested here.
package com.adsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * The Class AdServerStub: a stand-in for the ad server that answers the SDK's form POSTs with the
 * message held for the asked channel, acknowledges tracking, clicks and callbacks, and serves
 * solid PNG images. It records every request so tests can see what the SDK sent.
 */
public class AdServerStub implements HttpHandler {

	/** The data directory, relative to the working directory. */
	private static final Path DATA = Paths.get("stubs", "data");

	/** The http server. */
	private final HttpServer server;

	/** The executor the server runs requests on. */
	private final ExecutorService executor;

	/** The messages by channel. */
	private final Map<String, String> messages = new ConcurrentHashMap<String, String>();

	/** The recorded requests, oldest first. */
	private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The channel served when a request names none. */
	private volatile String defaultChannel;

	/** The next message check interval in seconds. */
	private final String nextMessageCheck;

	/**
	 * Instantiates a new ad server stub, reading the data directory.
	 *
	 * @param port the port, 0 for a free one
	 * @throws IOException Signals that the data could not be read or the port not bound.
	 */
	private AdServerStub(int port) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(DATA.resolve("server.properties"))) {
			properties.load(in);
		}
		defaultChannel = properties.getProperty("defaultchannel");
		nextMessageCheck = properties.getProperty("nextmessagecheck");
		try (DirectoryStream<Path> files = Files.newDirectoryStream(DATA, "*.json")) {
			for (Path file : files) {
				String name = file.getFileName().toString();
				messages.put(name.substring(0, name.length() - 5), new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		executor = Executors.newFixedThreadPool(2);
		server.setExecutor(executor);
	}

	/**
	 * Starts a stub on 127.0.0.1.
	 *
	 * @param port the port, 0 for a free one
	 * @return the running stub
	 * @throws IOException Signals that the data could not be read or the port not bound.
	 */
	public static AdServerStub start(int port) throws IOException {
		AdServerStub stub = new AdServerStub(port);
		stub.server.start();
		return stub;
	}

	/**
	 * Returns the stub's address.
	 *
	 * @return the url, e.g. "http://127.0.0.1:8080/"
	 */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * Stops the stub at once.
	 */
	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	/**
	 * Returns the recorded requests.
	 *
	 * @return a copy of the requests, oldest first
	 */
	public List<Map<String, String>> requests() {
		synchronized (requests) {
			return new ArrayList<Map<String, String>>(requests);
		}
	}

	/**
	 * Returns the newest request with an action.
	 *
	 * @param action the action
	 * @return the request's params, or null when there is none
	 */
	public Map<String, String> lastRequest(String action) {
		List<Map<String, String>> all = requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (action.equals(all.get(i).get("action"))) {
				return all.get(i);
			}
		}
		return null;
	}

	/**
	 * Replaces a channel's message.
	 *
	 * @param channel the channel
	 * @param json the message
	 */
	public void setMessage(String channel, String json) {
		messages.put(channel, json);
	}

	/**
	 * Sets the channel served when a request names none.
	 *
	 * @param channel the channel
	 */
	public void setDefaultChannel(String channel) {
		defaultChannel = channel;
	}

	/** (non-Javadoc)
	 * @see com.sun.net.httpserver.HttpHandler#handle(com.sun.net.httpserver.HttpExchange)
	 */
	public void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			String query = exchange.getRequestURI().getRawQuery();
			String path = exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
			System.out.println("GET " + path);
			if ("/image".equals(exchange.getRequestURI().getPath())) {
				Map<String, String> size = parse(query);
				send(exchange, "image/png", image(Integer.parseInt(size.getOrDefault("w", "64")), Integer.parseInt(size.getOrDefault("h", "64"))), false);
			} else {
				Map<String, String> request = new LinkedHashMap<String, String>();
				request.put("method", "GET");
				request.put("path", path);
				requests.add(request);
				send(exchange, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8), false);
			}
			return;
		}
		Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		params.put("method", "POST");
		requests.add(params);
		String action = params.get("action");
		System.out.println("POST action=" + action + " adchannel=" + params.get("adchannel") + " creativeid=" + params.get("creativeid"));
		String reply;
		if ("tracking".equals(action) || "clicked".equals(action)) {
			reply = "{\"status\":\"ok\"}";
		} else {
			reply = message(params.getOrDefault("adchannel", defaultChannel));
		}
		String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		send(exchange, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8), encoding != null && encoding.contains("gzip"));
	}

	/**
	 * Returns a channel's message as sent: with the host filled in, and host and
	 * nextmessagecheck added when it lacks them.
	 *
	 * @param channel the channel
	 * @return the message
	 */
	private String message(String channel) {
		String text = messages.getOrDefault(channel, "{}").replace("${host}", url());
		if (!text.contains("\"nextmessagecheck\"")) {
			text = insert(text, "\"nextmessagecheck\":" + nextMessageCheck);
		}
		if (!text.contains("\"host\"")) {
			text = insert(text, "\"host\":\"" + url() + "\"");
		}
		return text;
	}

	/**
	 * Inserts a member right after the first brace of a JSON object.
	 *
	 * @param text the object
	 * @param member the member
	 * @return the object with the member
	 */
	private static String insert(String text, String member) {
		int i = text.indexOf('{') + 1;
		String rest = text.substring(i);
		return text.substring(0, i) + member + (rest.trim().startsWith("}") ? "" : ",") + rest;
	}

	/**
	 * Parses form-encoded params; a param without "=" gets an empty value.
	 *
	 * @param form the form, may be null
	 * @return the params in order
	 */
	private static Map<String, String> parse(String form) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (form != null) {
			for (String pair : form.split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	/**
	 * Draws a solid PNG.
	 *
	 * @param width the width
	 * @param height the height
	 * @return the PNG bytes
	 * @throws IOException Signals that the image could not be written.
	 */
	private static byte[] image(int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, 0x3366CC);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Sends a 200 reply.
	 *
	 * @param exchange the exchange
	 * @param type the content type
	 * @param body the body
	 * @param gzip whether to gzip the body
	 * @throws IOException Signals that the reply could not be sent.
	 */
	private static void send(HttpExchange exchange, String type, byte[] body, boolean gzip) throws IOException {
		if (gzip) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
				zip.write(body);
			}
			body = out.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Starts the stub on the port given, or 8080, and keeps it running.
	 *
	 * @param args the port, optional
	 * @throws IOException Signals that the data could not be read or the port not bound.
	 */
	public static void main(String[] args) throws IOException {
		AdServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Ad server stub at " + stub.url());
	}
}
