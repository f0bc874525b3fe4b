/*
 * Each request rereads data-moreapps.tsv and answers by path: the config path gets one JSON object
 * per row, the order path gets pairs of columns 6 and 8, and a picture path named in column 3 gets
 * a generated image. Any other path under /mobilead/ gets 404.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Stands in for the "more apps" server (event.example/mobilead/): cfg/android.cfg is the JSON
 * list of the apps in data-moreapps.tsv, cfg/android.px.cfg their order ({"dfcflc":[[tag,order]]}),
 * pic/<name> a plain one-colour PNG for each picture the list names. Text is sent in GB2312, as
 * the app reads it.
 */
public class DataMoreApps implements Role {

	/**
	 * Keys match the first eight tab fields of a row by position; column 8 is read only by the
	 * order file.
	 */
	static final String[] KEYS = { "part", "state", "ctime", "pic", "url1", "url2", "app_tg", "desc" };

	public boolean accepts(StubServer.Request r) {
		return "event.example".equals(r.host) && r.path.startsWith("/mobilead/");
	}

	static List<String[]> rows() throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		String[] lines = StubServer.readData("data-moreapps.tsv", "UTF-8").split("\n");
		for (int i = 1; i < lines.length; i++)
			if (!lines[i].trim().isEmpty())
				rows.add(lines[i].split("\t"));
		return rows;
	}

	static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public StubServer.Response handle(StubServer.Request r) throws Exception {
		List<String[]> rows = rows();
		StringBuilder out = new StringBuilder();
		if (r.path.equals("/mobilead/cfg/android.cfg")) {
			for (String[] row : rows) {
				// An empty builder marks the first row, so it opens with "[" and later rows with a
				// comma; no rows gives "[]".
				out.append(out.length() == 0 ? "[" : ",").append("{");
				for (int k = 0; k < KEYS.length; k++)
					out.append(k == 0 ? "" : ",").append(json(KEYS[k])).append(":").append(json(row[k]));
				out.append("}");
			}
			return StubServer.Response.text(200, out.length() == 0 ? "[]" : out.append("]").toString(), "GB2312");
		}
		if (r.path.equals("/mobilead/cfg/android.px.cfg")) {
			for (String[] row : rows)
				out.append(out.length() == 0 ? "" : ",").append("[").append(json(row[6])).append(",")
						.append(json(row[8])).append("]");
			return StubServer.Response.text(200, "{\"dfcflc\":[" + out + "]}", "GB2312");
		}
		for (String[] row : rows) {
			if (r.path.equals("/mobilead/pic/" + row[3])) {
				BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				// Masking the name's hash to 24 bits gives an RGB colour, so a name always gets
				// the same colour.
				int colour = row[3].hashCode() & 0xFFFFFF;
				for (int x = 0; x < 48; x++)
					for (int y = 0; y < 48; y++)
						img.setRGB(x, y, colour);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				return StubServer.Response.bytes(png.toByteArray(), "image/png");
			}
		}
		return StubServer.Response.text(404, "no such file", "UTF-8");
	}
}
