/*
 * Builds the framed binary request bodies and HTTP headers for the trade server. Each public
 * factory formats an XML message and then wraps it by type: type 0 and 3 are zero-padded and
 * AES-encrypted with a fixed MD5-derived key. Type 2 is deflated, padded, XOR-masked with a random
 * int, prefixed with an MD5 MAC and AES-encrypted with the caller's key. Type 1 is sent as plain
 * bytes. constructContent then frames each body with a checksummed header. The target URL is
 * static state shared by all factories and read when each TradeRequest is created, so setUrl must
 * run before building requests meant for another server.
 */
package com.elveza.android.trust.network.req;

import com.elveza.android.decode.AES;
import com.elveza.android.decode.MD5;
import com.elveza.android.trust.network.http.TradeRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Trade {


	private final static String URL_ADDON = "/emwtjy.asp";

	private static String HOST = "203.0.113.10";
	private static int PORT=8000;

	/**
	 * Computed once at class load from the defaults; changing HOST or PORT alone does not update
	 * it, which is why setUrl rebuilds it.
	 */
	private static String URL = HOST +":"+PORT+ URL_ADDON;

	/**
	 * Affects every request built afterwards. The fields are plain statics with no
	 * synchronization.
	 */
	public static void setUrl(String iUrl,int iPort) {
		HOST = iUrl;
		PORT=iPort;
		URL = HOST  + ":" + PORT+URL_ADDON;
	}

	// protocol headher and tail length;
	private final static int HEAD_LEN = 14;
	/**
	 * The 14 header bytes are start marker, type, two tag bytes, four packid bytes, two length
	 * bytes and four CRC bytes; the tail is the single 0xFE end marker.
	 */
	private final static int TAIL_LEN = 1;

	// construct content of request;
	private static byte[] constructContent(byte contenttype, byte[] dataBytes,
			int packid) {
		// Only the low 16 bits are written to the length field, so a body must stay under 65536
		// bytes for that field to match the data.
		int dataLen = dataBytes.length;

		byte[] body = dataBytes;
		// HEAD_LEN + 1 + dataLen is the exact frame size; for example, a 32-byte body gives a
		// 47-byte frame.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(HEAD_LEN + 1
				+ dataLen);
		bos.write(0xFD);
		bos.write(contenttype);
		// tag
		// 此处存储tag值，设置0x00
		bos.write(0x00);
		bos.write(0x00);

		// The packid and the length go out little-endian, least significant byte first.
		bos.write(packid & 0xff);
		bos.write(packid >>> 8 & 0xff);
		bos.write(packid >>> 16 & 0xff);
		bos.write(packid >>> 24 & 0xff);
		// 3 最大数据包长度n 小端模式
		bos.write(dataLen & 0xff);
		bos.write(dataLen >>> 8 & 0xff);
		// >>>>>计算CRC32
		byte[] bytes = bos.toByteArray();

		// The CRC covers only the 10 header bytes written so far, not the body. getValue is a
		// long, and the int cast keeps its low 32 bits.
		CRC32 crc = new CRC32();
		crc.update(bytes);
		int crc32 = (int) crc.getValue();

		bos.write(crc32 & 0xff);
		bos.write(crc32 >>> 8 & 0xff);
		bos.write(crc32 >>> 16 & 0xff);
		bos.write(crc32 >>> 24 & 0xff);
		// <<<<<计算CRC32
		try {
			bos.write(body);
		} catch (IOException e) {

			e.printStackTrace();
		}
		bos.write(0xFE);
		try {
			bos.flush();
			bos.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	@SuppressWarnings("unused")
	private static String toHexString(byte[] bytes, String link) {
		StringBuilder bytesString = new StringBuilder();
		for (byte b : bytes) {
			bytesString.append(Integer.toHexString(b & 0xff)).append(link);
		}

		return bytesString.toString();
	}

	/**
	 * Produces AES(key, MAC | rand | XOR-masked main content), where MAC = MD5(key | rand | masked
	 * content).
	 */
	private static byte[] constructPack2Req(int seq, String data,
			byte[] screctKey) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A fresh random int per call serves as the XOR mask. Its bytes also travel in front of
		// the masked content, so the receiver can undo the mask.
		Random random = new SecureRandom();
		int rand = random.nextInt();
		bos.write(rand & 0xff);
		bos.write(rand >>> 8 & 0xff);
		bos.write(rand >>> 16 & 0xff);
		bos.write(rand >>> 24 & 0xff);

		byte[] mainContent = constructPack2ReqMainContent(rand, seq, data);
		try {
			bos.write(mainContent);
		} catch (IOException e1) {

			e1.printStackTrace();
		}

		byte[] temp = bos.toByteArray();

		byte[] mac = computeMAC(screctKey, temp);

	
		
		// reset empties the buffer so the MAC is written first; temp still holds the copy of rand
		// and content taken before the reset.
		bos.reset();
		
		try {
			bos.write(mac);
			bos.write(temp);
			bos.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		

		return AES.encode(bos.toByteArray(), screctKey);
	}

	/**
	 * Repeats the four little-endian bytes of rand across the input; for example, rand 0x11223344
	 * gives the mask 44 33 22 11 44 ... Applying it twice with the same rand restores the input.
	 */
	public static byte[] computeXOR(byte[] bytes, int rand) {
		byte[] bs = new byte[4];
		bs[3] = (byte) (rand >>> 24 & 0xff);
		bs[2] = (byte) (rand >>> 16 & 0xff);
		bs[1] = (byte) (rand >>> 8 & 0xff);
		bs[0] = (byte) (rand & 0xff);

		int len = bytes.length;

		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) (bytes[i] ^ bs[i % 4]);
		}

		return result;
	}
	
	

	/**
	 * Appends the zero bytes to the caller's stream and returns its whole contents; a padding of
	 * zero or less appends nothing.
	 */
	private static byte[] fillPadding(ByteArrayOutputStream bos, int padding) {
		for (int i = 0; i < padding; i++) {
			bos.write(0x00);
		}

		return bos.toByteArray();
	}

	/**
	 * The key is placed before the content in the hashed bytes, so a different key changes the MAC
	 * for the same content.
	 */
	private static byte[] computeMAC(byte[] screctKey, byte[] mainContent) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(screctKey);
			bos.write(mainContent);
			bos.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return MD5.toMd5(bos.toByteArray());
	}

	/**
	 * zlib-format deflate at the highest level; the loop drains output in chunks of at most
	 * originalSize bytes until the deflater reports finished.
	 */
	private static byte[] compress(byte[] data) {
		int originalSize = data.length;

		Deflater compresser = new Deflater();

		compresser.setLevel(Deflater.BEST_COMPRESSION);
		compresser.setInput(data);
		compresser.finish();

		ByteArrayOutputStream bos = new ByteArrayOutputStream(originalSize);

		byte[] compressBuf = new byte[originalSize];

		while (!compresser.finished()) {
			int count = compresser.deflate(compressBuf);
			bos.write(compressBuf, 0, count);
		}

		try {
			bos.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		compresser.end();

		return bos.toByteArray();
	}

	/**
	 * Layout before masking: 4-byte little-endian seq, a constant 1, a 2-byte little-endian
	 * compressed length, the compressed data, then zero padding.
	 */
	private static byte[] constructPack2ReqMainContent(int rand, int seq,
			String data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		bos.write(seq & 0xff);
		bos.write(seq >>> 8 & 0xff);
		bos.write(seq >>> 16 & 0xff);
		bos.write(seq >>> 24 & 0xff);

		bos.write(1);

		byte[] dataBytes = data.getBytes();

		dataBytes = compress(dataBytes);

		int dataLen = dataBytes.length;
		bos.write(dataLen & 0xff);
		bos.write(dataLen >>> 8 & 0xff);

		
		try {
			bos.write(dataBytes);
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		
		// The 27 counts the 7 header bytes here plus the 20 bytes constructPack2Req adds in front:
		// 4 random bytes and the 16-byte MD5 MAC. slen rounds that total up to a multiple of 16.
		// For dataLen 100: pkglen 127, slen 128, bos.size() 107, padding 1, and 108 + 4 + 16 =
		// 128.
		int pkglen = dataLen + 27;

		int slen = (pkglen + 15) / 16 * 16;

		int padding = slen - bos.size() - 20;


		
		byte[] filled = fillPadding(bos, padding);
		
		try {
			bos.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return computeXOR( filled,rand);
	}

	/**
	 * Sent as type 2 with packid 0. Hashtable rejects null values, so a null cookie throws
	 * NullPointerException.
	 */
	public static TradeRequest createPkg2Req(int seq, String postStr,
			byte[] screctKey, String cookie) {
		TradeRequest request = new TradeRequest(URL);
		request.content = constructContent((byte) 2, constructPack2Req(seq,
				postStr, screctKey), 0);

		Hashtable<String, String> requestProperties = new Hashtable<String, String>(
				6);

		requestProperties.put("Cookie", cookie);
		requestProperties.put("Connection", "close");
		requestProperties.put("User-Agent", "EM MOBILE CLIENT");
		requestProperties.put("Content-Type", "application/octet-stream");
		requestProperties.put("Content-Length", String
				.valueOf(request.content.length));
		request.requestProperties = requestProperties;
		return request;
	}

	/**
	 * 补零到16字节的倍数后用固定密钥AES加密
	 */
	private static byte[] constructPack0Or3Req(byte[] bytes) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(bytes);
		} catch (IOException e) {

			e.printStackTrace();
		}
		// The outer % 16 stops a full extra block when the length is already aligned: 20 bytes get
		// 12 zeros, and 32 bytes get none.
		int padding = (16 - bytes.length % 16) % 16;

		byte[] filled = fillPadding(bos, padding);

		try {
			bos.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// The key does not depend on any argument, so every type 0 and type 3 body is encrypted
		// with the same key, unlike type 2.
		byte[] md5Bytes = MD5.toMd5("YOUR_SHARED_KEY".getBytes());

		return AES.encode(filled, md5Bytes);

	}

	// 转义XML特殊字符，null原样返回
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// "&" must be replaced first; otherwise the ampersands added by the later replacements
		// would be escaped again, turning "<" into "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * A null argument stays null after escapeXml, and String.format prints it as the text "null"
	 * inside the element.
	 */
	@SuppressWarnings("unchecked")
	public static TradeRequest validateUser(String fwqmc,
			String passportName) {
		
		TradeRequest request = new TradeRequest(URL);

		String postStr = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\r\n"
				+ "<msg>\r\n"
				+ "<fwqmc>%1$s</fwqmc>\r\n"
				+ "<sjhm>%2$s</sjhm>\r\n" + "</msg>";

		byte[] dataBytes = String.format(postStr, escapeXml(fwqmc),
				escapeXml(passportName)).getBytes();
		
		request.content = constructContent((byte) 0,constructPack0Or3Req(dataBytes) , 0);
		
		Hashtable<String, String> requestProperties = new Hashtable<String, String>(
				4);
		requestProperties.put("Connection", "close");
		requestProperties.put("User-Agent", "EM MOBILE CLIENT");
		requestProperties.put("Content-Type", "application/octet-stream");
		requestProperties.put("Content-Length", String
				.valueOf(request.content.length));
		request.requestProperties = requestProperties;
		return request;

	}

	public static TradeRequest syncDynamicPassword(String fwqmc,
			String userId, String userType, String mm1, String mm2, String sn) {
		TradeRequest request = new TradeRequest(URL);
		String postStr = "<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>\r\n"
				+ "<msg>\r\n"
				+ "	<fwqmc>%1$s</fwqmc>				\r\n"
				+ "	<user_id>%2$s</user_id>\r\n"
				+ "	<user_id_lx>%3$s</user_id_lx>\r\n"
				+ "	<mm1>%4$s</mm1>	\r\n"
				+ "	<mm2>%5$s</mm2>			\r\n"
				+ "	<sn>%6$s</sn>			\r\n" + "</msg>";

		byte[] dataBytes = String.format(postStr, escapeXml(fwqmc),
				escapeXml(userId), escapeXml(userType), escapeXml(mm1),
				escapeXml(mm2), escapeXml(sn)).getBytes();

		// Type 3 uses the same padding and fixed-key encryption as validateUser's type 0; only the
		// type byte and the XML fields differ.
		request.content = constructContent((byte) 3, constructPack0Or3Req(dataBytes), 0);
		
		Hashtable<String, String> requestProperties = new Hashtable<String, String>(
				4);
		requestProperties.put("Connection", "close");
		requestProperties.put("User-Agent", "EM MOBILE CLIENT");
		requestProperties.put("Content-Type", "application/octet-stream");
		requestProperties.put("Content-Length", String
				.valueOf(request.content.length));
		request.requestProperties = requestProperties;
		return request;
	}

	/**
	 * @param crand
	 *            客户端随机数
	 */
	public static TradeRequest setUpConnection(String fwqmc, String sjhm,
			String crand) {
		TradeRequest request = new TradeRequest(URL);
		String postStr = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\r\n"
				+ "<msg>\r\n"
				+ "<fwqmc>%1$s</fwqmc>\r\n"
				+ "<sjhm>%2$s</sjhm>\r\n"
				+ "<crand>%3$s</crand>\r\n" + "</msg>";

		byte[] dataBytes = String.format(postStr, escapeXml(fwqmc),
				escapeXml(sjhm), escapeXml(crand)).getBytes();
		// Type 1 skips padding and encryption; the XML bytes are only framed.
		request.content = constructContent((byte) 1, dataBytes, 0);
		Hashtable<String, String> requestProperties = new Hashtable<String, String>(
				4);
		requestProperties.put("Connection", "close");
		requestProperties.put("User-Agent", "EM MOBILE CLIENT");
		requestProperties.put("Content-Type", "application/octet-stream");
		requestProperties.put("Content-Length", String
				.valueOf(request.content.length));
		request.requestProperties = requestProperties;
		return request;
	}

}
