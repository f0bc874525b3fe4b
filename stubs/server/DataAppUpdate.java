import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app-update download server (downloads.example/sj/android/): xtb_version_info
 * is data-app-version.txt ("versionCode,date,securityVersion,versionName,details"), and
 * xtb_gphone.apk is the file named by the system property stub.apk: the app's newer version, which
 * stubs/run packages with that version and signs. GET with "Range: bytes=a-b" answers 206 with those
 * bytes.
 */
public class DataAppUpdate implements Role {

	static final String DIR = "/sj/android/";

	public boolean accepts(StubServer.Request r) {
		return "downloads.example".equals(r.host)
				&& (r.path.equals(DIR + "xtb_version_info") || r.path.equals(DIR + "xtb_gphone.apk"));
	}

	public StubServer.Response handle(StubServer.Request r) throws Exception {
		String version = StubServer.readData("data-app-version.txt", "UTF-8").trim();
		if (r.path.endsWith("xtb_version_info"))
			return StubServer.Response.text(200, version, "UTF-8");
		byte[] apk = Files.readAllBytes(Paths.get(System.getProperty("stub.apk")));
		String range = r.headers.get("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m == null || !m.matches())
			return StubServer.Response.bytes(apk, "application/vnd.android.package-archive");
		int from = Integer.parseInt(m.group(1));
		int to = m.group(2).isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(m.group(2)), apk.length - 1);
		if (from > to)
			return StubServer.Response.text(416, "range not satisfiable", "UTF-8");
		byte[] part = new byte[to - from + 1];
		System.arraycopy(apk, from, part, 0, part.length);
		StubServer.Response res = StubServer.Response.bytes(part, "application/vnd.android.package-archive");
		res.status = 206;
		return res.header("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
	}
}
