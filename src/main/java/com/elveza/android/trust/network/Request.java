/*
 * The base for binary requests. It holds request ids, the header fields and a static handler that
 * receives finished HTTP jobs. Subclasses override size, put and generateResponse.
 * createByteBuffer allocates size() bytes, switches to little-endian order and writes the header
 * first.
 */
package com.elveza.android.trust.network;

import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Request {
	// 请求码
	public static final short REQID_INIT_LOGON = 1;
	public static final short REQID_INIT_STOCKLIST_N_GZQH = 154;
	public static final short REQ_TYPE_COMMON_HISKLINE = 1001;// 历史K线数据
	public static final short REQID_INIT_LOGON_SDS = 1004;
	public static final short REQ_TYPE_COMMON_HISMINUTE = 3011;// 历史分时数据
	public static final short REQID_INIT_LOGON_RTS = 3003;
	public static final short REQID_QUOTE_FAVORITE = 13;
	public static final short REQID_QUOTE_PUSH_QUOTETABLE_ALL = 193;
	

	/**
	 * Static and null at first, so it must be set before HttpRequester posts any result.
	 */
	public static Handler dmHandler = null;

	public short msgId;
	public int pkgSize;
	public int ownerId;
	public int magicId;

	public Handler handler;
	public Response response;

	public ByteBuffer put() {
		return null;
	}

	public Response generateResponse(ByteBuffer bf) {
		return null;
	}

	/**
	 * 14 = 4 for pkgSize + 2 for msgId + 4 for ownerId + 4 for magicId. Subclasses add their body
	 * length to this.
	 */
	public int size() {
		return 14;
	}

	public int pkgSize() {
		return 0;
	}

	protected final ByteBuffer createByteBuffer() {
		ByteBuffer bf = ByteBuffer.allocate(size());
		// The order must be set before the header is written, so that the header and body are both
		// little-endian.
		bf.order(ByteOrder.LITTLE_ENDIAN);
		putHeader(bf);
		return bf;
	}

	protected final void putHeader(ByteBuffer bf) {
		bf.putInt(pkgSize);
		bf.putShort(msgId);
		bf.putInt(ownerId);
		bf.putInt(magicId);
	}
}
