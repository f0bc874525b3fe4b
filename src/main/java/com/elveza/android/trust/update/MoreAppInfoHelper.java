/*
 * Fetches a list of promoted apps and their display order, stores both in the database, and caches
 * each app's picture as an image file. downloadMoreAppInfo sends request 1; its response stores
 * the list, starts a background thread that fetches and saves each picture, then sends request 2.
 * The response to request 2 resets every order to zero and applies the parsed tag/order pairs.
 * getBitmap later loads the cached jpg/png files into a map keyed by file name, and completed
 * routes responses by msg_id.
 */
package com.elveza.android.trust.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.data.DatabaseHelper;
import com.elveza.android.trust.network.bean.PackageMoreApps;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.HttpListener;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.network.resp.RespMoreAppInfo;
import com.elveza.android.trust.network.resp.RespMoreAppOrder;
import com.elveza.android.trust.stockquery.StockQueryHelper;
import com.elveza.android.trust.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAppInfoHelper implements HttpListener {
	private static final String APP_INFOS_URL = "event.example/mobilead/cfg/android.cfg";
	private static final String APP_ORDER_URL = "event.example/mobilead/cfg/android.px.cfg";
	private static final String PIC_PATH = "http://event.example/mobilead/pic/";

	private HttpHandler mHandler = new HttpHandler(this, 1000);
	private Context mContext = null;
	
	private DatabaseHelper dbHelper;

	/**
	 * mkdir creates only the last directory level of DATABASE_PATH.
	 */
	private MoreAppInfoHelper(Context context) {
		mContext = context;
		dbHelper = new DatabaseHelper(mContext);
		File dir = new File(StockQueryHelper.DATABASE_PATH);
		if(!dir.exists()){
			dir.mkdir();
		}
	}

	private static MoreAppInfoHelper instance;

	/**
	 * Keeps the first context it is given; contexts passed on later calls are ignored.
	 */
	public static MoreAppInfoHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MoreAppInfoHelper(context);
		}
		return instance;
	}

	public void downloadMoreAppInfo() {
		SpecialRequest req = new SpecialRequest(APP_INFOS_URL);
		req.msg_id = 1;
		mHandler.sendRequest(req);
	}
	
	public void downloadOrder(){
		SpecialRequest req = new SpecialRequest(APP_ORDER_URL);
		req.msg_id = 2;
		mHandler.sendRequest(req);
	}

	public List<PackageMoreApps> query() {
		return dbHelper.queryAppInfos();
	}

	@Override
	public void completed(ResponseInterface response) {
		SpecialResponse sp = (SpecialResponse) response;
		if (sp.msg_id == 1) {
			final List<PackageMoreApps> result = RespMoreAppInfo.getMoreAppInfo(sp);
			dbHelper.updateAppInfos(result);
			new Thread(){
				@Override
				public void run() {
					// Clears the shared bitmap cache before fetching. Each picture's failure is
					// caught separately, so the remaining pictures still download. Files go to
					// DATABASE_PATH or FILE_PATH depending on sdCardIsExsit, the same choice
					// getBitmap makes.
					MyApp.bmps.clear();
					for(PackageMoreApps pack:result){
						try{
							System.out.println("             "+PIC_PATH+pack.getPic());
							byte[] data=getImage(PIC_PATH+pack.getPic()); 
							if(data!=null){    
								Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);  
								System.out.println("name-->"+pack.getPic());
								if(MyApp.sdCardIsExsit()){
									saveFile(bitmap, StockQueryHelper.DATABASE_PATH + pack.getPic());
								}else{
									saveFile(bitmap, StockQueryHelper.FILE_PATH + pack.getPic());
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}.start();;
			// The order request is sent right after the list is stored, without waiting for the
			// image thread.
			this.downloadOrder();
			
		}else if(sp.msg_id == 2){
			List<String[]> result = RespMoreAppOrder.getMoreAppInfo(sp);
			// A null or empty order list leaves the existing orders untouched. Otherwise every
			// order is zeroed first, so apps missing from the list end at 0.
			if(result != null && result.size()>0){
				dbHelper.makeAllAppInfoOrderZero();
				for(String[] strs:result){
					// Each entry needs at least two elements: the tag at 0 and the order at 1. A
					// non-numeric order is stored as 0.
					String tag = strs[0];
					String order = strs[1];
					int iOrder = 0;
					try{
						iOrder = Integer.valueOf(order);
					}catch(Exception e){
						//ignore
					}
					dbHelper.updateAppInfoOrder(iOrder, tag);
				}
			}
		}
	}

	/**
	 * Failed requests are ignored, so the stored data stays as it was.
	 */
	@Override
	public void exception(Exception e, HttpHandler handler) {

	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		return true;
	}
	
	/**
	 * Writes the bitmap as PNG, and the stream is closed even if compress throws. A null bitmap
	 * throws here, and the caller's per-item catch absorbs it.
	 */
	public void saveFile(Bitmap bitmap, String fileName) throws IOException {  
        File myCaptureFile = new File(StockQueryHelper.DATABASE_PATH+fileName);  
        if(myCaptureFile.exists()){
        	myCaptureFile.delete();
        }
        FileOutputStream out = new FileOutputStream(fileName);  
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);  
            out.flush();
        } finally {
            out.close();
        }
    }  

	/**
	 * Sets a 5-second connect timeout and no read timeout. It returns the whole body on 200 and
	 * null on other statuses that do not throw.
	 */
	public byte[] getImage(String path) throws Exception{  
         URL url = new URL(path);  
         HttpURLConnection conn =  (HttpURLConnection) url.openConnection();  
         conn.setConnectTimeout(5 * 1000);  
         conn.setRequestMethod("GET");  
         InputStream inStream = conn.getInputStream();  
         if(conn.getResponseCode() == 200){  
             return readStream(inStream);  
         }  
         inStream.close();
         conn.disconnect();
         return null;  
	}  

	/**
	 * Files are matched only by names ending in jpg or png. A file that fails to decode is stored
	 * with a null value, and exceptions for one file skip only that file.
	 */
	public Map<String,Bitmap> getBitmap(){
        File dir;
		if(MyApp.sdCardIsExsit()){
        	dir = new File(StockQueryHelper.DATABASE_PATH);
        }else{
        	dir = new File(StockQueryHelper.FILE_PATH);
        }
        Map<String,Bitmap> result = new HashMap<String,Bitmap>();
        
        File[] files = dir.listFiles();
        if(files == null){
        	// directory missing or unreadable
        	return result;
        }
        for(File file:files){
        	if(file.getName().endsWith("jpg") || file.getName().endsWith("png")){
				try {  
					System.out.println("dir------------->"+file.getName());
					Logger.i("","put "+file.getName()+" into the map!!!!!");
					
					FileInputStream in = new FileInputStream(file);
					Bitmap bitmap;
					try {
						bitmap=BitmapFactory.decodeStream(in);  
					} finally {
						in.close();
					}
					result.put(file.getName(), bitmap);
				} catch (Exception e) {  
					e.printStackTrace();
				}  
        	}
        }
		return result;
	} 
	
	
	/**
	 * Reads to end of stream in 1 KB chunks, then closes the input stream.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = 0;  
        while( (len=inStream.read(buffer)) != -1){  
            outStream.write(buffer, 0, len);  
        }  
        outStream.close();  
        inStream.close();  
        return outStream.toByteArray();  
   }  
}
