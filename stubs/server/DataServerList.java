/**
 * Stands in for the server-list file server (cdn.vendor.example/sj/android/lc_serverlist.ini):
 * serves data-serverlist.ini with SELF replaced by this program's own address, so the lists the
 * app pings point back here.
 */
public class DataServerList implements Role {

	public boolean accepts(StubServer.Request r) {
		return "cdn.vendor.example".equals(r.host) && r.path.equals("/sj/android/lc_serverlist.ini");
	}

	public StubServer.Response handle(StubServer.Request r) throws Exception {
		StringBuilder out = new StringBuilder();
		for (String line : StubServer.readData("data-serverlist.ini", "UTF-8").split("\n"))
			if (!line.startsWith(";"))
				out.append(line.replace("SELF", StubServer.address)).append("\n");
		return StubServer.Response.text(200, out.toString(), "UTF-8");
	}
}
