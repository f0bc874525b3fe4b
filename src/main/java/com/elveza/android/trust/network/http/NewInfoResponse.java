/*
 * Reads a binary info response from an HTTP connection, unpacks it and stores the message bytes by
 * category. setData reads the raw bytes with readResponse. analysisData then checks the result
 * flag in the outer header, inflates the payload when the compress flag is 1, and passes the plain
 * data to convertExceptHeader. That method reads an inner header and hands the message bytes to
 * putData, which appends to any bytes already held for the same category, so repeated calls on one
 * object accumulate.
 */
package com.elveza.android.trust.network.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * <p/>
 * 资讯响应 <p>
 */
public class NewInfoResponse implements ResponseInterface {

    public static final String NEW_INFO_EXCEPTION = "New Info Return Error!";

    /**
     * Maps a category number, as its decimal string, to the message bytes gathered for it.
     */
    private Hashtable hash = new Hashtable();

    private int totalRecord = 0;

    /**
     * 读取原始数据
     *
     * @param conn        Http连接
     * @param inputStream 流
     * @return 原始数据
     */
    private byte[] readResponse(HttpURLConnection conn, InputStream inputStream) throws Exception {
        try {

            byte[] beforeData = null;

            if (conn != null && inputStream != null) {

                int dataLen = conn.getContentLength();

                // A HEAD request has no body, so null is returned without reading the stream.
                if (conn.getRequestMethod().equals("HEAD")) {
                    return beforeData;
                }

                // When the reported length is not positive but a content-length header exists,
                // Body-Length is parsed instead; if it is missing or not a number, parseInt throws
                // and the call fails.
                if (dataLen <= 0 && conn.getHeaderField("content-length") != null) {
                    try {
                        String sLen = conn.getHeaderField("Body-Length");
                        dataLen = Integer.parseInt(sLen);
                    } catch (Exception e) {
                        throw e;
                    }
                }

                // 长度未知时则按缓冲读取
                if (dataLen <= 0) {
                    // Unknown length: read until end of stream in 1024-byte pieces.
                    ByteArrayOutputStream tmp = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        tmp.write(buffer, 0, count);
                    }
                    beforeData = tmp.toByteArray();
                    tmp.close();
                    return beforeData;
                }

                int count = 0;
                int bytesread = 0;
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] chunk = new byte[1024];
                while (count < dataLen && bytesread != -1) {
                    // Each read asks for no more than what is still missing, e.g. with dataLen
                    // 2500 the requests are 1024, 1024, then 452, so bytes past the stated length
                    // stay unread.
                    bytesread = inputStream.read(chunk, 0, Math.min(chunk.length, dataLen - count));
                    if (bytesread > 0) {
                        received.write(chunk, 0, bytesread);
                        count += bytesread;
                    }

                }
                // A stream that ends before giving any byte yields null rather than an empty
                // array.
                if (count == 0) {
                    received.close();
                    return null;
                }

                beforeData = received.toByteArray();
                received.close();
            }
            return beforeData;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void setData(HttpURLConnection conn, InputStream inputStream, RequestInterface request, boolean isCmwap) throws Exception {
        byte[] beforeData = readResponse(conn, inputStream);

        analysisData(beforeData);
    }

    /**
     * 处理原始数据:解压
     *
     * @throws Exception
     */
    public void analysisData(byte[] data) throws Exception {
        StructResponse struct = new StructResponse(data);
        struct.readInt();//总长度
        struct.readShort();//协议号
        struct.readInt();//客户端编码

        int bResult = struct.readByte();//返回结果    0:异常, 1:正常
        // A result flag of 0 means the server reported an error; nothing is stored.
        if (bResult == 0) {
            throw new Exception(NEW_INFO_EXCEPTION);
        }
        struct.readByte();//标记保留字段
        int bCompress = struct.readByte();//压缩标记   0:未压缩,1:已压缩
        struct.readInt();//保留字段
        // Any flag other than 1 is treated as uncompressed.
        if (bCompress == 1) {
            //需要解压
            int nOriginalSize = 0;
            int nCompressedSize = 0;

            nOriginalSize = struct.readInt();//原始数据大小
            nCompressedSize = struct.readInt();//压缩后的数据大小

            // The compressed size decides how many bytes are taken; the original size only caps
            // the inflated output.
            byte[] strData = struct.readByteArray(nCompressedSize);

            byte[] resultData = decompress(strData, nCompressedSize, nOriginalSize);
            StructResponse response = new StructResponse(resultData);
            convertExceptHeader(response);
        } else {
            convertExceptHeader(struct);
        }


    }

    private byte[] convertExceptHeader(StructResponse struct) {

        // The inner header is read in order; only message length, category and record count are
        // kept, and the length sets how many message bytes follow.
        struct.readInt();// 包长度
        struct.readInt();// 设备ID
        struct.readShort();// 保留字段
        struct.readShort();// 协议号


        int nMsgLen = struct.readInt();
        int nCategory = struct.readByte();//消息子类类型

        struct.readByte();//是否系统消息，不使用
        struct.readShort();//消息ID，当为同一消息的分包消息时使用
        totalRecord = struct.readInt();// 此消息总量，本次下载的消息数

        byte[] data = struct.readByteArray(nMsgLen);
        putData(nCategory, data);

        return data;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    /**
     * 解压缩数据
     *
     * @param b              --压缩的数据
     * @param compressedSize --压缩后的数据大小
     * @param originalSize   --解压缩后的数据大小
     * @return 解压缩后的数据
     */
    private byte[] decompress(byte[] b, int compressedSize, int originalSize) {
        // Negative sizes, a null array or a compressed size longer than the array give null.
        if (b == null || compressedSize < 0 || compressedSize > b.length || originalSize < 0) {
            return null;
        }
        Inflater decompresser = new Inflater();
        decompresser.setInput(b, 0, compressedSize);
        byte[] result = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Stops at originalSize bytes or when the stream ends; e.g. originalSize 3000 inflates
            // in pieces of at most 1024, 1024, 952.
            while (out.size() < originalSize && !decompresser.finished()) {
                int n = decompresser.inflate(buf, 0, Math.min(buf.length, originalSize - out.size()));
                // Zero output while more input or a dictionary is needed means no progress is
                // possible, so the loop exits with what it has.
                if (n == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            result = out.toByteArray();
        } catch (DataFormatException e) {
            e.printStackTrace();
            result = null;
        }
        decompresser.end();
        return result;
    }

    private void putData(int type, byte[] data) {
        String key = Integer.toString(type);
        byte[] tempData = null;
        // A repeat category is appended after the bytes already stored, e.g. 10 stored bytes plus
        // 5 new give 15.
        if (hash.containsKey(key)) {
            tempData = (byte[]) hash.get(key);
            data = mergeTwoByteArray(tempData, data);
        }

        // Nothing is stored when the result is null or empty, so getData then returns null for a
        // new category.
        if (data == null || data.length == 0) {
            return;
        }
        hash.put(key, data);
    }

    /**
     * 合并两个数组并输出一个新的数组
     *
     * @param arr1 数组1
     * @param arr2 数组2
     * @return 合并后的数组
     */
    private byte[] mergeTwoByteArray(byte[] arr1, byte[] arr2) {
        int arr1Length = arr1 == null ? 0 : arr1.length;
        int arr2Length = arr2 == null ? 0 : arr2.length;
        int concatLength = arr1Length + arr2Length;
        byte[] temp = null;
        // Two empty or null arrays give null, not an empty array.
        if (concatLength < 1) {
            temp = null;
        } else {
            temp = new byte[concatLength];
            if (arr1Length > 0) {
                System.arraycopy(arr1, 0, temp, 0, arr1Length);
            }

            if (arr2Length > 0) {
                System.arraycopy(arr2, 0, temp, arr1Length, arr2Length);
            }
        }
        return temp;
    }

    public byte[] getData(int type) {
        // String.valueOf gives the same decimal key as Integer.toString in putData, e.g. 7 becomes
        // "7".
        String key = String.valueOf(type);
        return (byte[]) hash.get(key);
    }
}
