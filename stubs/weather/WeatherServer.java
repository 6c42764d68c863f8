// Stand-in for the weather and satellite-map server that IxsaVio downloads from, which cannot be
// had here. It serves the files of one folder over plain HTTP on 127.0.0.1: METAR/<ICAO>.TXT,
// TAF/<ICAO>.TXT and NOTAM/<ICAO>.TXT for the weather screen (setting "Сервер погоды", Pog_Site,
// default http://localhost:8080/) and the pictures named by the URL= lines of Snimki.txt.
// A missing file gives 404, as a real server does for an unknown airport.
//
// Run: java stubs/weather/WeatherServer.java <folder> <port>
// In tests: WeatherServer s = WeatherServer.start(folder, 0); ... s.port() ... s.stop();
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class WeatherServer {
	private final HttpServer server;

	private WeatherServer(HttpServer server) {
		this.server = server;
	}

	/** Serves folder on 127.0.0.1:port (0 picks a free port) until stop(). */
	public static WeatherServer start(File folder, int port) throws IOException {
		final Path root = folder.getCanonicalFile().toPath();
		HttpServer http = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", (HttpExchange ex) -> {
			Path p = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
			if (!"GET".equals(ex.getRequestMethod()) || !p.startsWith(root)
					|| !Files.isRegularFile(p)) {
				ex.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(p);
				ex.getResponseHeaders().set("Content-Type", type(p.toString()));
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(body);
				}
			}
			ex.close();
		});
		http.start();
		return new WeatherServer(http);
	}

	private static String type(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		return "application/octet-stream";
	}

	/** The port it listens on. */
	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java stubs/weather/WeatherServer.java <folder> <port>");
			System.exit(2);
		}
		WeatherServer s = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + new File(args[0]).getAbsolutePath()
				+ " on http://127.0.0.1:" + s.port() + "/");
	}
}
