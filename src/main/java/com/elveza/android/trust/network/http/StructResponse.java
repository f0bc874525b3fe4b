/*
 * Decodes binary payloads in one of two modes, chosen by the constructor. The one-argument form
 * wraps the bytes in a stream. The read methods then consume that stream in call order,
 * little-endian, with 2-byte length prefixes for arrays and strings, so callers must read fields
 * in the order they were written. The two-argument form instead splits the bytes on the control
 * bytes 0x01 to 0x04. It yields key=value pairs, read through getHashData, and a flat list of
 * table cells that getTable reshapes into rows. Only the one-argument constructor creates the
 * stream.
 */
package com.elveza.android.trust.network.http;

import app.util.Drawer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StructResponse {

	/**
	 * Key=value pairs from delimiter mode; a repeated key keeps the last value.
	 */
	private Hashtable hash;
	/**
	 * Table cells from delimiter mode, in row-major order.
	 */
	private Vector vec;

	/**
	 * True while parsing between a 0x03 and a 0x04; it persists across the recursive calls of
	 * readTradeData.
	 */
	private boolean bTable = false;
	/**
	 * Column count: the number of cells collected when the first 0x01 or 0x04 arrives in table
	 * mode; 0 means no table was seen.
	 */
	private int tableIndex = 0;

	/**
	 * Last value returned by readLength.
	 */
	private int size;

	/**
	 * Stream mode: only the read methods apply here, as hash and vec are left unset.
	 */
	public StructResponse(byte[] infos) {
		bin = new ByteArrayInputStream(infos);
		in = new DataInputStream(bin);
	}

	/**
	 * Delimiter mode; the flag's value is never read, only the choice of constructor matters.
	 */
	public StructResponse(byte[] infos, boolean bTradeCipher) {
		hash = new Hashtable();
		vec = new Vector();
		readTradeData(infos);
		Enumeration em = hash.keys();
		while (em.hasMoreElements()) {
			String key = (String) em.nextElement();
			String s = (String) hash.get(key);
		}

		getTable();
	}

	/**
	 * Takes the text before the first control byte, handles it, then recurses on the bytes after
	 * that byte. 0x01 ends a row (or a plain field outside a table), 0x02 separates cells, 0x03
	 * opens a table after storing any pending text as key=value, and 0x04 closes it with a final
	 * cell. Example: "a=1",03,"x",02,"y",01,"p",02,"q",04 gives hash {a=1} and cells [x,y,p,q]
	 * with tableIndex 2.
	 */
	private void readTradeData(byte[] bSource) {
		int i = 0;
		try {
			for (; i < bSource.length; i++) {
				if (bSource[i] == 0x01) {
					String s = new String(bSource, 0, i, "UTF-8");
					if (bTable) {
						vec.addElement(s);
						if (tableIndex == 0) {
							tableIndex = vec.size();
						}
					} else
						putInHash(s);
					break;
				} else if (bSource[i] == 0x02) {
					String s = new String(bSource, 0, i, "UTF-8");
					if (bTable) {
						vec.addElement(s);
					} else
						putInHash(s);
					break;
				} else if (bSource[i] == 0x03) {
					bTable = true;
					if (i > 0) {
						String s = new String(bSource, 0, i, "UTF-8");
						putInHash(s);
					}
					break;
				} else if (bSource[i] == 0x04) {
					bTable = false;
					String s = new String(bSource, 0, i, "UTF-8");
					vec.addElement(s);
					if (tableIndex == 0) {
						tableIndex = vec.size();
					}
					break;
				}
			}
			// No control byte left: the whole remainder is one key=value entry, and the length
			// check below then stops recursion.
			if (i == bSource.length) {
				String s = new String(bSource, 0, i, "UTF-8");
				putInHash(s);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Recurse only if bytes follow the delimiter; a delimiter in the last position ends
		// parsing.
		if (bSource.length - i - 1 > 0) {
			byte byteArray[] = new byte[bSource.length - i - 1];
			System.arraycopy(bSource, i + 1, byteArray, 0, bSource.length - i
					- 1);
			readTradeData(byteArray);
		}
	}

	/**
	 * Splits at the first '=', so "k=a=b" stores k -> "a=b"; text with no '=' is dropped.
	 */
	private void putInHash(String s) {
		int index = s.indexOf("=");
		if (index >= 0) {
			String s1 = s.substring(0, index);
			String s2 = s.substring(index + 1, s.length());

			hash.put(s1, s2);
		}
	}

	public String getHashData(String key) {
		return (String) hash.get(key);
	}

	/**
	 * Rebuilds rows of tableIndex cells each; integer division drops a trailing partial row, so 5
	 * cells with 2 columns give 2 rows. Returns null when no table was seen.
	 */
	public String[][] getTable() {
		if (tableIndex <= 0) {
			return null;
		} else {
			int nRow = vec.size() / tableIndex;
			String[][] tmp = new String[nRow][tableIndex];
			for (int i = 0; i < nRow; i++) {
				for (int j = 0; j < tableIndex; j++) {
					tmp[i][j] = (String) vec.elementAt(tableIndex * i + j);
				}
			}
			return tmp;
		}
	}

	/**
	 * Reads a 2-byte little-endian signed prefix and remembers it in size; bytes 00 80 give
	 * -32768, so only prefixes up to 32767 are positive.
	 */
	public int readLength() {
		return size = readShort(); // 返回读取的长度值
	}

	public int getSize() {
		return size;
	}

	private DataInputStream in;
	private ByteArrayInputStream bin;

	/**
	 * Any stream failure, including end of data, becomes a RuntimeException with no cause.
	 */
	public boolean readBoolean() {
		try {
			return in.readBoolean();
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public boolean[] readBooleans() {
		boolean[] v = new boolean[readLength()];
		for (int i = 0; i < v.length; i++) {
			v[i] = readBoolean();
		}
		return v;
	}

	/**
	 * Reads a row count, then, only if it is nonzero, a column count, and fills a rectangular
	 * array row by row; readBytes2, readShorts2 and readInts2 use the same layout.
	 */
	public boolean[][] readBooleans2() {
		boolean[][] v;
		int length = readLength();
		if (length == 0) {
			v = new boolean[0][];
		} else {
			int[] dims = { length, readLength() };
			v = (boolean[][]) Array.newInstance(boolean.class, dims);
			for (int i = 0; i < v.length; i++) {
				for (int j = 0; j < v[0].length; j++) {
					v[i][j] = readBoolean();
				}
			}
		}
		return v;
	}

	/**
	 * Returns the byte sign-extended, so 0xFF reads as -1.
	 */
	public int readByte() {
		try {
			return in.readByte();
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public int[] readBytes() {
		int[] v = new int[readLength()];
		for (int i = 0; i < v.length; i++) {
			v[i] = readByte();
		}
		return v;
	}

	public int[][] readBytes2() {
		int[][] v;
		int length = readLength();
		if (length == 0) {
			v = new int[0][];
		} else {
			int[] dims = { length, readLength() };
			v = (int[][]) Array.newInstance(int.class, dims);
			for (int i = 0; i < v.length; i++) {
				for (int j = 0; j < v[0].length; j++) {
					v[i][j] = readByte();
				}
			}
		}
		return v;
	}

	/**
	 * Low byte first: bytes 34 12 give 0x1234. Unlike readInt, running out of data is swallowed
	 * and 0 is returned.
	 */
	public int readShort() {
		short s = 0;
		try {
			int ch1 = in.read();
			int ch2 = in.read();
			if ((ch1 | ch2) < 0) {
				throw new EOFException();
			}
			s = (short) ((ch2 << 8) + (ch1 << 0));
		} catch (IOException e) {
		}

		return s;
	}

	public int[] readShorts() {
		int[] v = new int[readLength()];
		for (int i = 0; i < v.length; i++) {
			v[i] = readShort();
		}
		return v;
	}

	public int[][] readShorts2() {
		int[][] v;
		int length = readLength();
		if (length == 0) {
			v = new int[0][];
		} else {
			int[] dims = { length, readLength() };
			v = (int[][]) Array.newInstance(int.class, dims);
			for (int i = 0; i < v.length; i++) {
				for (int j = 0; j < v[0].length; j++) {
					v[i][j] = readShort();
				}
			}
		}
		return v;
	}

	/**
	 * Unpacks a 4-byte value: the low 6 bits are the market (1 SH, 0 SZ, 45 BI, any other value no
	 * prefix) and the next 24 bits are six 4-bit digits, highest nibble first. Example: 0x18000001
	 * gives market 1 and digits 6,0,0,0,0,0, i.e. "SH600000". Market 45 keeps only the first four
	 * digits.
	 */
	public String readStock() {
		int marketstock = readInt();
		String code = "";
		// 解析市场
		int market = (marketstock >>> 0) & 0x3f;
		if (market == 1) {
			code += "SH";
		} else if (market == 0) {
			code += "SZ";
		} else if (market == 45) {
			code += "BI";
		}

		// 解析股票代码
		marketstock >>>= 6;

		int num1, num2, num3, num4, num5, num6;
		num6 = (marketstock) & 0x0f;
		num5 = (marketstock >>> 4) & 0x0f;
		num4 = (marketstock >>> 8) & 0x0f;
		num3 = (marketstock >>> 12) & 0x0f;
		num2 = (marketstock >>> 16) & 0x0f;
		num1 = (marketstock >>> 20) & 0x0f;

		// 市场45只取4位代码
		if (market == 45) {
			code += String.valueOf(num1) + String.valueOf(num2)
					+ String.valueOf(num3) + String.valueOf(num4);
		} else {
			code += String.valueOf(num1) + String.valueOf(num2)
					+ String.valueOf(num3) + String.valueOf(num4)
					+ String.valueOf(num5) + String.valueOf(num6);
		}
		return code;
	}

	/**
	 * Passes the raw 4-byte value to Drawer.parseLargeInt and returns its result.
	 */
	public long readLargeInt() {
		return Drawer.parseLargeInt(readInt());
	}

	/************
	 * 解析协议中的code独立定义项 【7个字节的协议中的code，1个字节的marketType】构成的 market+code项
	 * 拼成价格的证券代码
	 *************/
	public String readCodeWithMarket() {
		// Always consumes 7 bytes, keeping the text before the first zero byte.
		String code = readStringFromByteArray(7);
		int marketType = readByte();
		String result = null;
		// Here 90 maps to BI, unlike the 45 used by readStock; unknown market bytes return null.
		switch (marketType) {
		case 0:
			result = "SZ" + code;
			break;
		case 1:
			result = "SH" + code;
			break;
		case 90:
			result = "BI" + code;
			break;
		default:
			break;
		}
		return result;
	}

	public int readInt() {
		int result = 0;
		try {
			int ch1 = in.read();
			int ch2 = in.read();
			int ch3 = in.read();
			int ch4 = in.read();
			if ((ch1 | ch2 | ch3 | ch4) < 0) {
				throw new EOFException();
			}
			// Little-endian: bytes 01 00 00 00 give 1.
			result = (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
		} catch (IOException e) {
			throw new RuntimeException();
		}

		return result;
	}

	public int[] readInts() {
		int[] v = new int[readLength()];
		for (int i = 0; i < v.length; i++) {
			v[i] = readInt();
		}
		return v;
	}

	public int[][] readInts2() {
		int[][] v;
		int length = readLength();
		if (length == 0) {
			v = new int[0][];
		} else {
			int[] dims = { length, readLength() };
			v = (int[][]) Array.newInstance(int.class, dims);
			for (int i = 0; i < v.length; i++) {
				for (int j = 0; j < v[0].length; j++) {
					v[i][j] = readInt();
				}
			}
		}
		return v;
	}

	/**
	 * A leading width byte selects the element size: 1 reads bytes, 2 reads shorts, any other
	 * value reads 4-byte ints; all come back as int.
	 */
	public int[] readNumbers() {
		int size = readByte();
		return size == 1 ? readBytes() : (size == 2 ? readShorts() : readInts());
	}

	public int[][] readNumbers2() {
		int size = readByte();
		return size == 1 ? readBytes2() : (size == 2 ? readShorts2()
				: readInts2());
	}

	public long readLong() {
		long result = 0;
		try {
			long ch1 = in.read();
			long ch2 = in.read();
			long ch3 = in.read();
			long ch4 = in.read();
			long ch5 = in.read();
			long ch6 = in.read();
			long ch7 = in.read();
			long ch8 = in.read();
			if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0) {
				throw new EOFException();
			}
			result = (ch8 << 56) + (ch7 << 48) + (ch6 << 40) + (ch5 << 32)
					+ (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
		} catch (IOException e) {
			throw new RuntimeException();
		}

		return result;
	}

	/**
	 * Reads exactly the prefixed number of bytes and decodes them as UTF-8; short data throws
	 * RuntimeException.
	 */
	public String readString() {
		String s = null;
		try {
			int len = readLength();
			byte[] b = new byte[len];
			in.readFully(b);
			s = new String(b, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException();
		}
		return s;
	}

	/**
	 * Decodes with the platform default charset; read may fill fewer bytes than asked, leaving
	 * zeros at the end, and IO failures return null.
	 */
	public String readAnsiString() {
		String s = null;
		try {
			int len = readLength();
			byte[] b = new byte[len];
			in.read(b);
			s = new String(b);
		} catch (IOException e) {
		}
		return s;
	}

	/**
	 * Fixed length with no prefix, decoded as GBK.
	 */
	public String readString(int len) {
		String Result = null;
		try {
			byte[] b = new byte[len];
			in.read(b);
			Result = new String(b, "GBK");
		} catch (IOException e) {
		}
		return Result;
	}

	/**
	 * Same layout as readString, but short data leaves trailing zero bytes instead of throwing,
	 * and failures return null.
	 */
	public String readStringNew() {
		String s = null;
		try {
			int len = readLength();
			byte[] b = new byte[len];
			in.read(b);
			s = new String(b, "UTF-8");
		} catch (IOException e) {
		}

		return s;
	}

	public String[] readStrings() {
		String[] v = new String[readLength()];
		for (int i = 0; i < v.length; i++) {
			v[i] = readString();
		}
		return v;
	}

	/**
	 * Each row carries its own length prefix, so rows may differ in length, unlike readBooleans2.
	 */
	public String[][] readStrings2() {
		String[][] v = new String[readLength()][];
		for (int i = 0; i < v.length; i++) {
			v[i] = readStrings();
		}
		return v;
	}

	/**
	 * byte[]数据的读取包括两种方式
	 * */
	public byte[] readByteArrayWithEndFlag() {
		// Reads one byte more than the prefix: a prefix of 3 consumes 4 bytes.
		byte[] v = new byte[readLength() + 1];
		for (int i = 0; i < v.length; i++) {
			v[i] = (byte) readByte();
		}
		return v;
	}

	public byte[] readByteArray() {
		byte[] v = new byte[readLength()];
		for (int i = 0; i < v.length; i++) {
			v[i] = (byte) readByte();
		}
		return v;
	}

	public byte[] readByteArray(int len) {
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			b[i] = (byte) readByte();
		}
		return b;
	}

	public String readStringFromByteArray(int len) {
		return readStringFromByteArray(len, null);
	}

	/**
	 * Always consumes len bytes so the next field stays aligned; copying stops at the first zero
	 * byte, and later bytes are read but discarded. The extra slot at bTemp[len] guarantees the
	 * scan ends. Example: len 7 with "600000",00 gives "600000". A null charset uses the platform
	 * default; an unsupported one returns null.
	 */
	public String readStringFromByteArray(int len, String charset) {
		String Result = null;
		byte bTemp[] = new byte[len + 1];
		boolean bEnd = false;
		for (int i = 0; i < len; i++) {
			if (bEnd)
				readByte();
			else
				bTemp[i] = (byte) readByte();
			if (0 == bTemp[i])
				bEnd = true;
		}
		bTemp[len] = 0;
		int n = 0;
		while (bTemp[n] != 0)
			n++;
		if (null == charset)
			Result = new String(bTemp, 0, n);
		else
			try {
				Result = new String(bTemp, 0, n, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		return Result;
	}

	// 获取剩余的数据
	public byte[] getOthers() {

		// Drains whatever remains in the stream; returns null if reading fails.
		try {
			int num = in.available();
			byte[] bs = new byte[num];
			for (int i = 0; i < num; i++) {
				bs[i] = in.readByte();
			}
			return bs;
		} catch (IOException e) {
		}

		return null;
	}

	public Vector readVector() {
		// Count prefix, then each element is read with readString.
		int num = readLength();
		Vector v = new Vector(num);
		for (int i = 0; i < num; i++) {
			v.addElement(readString());
		}
		return v;
	}

	public void cloese() {
		// After this, getAvailable reports 0.
		try {
			if (in != null) {
				in.close();
			}

			if (bin != null) {
				bin.close();
			}
			in = null;
			bin = null;
		} catch (IOException e) {
		}
	}

	public int getAvailable() {
		try {
			// Zero after cloese; -1 if the query fails.
			return bin == null ? 0 : bin.available();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public boolean isAvailable() {
		try {
			if (in.available() > 0)
				return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
