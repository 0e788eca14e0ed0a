package dictserver;

import com.online.armdict.utils.WordEncode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the dictionary server at http://www.wordlookup.example/api-android/, which cannot be
 * had here. It answers the app's two calls from a small data file (words.tsv beside this file:
 * dictionary number, word and definition, tab separated):
 * <ul>
 * <li>GET /api-android/suggest/&lt;word&gt;?t=&lt;dictionary&gt;&amp;w=&lt;token&gt;: a JSON array of
 * the dictionary's words that start with the word, case aside, at most MAX_SUGGESTIONS</li>
 * <li>GET /api-android/default/&lt;word&gt;?t=&amp;w=&amp;v=: the word's definition as an HTML
 * fragment, or a not-found text</li>
 * </ul>
 * In the path, spaces come as '_'. A request whose token w is not WordEncode's of the word is refused.
 * The app reaches it through the JVM's proxy setting (http.proxyHost and http.proxyPort).
 * <p>
 * Run: java -Dfile.encoding=UTF-8 -cp target/classes dictserver.DictionaryServer &lt;port&gt; [data file]
 */
public class DictionaryServer {

	public static final Path DATA = Paths.get("stubs", "dictserver", "words.tsv");
	private static final int MAX_SUGGESTIONS = 8;

	/** dictionary number to its words and definitions, words ordered case aside */
	private final Map<Integer, TreeMap<String, String>> dictionaries = new HashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? Paths.get(args[1]) : DATA);
		System.out.println("Dictionary server stand-in on port " + server.getAddress().getPort());
	}

	/** Starts the server on the loopback address; port 0 takes a free port */
	public static HttpServer start(int port, Path data) throws IOException {
		DictionaryServer dictionaryServer = new DictionaryServer();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t", 3);
			if (fields.length == 3) {
				dictionaryServer.dictionaries
						.computeIfAbsent(Integer.valueOf(fields[0]), t -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER))
						.put(fields[1], fields[2]);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api-android/", dictionaryServer::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// "", "api-android", the call, the word
		String[] path = uri.getPath().split("/", 4);
		String word = path.length == 4 ? path[3].replace('_', ' ') : "";
		Map<String, String> query = new HashMap<>();
		for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length == 2 ? kv[1] : "");
		}
		TreeMap<String, String> dictionary;
		try {
			dictionary = dictionaries.getOrDefault(Integer.valueOf(query.get("t")), new TreeMap<>());
		} catch (NumberFormatException e) {
			dictionary = new TreeMap<>();
		}
		int status = 200;
		String type = "text/html";
		String body;
		if (!WordEncode.encode(word).equals(query.get("w"))) {
			status = 403;
			body = "Bad token";
		} else if (path[2].equals("suggest")) {
			type = "application/json";
			StringBuilder json = new StringBuilder("[");
			String prefix = word.toLowerCase(Locale.ROOT);
			int count = 0;
			for (String entry : dictionary.tailMap(word, true).keySet()) {
				if (count == MAX_SUGGESTIONS || !entry.toLowerCase(Locale.ROOT).startsWith(prefix)) {
					break;
				}
				json.append(count++ == 0 ? "\"" : ",\"").append(entry.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			}
			body = json.append(']').toString();
		} else if (path[2].equals("default") && dictionary.containsKey(word)) {
			body = dictionary.get(word);
		} else {
			status = 404;
			body = "No definition of \"" + word + "\" in this dictionary.";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
