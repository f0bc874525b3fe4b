/*
 * Shared defaults: BUFFER_SIZE sets CommonResponse's read chunk; DEFAULT_OVERTIME and
 * DEFAULT_RETRIES back HttpHandler's short constructors.
 */
package com.elveza.android.trust.network.http;

public interface HttpConstants {

    public final static int BUFFER_SIZE = 1024; //默认缓冲区大小

    public final static int DEFAULT_OVERTIME = 30; //默认超时时间
    public final static int DEFAULT_RETRIES = 15; //默认重试次数

    public final static long MONITOR_INTERVAL = 100;                           //默认监控时间间隔

}
