/*
 * A response with no body: reading consumes only what the base get reads.
 */
package com.elveza.android.trust.network;

import java.nio.ByteBuffer;

public class RespEmpty extends Response {
	public ByteBuffer get(ByteBuffer bf) {
		return super.get(bf);
	}
}
