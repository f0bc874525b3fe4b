import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app-update download server (downloads.example/sj/android/): xtb_version_info
 * is data-app-version.txt ("versionCode,date,securityVersion,versionName,details"), and
 * xtb_gphone.apk is built from it in its plainest form: a zip holding a text manifest with the
 * app's package name and that version. GET with "Range: bytes=a-b" answers 206 with those bytes.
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
		byte[] apk = apk(version.split(","));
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

	static byte[] apk(String[] v) throws Exception {
		String manifest = "<manifest package=\"com.elveza.android.trust\" android:versionCode=\"" + v[0]
				+ "\" android:versionName=\"" + v[3] + "\"/>\n";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		ZipEntry e = new ZipEntry("AndroidManifest.xml");
		e.setTime(0);
		zip.putNextEntry(e);
		zip.write(manifest.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}
}
