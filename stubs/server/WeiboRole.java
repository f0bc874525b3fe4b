import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the weibo service (weibo.example; Sina and Tencent weibo can't be had here).
 * POST /bind (service, name) and POST /share (service, text, url), UTF-8 forms from ReqWeibo,
 * answer "ok" and are kept in memory and logged; a missing or unknown service, an empty name or
 * an empty text answers 400 with the reason. GET /records lists what was bound and shared so far,
 * one a line ("bind <service> <name>", "share <service> <text> <url>"), so a test can see it.
 */
public class WeiboRole implements Role {

	static final List<String> records = new ArrayList<String>();

	public boolean accepts(StubServer.Request r) {
		return "weibo.example".equals(r.host);
	}

	public StubServer.Response handle(StubServer.Request r) throws Exception {
		synchronized (records) {
			if ("GET".equals(r.method) && r.path.equals("/records")) {
				StringBuilder out = new StringBuilder();
				for (String one : records)
					out.append(one).append("\n");
				return StubServer.Response.text(200, out.toString(), "UTF-8");
			}
			if (!"POST".equals(r.method) || !(r.path.equals("/bind") || r.path.equals("/share")))
				return StubServer.Response.text(404, "no such page", "UTF-8");
			Map<String, String> p = r.params("UTF-8");
			String service = p.get("service");
			String what = r.path.equals("/bind") ? p.get("name") : p.get("text");
			if (!"sina".equals(service) && !"tx".equals(service))
				return StubServer.Response.text(400, "unknown service", "UTF-8");
			if (what == null || what.trim().isEmpty())
				return StubServer.Response.text(400, r.path.equals("/bind") ? "no name" : "no text", "UTF-8");
			String record = r.path.equals("/bind") ? "bind " + service + " " + what.trim()
					: "share " + service + " " + what.replaceAll("\\s+", " ").trim() + " " + p.get("url");
			records.add(record);
			StubServer.log("weibo " + record);
		}
		return StubServer.Response.text(200, "ok", "UTF-8");
	}
}
