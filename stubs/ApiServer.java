// Stand-in for the app's API server, which cannot be had here: serves the files of a data dir
// (GET /franchise -> franchise.json, /clubs/1 -> clubs/1.json, images as they are), answers 404
// for what it lacks, and keeps each POST /feedback, read back with GET /feedback.
// Run: java stubs/ApiServer.java DATA_DIR PORT
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {

	private final HttpServer server;
	private final List<String> feedback = new CopyOnWriteArrayList<>();
	private volatile String lastUserAgent;

	public ApiServer(Path dataDir, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			final String path = exchange.getRequestURI().getPath().substring(1);
			int code = 200;
			byte[] body;
			if (path.equals("feedback") && exchange.getRequestMethod().equals("POST")) {
				feedback.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				body = "{}".getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("feedback")) {
				body = ("[" + String.join(",", feedback) + "]").getBytes(StandardCharsets.UTF_8);
			} else {
				Path file = dataDir.resolve(path + ".json");
				if (!Files.isRegularFile(file)) {
					file = dataDir.resolve(path);
				}
				if (Files.isRegularFile(file)) {
					body = Files.readAllBytes(file);
				} else {
					code = 404;
					body = "{}".getBytes(StandardCharsets.UTF_8);
				}
			}
			exchange.sendResponseHeaders(code, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The bodies of the feedback POSTs, oldest first. */
	public List<String> getFeedback() {
		return feedback;
	}

	public String getLastUserAgent() {
		return lastUserAgent;
	}

	public static void main(String[] args) throws IOException {
		final ApiServer server = new ApiServer(Paths.get(args[0]), Integer.parseInt(args[1]));
		System.out.println("API server on http://127.0.0.1:" + server.getPort() + "/ serving " + args[0]);
	}
}
