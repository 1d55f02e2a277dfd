/*
 * Stand-in for the time API (OkeyConstants.TIMEAPI_BASE_URL): a small HTTP server on 127.0.0.1 that
 * answers "<N>+hours+before+now.json" and "<N>+hours+from+now.json" with GMT now shifted by -N or +N
 * hours, as {"dateString": "yyyy-MM-dd HH:mm:ss"}. The app is pointed at it with the system property
 * okey.timeapi.url set to getUrl().
 */
package timeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeApiServer {
	public static final String PREFIX = "/gmt/";

	// The client may send the "+" of the path as it is, or decoded to a space and sent as %20.
	private static final Pattern PATH = Pattern.compile(
			"(\\d+)[+ ]hours[+ ](before|from)[+ ]now\\.json");

	private HttpServer server;

	/**
	 * Binds to a port the system chooses and starts answering.
	 */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext(PREFIX, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
				Matcher m = PATH.matcher(name);
				if (m.matches()) {
					long hours = Long.parseLong(m.group(1));
					if (m.group(2).equals("before")) {
						hours = -hours;
					}
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
					String date = format.format(new Date(System.currentTimeMillis() + hours * 3600000L));
					send(exchange, 200, "{\"dateString\": \"" + date + "\"}");
				} else {
					send(exchange, 404, "{\"error\": \"unknown path\"}");
				}
			}
		});
		server.start();
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * The base URL to put in the okey.timeapi.url system property, e.g. http://127.0.0.1:40123/gmt/
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
	}
}
