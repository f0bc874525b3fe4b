/*
 * Turns an HTTP response into an Answer. When the ErrorFlag header is "true" (trimmed, any case),
 * the body is read as text and marked with type -1. Otherwise a 14-byte protocol header is read,
 * its content-type byte becomes the type, and the rest of the body minus its last byte becomes the
 * content. parsePkg2 is a separate step for encrypted content: AES decryption, an MD5 check,
 * unmasking through Trade.computeXOR, a length check and optional zlib inflation, returning null
 * when any step fails.
 */
package com.elveza.android.trust.network.http;

import com.elveza.android.decode.MD5;
import com.elveza.android.trust.network.req.Trade;
import com.elveza.android.trust.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TradeResponse implements ResponseInterface {
	/**
	 * Parsed result: type is the content-type byte or -1 for error text, content is the payload,
	 * and cookie is set only on success.
	 */
	public static class Answer {
		public int type;
		public byte[] content;
		public String cookie;
	}

	/**
	 * Fields of the fixed 14-byte header; only contenttype is used after parsing.
	 */
	private static class ProtocolHead {
		byte headflag;
		byte contenttype;
		byte major;
		byte minor;
		int packid;
		int length;
		int headcrc;
	}

	/**
	 * Assigned only after parsing finishes, so an exception leaves the previous value.
	 */
	public Answer answer;

	@Override
	public void setData(HttpURLConnection conn, InputStream inputStream,
			RequestInterface request, boolean isCmwap) throws Exception {
		// Any other value, or a missing header, counts as success.
		String errorFlagValue = conn.getHeaderField("ErrorFlag");
		boolean ok = errorFlagValue == null
				|| !errorFlagValue.trim().toLowerCase().equals("true");
		Answer answer = new Answer();
		if (ok) {
			Logger.v("Trade", "ok");

			// Reads the header named "Set-Cookies", spelled as here.
			answer.cookie = conn.getHeaderField("Set-Cookies");
			parsePackage(inputStream, answer);
		} else {
			Logger.v("Trade", "ok");
			parseErrorMsg(inputStream, answer);
		}

		this.answer = answer;
	}

	/***
	 * 解析协议头
	 * 
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	private static ProtocolHead parseProtocolHead(InputStream inputStream)
			throws Exception {
		// 先从报文中解析出来包头（包头是长度为固定长度）
		byte[] result = new byte[14];// 默认长度为14
		// read() returns -1 at end of stream, which the cast stores as 0xFF, so a short stream
		// yields 0xFF bytes instead of an error.
		for (int i = 0; i < 14; i++) {
			result[i] = (byte) inputStream.read();
		}

		ProtocolHead protocolHead = new ProtocolHead();

		// 分析报文
		int index = 0;
		// Layout: flag, content type, major, minor, then a 4-byte packid, a 2-byte length and a
		// 4-byte crc, all little-endian.
		protocolHead.headflag = result[index++];
		protocolHead.contenttype = result[index++];
		protocolHead.major = result[index++];
		protocolHead.minor = result[index++];
		protocolHead.packid = (result[index++] & 0xFF)
				| ((result[index++] & 0xFF) << 8)
				| ((result[index++] & 0xFF) << 16)
				| ((result[index++] & 0xFF) << 24);
		protocolHead.length = (result[index++] & 0xFF)
				| ((result[index++] & 0xFF) << 8);
		protocolHead.headcrc = (result[index++] & 0xFF)
				| ((result[index++] & 0xFF) << 8)
				| ((result[index++] & 0xFF) << 16)
				| ((result[index++] & 0xFF) << 24);
		return protocolHead;
	}

	private static void parsePackage(InputStream inputStream, Answer answer)
			throws Exception {
		ProtocolHead protocolHead = parseProtocolHead(inputStream);
		// 无需解密部分数据的解析
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		int tmp = -1;
		// Reads to end of stream; the header's length field does not bound it.
		while (true) {
			tmp = inputStream.read();
			if (tmp > -1) {
				byteArrayOutputStream.write(tmp);
			} else {
				break;
			}
		}

		byteArrayOutputStream.close();

		// The last byte is dropped; at least one byte must follow the header, or the array size is
		// -1 and allocation throws.
		byte[] result = byteArrayOutputStream.toByteArray();
		// 去掉最后一个字节
		byte[] tmpResult = new byte[result.length - 1];
		System.arraycopy(result, 0, tmpResult, 0, result.length - 1);

		answer.type = protocolHead.contenttype;
		answer.content = tmpResult;
	}

	/**
	 * 解析密码加密后的数据
	 */
	public static byte[] parsePkg2(byte[] body, byte[] aesKey) {

		// Decryption returns null on failure, and then so does this method.
		body = decryptAES(body, aesKey);
		byte[] realData = null;
		if (null != body) {
			// 解密成功
			// 密文原始数据总长度
			final int length = body.length;

			byte[] temp = new byte[16];
			// Decrypted layout: bytes 0-15 hold the MD5 of aesKey followed by bytes 16 onward.
			System.arraycopy(body, 0, temp, 0, 16);// 前16字节为MD5校验值

			// 构造新的基准校验串
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				baos.write(aesKey);
				baos.write(body, 16, length - 16);
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			byte[] content = baos.toByteArray();
			byte[] md5Content = MD5.toMd5(content);// md5校验

			if (!new String(temp).trim().equals(
					new String(md5Content).trim())) {
				// 密文校验错误
			} else {
				// 密文校验成功
				int index = 16;

				// Bytes 16-19 hold the little-endian packid that keys the unmasking in
				// Trade.computeXOR; fields from byte 20 on are read from its output.
				int packID = (body[index++] & 0xFF)
						| ((body[index++] & 0xFF) << 8)
						| ((body[index++] & 0xFF) << 16)
						| ((body[index++] & 0xFF) << 24);

				byte[] unmasked = Trade.computeXOR(body, packID);
				index = 20;
				// After 4 bytes at 20-23 come the zlib flag at 24 and a 2-byte little-endian data
				// length at 25-26; data starts at 27.
				int netValue = (unmasked[index++] & 0xFF)
						| ((unmasked[index++] & 0xFF) << 8)
						| ((unmasked[index++] & 0xFF) << 16)
						| ((unmasked[index++] & 0xFF) << 24);
				// zlib压缩标识
				int zlibFlag = unmasked[index++];

				// 数据长度
				int dataLength = (unmasked[index++] & 0xFF)
						| ((unmasked[index++] & 0xFF) << 8);
				// 长度校验
				if ((dataLength + 27 + 15) / 16 * 16 != length) {
					// 长度校验失败
				} else {
					// Reached only when the 27 leading bytes plus the data, rounded up to a
					// 16-byte block, equal the decrypted length: 100 data bytes give 127, rounded
					// up to 128.
					realData = new byte[dataLength];
					System.arraycopy(unmasked, 27, realData, 0, dataLength);
					// 解压缩
					if (zlibFlag == 1) {
						// Only flag 1 means compressed; bad zlib data gives null.
						try {
							realData = decompress(realData, dataLength);
						} catch (DataFormatException e) {
							e.printStackTrace();
							realData = null;
						}
					}
				}
			}
		}
		// Null when decryption, the MD5 check or the length check fails.
		return realData;
	}

	/**
	 * Inflates with a buffer the size of the input, looping until the stream ends. The loop also
	 * stops when inflate makes no progress and needs more input or a dictionary, so truncated data
	 * returns what was inflated so far.
	 */
	private static byte[] decompress(byte[] data, int length)
			throws DataFormatException {
		Inflater decompresser = new Inflater();
		decompresser.setInput(data, 0, length);
		int resultLength = 0;
		ByteArrayOutputStream o = new ByteArrayOutputStream(length);
		byte[] buf = new byte[length];
		while (!decompresser.finished()) {
			resultLength = decompresser.inflate(buf);
			o.write(buf, 0, resultLength);
			if (resultLength == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
				break;
		}

		try {
			o.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		decompresser.end();
		byte[] result = o.toByteArray();

		// 返回结果为数组
		return result;
	}

	/**
	 * AES解密
	 */
	private static byte[] decryptAES(byte[] body, byte[] aesKey) {
		// ECB with no padding: the key must be 16, 24 or 32 bytes and the body a multiple of 16
		// bytes, or the exception is caught and null returned.
		SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
		byte[] realData = null;
		try {
			Cipher cipher = Cipher
					.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			realData = cipher.doFinal(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return realData;
	}

	/**
	 * Decodes the body with the platform default charset and re-encodes it the same way for
	 * content.
	 */
	private static void parseErrorMsg(InputStream inputStream, Answer answer)
			throws Exception {
		StringBuffer errorMsg = new StringBuffer();
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		int tmp;
		while (true) {
			tmp = inputStreamReader.read();
			if (tmp > -1) {
				errorMsg.append((char) tmp);
			} else {
				break;
			}
		}

		answer.type = -1;// -1 作为错误标记
		answer.content = errorMsg.toString().getBytes();
	}
}
