/*
 * Decodes a K-line reply: the base header, then a market byte, a 7-byte code, a data type byte, a
 * record count and that many DayData records.
 */
package com.elveza.android.trust.network;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RespKLine extends Response
{
	byte nMarket;
	byte nDataType;
	public DayData pData[];
	int nDayDataNum;
	byte sCode[] = new byte[7];
	
	public ByteBuffer get(ByteBuffer bb)
	{
		// Reading continues from the returned buffer, because the base class may return a new
		// inflated buffer in place of bb.
		ByteBuffer res = super.get(bb);
		
		nMarket = res.get();
		res.get(sCode, 0, 7);
		nDataType = res.get();
		nDayDataNum = res.getInt();
		// A negative count, or one above the bytes left, is rejected before the array is
		// allocated.
		if (nDayDataNum < 0 || nDayDataNum > res.remaining())
		{
			throw new BufferUnderflowException();
		}
		
		pData = new DayData[nDayDataNum];
		
		for(int i=0; i<nDayDataNum; i++)
		{
			pData[i] = new DayData(res);
		}
		return res;
	}
}
