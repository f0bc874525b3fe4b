/*
 * Reads the fixed reply header from a ByteBuffer and, when the compressed flag is 1, inflates the
 * rest of the body into a new little-endian buffer. Subclasses call get first and must keep
 * reading from the buffer it returns, since that may not be the one passed in. When no inflating
 * happens, the caller's buffer comes back with its own byte order.
 */
package com.elveza.android.trust.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Response
{
	public int pkgSize;
	public short msgId;
	public int ownerId;
	public byte result;
	public byte encrypt;
	public byte compressed;
	public int magicId;
	
	// the size in bytes of fixed Members size
	public static final short size()
	{
		// 4 + 2 + 4 + 1 + 1 + 1 + 4 bytes, the same order as the reads in get.
		return 17;
	}
	
	public ByteBuffer get(ByteBuffer bb)
	{
		pkgSize = bb.getInt();
		msgId = bb.getShort();
		ownerId = bb.getInt();
		result = bb.get();
		encrypt = bb.get();
		compressed = bb.get();
		magicId = bb.getInt();
		
		if (compressed == 1)
		{
			bb = decompress(bb);
		}
		else if (compressed == 5)
		{
			bb = decompress_lzma(bb);
		}
		return bb;
	}
	
	protected final ByteBuffer decompress_lzma(ByteBuffer bin)
	{
		
		return null;
	}
	
	protected final ByteBuffer decompress(ByteBuffer bin)
	{
		RespCompressed rc = new RespCompressed();
		// Both size ints are consumed, but the inflater is then fed every remaining byte, not just
		// compressedSize of them.
		rc.originalSize = bin.getInt();
		rc.compressedSize = bin.getInt();
		
		rc.data = new byte[bin.remaining()];
		bin.get(rc.data, 0, bin.remaining());
		
		Inflater decompressor = new Inflater();
		decompressor.setInput(rc.data);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!decompressor.finished())
		{
			try
			{
				int count = decompressor.inflate(buf);
				bos.write(buf, 0, count);
				// The loop stops when a pass yields nothing and the inflater needs more input or a
				// dictionary, so truncated input ends it. A format error also stops it, and the
				// bytes inflated before the error are kept.
				if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary()))
				{
					break;
				}
			}
			catch (DataFormatException e)
			{
				e.printStackTrace();
				break;
			}

		}
		decompressor.end();
		try
		{
			bos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		ByteBuffer bufByteBuffer = ByteBuffer.wrap(bos.toByteArray());
		bufByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		return bufByteBuffer;
	}
}
