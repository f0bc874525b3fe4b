import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.Deflater;

/**
 * Stands in for the news server (MyApp.HTTP_NEW_INFO: the binary news protocol of NewInfoRequest /
 * NewInfoResponse, POST to "/") and for the news text file server
 * (GET mineapi.elveza.com/TxtFiles/0/MainPageNews/<id/5000>/<id>.txt).
 * Records come from data/news-list.tsv, article texts from data/news-text/<id>.txt.
 * Request type 20 (body: channel, page index from 0, page size) answers one page of the channel's
 * records, newest first; a page past the end has no rows. Replies whose inner block is longer than
 * 64 bytes are zlib-compressed, as the protocol allows.
 */
public class NewsRole implements Role {

	static final String TEXT_PATH = "/TxtFiles/0/MainPageNews/";
	static final int CLIENT = 4170;
	static final int LIST_TYPE = 20;
	static final int MIN_LEN_TO_COMPRESS = 64;

	public boolean accepts(StubServer.Request r) {
		if ("GET".equals(r.method))
			return r.path.startsWith(TEXT_PATH);
		if (!"POST".equals(r.method) || r.body.length < 70)
			return false;
		Wire.In in = new Wire.In(r.body);
		in.s32();
		return in.u16() == CLIENT;
	}

	public StubServer.Response handle(StubServer.Request r) throws Exception {
		return "GET".equals(r.method) ? text(r.path) : list(r.body);
	}

	/** The article text of <id>.txt, found only under the folder id/5000. */
	StubServer.Response text(String path) throws Exception {
		String[] parts = path.substring(TEXT_PATH.length()).split("/");
		if (parts.length == 2 && parts[1].matches("\\d+\\.txt")) {
			int id = Integer.parseInt(parts[1].substring(0, parts[1].length() - 4));
			Path file = StubServer.data("news-text/" + id + ".txt");
			if (parts[0].equals(String.valueOf(id / 5000)) && Files.exists(file))
				return StubServer.Response.bytes(Files.readAllBytes(file), "text/plain; charset=UTF-8");
		}
		return StubServer.Response.text(404, "no such file", "UTF-8");
	}

	StubServer.Response list(byte[] body) throws Exception {
		Wire.In in = new Wire.In(body);
		in.s32(); // length
		in.u16(); // client type
		in.s32(); // versions
		in.s32();
		in.s32(); // protocol type
		in.bytes(32);
		in.s32(); // sub head + body length
		in.u16(); // head type
		in.u16(); // server type
		int bodyLen = in.s32();
		int type = in.u8();
		in.u8();
		in.u16();
		in.s32();
		if (type != LIST_TYPE || bodyLen < 12)
			return reply(null, 0);
		int channel = in.s32();
		int pageIndex = in.s32();
		int pageSize = in.s32();

		List<String[]> records = new ArrayList<String[]>();
		for (String line : StubServer.readData("news-list.tsv", "UTF-8").split("\n")) {
			if (line.startsWith("#") || line.trim().isEmpty())
				continue;
			String[] f = line.split("\t", -1);
			if (Integer.parseInt(f[1]) == channel)
				records.add(f);
		}
		Collections.sort(records, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				long ka = Long.parseLong(a[2]) * 1000000L + Long.parseLong(a[3]);
				long kb = Long.parseLong(b[2]) * 1000000L + Long.parseLong(b[3]);
				return Long.compare(kb, ka);
			}
		});
		int from = Math.min(records.size(), Math.max(0, pageIndex) * Math.max(0, pageSize));
		int to = Math.min(records.size(), from + Math.max(0, pageSize));
		Wire.Out payload = new Wire.Out();
		payload.s32(Math.max(0, to - from));
		for (int i = from; i < to; i++) {
			String[] f = records.get(i);
			payload.s32(Integer.parseInt(f[0]))
					.fixed(f[5], 60, "GB2312")
					.fixed(f[6], 30, "GB2312")
					.fixed(f[7], 30, "GB2312")
					.s32(Integer.parseInt(f[2]))
					.s32(Integer.parseInt(f[3]))
					.fixed(f[9], 200, "GB2312")
					.fixed(f[8], 25, "GB2312")
					.u8(Integer.parseInt(f[4]));
		}
		StubServer.log("news channel " + channel + " page " + pageIndex + ": rows " + from + ".." + to + " of " + records.size());
		return reply(payload.toBytes(), records.size());
	}

	/** The outer header, then the inner block (compressed when long); payload null answers an error. */
	static StubServer.Response reply(byte[] payload, int totalRecord) {
		byte[] inner = new byte[0];
		if (payload != null)
			inner = new Wire.Out().s32(24 + payload.length).s32(0).u16(0).u16(2)
					.s32(payload.length).u8(LIST_TYPE).u8(0).u16(0).s32(totalRecord)
					.bytes(payload).toBytes();
		boolean compress = inner.length > MIN_LEN_TO_COMPRESS;
		byte[] data = inner;
		if (compress) {
			Deflater d = new Deflater();
			d.setInput(inner);
			d.finish();
			byte[] buf = new byte[inner.length + 64];
			int n = d.deflate(buf);
			d.end();
			data = new Wire.Out().s32(inner.length).s32(n).bytes(buf, 0, n).toBytes();
		}
		byte[] out = new Wire.Out().s32(17 + data.length).u16(CLIENT).s32(0)
				.u8(payload == null ? 0 : 1).u8(0).u8(compress ? 1 : 0).s32(0)
				.bytes(data).toBytes();
		return StubServer.Response.bytes(out, "application/octet-stream");
	}
}
