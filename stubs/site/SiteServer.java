/*
 * Stand-in for the video site: serves the pages in this folder (stubs/site) over HTTP on a
 * loopback port, for the runs and tests.
 */
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class SiteServer {

	private SiteServer() {
	}

	/**
	 * Starts serving dir on a free port and points tune.me.solid.site at it.
	 */
	public static HttpServer start(final File dir) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			final File file = new File(dir, path.endsWith("/") ? path + "index.html" : path);
			final byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("tune.me.solid.site", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		return server;
	}
}
