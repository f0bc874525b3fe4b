/*
 * A binary request for historical K-line data with message id 1001. It is a 36-byte message: the
 * 14-byte header from Request followed by a 22-byte body. The body holds market, code, data type,
 * range, start date, end date and count in little-endian order. generateResponse passes the reply
 * bytes to RespKLine for decoding.
 */
package com.elveza.android.trust.network;

import android.os.Handler;

import com.elveza.android.trust.network.http.RequestGroup;

import java.nio.ByteBuffer;

public class ReqKLine extends Request {
	public final static byte MARKET_SHENZHEN	 = 0; // 深圳
	public final static byte MARKET_SHANGHAI	 = 1; // 上海
	public final static byte DATA_TYPE_Tick		= 0; // 分笔成交
	public final static byte DATA_TYPE_Min1		= 1; // K线-1分钟
	public final static byte DATA_TYPE_Min5		= 2; // K线-5分钟
	public final static byte DATA_TYPE_Min15	= 3; // K线-15分钟
	public final static byte DATA_TYPE_Min30	= 4; // K线-30分钟	
	public final static byte DATA_TYPE_Min60	= 5; // K线-60分钟
	public final static byte DATA_TYPE_Min120	= 6; // K线-120分钟
	public final static byte DATA_TYPE_Day		= 7; // K线-日线
	public final static byte DATA_TYPE_Week		= 8; // K线-周线	
	public final static byte DATA_TYPE_Month	= 9; // K线-月线	
	public final static byte DATA_TYPE_Season	= 10;// K线-季线
	public final static byte DATA_TYPE_HalfYear	= 11;// K线-半年线	
	public final static byte DATA_TYPE_Year		= 12;// K线-年线
	public final static byte DATA_RANGE_All		= 0; // 全部
	public final static byte DATA_RANGE_StartDateToNow		= 1; // 开始日期-现在
	public final static byte DATA_RANGE_SizeToNow			= 2; // 数量-现在
	public final static byte DATA_RANGE_StartDateToEndDate	= 3; // 开始日期-结束日期
	public final static byte DATA_RANGE_StartDateToSize		= 4; // 开始日期-数量
	public final static byte DATA_RANGE_SizeToEndDate		= 5; // 数量-结束日期

	byte			nMarket;
	/**
	 * Must stay exactly 7 bytes, because put writes the whole array. A longer array overflows the
	 * 36-byte buffer, and a shorter one shifts every later field.
	 */
	byte[] 			sCode = new byte[7];
	byte			nDataType;
	byte			nDataRange;
	int 			iStartDate;	
	int 			iEndDate;	
	int 			iApplySize;	

	
	public ReqKLine(Handler handler2) {
		handler = handler2;
		msgId = REQ_TYPE_COMMON_HISKLINE;
		// 22 = 1 market + 7 code + 1 type + 1 range + 4 + 4 + 4. It is written as the header's
		// length field and is added to the header size in size().
		pkgSize = 22;
	}
	
	public int size() {
		// 14 + 22 = 36, the size createByteBuffer allocates.
		return super.size() + pkgSize;
	}
	
	public ByteBuffer put() {
		// The buffer already holds the header here, and its position sits right after it.
		ByteBuffer bf = createByteBuffer();	
		bf.put(nMarket);
		bf.put(sCode);
		bf.put(nDataType);
		bf.put(nDataRange);
		bf.putInt(iStartDate);
		bf.putInt(iEndDate);
		bf.putInt(iApplySize);
		return bf;
	}
	
	public Response generateResponse(ByteBuffer bf) {
		RespKLine response = new RespKLine();
		response.get( bf );	
		return response;
	}
	
	public static RequestGroup requestKLineData(String code,
			byte kind, int startpos, int reqnum, boolean boolean1) {
		return null;
	}
}
