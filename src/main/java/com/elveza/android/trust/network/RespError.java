/*
 * An error response: after the base fields it reads a short error id, then message bytes decoded
 * with the platform default charset.
 */
package com.elveza.android.trust.network;

import java.nio.ByteBuffer;

public class RespError extends Response {
	public short errorId;
	public String errorMsg;
	
	public ByteBuffer get(ByteBuffer bf) {
		bf = super.get(bf);
		errorId = bf.getShort();
		// pkgSize includes the 2-byte id, so the message takes the rest. For example, pkgSize 12
		// gives a 10-byte message.
		byte[] temp = new byte[pkgSize-2];
		bf.get(temp,0,pkgSize-2);
		errorMsg = new String(temp);
		return bf;
	}	
}
