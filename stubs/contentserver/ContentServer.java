/*
 * Replacement for the content server, which can't be had: serves the data files under a folder
 * (stubs/contentserver/data) over HTTP on 127.0.0.1. The client stand-in (webSDK) does the paging,
 * filtering and lookups on what it reads.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

	private final HttpServer server;

	/**
	 * Starts serving root on 127.0.0.1 at port (0 for any free one).
	 */
	public ContentServer(final File root, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
				boolean inside = file.getPath().startsWith(root.getCanonicalPath() + File.separator);
				byte[] body = inside && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
	}

	/**
	 * host:port, as CURRENT_SERVER takes it.
	 */
	public String getAddress() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
