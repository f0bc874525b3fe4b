/*
 * Builds the byte frame for realtime requests. It uses the same per-request layout as the history
 * builder: little-endian type, attribute, zero sub-range, little-endian length and payload, with
 * OTHER_FLAG between requests. Here the attribute byte is assembled from flag bits. With several
 * requests, the run becomes the body of one wrapper packet of type 0x1388, and END_FLAG closes the
 * frame. getUrl uses the URL given to setUrl when there is one, and the realtime host otherwise.
 */
package com.elveza.android.trust.network.http;

import com.elveza.android.trust.activity.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.Deflater;

public class CommonNewRequest implements RequestInterface {

	private String mUrl;
	// 一些分隔字符
	private static final byte START_FLAG = 0x7B;
	private static final byte END_FLAG = 0x7D;
	private static final byte OTHER_FLAG = 0x3A;
	// 小于此长度的不压缩
	private static final int MIN_LEN_TO_COMPRESS = 64;

	private byte[] content = null;

	/**
	 * Produces the fixed 8-byte frame START_FLAG, six zero bytes, END_FLAG: a zero type with a
	 * zero attribute and zero length.
	 */
	public CommonNewRequest(int screeID) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(START_FLAG);
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(END_FLAG);
		} catch (Exception e) {
		}

		content = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
		}
	}

	/*
	 * 
	 * 单个请求
	 */
	public CommonNewRequest(StructRequest output, int screeID) {
		this(new StructRequest[] { output }, screeID, false, false);
	}

	/*
	 * 
	 * 一般一次调用，多个packageid
	 */
	public CommonNewRequest(StructRequest[] output, int screeID) {
		this(output, screeID, false, false);
	}

	/*
	 * 
	 * 带是否支持解压的标志
	 */
	public CommonNewRequest(StructRequest[] output, int screeID,
			boolean supportDecompress) {
		this(output, screeID, supportDecompress, false);
	}

	/*
	 * 
	 * 按协议格式组包，压缩开关打开且长度足够时压缩请求数据
	 */
	public CommonNewRequest(StructRequest[] output, int screeID,
			boolean supportDecompress, boolean needCompress) {
		// 解压标志和压缩开关固定关闭
		int returnZip = 0;
		// With both locals at zero, every attribute byte works out to 0x80 and no payload goes
		// through compress.
		int allowCompress = 0;
		boolean isMutilPacket = false;

		if (output.length > 1) {
			isMutilPacket = true;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// 开始符号
			out.write(START_FLAG);
			// 写入协议号相关内容
			for (int i = 0; i < output.length; i++) {
				// 协议号（小端）
				out.write(output[i].getType() & 0xff);
				out.write((output[i].getType() >>> 8) & 0xff);
				// 请求内容
				byte[] data = output[i].getBytes();
				int len = data.length;
				// 只有单个请求且长度超过一定数值时压缩
				boolean shouldCompress = !isMutilPacket && allowCompress != 0
						&& len >= MIN_LEN_TO_COMPRESS;
				// The bits combine as 0x04 for a compressed payload, 0x02 when returnZip is
				// non-zero, and 0x80 always. With both flags set the byte would be 0x86.
				int attr = (shouldCompress ? REQ_FLAG_COMPRESS : 0)
						| (returnZip != 0 ? REQ_FLAG_CRYPTKEY : 0)
						| REQ_TYPE_ORIGINAL;
				// 属性
				out.write(attr);
				// 子范围
				out.write(0);
				// Compression happens after the attribute is written but before the length. The
				// length field therefore counts the 4-byte size header plus the deflated bytes.
				if (shouldCompress) {
					// 对请求内容进行压缩
					data = compress(data);
				}
				// 数据长度
				out.write(data.length & 0xff);
				out.write((data.length >>> 8) & 0xff);
				// 数据
				out.write(data);
				// 其他请求间使用分号区分
				if (i < output.length - 1) {
					out.write(OTHER_FLAG);
				}
			}
			// 多请求需要写入请求包的包头
			if (isMutilPacket) {
				byte[] tempBytes = out.toByteArray();
				// 开始符号
				out.reset();
				out.write(START_FLAG);
				// 总包协议号为 0x1388(十进制为5000)
				out.write(REQ_PACK_ALL_LOW_BYTE);
				out.write(REQ_PACK_ALL_HIGH_BYTE);
				// The wrapper test subtracts 1 to leave out the inner leading START_FLAG. The
				// whole inner run is judged there, while in the loop above a single request is
				// judged only by its own payload length.
				byte[] tempBytesAb = tempBytes;
				// 多个请求时，只判断总包长度是否超过一定的数值
				boolean shouldCompress = allowCompress != 0
						&& (tempBytes.length - 1) >= MIN_LEN_TO_COMPRESS;
				int attr = (shouldCompress ? REQ_FLAG_COMPRESS : 0)
						| (returnZip != 0 ? REQ_FLAG_CRYPTKEY : 0)
						| REQ_TYPE_ORIGINAL;
				// 属性
				out.write(attr);
				// 子范围
				out.write(0);
				if (shouldCompress) {
					// 对请求内容进行压缩
					tempBytesAb = compress(tempBytesAb);
				}
				// 数据长度
				out.write(tempBytesAb.length & 0xff);
				out.write((tempBytesAb.length >>> 8) & 0xff);
				// 数据
				out.write(tempBytesAb);
			}
			// 结束符号
			out.write(END_FLAG);
		} catch (Exception e) {
			e.printStackTrace();
		}

		content = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Output starts with the original and deflated sizes, two little-endian bytes each, then the
	 * deflate stream. For example, 200 bytes deflating to 60 give C8 00 3C 00 followed by the 60
	 * bytes.
	 */
	private byte[] compress(byte[] data) {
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

		byte[] bytes = bos.toByteArray();
		int compressedSize = bytes.length;
		byte[] result = new byte[compressedSize + 4];

		// 第1-2字节：压缩前数据长度
		result[0] = (byte) (originalSize & 0xff);
		result[1] = (byte) (originalSize >>> 8 & 0xff);
		// 第3-4字节：压缩后字节长度
		result[2] = (byte) (compressedSize & 0xff);
		result[3] = (byte) (compressedSize >>> 8 & 0xff);
		// 第5字节后：存放压缩后的数据
		System.arraycopy(bytes, 0, result, 4, compressedSize);

		return result;
	}

	public byte[] getContent() {
		return content;
	}

	public byte getType() {
		return 0;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getUrl() {
		String url = null;
		// A null mUrl, which is the starting value, falls back to HTTP_REALTIME_URL_HOST; any
		// other value set through setUrl is returned as it is.
		if (mUrl == null) {
			url = MyApp.HTTP_REALTIME_URL_HOST;
		} else {
			url = mUrl;
		}
		return url;
	}

	public int getContentLength() {
		return content.length;
	}

	public Hashtable getRequestProperty() {
		return null;
	}

	/**
	 * Returns null, since this builder is a leaf that holds its own content.
	 */
	public List<RequestInterface> getSubRequests() {
		return null;
	}

	// ----------------常量参数------------------------
	// 多请求总包
	private static final int REQ_PACK_ALL_HIGH_BYTE = 0x13; // 十进制形式为:19
	private static final int REQ_PACK_ALL_LOW_BYTE = 0x88; // 十进制形式为:136

	// 属性
	private static final byte REQ_TYPE_ORIGINAL = (byte) (0x80);// 以2进制形式为:1000 0000，原始包
	private static final byte REQ_FLAG_COMPRESS = (byte) (0x04);// 以10进制形式为:4
																// 意义为：请求数据已压缩
	private static final byte REQ_FLAG_CRYPTKEY = (byte) (0x02);// 以2进制形式为:10
																// 意义为：支持解压响应
}
