/*
 * Builds a binary message in memory for the request classes, such as the headers NewInfoRequest
 * writes. Shorts, ints and longs are written low byte first by hand, while single bytes and
 * booleans go through DataOutputStream. Array writers put a two-byte count first, and the
 * two-dimensional ones also write a column count. getBytes returns a snapshot of everything
 * written so far, and cloese drops both streams.
 */
package com.elveza.android.trust.network.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 协议参数解析类 <p>
 */
public class StructRequest {
    private ByteArrayOutputStream bout;

    private DataOutputStream out;
    /**
     * Request id and server type are only stored here for callers; they are never written into the
     * bytes.
     */
    private int mRequestId;
    // 服务器类型
    public static final byte SERVER_TYPE_AUTO = 0;
    public static final byte SERVER_TYPE_LINUX = 1;
    public static final byte SERVER_TYPE_WINDOWS = 2;
    public static final byte SERVER_TYPE_HISTORY = 3;
    public static final byte SERVER_TYPE_TEST = 4;

    private byte mServerType = 0;

    public StructRequest() {
        bout = new ByteArrayOutputStream();
        out = new DataOutputStream(bout);
    }

    public StructRequest(int commID) {
        bout = new ByteArrayOutputStream();
        out = new DataOutputStream(bout);
        mRequestId = commID;
    }

    public StructRequest(int commID, byte serverType) {
        mServerType = serverType;
        bout = new ByteArrayOutputStream();
        out = new DataOutputStream(bout);
        mRequestId = commID;
    }

    public void setServerType(byte type) {
        mServerType = type;
    }

    public byte getServerType() {
        return mServerType;
    }

    public int getType() {
        return mRequestId;
    }

    public void writeLength(int v) {
        // Counts take two bytes, so only the low 16 bits survive; 65536 would be written as two
        // zero bytes.
        writeShort(v);
    }

    public void writeBoolean(boolean v) {
        try {
            out.writeBoolean(v);
        } catch (Exception e) {
            // I/O errors become an unchecked RuntimeException without the cause.
            throw new RuntimeException();
        }
    }

    public void writeBooleans(boolean[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeBoolean(v[i]);
        }
    }

    public void writeBooleans2(boolean[][] v) {
        writeLength(v.length);
        if (v.length <= 0) {
            return;
        }
        // The column count comes from the first row and every row is written with that many
        // entries, so all rows must be at least as long as row 0.
        writeLength(v[0].length);
        for (int i = 0; i < v.length; i++) {
            for (int j = 0; j < v[0].length; j++) {
                writeBoolean(v[i][j]);
            }
        }
    }

    public void writeByte(int v) {
        try {
            // Only the low 8 bits of v are written, e.g. 300 becomes 44.
            out.writeByte(v);
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public void writeBytes(int[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeByte(v[i]);
        }
    }

    /**
     * Unlike writeBytes, no count is written first.
     */
    public void writeByteArr(int[] v) {
        for (int i = 0; i < v.length; i++) {
            writeByte(v[i]);
        }
    }

    public void writeBytes2(int[][] v) {
        writeLength(v.length);
        if (v.length <= 0) {
            return;
        }
        writeLength(v[0].length);
        for (int i = 0; i < v.length; i++) {
            for (int j = 0; j < v[0].length; j++) {
                writeByte(v[i][j]);
            }
        }
    }

    public void writeChars(int[] v) {
        for (int i = 0; i < v.length; i++) {
            writeByte(v[i]);
        }
    }

    public void writeChars(byte[] bytes) {
        // A null array writes nothing.
        int len = bytes == null ? 0 : bytes.length;
        for (int i = 0; i < len; i++) {
            writeByte(bytes[i]);
        }
    }

    /**
     * Low byte first, e.g. 0x1234 gives 0x34 then 0x12, the reverse of
     * DataOutputStream.writeShort.
     */
    public void writeShort(int v) {
        try {
            out.write((v >>> 0) & 0xFF);
            out.write((v >>> 8) & 0xFF);
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public void writeShorts(int[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeShort(v[i]);
        }
    }

    public void writeShorts2(int[][] v) {
        writeLength(v.length);
        if (v.length <= 0) {
            return;
        }
        writeLength(v[0].length);
        for (int i = 0; i < v.length; i++) {
            for (int j = 0; j < v[0].length; j++) {
                writeShort(v[i][j]);
            }
        }
    }

    /**
     * Four bytes, lowest first; e.g. 1 gives 01 00 00 00.
     */
    public void writeInt(int v) {
        try {
            out.write((v >>> 0) & 0xFF);
            out.write((v >>> 8) & 0xFF);
            out.write((v >>> 16) & 0xFF);
            out.write((v >>> 24) & 0xFF);
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public void writeInts(int[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeInt(v[i]);
        }
    }

    public void writeInts2(int[][] v) {
        writeLength(v.length);
        if (v.length <= 0) {
            return;
        }
        writeLength(v[0].length);
        for (int i = 0; i < v.length; i++) {
            for (int j = 0; j < v[0].length; j++) {
                writeInt(v[i][j]);
            }
        }
    }

    private int getSize(int v) {
        // Picks the smallest signed width that holds v: 100 gives 1, 1000 gives 2, 70000 gives 4.
        if (v >= -128 && v <= 127) {
            return 1;
        } else if (v >= -32768 && v <= 32767) {
            return 2;
        } else {
            return 4;
        }
    }

    public void writeNumbers2(int[][] v, int max) {
        // The width comes from max alone and is written as one byte before the table, so every
        // value must fit that width; e.g. max 200 uses shorts.
        int size = getSize(max);
        writeByte(size);
        if (size == 1) {
            writeBytes2(v);
        } else if (size == 2) {
            writeShorts2(v);
        } else {
            writeInts2(v);
        }
    }

    public void writeLong(long v) {
        try {
            out.write((int) ((v >>> 0) & 0xFF));
            out.write((int) ((v >>> 8) & 0xFF));
            out.write((int) ((v >>> 16) & 0xFF));
            out.write((int) ((v >>> 24) & 0xFF));
            out.write((int) ((v >>> 32) & 0xFF));
            out.write((int) ((v >>> 40) & 0xFF));
            out.write((int) ((v >>> 48) & 0xFF));
            out.write((int) ((v >>> 56) & 0xFF));
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public void writeStringTrade(String v) {
        try {
            // Raw UTF-8 bytes with no length prefix; encoding or write errors are ignored.
            byte[] tmp = v.getBytes("UTF-8"); // 使用UTF-8编码
            out.write(tmp);
        } catch (Exception e) {
        }
    }

    public void writeString(String v) {
        try {
            // The prefix is the UTF-8 byte count, not the character count, e.g. 3 for one Chinese
            // character.
            byte[] tmp = v.getBytes("UTF-8"); // 使用UTF-8编码
            writeLength(tmp.length);
            out.write(tmp);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeString(String v, int lenght) {
        try {
            byte[] tmp = v.getBytes("UTF-8"); // 使用UTF-8编码
            // The prefix is the caller's length, written as given and not checked against the
            // bytes that follow.
            writeLength(lenght);
            out.write(tmp);
        } catch (Exception e) {
        }
    }

    public void writeStrings(String[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeString(v[i]);
        }
    }

    public void writeStrings2(String[][] v) {
        writeLength(v.length);
        // Each row gets its own count, so rows may differ in length.
        for (int i = 0; i < v.length; i++) {
            writeStrings(v[i]);
        }
    }

    public void writeByteArray(byte[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeByte(v[i]);
        }
    }

    public byte[] getBytes() {
        return bout.toByteArray();
    }

    public void writeVector(Vector v) {

        int num = v.size();
        writeLength(num);
        for (int i = 0; i < num; i++) {
            // Every element must be a String or the cast throws.
            String value = ((String) v.elementAt(i));
            writeString(value);
        }

    }


    /**
     * Strings follow each other with no count in front.
     */
    public void writeSelfStockVector(Vector v) {
        int len = v.size();
        for (int i = 0; i < len; i++) {
            writeString(((String) v.elementAt(i)));
        }
    }

    public void cloese() {
        try {
            if (out != null)
                out.close();
            if (bout != null)
                bout.close();
            // With both streams null, getBytes throws NullPointerException and writes can no
            // longer add bytes, so call this last.
            out = null;
            bout = null;
        } catch (IOException e) {
        }
    }
}
