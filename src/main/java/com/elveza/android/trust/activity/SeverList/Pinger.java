/*
 * Measures how long it takes to reach a host by timing a TCP connection to port 80, using tasks
 * run on a fixed-size thread pool. getPing strips any ":port" suffix from the map's "ip" value,
 * tries up to reTryCount connections, truncates the first success to one decimal place, and hands
 * the result as a string to a Handler, which stores it under "ping" and calls the callback.
 * getPingForXMap does the same for a map keyed by the address, storing the float and calling the
 * callback directly on the pool thread. destroy shuts the pool down and nulls it, so the instance
 * accepts no further work afterwards.
 */
package com.elveza.android.trust.activity.SeverList;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Pinger  {

	private ExecutorService pool;
	int reTryCount = 0;

	/**
	 * threadCount sets how many measurements run at once; nCount is the number of connection
	 * attempts per address, and a value of zero or less skips the loop so the result stays
	 * Float.MAX_VALUE.
	 */
	public Pinger(int threadCount, int nCount){
		pool= Executors.newFixedThreadPool(threadCount);
		reTryCount = nCount;
	}
	
	public void destroy(){
		pool.shutdownNow();
		pool = null;
	}
	
	public static interface PingCallback{
		public void pingOver(Map<String,?> ip);
	}
	
	/**
	 * Returns the milliseconds taken to open and close a TCP connection on port 80. Connection
	 * errors are printed and give Float.MAX_VALUE, the failure marker.
	 */
	public float getNetSpeedBySocket(final String addr){
		
		Long startTime = System.currentTimeMillis();
		try {
			try {
				new Socket(addr, 80).close();
			} catch (Exception e) {
				e.printStackTrace();
				return Float.MAX_VALUE;
			}
		} catch (Throwable e) {
		}

		return System.currentTimeMillis() - startTime;
	}
	
	/**
	 * Runs the system ping command and returns the average from its summary line, e.g. output
	 * containing "min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" splits to " = 1.2/3.4/5.6/0.7 ms" and
	 * then to "3.4"; without that line it returns Float.MAX_VALUE.
	 */
	public float getNetSpeed(final String addr) {
		String s = "\n";
		String[] cmd = {"ping", "-w", "1", addr};
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(p
					.getInputStream()));

			for (;;) {
				String line = in.readLine();
				if (line == null) {
					break;
				}
				s = s + line + "\n";
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		float avgTime = Float.MAX_VALUE;
		if (s.contains("min/avg/max/mdev")) {
			String timeStr = s.split("min/avg/max/mdev")[1].split("/")[1];
			avgTime = Float.parseFloat(timeStr);
		} else {
			avgTime = Float.MAX_VALUE;
		}
		return avgTime;
	}
	
	public void getPing(final Map<String,String> ip, final PingCallback imageCallback) {

		// Created on the thread that calls getPing, so the map write and pingOver run on that
		// thread's looper, not on a pool thread.
		final Handler handler = new Handler() {
            public void handleMessage(Message message) {
            	ip.put("ping",(String)message.obj);
                imageCallback.pingOver(ip);
        	}
    	};
    	
    	Thread t = new Thread(){
    		public void run(){
    			String ips = ip.get("ip");
    			float ping = Float.MAX_VALUE;
    			if (ips.contains(":"))
        			ips = ips.substring(0, ips.indexOf(":"));
    			
    			int count = reTryCount;
    			for(;count>0;count--){
    				ping = getNetSpeedBySocket(ips);
    				if(ping!=Float.MAX_VALUE){
    					// Truncates to one decimal, e.g. 123.47 becomes 1234.7, then 1234, then
    					// 123.4.
    					ping = ((int)(ping*10))/10.0f; 
    					break;
    				}
    			}
    			
    			// Sent as text; a failure becomes the string form of Float.MAX_VALUE, which the
    			// list adapter compares against.
    			Message message = handler.obtainMessage(0,Float.toString(ping));
                handler.sendMessage(message);
    		}
    	};
    	
    	// The Thread object is only used as a Runnable by the pool; it is never started itself.
    	pool.execute(t);
	}
	
	
	public void getPingForXMap(final Map<String, Float> ip, final PingCallback imageCallback) {

    	Thread t = new Thread(){
    		public void run(){
    			// Only the first key is used as the address, so the map is expected to hold a
    			// single entry.
    			String ips = (String)ip.keySet().toArray()[0];
    			float ping = Float.MAX_VALUE;
    			if (ips.contains(":"))
    				ips = ips.substring(0, ips.indexOf(":"));
    			
    			int count = reTryCount;
    			for(;count>0;count--){
    				ping = getNetSpeedBySocket(ips);
    				if(ping!=Float.MAX_VALUE){
    					ping = ((int)(ping*10))/10.0f; 
    					break;
    				}
    			}
    			
            	ip.put((String)ip.keySet().toArray()[0],ping);
                // Unlike getPing, this callback runs on the pool thread.
                imageCallback.pingOver(ip);
    		}
    	};
    	
		pool.execute(t);
	}
	
	
	
	public void getPingAll(final List<Map<String,Float> > iplist, final PingCallback imageCallback) {
    	for(int i = 0; i < iplist.size(); i++){getPingForXMap(iplist.get(i),imageCallback);}
	}
	
}
