import java.nio.charset.Charset;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the forum servers of the 理财吧 board (code "licai"):
 * - GET guba.stockforum.example/get_code_by_xml2.aspx?code=&num=&page= : one page of the post list as XML
 *   (&lt;guba&gt;&lt;count/&gt;&lt;article&gt;state link title lastUpdate answer click author topicBar&lt;/article&gt;…),
 *   pinned posts first, then by last update, newest first; answer counts the post itself plus its replies.
 * - GET guba.elveza.com/gzhengwenhuifu.aspx?code=&id=&page= : the post page as HTML (title, post, then 50
 *   reply floors a page, the markup GubaReplyParser reads). A view of page 1 counts a click.
 * - GET post*.board.example/ruanjian_post.aspx (new post) and ruanjian_lpost.aspx (reply): text in GBK,
 *   accepted ("ok") only with a non-empty text (and title) and a pass token that is the DES encryption of
 *   the current time (yyyyMMddHHmmss, within 10 minutes) plus the text's first 6 characters, as
 *   decode/Encrypt builds it. The author is the user whose pi is sent (login-users.txt), else 手机用户.
 * Posts and replies come from data/forum-posts.tsv and forum-replies.tsv; new ones are kept in memory.
 */
public class ForumRole implements Role {

	static final String BOARD = "licai";
	static final int REPLIES_PER_PAGE = 50;
	static final String CHARSET = "GB2312";
	static final String TOKEN_KEY = "YOUR_KEY";
	static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter TOKEN = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	static class Reply {
		String time, author, html;
	}

	static class Post {
		String id, state, time, author, title, html;
		int click;
		List<Reply> replies = new ArrayList<Reply>();

		String lastUpdate() {
			return replies.isEmpty() ? time : replies.get(replies.size() - 1).time;
		}
	}

	private static Map<String, Post> posts;

	public boolean accepts(StubServer.Request r) {
		if (!"GET".equals(r.method))
			return false;
		if (r.host.equals("guba.stockforum.example"))
			return r.path.equals("/get_code_by_xml2.aspx");
		if (r.host.equals("guba.elveza.com"))
			return r.path.equals("/gzhengwenhuifu.aspx");
		return r.host.matches("post\\d*\\.board\\.example")
				&& (r.path.equals("/ruanjian_post.aspx") || r.path.equals("/ruanjian_lpost.aspx"));
	}

	public StubServer.Response handle(StubServer.Request r) throws Exception {
		synchronized (ForumRole.class) {
			load();
			if (r.path.equals("/get_code_by_xml2.aspx"))
				return list(r.params(CHARSET));
			if (r.path.equals("/gzhengwenhuifu.aspx"))
				return article(r.params(CHARSET));
			String result = publish(r.path.equals("/ruanjian_post.aspx"), r.params("GBK"));
			StubServer.log("forum publish: " + result);
			return StubServer.Response.text(200, result, CHARSET);
		}
	}

	static void load() throws Exception {
		if (posts != null)
			return;
		posts = new LinkedHashMap<String, Post>();
		for (String[] f : rows("forum-posts.tsv", 7)) {
			Post p = new Post();
			p.id = f[0];
			p.state = f[1];
			p.time = f[2];
			p.click = Integer.parseInt(f[3]);
			p.author = f[4];
			p.title = f[5];
			p.html = f[6];
			posts.put(p.id, p);
		}
		for (String[] f : rows("forum-replies.tsv", 4)) {
			Reply reply = new Reply();
			reply.time = f[1];
			reply.author = f[2];
			reply.html = f[3];
			posts.get(f[0]).replies.add(reply);
		}
	}

	static List<String[]> rows(String file, int fields) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : StubServer.readData(file, "UTF-8").split("\n")) {
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				rows.add(line.trim().split("\\|", fields));
		}
		return rows;
	}

	StubServer.Response list(Map<String, String> q) {
		List<Post> all = new ArrayList<Post>();
		if (BOARD.equals(q.get("code")))
			all.addAll(posts.values());
		all.sort(Comparator.comparing((Post p) -> p.state).thenComparing(Post::lastUpdate)
				.thenComparing((Post p) -> Long.parseLong(p.id)).reversed());
		int num = number(q.get("num"), 50), page = number(q.get("page"), 1);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"gb2312\"?>\n<guba><count>")
				.append(all.size()).append("</count>\n");
		for (int i = (page - 1) * num; i >= 0 && i < all.size() && i < page * num; i++) {
			Post p = all.get(i);
			xml.append("<article><state>").append(p.state).append("</state><link>").append(BOARD).append(',')
					.append(p.id).append(',').append(p.id).append(".html</link><title>").append(escape(p.title))
					.append("</title><lastUpdate>").append(p.lastUpdate()).append("</lastUpdate><answer>")
					.append(p.replies.size() + 1).append("</answer><click>").append(p.click)
					.append("</click><author>").append(escape(p.author)).append("</author><topicBar>理财吧</topicBar></article>\n");
		}
		xml.append("</guba>\n");
		return StubServer.Response.text(200, xml.toString(), CHARSET);
	}

	StubServer.Response article(Map<String, String> q) {
		Post p = BOARD.equals(q.get("code")) ? posts.get(q.get("id")) : null;
		if (p == null)
			return StubServer.Response.text(404, "no such post", CHARSET);
		int page = number(q.get("page"), 1);
		if (page == 1)
			p.click++;
		StringBuilder html = new StringBuilder("<html><body>\n<div class=biaoti>").append(escape(p.title))
				.append("</div>\n<div class=zuozhe>作者：").append(escape(p.author)).append(" 发表时间：").append(p.time)
				.append("</div>\n<div class=huifu>").append(p.html).append("</div>\n<div class=cl></div>\n");
		for (int i = (page - 1) * REPLIES_PER_PAGE; i >= 0 && i < p.replies.size() && i < page * REPLIES_PER_PAGE; i++) {
			Reply reply = p.replies.get(i);
			// the post itself is floor 1
			html.append("<div class=louceng>").append(i + 2).append("楼<div class=biaoti></div><div class=huifu id=r")
					.append(i + 2).append('>').append(reply.html).append("</div><div class=zuozhe>作者：")
					.append(escape(reply.author)).append(" 发表时间：").append(reply.time).append("</div></div>\n");
		}
		html.append("</body></html>\n");
		return StubServer.Response.bytes(html.toString().getBytes(Charset.forName(CHARSET)),
				"text/html; charset=" + CHARSET);
	}

	/** Adds a post (isNew) or a reply; returns "ok" or why it was refused. */
	String publish(boolean isNew, Map<String, String> q) throws Exception {
		String text = q.get("text") == null ? "" : q.get("text").trim();
		String title = q.get("title") == null ? "" : q.get("title").trim();
		if (!BOARD.equals(q.get("code")))
			return "error: no such board";
		if (text.isEmpty() || (isNew && title.isEmpty()))
			return "error: empty";
		if (!validToken(q.get("pass"), text))
			return "error: bad pass";
		String author = author(q.get("pi"));
		String now = ZonedDateTime.now(ZoneId.of("GMT+8")).format(SHOWN);
		String html = escape(text).replace("\n", "<br>");
		if (isNew) {
			Post p = new Post();
			long max = 0;
			for (String id : posts.keySet())
				max = Math.max(max, Long.parseLong(id));
			p.id = String.valueOf(max + 1);
			p.state = "0";
			p.time = now;
			p.author = author;
			p.title = title;
			p.html = html;
			posts.put(p.id, p);
		} else {
			Post p = posts.get(q.get("id"));
			if (p == null)
				return "error: no such post";
			Reply reply = new Reply();
			reply.time = now;
			reply.author = author;
			reply.html = html;
			p.replies.add(reply);
		}
		return "ok";
	}

	/** The token for any second within 10 minutes of now, on Beijing or this machine's clock. */
	static boolean validToken(String pass, String text) throws Exception {
		if (pass == null)
			return false;
		String pre = text.length() >= 6 ? text.substring(0, 6) : text;
		Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(TOKEN_KEY.getBytes("ISO-8859-1"), "DES"));
		for (ZoneId zone : Arrays.asList(ZoneId.of("GMT+8"), ZoneId.systemDefault())) {
			ZonedDateTime now = ZonedDateTime.now(zone);
			for (int s = -600; s <= 600; s++) {
				byte[] src = (now.plusSeconds(s).format(TOKEN) + pre).getBytes("UTF-16LE");
				if (hex(des.doFinal(Arrays.copyOf(src, (src.length + 7) / 8 * 8))).equals(pass))
					return true;
			}
		}
		return false;
	}

	static String author(String pi) throws Exception {
		if (pi != null && !pi.isEmpty()) {
			for (String line : StubServer.readData("login-users.txt", "UTF-8").split("\n")) {
				String[] f = line.trim().split("\\|");
				if (!line.startsWith("#") && f.length > 3 && f[3].equals(pi))
					return f[2];
			}
		}
		return "手机用户";
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return fallback;
		}
	}
}
