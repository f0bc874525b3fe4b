package com.elveza.android.trust.network.http;

import java.util.Hashtable;
import java.util.List;

/**
 * Http请求接口 <p>
 */

public interface RequestInterface {

    // 公共请求类型
    byte TYPE_COMMON = 0;

    /**
     * Returned by NewInfoRequest.
     */
    byte TYPE_INFO = 1;

    // 交易请求类型
    byte TYPE_TRADE = 2;

    // 特殊请求类型
    byte TYPE_SPECIAL = 3;

    /**
     * 获取HTTP请求的链接
     *
     * @return 路径
     */
    String getUrl();

    /**
     * 获取内容
     *
     * @return 字节流内容
     */
    byte[] getContent();

    /**
     * 获取字节流长度
     *
     * @return 长度
     */
    int getContentLength();

    /**
     * 获取请求属性
     *
     * @return
     */
    Hashtable getRequestProperty();

    /**
     * A RequestGroup returns the type passed to its constructor.
     */
    byte getType();

    /**
     * Single requests shown here return null.
     */
    List<RequestInterface> getSubRequests();
}
