/*
 * Builds the byte body of an info request and hands it to the HTTP layer through RequestInterface.
 * The main constructor wraps a caller-built StructRequest body in two fixed headers, written low
 * byte first by a second StructRequest, and keeps header plus body as the content. The other
 * constructor makes a fixed eight-byte body. The URL is a constant from MyApp and the type is
 * always TYPE_INFO, with no extra properties or sub-requests.
 */
package com.elveza.android.trust.network.http;

import com.elveza.android.trust.activity.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.Deflater;

/**
 * <p/>
 * 资讯请求 <p>
 */
public class NewInfoRequest implements RequestInterface {

    /**
     * Set once by each constructor and never changed afterwards; getContentLength reports its
     * length.
     */
    private byte[] content = null;// 通讯内容

    // 资讯协议头
    private static final byte START_FLAG = 123;// {
    private static final byte END_FLAG = 125;// }
    private static final byte OTHER_FLAG = 58;// :，协议子内容域之间的分隔符号
    private static final int MIN_LEN_TO_COMPRESS = 64;

    public String mUrl = MyApp.HTTP_NEW_INFO;

    private int mType = 0;

    /**
     * 构造历史资讯请求格式
     *
     * @param screeID 屏幕ID
     */
    public NewInfoRequest(int screeID) {
        // Output is '{', six zero bytes and '}', eight bytes in all.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(START_FLAG);// 开始字符串
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(END_FLAG);// 结束字符串
        } catch (Exception ex) {

        }
        content = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
        }

    }

    /**
     * 资讯请求构造
     *
     * @param output 协议请求体
     * @param type   请求类型
     */
    public NewInfoRequest(StructRequest output, int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mType = type;

        //新协议
        try {
            // bodySize is the body's byte count and feeds three length fields below.
            int bodySize = output.getBytes().length;
            StructRequest struct = new StructRequest();
            struct.writeInt(bodySize + 56);//bodysize
            struct.writeShort(4170);//客户端类型
            struct.writeInt(100);//版本号
            struct.writeInt(99);//版本号
            struct.writeInt(2);// 协议类型
            // Thirty-two zero bytes fill the reserved area.
            struct.writeChars(new int[32]);// 保留区
            // The 16 covers the sub-header written next: 2+2+4+1+1+2+4 bytes.
            struct.writeInt(bodySize + 16);// 协议 Head 长度+ Body 长度

            struct.writeShort(1);// 协议  Head 的类型：1 协议号型
            struct.writeShort(0);// 服务器类型：0，自动
            struct.writeInt(bodySize);// 子协议实体 Body 的长度
            // Only the low 8 bits of type are written.
            struct.writeByte(type);// 请求类型
            struct.writeByte(0);// 类别号
            struct.writeShort(0);// 保留字段
            struct.writeInt(500);// 保留字段
            // Headers go first, then the body bytes unchanged.
            out.write(struct.getBytes());
            out.write(output.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        content = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
        }
    }


    // 压缩数据，数据格式为原长度(低位在前，两个字节) + 压缩后长度(低位在前，两个字节) + 压缩的数据
    private byte[] compress(byte[] b) {
        int lenb = b.length;
        Deflater compresser = new Deflater();
        compresser.setLevel(Deflater.BEST_COMPRESSION);
        compresser.setInput(b);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(lenb);
        byte[] buf = new byte[lenb];

        while (!compresser.finished()) {
            int i = compresser.deflate(buf);
            bos.write(buf, 0, i);
        }

        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        compresser.end();

        byte[] bData = null;

        bData = bos.toByteArray();


        int len = bData.length + 4;
        byte[] data = new byte[len];

        data[0] = (byte) ((lenb >>> 0) & 0xff);
        data[1] = (byte) ((lenb >>> 8) & 0xff);
        data[2] = (byte) ((len - 4 >>> 0) & 0xff);
        data[3] = (byte) ((len - 4 >>> 8) & 0xff);
        System.arraycopy(bData, 0, data, 4, len - 4);
        return data;
    }

    @Override
    public byte[] getContent() {
        // Returns the same array each time, not a copy.
        return content;
    }

    @Override
    public String getUrl() {
        return MyApp.HTTP_NEW_INFO;
    }

    @Override
    public int getContentLength() {
        // Length of the whole message, headers included.
        return content.length;
    }

    @Override
    public Hashtable getRequestProperty() {
        return null;
    }

    @Override
    public byte getType() {
        return TYPE_INFO;
    }

    @Override
    public List<RequestInterface> getSubRequests() {
        return null;
    }
}
