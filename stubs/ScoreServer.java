/*
 * Stand-in for the game's score server, which is not available. It keeps the uploads in memory
 * while it runs and answers the two requests that InputForm and ScoreForm post:
 *   POST /mgpp/UploadScore    gameid, userid, mobile, score, time: keeps one upload
 *   POST /mgpp/RetrieveScore  gameid, recordnum: that game's top recordnum uploads, highest first,
 *                             each as "USER:" userid "\n" then "SCORE:" score "\n"
 * The bodies are form fields joined by & but not URL-encoded (userid holds a newline).
 * Start: java stubs/ScoreServer.java PORT
 * The emulator reaches it as its HTTP proxy: -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer
{
	// gameid -> uploads, each userid with its score
	private static final Map<String, List<Map.Entry<String, Integer>>> uploads = new HashMap<>();

	public static void main(String[] args) throws IOException
	{
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/mgpp/UploadScore", ScoreServer::upload);
		server.createContext("/mgpp/RetrieveScore", ScoreServer::retrieve);
		server.start();
		System.out.println("ScoreServer listening on port " + port);
	}

	private static void upload(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = readForm(exchange);
		Map.Entry<String, Integer> upload = Map.entry(form.get("userid"), Integer.parseInt(form.get("score")));
		synchronized (uploads)
		{
			uploads.computeIfAbsent(form.get("gameid"), k -> new ArrayList<>()).add(upload);
		}
		answer(exchange, "OK");
	}

	private static void retrieve(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = readForm(exchange);
		int count = Integer.parseInt(form.get("recordnum"));
		List<Map.Entry<String, Integer>> top;
		synchronized (uploads)
		{
			top = new ArrayList<>(uploads.getOrDefault(form.get("gameid"), new ArrayList<>()));
		}
		top.sort((a, b) -> b.getValue() - a.getValue());
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Integer> entry : top.subList(0, Math.min(count, top.size())))
			body.append("USER:").append(entry.getKey()).append("\nSCORE:").append(entry.getValue()).append('\n');
		answer(exchange, body.toString());
	}

	// Splits the body at each & and each field at its first =, without URL decoding.
	private static Map<String, String> readForm(HttpExchange exchange) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody())
		{
			in.transferTo(bytes);
		}
		Map<String, String> form = new HashMap<>();
		for (String field : bytes.toString(StandardCharsets.UTF_8).split("&"))
		{
			int eq = field.indexOf('=');
			if (eq > 0)
				form.put(field.substring(0, eq), field.substring(eq + 1));
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
