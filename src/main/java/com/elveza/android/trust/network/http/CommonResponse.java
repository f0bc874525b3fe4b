/*
 * Reads an HTTP response body and splits it into typed frames, keeping each frame's payload in a
 * table keyed by the type as decimal text. setData reads the bytes through readResponse, then
 * analysisData parses one frame, inflates its payload when flagged, stores it through putData and
 * recurses on any frame that follows. Payloads with the same type are appended, so getData returns
 * every byte collected for that type.
 */
package com.elveza.android.trust.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 功能：通用类型的响应。返回数据用hashtable存放
 */
public class CommonResponse implements ResponseInterface {
	private Hashtable hash = new Hashtable();
	private static final byte START_FLAG = '{';// 开始标志
	private static final byte END_FLAG = '}';// 结束标志
	private static final byte OTHER_FLAG = ':';// 其他标志

	public CommonResponse() {
	}

	/**
	 * Returns the body, or null for a missing connection or stream, a HEAD request, or a declared
	 * length with nothing read; exceptions are rethrown wrapped in RuntimeException.
	 */
	private byte[] readResponse(HttpURLConnection conn, InputStream inputStream) {
		byte[] bTemp = null;
		try {
			if (conn == null || inputStream == null)
				return null;

			int len = conn.getContentLength();

			if (conn.getRequestMethod().equals("HEAD"))
				return null;

			// If the length is unknown but a content-length header exists, the Body-Length header
			// is tried; a missing or non-numeric value leaves len unknown, so the body is read to
			// end of stream.
			if ((len <= 0) && (conn.getHeaderField("content-length") != null)) {
				try {
					len = Integer.parseInt(conn.getHeaderField("Body-Length"));
				} catch (Exception e) {
				}
			}

			if (len <= 0) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();// 存放返回的信息
				byte[] bSingle = new byte[HttpConstants.BUFFER_SIZE];
				int iBytesRead = 0;
				while ((iBytesRead = inputStream.read(bSingle, 0, HttpConstants.BUFFER_SIZE)) != -1)
					buffer.write(bSingle, 0, iBytesRead);
				bTemp = buffer.toByteArray();
				buffer.close();
				return bTemp;
			}

			bTemp = new byte[len];

			int bytesread = 0, offset = 0;

			// Stops at len bytes or at end of stream; e.g. len 100 with only 60 bytes available
			// returns a trimmed 60-byte copy.
			while (bytesread != len && (offset != -1)) {
				offset = inputStream.read(bTemp, bytesread, len - bytesread);
				if (offset >= 0)
					bytesread += offset;
			}

			if (bytesread == 0) {
				return null;
			}

			if (bytesread < len) {
				byte[] bTemp2 = new byte[bytesread];
				System.arraycopy(bTemp, 0, bTemp2, 0, bytesread);
				bTemp = bTemp2;
				return bTemp;
			}
		} catch (Exception error) {
			error.printStackTrace();
			throw new RuntimeException(error);
		}
		return bTemp;
	}

	@Override
	public void setData(HttpURLConnection conn, InputStream inputStream, RequestInterface request, boolean isCmwap)
			throws Exception {
		byte[] mData = readResponse(conn, inputStream);
		analysisData(mData, true);
	}

	public void analysisData(byte[] _data, boolean isStart) {
		StructResponse struct = new StructResponse(_data);
		try {
			while (true) {
				// 先读取第一个字节，如果是“{”则直接读后面的内容,如果是其他字节则继续读取
				byte startFlag = -1;
				byte[] data = null;
				// Skips bytes up to the first '{'; reaching the end first raises IOException,
				// which the catch swallows, leaving whatever was already stored.
				if (isStart) {
					while (true) {
						int startFlagTemp = struct.readByte();
						if (startFlagTemp == -1) {
							throw new IOException(" DATA");
						}
						startFlag = (byte) startFlagTemp;
						if (startFlag == START_FLAG) {
							break;
						}
					}
				}
				// Header: a short type, a state byte whose bit 0x02 marks a compressed payload,
				// and a tag byte read only to step past it.
				int type = struct.readShort();
				byte state = (byte) struct.readByte();// 状态值

				int tag = struct.readByte();// 标记

				boolean needDecompress = false;
				if ((state & 0x02) != 0) {
					needDecompress = true;
				}// 是否需要解压缩

				// Types 5000 and 6005 carry nested frames, so their payload is parsed as a fresh
				// buffer; only 5000 honours the compression bit.
				if (type == 5000) {
					data = struct.readByteArrayWithEndFlag();// 读取自身数据
					// 需要解压
					if (needDecompress) {
						data = decompress(data);
					}
					analysisData(data, true);
					return;
				} else if (type == 6005) {
					data = struct.readByteArrayWithEndFlag();

					analysisData(data, true);

					return;
				} else {
					// Ordinary payload, then one flag byte: '}' ends the response, while ':' or
					// '{' means the next frame header follows at once, so the rest is parsed with
					// isStart false; any other byte aborts parsing.
					data = struct.readByteArray();// 读取自身数据
					// 需要解压
					if (needDecompress) {
						data = decompress(data);
					}
					int struceb = struct.readByte();
					byte b = (byte) struceb;
					if (b == END_FLAG) {
						// 信息结束，放入hash表中
						putData(type, data);
						return;
					} else if (b == OTHER_FLAG) {
						// 有其他订阅号的信息，继续解析
						putData(type, data);// 将解析的结果放入HashTable中
						analysisData(struct.getOthers(), false);
						return;
					} else if (b == START_FLAG) {
						putData(type, data);
						analysisData(struct.getOthers(), false);
						return;
					} else {
						throw new IOException("BAD DATA:" + b);
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 
	 * 解压缩数据
	 * 
	 * @param data
	 * 
	 * @return 解压后的数据，数据格式错误时为null
	 */
	private byte[] decompress(byte[] data) {
		// Layout: two little-endian bytes of inflated size, two of compressed size, then zlib
		// data; e.g. 10 02 08 00 means 528 bytes inflated from the next 8. Null if under 4 bytes,
		// if the compressed size overruns the array, or on a format error.
		if (data == null || data.length < 4) {
			return null;
		}
		// 解压后的字节数
		int iBDecode = (int) ((data[1] & 0x0FF) << 8) | (0x0FF & data[0]);
		// 压缩数据的字节数
		int ibEncode = (int) ((data[3] & 0x0FF) << 8) | ((0x0FF & data[2]));
		if (ibEncode > data.length - 4) {
			return null;
		}
		// 解压缩
		Inflater decompresser = new Inflater();
		decompresser.setInput(data, 4, ibEncode);

		byte[] result = new byte[iBDecode]; // 解压后的字节数
		try {
			decompresser.inflate(result);
		} catch (DataFormatException e) {
			e.printStackTrace();
			result = null;
		}
		decompresser.end();
		return result;
	}

	private void putData(int type, byte[] data) {
		String key = Integer.toString(type);
		// A repeated type appends the new bytes after the stored ones; a null or empty result is
		// not stored.
		if (hash.containsKey(key)) {
			byte[] tempData = (byte[]) hash.get(key);
			data = mergeTwoByteArray(tempData, data);
		}
		if (data == null || data.length == 0) {
			return;
		}
		hash.put(Integer.toString(type), data);

	}

	/**
	 * 合并两个byte数组
	 * 
	 * @param arr1
	 * @param arr2
	 * @return
	 */
	private byte[] mergeTwoByteArray(byte[] arr1, byte[] arr2) {
		byte[] temp;

		int arr1Length = arr1 == null ? 0 : arr1.length;
		int arr2Length = arr2 == null ? 0 : arr2.length;
		int tempLength = arr1Length + arr2Length;

		if (tempLength < 1)
			return null;

		temp = new byte[tempLength];

		if (arr1Length > 0)
			System.arraycopy(arr1, 0, temp, 0, arr1Length);
		if (arr2Length > 0)
			System.arraycopy(arr2, 0, temp, arr1Length, arr2Length);

		return temp;
	}

	public byte[] getData(int key) {
		return (byte[]) hash.get(Integer.toString(key));
	}
}
