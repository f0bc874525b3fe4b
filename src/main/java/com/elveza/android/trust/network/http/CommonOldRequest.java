/*
 * Builds the byte frame for requests sent to HTTP_URL_HOST. Requests sit back to back between
 * START_FLAG and END_FLAG, each as little-endian type, attribute byte, zero sub-range,
 * little-endian length and payload, with OTHER_FLAG between them. Unlike the other two builders,
 * several requests get no wrapper packet. The attribute carries only the decompress and compress
 * bits and never 0x80.
 */
package com.elveza.android.trust.network.http;

import com.elveza.android.trust.activity.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.Deflater;

public class CommonOldRequest implements RequestInterface
{

	public String mUrl = null;

	// 一些分隔字符
	private static final byte START_FLAG = 0x7B;
	private static final byte END_FLAG = 0x7D;
	private static final byte OTHER_FLAG = 0x3A;
	// 小于此长度的不压缩
	private static final int MIN_LEN_TO_COMPRESS = 64;

	private byte[] content = null;

	/**
	 * Produces 8 bytes: START_FLAG, six zeros in the type, attribute, sub-range and length slots,
	 * then END_FLAG.
	 */
	public CommonOldRequest(int screeID)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			out.write(START_FLAG);
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(END_FLAG);
		}
		catch (Exception e)
		{
		}

		content = out.toByteArray();
		try
		{
			out.close();
		}
		catch (IOException e)
		{
		}
	}

	/*
	 * 单个请求
	 */
	public CommonOldRequest(StructRequest output, int screeID)
	{
		this(new StructRequest[] { output }, screeID, false, false);
	}

	/*
	 * 一般一次调用，多个packageid
	 */
	public CommonOldRequest(StructRequest[] output, int screeID)
	{
		this(output, screeID, false, false);
	}

	/*
	 * 带是否支持解压的标志
	 */
	public CommonOldRequest(StructRequest[] output, int screeID, boolean supportDecompress)
	{
		this(output, screeID, supportDecompress, false);
	}

	/*
	 * 按协议格式组包，需要压缩且长度足够时逐个压缩请求数据
	 */
	public CommonOldRequest(StructRequest[] output, int screeID, boolean supportDecompress, boolean needCompress)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			// 开始符号
			out.write(START_FLAG);
			// 写入协议号相关内容
			for (int i = 0; i < output.length; i++)
			{
				// 协议号（小端）
				out.write(output[i].getType() & 0xff);
				out.write((output[i].getType() >>> 8) & 0xff);
				// 请求内容
				byte[] data = output[i].getBytes();
				int len = data.length;
				// Each payload is judged on its own: it is compressed only when needCompress is
				// set and it holds at least 64 bytes.
				boolean shouldCompress = needCompress && len >= MIN_LEN_TO_COMPRESS;
				// 0x02 marks supportDecompress and 0x04 a compressed payload. Both true on a
				// 100-byte payload gives 0x06, and the length written next then counts the 4-byte
				// size header plus the deflated bytes.
				byte attr = (byte) ((supportDecompress ? 0x02 : 0x00) | (shouldCompress ? 0x04 : 0x00));// 属性
				out.write(attr);
				// 子范围
				out.write(0);
				// 对请求内容进行压缩
				if (shouldCompress)
				{
					data = compress(data);
				}
				// 数据长度
				out.write(data.length & 0xff);
				out.write((data.length >>> 8) & 0xff);
				// 数据
				out.write(data);
				// 其他请求间使用分号区分
				if (i < output.length - 1)
				{
					out.write(OTHER_FLAG);
				}
			}
			// 结束符号
			out.write(END_FLAG);
		}
		catch (Exception e)
		{
		}

		// After an exception, content holds only the bytes written up to that point, with no
		// END_FLAG.
		content = out.toByteArray();
		try
		{
			out.close();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Returns a two-byte little-endian original size, a two-byte compressed size, then the deflate
	 * stream, so sizes above 65535 keep only their low 16 bits.
	 */
	private byte[] compress(byte[] data)
	{
		int originalSize = data.length;
		Deflater compresser = new Deflater();
		compresser.setLevel(Deflater.BEST_COMPRESSION);
		compresser.setInput(data);
		compresser.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(originalSize);
		byte[] compressBuf = new byte[originalSize];
		while (!compresser.finished())
		{
			int count = compresser.deflate(compressBuf);
			bos.write(compressBuf, 0, count);
		}
		try
		{
			bos.close();
		}
		catch (IOException e)
		{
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

	public byte[] getContent()
	{
		return content;
	}

	public byte getType()
	{
		return 0;
	}

	public String getUrl()
	{
		return MyApp.HTTP_URL_HOST;
	}

	public int getContentLength()
	{
		return content.length;
	}

	public Hashtable getRequestProperty()
	{
		return null;
	}

	/**
	 * Returns null, since this builder holds its own content.
	 */
	public List<RequestInterface> getSubRequests()
	{
		return null;
	}
}
