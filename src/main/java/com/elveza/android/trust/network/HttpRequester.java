/*
 * Runs HttpRequest jobs one at a time on one background thread. Request(hr, true) empties the
 * queue before adding hr, so only the newest pending job waits. The thread started by start polls
 * the queue every 200 ms, runs process on each job, and posts the job to Request.dmHandler. stop
 * clears runner, which ends the loop. process fetches the URL by GET, using Connector's connection
 * on cmwap networks and DefaultHttpClient otherwise, and writes the joined body lines into
 * hr.response and hr.result.
 */
package com.elveza.android.trust.network;

import android.os.Message;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.network.http.Connector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequester {

	/**
	 * Only Request adds to this queue, and it clears the queue first, so the queue never holds
	 * more than one waiting job.
	 */
	private BlockingQueue<HttpRequest> queue;
	/**
	 * volatile lets the loop see the null written by stop.
	 */
	private volatile Thread runner;

	public HttpRequester() {
		queue = new ArrayBlockingQueue<HttpRequest>(20);
	}

	final private String tag = "swca-hr";

	public void process(HttpRequest hr) {
		// A null network type falls through to the DefaultHttpClient branch.
		if (Connector.NetType(MyApp.getMyApp())!=null&&Connector.NetType(MyApp.getMyApp()).equalsIgnoreCase("cmwap")) {

			HttpURLConnection httpConn = null;
			BufferedReader in = null;
			try {
				StringBuffer tempBuffer = new StringBuffer();
				String urlString = hr.url.trim();

				URL url = new URL(urlString);
				httpConn = Connector.openConnection(url);
				httpConn.setRequestMethod("GET");
				httpConn.setDoInput(true);
				InputStreamReader isr = new InputStreamReader(httpConn
						.getInputStream(), hr.encoding_cm);
				in = new BufferedReader(isr);

				String inputLine;

				while ((inputLine = in.readLine()) != null) {
					if (hr.isNewLine)
						tempBuffer.append("\n").append(inputLine);
					else
						tempBuffer.append(inputLine);
				}
				in.close();

				hr.response = tempBuffer.toString();
				// An IOException skips this step, so result stays false and response is left as it
				// was.
				hr.result = true;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
		} else {
			BufferedReader br = null;
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				StringBuilder builder = new StringBuilder();

				// A null job returns here. The finally block still runs and shuts the client down.
				if (hr != null) {
					HttpGet httpGet = new HttpGet(hr.url.trim());
					HttpResponse response = client.execute(httpGet);
					br = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent(), hr.encoding));
				} else {
					br=null;
					return;
				}
				String s = br.readLine();
				while (s != null) {
					if (hr.isNewLine)
						builder.append("\n" + s);
					else
						builder.append(s);
					s = br.readLine();
				}

				hr.response = builder.toString();
				hr.result = true;
			} catch (SocketTimeoutException e) {
				
				// On a socket timeout, the same job is run again through a nested process call
				// with a new client. This method puts no limit on how many times that happens.
				process(hr);// 重试
				e.printStackTrace();
			}catch(java.lang.Error e){
				e.printStackTrace();
				hr.response = "";
				hr.result = false;
			} 
			catch (Exception e) {
				e.printStackTrace();
			} 
			finally {
				if (br != null) {
					try {
						br.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
		}
	}

	public synchronized void start() {
		if (runner == null) {
			runner = new Thread() {
				public void run() {
					// The loop keeps going only while this thread is still the current runner, and
					// stop sets runner to null.
					while (Thread.currentThread() == runner) {
						HttpRequest hr = null;
						if (queue != null && !queue.isEmpty()) {
							try {
								hr = queue.take();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (hr == null) {
								continue;
							}
							process(hr);
							Message msg = new Message();
							msg.obj = hr;
							// Request.dmHandler starts out null, so it must be set before the
							// first job finishes or sendMessage throws.
							Request.dmHandler.sendMessage(msg);
							try {
								sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							try {
								sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

				}
			};
			runner.start();
		}
	}

	public synchronized void stop() {
		if (runner != null) {
			// The old thread is kept in a local so it can still be interrupted after runner is
			// cleared, which wakes it from sleep or take.
			Thread moribund = runner;
			runner = null;
			moribund.interrupt();
		}
	}

	/**
	 * Only type true does anything. If the queue holds job A and then Request(B, true) is called,
	 * A is dropped and B waits.
	 */
	public synchronized void Request(HttpRequest hr, boolean type) {
		if (type) {
			if (queue != null && !queue.isEmpty()) {
				queue.clear();
			}
			try {
				queue.put(hr);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
