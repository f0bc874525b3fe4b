/*
 * One decoded day bar in a fixed 32-byte record: an int date, four float prices, an int volume and
 * a double value. It can be read from a raw array or from a running buffer.
 */
package com.elveza.android.trust.network;

import java.nio.ByteBuffer;

public class DayData {
	int Date;		// 日期/时间
	float Open;		// 开盘价
	float Close;	// 收盘价
	float High;		// 最高价
	float Low;		// 最低价
	int Volume;		// 成交量
	double Value;	// 成交金额
	
	public int getDate()
	{
		return Date;
	}
	public float getOpen()
	{
		return Open;
	}
	public float getClose()
	{
		return Close;
	}
	public float getHigh()
	{
		return High;
	}
	public float getLow()
	{
		return Low;
	}
	public int getVolume()
	{
		return Volume;
	}
	public double getValue()
	{
		return Value;
	}
	
	/**
	 * Reads at absolute offsets 0, 4, 8, 12, 16, 20 and 24 in the buffer's default big-endian
	 * order. The array must hold at least 32 bytes, or ByteBuffer throws
	 * IndexOutOfBoundsException.
	 */
	DayData(byte[] ba) {
		int pos = 0;
		ByteBuffer bb = ByteBuffer.wrap(ba);
		Date = bb.getInt(pos); pos += 4;
		Open = bb.getFloat(pos); pos += 4;
		Close = bb.getFloat(pos); pos += 4;
		High = bb.getFloat(pos); pos += 4;
		Low = bb.getFloat(pos); pos += 4;	
		Volume = bb.getInt(pos); pos += 4;	
		Value = bb.getDouble(pos);	
	}
	
	/**
	 * Reads from the buffer's current position using its own byte order and moves the position on
	 * by 32. This lets records stored back to back be read one after another.
	 */
	DayData(ByteBuffer buffer) {
		Date = buffer.getInt();
		Open = buffer.getFloat();
		Close = buffer.getFloat();
		High = buffer.getFloat();
		Low = buffer.getFloat();
		Volume = buffer.getInt();
		Value = buffer.getDouble();			
	}
}
