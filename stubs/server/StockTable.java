import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Struct 2500 of the quote server: the stock code list behind the app's stock.db. The versions
 * are the files stock-list.<version>.txt ("MK:" sets the market, then "code;name;pinyin,...;" per
 * stock). Request: s32 the client's version, s32 position. A client at the newest version gets
 * s32 version only; any other gets s32 version, s32 total size, s16 chunk size and the chunk at
 * position of the payload: a bsdiff patch (jbsdiff) from its version's text when that version is
 * known, the whole newest text otherwise.
 */
public class StockTable implements StructHandler {

	static final int CHUNK = 1024;

	public int id() {
		return 2500;
	}

	/** version -> text bytes, newest last. */
	static TreeMap<Integer, byte[]> versions() throws Exception {
		TreeMap<Integer, byte[]> map = new TreeMap<Integer, byte[]>();
		Pattern name = Pattern.compile("stock-list\\.(\\d+)\\.txt");
		try (DirectoryStream<Path> dir = Files.newDirectoryStream(StubServer.data("."))) {
			for (Path p : dir) {
				Matcher m = name.matcher(p.getFileName().toString());
				if (m.matches())
					map.put(Integer.parseInt(m.group(1)), Files.readAllBytes(p));
			}
		}
		return map;
	}

	/** The newest list as {market+code, name} pairs. */
	static List<String[]> stocks() throws Exception {
		List<String[]> out = new ArrayList<String[]>();
		String text = new String(versions().lastEntry().getValue(), "UTF-8");
		String market = "";
		List<String> fields = new ArrayList<String>();
		StringBuilder word = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == ':') {
				market = word.toString().trim();
				word.setLength(0);
			} else if (c == ';') {
				fields.add(word.toString().trim());
				word.setLength(0);
				if (fields.size() == 3) {
					out.add(new String[] { market + fields.get(0), fields.get(1) });
					fields.clear();
				}
			} else if (c >= 32) {
				word.append(c);
			}
		}
		return out;
	}

	public byte[] handle(byte[] data) throws Exception {
		Wire.In in = new Wire.In(data);
		int clientVersion = in.s32();
		int position = in.s32();
		TreeMap<Integer, byte[]> versions = versions();
		int newest = versions.lastKey();
		Wire.Out out = new Wire.Out().s32(newest);
		if (clientVersion >= newest)
			return out.toBytes();
		byte[] payload = versions.lastEntry().getValue();
		if (versions.containsKey(clientVersion)) {
			ByteArrayOutputStream patch = new ByteArrayOutputStream();
			Diff.diff(versions.get(clientVersion), payload, patch);
			payload = patch.toByteArray();
		}
		int n = Math.max(0, Math.min(CHUNK, payload.length - position));
		StubServer.log("stock list v" + newest + " for v" + clientVersion + ": "
				+ (versions.containsKey(clientVersion) ? "patch" : "full text") + " bytes " + position + "+" + n
				+ " of " + payload.length);
		return out.s32(payload.length).u16(n).bytes(payload, position, n).toBytes();
	}
}
