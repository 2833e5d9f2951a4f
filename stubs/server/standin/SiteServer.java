/*
 * Stand-in for the news site and the web-search API, which cannot be reached here. One loopback
 * server answers for both host names: start() points the JVM's HTTP proxy at it. Every page is
 * built from the nodes in stubs/server/nodes.json and the request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class SiteServer {
	public static final String SITE = "http://www.blognone.com";
	public static final int PAGE_SIZE = 5;
	public static final int SEARCH_PAGE_SIZE = 4;

	private final HttpServer server;
	private final JSONArray nodes;
	/** Path and query of every request, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private volatile String held;
	private volatile CountDownLatch gate = new CountDownLatch(0), answered = new CountDownLatch(0);

	private SiteServer() throws IOException, JSONException {
		nodes = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/nodes.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (exchange.getAttribute("held") != null)
				answered.countDown();
		});
		server.setExecutor(Executors.newCachedThreadPool());
	}

	public static SiteServer start() throws IOException, JSONException {
		SiteServer s = new SiteServer();
		s.server.start();
		System.setProperty("http.proxyHost", s.server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	/** Keeps the answer to the next request that starts with the given path and query until release(). */
	public void hold(String request) {
		answered = new CountDownLatch(1);
		gate = new CountDownLatch(1);
		held = request;
	}

	/** Lets the held request go on and waits until it is answered. */
	public void release() throws InterruptedException {
		gate.countDown();
		answered.await();
	}

	public void stop() {
		gate.countDown();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** The requests for pages, without those for images. */
	public List<String> pageRequests() {
		List<String> pages = new ArrayList<String>();
		for (String request : requests)
			if (!request.endsWith(".png"))
				pages.add(request);
		return pages;
	}

	public JSONArray nodes() {
		return nodes;
	}

	private void handle(HttpExchange exchange) throws Exception {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath().replaceAll("/+$", "");
		String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
		String host = exchange.getRequestHeaders().getFirst("Host");
		String request = uri.getPath() + (query.isEmpty() ? "" : "?" + query);
		requests.add(request);
		// Test hook with no counterpart on the real site. The held request's handler thread blocks
		// on gate here. The attribute then makes the context handler count down answered after the
		// reply is sent, which is what release() waits for.
		if (held != null && request.startsWith(held)) {
			held = null;
			exchange.setAttribute("held", true);
			gate.await();
		}
		int page = Integer.parseInt(param(query, "page", "0"));
		JSONObject detail = path.matches("/node/\\d+") ? find(Integer.parseInt(path.substring(6))) : null;

		// Only the search path is told apart by Host. Every other path is answered whatever host
		// was asked for, though the news site and the search API are separate hosts.
		if (host != null && host.startsWith("ajax.googleapis.com") && path.equals("/ajax/services/search/web")) {
			sendText(exchange, "application/json", search(param(query, "q", ""), Integer.parseInt(param(query, "start", "0"))));
		} else if (path.isEmpty() || path.equals("/node")) {
			sendText(exchange, "text/html", listPage(select(null, null), "node", page));
		} else if (path.matches("/(feature|interview|upcoming)")) {
			sendText(exchange, "text/html", listPage(select(path.substring(1), null), path.substring(1), page));
		} else if (path.startsWith("/topics/") && !select(null, path.substring(8)).isEmpty()) {
			sendText(exchange, "text/html", listPage(select(null, path.substring(8)), path.substring(1), page));
		} else if (detail != null) {
			sendText(exchange, "text/html", page(node(detail, true)));
		} else if (path.equals("/atom.xml")) {
			sendText(exchange, "application/rss+xml", rss());
		} else if (path.endsWith(".png")) {
			send(exchange, 200, "image/png", image(path));
		} else {
			sendText(exchange, "text/html", page("<p>Page not found</p>"), 404);
		}
	}

	/** Nodes of a section, or with a tag whose slug is given, or all of them when both are null. */
	private List<JSONObject> select(String section, String tagSlug) throws JSONException {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			boolean tagged = false;
			for (int t = 0; t < n.getJSONArray("tags").length(); t++)
				tagged |= slug(n.getJSONArray("tags").getString(t)).equals(tagSlug);
			if ((section == null || section.equals(n.optString("section"))) && (tagSlug == null || tagged))
				result.add(n);
		}
		return result;
	}

	private static String slug(String tag) {
		return tag.replace(" ", "-").toLowerCase(Locale.ROOT);
	}

	private JSONObject find(int id) throws JSONException {
		for (int i = 0; i < nodes.length(); i++)
			if (nodes.getJSONObject(i).getInt("id") == id)
				return nodes.getJSONObject(i);
		return null;
	}

	private String listPage(List<JSONObject> list, String base, int page) throws JSONException {
		StringBuilder sb = new StringBuilder();
		for (int i = page * PAGE_SIZE; i < Math.min(list.size(), (page + 1) * PAGE_SIZE); i++)
			sb.append(node(list.get(i), false));
		if ((page + 1) * PAGE_SIZE < list.size())
			sb.append("<ul class=\"pager\"><li class=\"pager-next\"><a href=\"/").append(base)
					.append("?page=").append(page + 1).append("\">next ›</a></li></ul>");
		return page(sb.toString());
	}

	private static String page(String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>News</title></head><body>" + body + "</body></html>";
	}

	private static String badges(JSONArray badges) throws JSONException {
		StringBuilder sb = new StringBuilder("<span class=\"user_badges\">");
		for (int i = 0; i < badges.length(); i++)
			sb.append("<img src=\"").append(SITE).append("/badges/").append(i).append(".png\" title=\"")
					.append(badges.getString(i)).append("\">");
		return sb.append("</span>").toString();
	}

	/** A node as the list and detail pages show it; the detail page adds its comments. */
	private String node(JSONObject n, boolean full) throws JSONException {
		int id = n.getInt("id");
		String link = SITE + "/node/" + id;
		StringBuilder sb = new StringBuilder("<div class=\"node node-").append(n.getString("kind"))
				.append("\"><div class=\"content-title-box\"><h2><a href=\"").append(link).append("\">")
				.append(n.getString("title")).append("</a></h2></div><div class=\"submitted\">By: ")
				.append(n.getString("author")).append(" ").append(badges(n.getJSONArray("badges"))).append(" ")
				.append(n.getString("date")).append("</div><div class=\"content\">");
		if (n.getBoolean("image"))
			sb.append("<div class=\"node-image\"><img src=\"").append(SITE).append("/sites/default/files/node-")
					.append(id).append(".png\"></div>");
		sb.append("<div>").append(n.getString("body")).append("</div></div><div class=\"terms\"><ul>");
		JSONArray tags = n.getJSONArray("tags");
		for (int i = 0; i < tags.length(); i++)
			sb.append("<li><a href=\"").append(SITE).append("/topics/").append(slug(tags.getString(i))).append("\">")
					.append(tags.getString(i)).append("</a></li>");
		JSONArray comments = n.getJSONArray("comments");
		int count = countComments(comments);
		sb.append("</ul></div><div class=\"news-info\"><ul>");
		if (count > 0)
			sb.append("<li class=\"comment_comments first\"><a href=\"").append(link).append("#comments\">")
					.append(count).append(" comments</a></li>");
		if (n.optInt("new") > 0)
			sb.append("<li class=\"comment_new_comments\"><a href=\"").append(link).append("#new\">")
					.append(n.getInt("new")).append(" new</a></li>");
		sb.append("<li class=\"node_read_more last\"><a href=\"").append(link).append("\">Read more</a></li></ul></div></div>");
		if (full)
			appendComments(sb, comments);
		return sb.toString();
	}

	private static int countComments(JSONArray comments) throws JSONException {
		int count = comments.length();
		for (int i = 0; i < comments.length(); i++) {
			JSONArray replies = comments.getJSONObject(i).optJSONArray("replies");
			if (replies != null)
				count += countComments(replies);
		}
		return count;
	}

	/** Replies follow their comment inside a comment-depth-container. */
	private static void appendComments(StringBuilder sb, JSONArray comments) throws JSONException {
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			sb.append("<div class=\"comment\"><div class=\"comment-user-picture\"><img src=\"").append(SITE)
					.append("/sites/default/files/pictures/").append(c.getString("author"))
					.append(".png\"></div><div class=\"comment-info\">By: ").append(c.getString("author")).append(" ")
					.append(badges(c.getJSONArray("badges"))).append(" ").append(c.getString("date"))
					.append(" - 10:00</div><div class=\"comment-content\"><p>").append(c.getString("text"))
					.append("</p></div></div>");
			if (c.optJSONArray("replies") != null) {
				sb.append("<div class=\"comment-depth-container\">");
				appendComments(sb, c.getJSONArray("replies"));
				sb.append("</div>");
			}
		}
	}

	/** RSS 2.0 of all nodes; dc:creator is the second-to-last child of an item, guid the last. */
	private String rss() throws JSONException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>"
				+ "<title>News of the stand-in site</title><link>" + SITE + "</link>"
				+ "<description>Technology news</description><language>th</language>");
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			String link = SITE + "/node/" + n.getInt("id");
			sb.append("<item><title>").append(escape(n.getString("title"))).append("</title><link>").append(link)
					.append("</link><description>").append(escape(n.getString("body"))).append("</description><comments>")
					.append(link).append("#comments</comments>");
			for (int t = 0; t < n.getJSONArray("tags").length(); t++)
				sb.append("<category>").append(escape(n.getJSONArray("tags").getString(t))).append("</category>");
			sb.append("<pubDate>").append(n.getString("date")).append(" 10:00:00 +0700</pubDate><dc:creator>")
					.append(n.getString("author")).append("</dc:creator><guid isPermaLink=\"false\">")
					.append(n.getInt("id")).append(" at ").append(SITE).append("</guid></item>");
		}
		return sb.append("</channel></rss>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The search API: nodes whose title or body holds the keyword, a page of four from start. */
	private String search(String q, int start) throws JSONException {
		// Matching is a case-blind substring test over title and body, in file order, with no
		// ranking as a web search engine gives.
		String keyword = q.replaceFirst("^site:\\S+\\s*", "").toLowerCase(Locale.ROOT);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			if (!keyword.isEmpty() && (n.getString("title") + " " + n.getString("body")).toLowerCase(Locale.ROOT).contains(keyword))
				found.add(n);
		}
		JSONArray results = new JSONArray();
		for (int i = start; i < Math.min(found.size(), start + SEARCH_PAGE_SIZE); i++) {
			JSONObject n = found.get(i);
			String url = "https://www.blognone.com/node/" + n.getInt("id");
			results.put(new JSONObject().put("GsearchResultClass", "GwebSearch").put("unescapedUrl", url)
					.put("url", url).put("visibleUrl", "www.blognone.com").put("cacheUrl", "")
					.put("title", n.getString("title")).put("titleNoFormatting", n.getString("title"))
					.put("content", n.getString("body").replaceAll("<[^>]+>", "")));
		}
		JSONObject cursor = new JSONObject().put("moreResultsUrl", SITE + "/search?q=" + keyword);
		if (!found.isEmpty()) {
			JSONArray pages = new JSONArray();
			for (int p = 0; p * SEARCH_PAGE_SIZE < found.size(); p++)
				pages.put(new JSONObject().put("start", String.valueOf(p * SEARCH_PAGE_SIZE)).put("label", p + 1));
			cursor.put("pages", pages).put("estimatedResultCount", String.valueOf(found.size()))
					.put("currentPageIndex", start / SEARCH_PAGE_SIZE).put("searchResultTime", "0.01");
		}
		return new JSONObject().put("responseData", new JSONObject().put("results", results).put("cursor", cursor))
				.put("responseDetails", JSONObject.NULL).put("responseStatus", 200).toString();
	}

	/** A solid picture whose colour follows its path. */
	private static byte[] image(String path) throws IOException {
		// Every image is a generated solid 160 by 90 PNG, whatever picture the path would name on
		// the real site.
		BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				img.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static String param(String query, String name, String fallback) throws IOException {
		for (String pair : query.split("&"))
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
		return fallback;
	}

	private static void sendText(HttpExchange exchange, String type, String body) throws IOException {
		sendText(exchange, type, body, 200);
	}

	private static void sendText(HttpExchange exchange, String type, String body, int status) throws IOException {
		send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
