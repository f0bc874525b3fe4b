/*
 * Serialises one or more StructRequests into a byte frame for the history host. Each request
 * becomes its type as two little-endian bytes, attribute 0x80, a zero sub-range byte, a two-byte
 * little-endian length and the payload. OTHER_FLAG separates requests, and START_FLAG opens the
 * run. With more than one request, that run is wrapped again as the body of a single packet of
 * type 0x1775. END_FLAG closes the frame.
 */
package com.elveza.android.trust.network.http;

import com.elveza.android.trust.activity.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.Deflater;

public class CommonHistoryRequest implements RequestInterface
{

	private String mUrl;
	// 一些分隔字符
	private static final byte START_FLAG = 0x7B;
	private static final byte END_FLAG = 0x7D;
	private static final byte OTHER_FLAG = 0x3A;
	// 小于此长度的不压缩
	private static final int MIN_LEN_TO_COMPRESS = 64;

	private byte[] content = null;

	/**
	 * Produces an 8-byte frame: START_FLAG, six zero bytes filling the type, attribute, sub-range
	 * and length slots, then END_FLAG.
	 */
	public CommonHistoryRequest(int screeID)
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
	public CommonHistoryRequest(StructRequest output, int screeID)
	{
		// A one-element array keeps the frame free of the multi-request wrapper.
		this(new StructRequest[] { output }, screeID, false, false);
	}

	/*
	 * 一般一次调用，多个packageid
	 */
	public CommonHistoryRequest(StructRequest[] output, int screeID)
	{
		this(output, screeID, false, false);
	}

	/*
	 * 带是否支持解压的标志
	 */
	public CommonHistoryRequest(StructRequest[] output, int screeID, boolean supportDecompress)
	{
		this(output, screeID, supportDecompress, false);
	}

	/*
	 * 按协议格式组包，请求数据不压缩
	 */
	public CommonHistoryRequest(StructRequest[] output, int screeID, boolean supportDecompress, boolean needCompress)
	{
		boolean isMutilPacket = false;

		if (output.length > 1)
		{
			isMutilPacket = true;
		}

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
				// 属性：原始包
				out.write(REQ_TYPE_ORIGINAL);
				// 子范围
				out.write(0);
				// 数据长度
				out.write(data.length & 0xff);
				// The length goes out low byte first, and only its low 16 bits fit. For example,
				// one type-0x0203 request with a 3-byte payload yields 7B 03 02 80 00 03 00 p p p
				// 7D.
				out.write((data.length >>> 8) & 0xff);
				// 数据
				out.write(data);
				// 其他请求间使用分号区分
				if (i < output.length - 1)
				{
					out.write(OTHER_FLAG);
				}
			}
			// 多请求需要写入请求包的包头
			if (isMutilPacket)
			{
				// The inner bytes, including their leading START_FLAG, become the wrapper's
				// payload, so its length field counts that flag too.
				byte[] tempBytes = out.toByteArray();
				// 开始符号
				out.reset();
				out.write(START_FLAG);
				out.write(REQ_PACK_ALL_LOW_BYTE);// 总包协议号为0x1775
				out.write(REQ_PACK_ALL_HIGH_BYTE);
				// 属性：原始包
				out.write(REQ_TYPE_ORIGINAL);
				// 子范围
				out.write(0);
				// 数据长度
				out.write(tempBytes.length & 0xff);
				out.write((tempBytes.length >>> 8) & 0xff);
				// 数据
				out.write(tempBytes);
			}
			// 结束符号
			out.write(END_FLAG);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		content = out.toByteArray();
		try
		{
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deflates at best compression and puts the original and compressed sizes in front, two
	 * little-endian bytes each. For example, 100 bytes that deflate to 40 give 64 00 28 00
	 * followed by the 40 bytes.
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
		// Hands out the built array itself; the frame is fixed once the constructor returns.
		return content;
	}

	public byte getType()
	{
		return 0;
	}

	public void setUrl(String url)
	{
		this.mUrl = url;
	}

	public String getUrl()
	{
		return MyApp.HTTP_HISTORY_URL_HOST;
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
	 * Returns null. This builder holds its content directly, unlike CommonRequest, which only
	 * carries sub-requests.
	 */
	public List<RequestInterface> getSubRequests()
	{
		return null;
	}

	// ----------------常量参数------------------------
	// 多请求总包
	private static final int REQ_PACK_ALL_HIGH_BYTE = 0x17;
	private static final int REQ_PACK_ALL_LOW_BYTE = 0x75;

	// 属性
	private static final byte REQ_TYPE_ORIGINAL = (byte) (0x80);// 原始包
}
