import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the usage/crash report collectors (ustat.portal.example/report/android_env,
 * _action, _widget, _err; stats.example/report/android_action, _uninstall). Each report's "d"
 * (GBK, URL-encoded) is logged and kept in memory; GET /report/received?kind=<android_xxx> lists
 * the ones kept for that kind, one a line, so a test can see what arrived.
 */
public class DataReports implements Role {

	static final List<String[]> received = new ArrayList<String[]>();

	public boolean accepts(StubServer.Request r) {
		return ("ustat.portal.example".equals(r.host) || "stats.example".equals(r.host))
				&& r.path.startsWith("/report/");
	}

	public StubServer.Response handle(StubServer.Request r) throws Exception {
		String kind = r.path.substring("/report/".length());
		synchronized (received) {
			if (kind.equals("received")) {
				String want = r.params("UTF-8").get("kind");
				StringBuilder out = new StringBuilder();
				for (String[] one : received)
					if (one[0].equals(want))
						out.append(one[1]).append("\n");
				return StubServer.Response.text(200, out.toString(), "UTF-8");
			}
			String d = r.query == null ? "" : r.query.replaceFirst("^d=", "");
			d = URLDecoder.decode(d, "GBK");
			received.add(new String[] { kind, d });
			StubServer.log("report " + r.host + " " + kind + ": " + d);
		}
		return StubServer.Response.text(200, "ok", "UTF-8");
	}
}
