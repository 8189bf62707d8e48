package testsupport;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * An outside service's stand-in served over HTTP on this machine: a form post to /&lt;service&gt;/&lt;op&gt; is
 * answered by the stand-in, and the service's setting (system property pb.external.&lt;service&gt;.url) points
 * here. Closing it stops the server and clears the setting.
 */
public final class StandInServer implements AutoCloseable {

	/** A stand-in's answer to an operation of the service with its form parameters. */
	public interface StandIn {
		String handle(String service, String op, Map<String, String> params);
	}

	private final String service;
	private final HttpServer server;

	private StandInServer(String service, HttpServer server) {
		this.service = service;
		this.server = server;
	}

	public static StandInServer serve(String service, StandIn standIn) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/" + service + "/", exchange -> {
			Map<String, String> params = new HashMap<>();
			try (InputStream in = exchange.getRequestBody()) {
				for (String kv : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&"))
					if (kv.contains("="))
						params.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"),
								URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
			}
			String op = exchange.getRequestURI().getPath().replaceAll(".*/", "");
			byte[] answer = standIn.handle(service, op, params).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		System.setProperty("pb.external." + service + ".url",
				"http://localhost:" + server.getAddress().getPort() + "/" + service);
		return new StandInServer(service, server);
	}

	@Override
	public void close() {
		server.stop(0);
		System.clearProperty("pb.external." + service + ".url");
	}
}
