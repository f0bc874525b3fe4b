import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** Little-endian reading and writing as the app's StructRequest/StructResponse do. */
public class Wire {

	public static class In {
		final byte[] data;
		int pos;

		public In(byte[] data) {
			this.data = data;
		}

		public boolean more() {
			return pos < data.length;
		}

		public int u8() {
			return data[pos++] & 0xFF;
		}

		public int u16() {
			return u8() | (u8() << 8);
		}

		public int s32() {
			return u8() | (u8() << 8) | (u8() << 16) | (u8() << 24);
		}

		public byte[] bytes(int n) {
			byte[] b = new byte[n];
			System.arraycopy(data, pos, b, 0, n);
			pos += n;
			return b;
		}

		/** u16 byte count, then the bytes in UTF-8 (StructRequest.writeString). */
		public String string() {
			return new String(bytes(u16()), Charset.forName("UTF-8"));
		}
	}

	public static class Out {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Out u8(int v) {
			out.write(v);
			return this;
		}

		public Out u16(int v) {
			return u8(v).u8(v >> 8);
		}

		public Out s32(int v) {
			return u16(v).u16(v >> 16);
		}

		public Out bytes(byte[] b, int off, int n) {
			out.write(b, off, n);
			return this;
		}

		public Out bytes(byte[] b) {
			out.write(b, 0, b.length);
			return this;
		}

		/** u16 byte count, then the bytes in UTF-8. */
		public Out string(String s) {
			byte[] b = s.getBytes(Charset.forName("UTF-8"));
			return u16(b.length).bytes(b);
		}

		/** A fixed-width field in the charset given, padded with zero bytes. */
		public Out fixed(String s, int width, String charset) {
			byte[] b = new byte[width];
			byte[] t = s.getBytes(Charset.forName(charset));
			System.arraycopy(t, 0, b, 0, Math.min(width, t.length));
			return bytes(b);
		}

		public byte[] toBytes() {
			return out.toByteArray();
		}
	}
}
