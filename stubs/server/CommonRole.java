import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;

/**
 * The quote/finance servers' binary "Common" protocol: a POST body of records
 * 7B id:u16 attr:u8 00 len:u16 data (3A ...)* 7D, or the 5000/6005 wrapper around such a packet.
 * Each record goes to the StructHandler (a class in this folder) for its id; the reply is the
 * records 7B id:u16 state:u8 tag:u8 len:u16 data (3A ...)* 7D.
 */
public class CommonRole implements Role {

	final Map<Integer, StructHandler> handlers = new HashMap<Integer, StructHandler>();

	public CommonRole() throws Exception {
		for (StructHandler h : StubServer.load(StructHandler.class).values())
			handlers.put(h.id(), h);
	}

	public boolean accepts(StubServer.Request r) {
		return "POST".equals(r.method) && r.body.length > 0 && r.body[0] == 0x7B;
	}

	public StubServer.Response handle(StubServer.Request r) throws Exception {
		Wire.Out reply = new Wire.Out();
		parse(r.body, reply);
		byte[] records = reply.toBytes();
		Wire.Out out = new Wire.Out().u8(0x7B);
		if (records.length > 0)
			out.bytes(records, 1, records.length - 1);
		out.u8(0x7D);
		return StubServer.Response.bytes(out.toBytes(), "application/octet-stream");
	}

	/** Parses one packet starting at 7B; each answered record is written as 3A id state tag len data. */
	void parse(byte[] packet, Wire.Out reply) throws Exception {
		Wire.In in = new Wire.In(packet);
		in.u8();
		while (in.more()) {
			int id = in.u16();
			int attr = in.u8();
			in.u8();
			int len = in.u16();
			byte[] data = in.bytes(len);
			if (id == 5000 || id == 6005) {
				parse(data, reply);
			} else {
				if ((attr & 0x04) != 0)
					data = inflate(data);
				StructHandler h = handlers.get(id);
				byte[] answer = h == null ? null : h.handle(data);
				StubServer.log("struct " + id + (h == null ? " has no handler" : " answered"));
				if (answer != null)
					reply.u8(0x3A).u16(id).u8(0).u8(0).u16(answer.length).bytes(answer);
			}
			if (!in.more() || in.u8() != 0x3A)
				break;
		}
	}

	static byte[] inflate(byte[] data) throws Exception {
		Wire.In in = new Wire.In(data);
		int orig = in.u16();
		int comp = in.u16();
		Inflater inflater = new Inflater();
		inflater.setInput(in.bytes(comp));
		byte[] out = new byte[orig];
		inflater.inflate(out);
		return out;
	}
}
