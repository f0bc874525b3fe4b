/*
 * Keeps the user's list of codes in app-wide state on MyApp, loading it from a text file and
 * writing it back on a background thread. Loading runs through initFreeStock or
 * reset2LocalStockList into ReadTextFile or initStockList(0), and each of those replaces both
 * MyApp vectors together. The remaining methods order ProductInfo lists: by the stored code order
 * (getInitalOrderList), by merging two presorted lists through gt (mergeSortList, mergeList), or
 * by a numeric getter found by reflection (sortProductInfo).
 */
package com.elveza.android.trust.data.manager;

import android.content.Context;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.bean.product.ProductInfo;
import com.elveza.android.trust.util.TextFileOperation;
import com.elveza.android.trust.util.log.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StockManager {
	
	private static final String TAG = "StockManager";
	private static StockManager instance = null;
	private Context mContext;

	public static synchronized StockManager getInstance(){
		if (instance == null) {
			instance = new StockManager();
			instance.setContext();
		}
		return instance;
	}
	
	/**
	 * The passed context is replaced at once by the app context, so mContext is always the MyApp
	 * object; returns the shared instance, not necessarily this.
	 */
	public StockManager setContext(Context iContext) {
		mContext = iContext;
		mContext = MyApp.getMyApp();
		return instance;
	}
	public StockManager setContext() {
		mContext = MyApp.getMyApp();
		return instance;
	}
	
	/**
	 * 从本地文件初始化自选股列表
	 * @param iSyncFlag 为true时读取同步文件，否则读取本地文件
	 */	
	public void initFreeStock(boolean iSyncFlag) {
		File fileDir = mContext.getFilesDir();

		if (!fileDir.exists()) {
			fileDir.mkdir();
		}

		if (iSyncFlag) {

			File file = new File(fileDir, "syncstock.txt");

			try {

				// The outcome depends only on whether syncstock.txt exists: if it is missing, the
				// lists are reset to empty; otherwise the file is parsed.
				if (MyApp.getMyApp().VecFreeStockIsEmpty()) {
					if (!file.exists()) {
						initStockList(0);
					} else {
						ReadTextFile("syncstock.txt");
					}
				} else {
					if (!file.exists()) {
						initStockList(0);
					} else {
						ReadTextFile("syncstock.txt");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			File file = new File(fileDir, "blog.txt");
			File file_old = new File(fileDir, "blog.xml");

			try {

				if (MyApp.getMyApp().VecFreeStockIsEmpty()) {
					// While blog.xml exists, neither text file is read and the MyApp lists stay as
					// they were.
					if (!file_old.exists()) {
						if (!file.exists()) {
							initStockList(0);
						} else {
							ReadTextFile("blog.txt");
						}
					}
				} else {
					if (!file_old.exists()) {
						if (!file.exists()) {
							initStockList(0);
						} else {
							ReadTextFile("blog.txt");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	public void SyncStockList(String stockStream) {

	}
	
	
	/**
	 * 从本地文件重新加载自选股列表
	 */
	public void reset2LocalStockList() {
		
		File fileDir = mContext.getFilesDir();

		if (!fileDir.exists()) {
			fileDir.mkdir();
		}

		File file = new File(fileDir, "blog.txt");
		File file_old = new File(fileDir, "blog.xml");

		if (!file_old.exists()) {
			if (!file.exists()) {
				initStockList(0);
			} else {
				ReadTextFile("blog.txt");
			}
		}
	}


	/**
	 * The field name is turned into a getter, e.g. "price" becomes getPrice, and each value's
	 * toString() is parsed as a double. "—" maps to DEFAULT_VALUE, which places those items last
	 * in both directions: +MAX_VALUE when ascending, -MAX_VALUE when descending. A null or empty
	 * name makes every pair equal, so the list keeps its order. Any reflection or parse failure
	 * escapes Collections.sort as a RuntimeException.
	 */
	public void sortProductInfo(List<ProductInfo> copyList,final String filedName,final boolean isUpOrder) {
		Collections.sort(copyList, new Comparator<ProductInfo>(){
			private double DEFAULT_VALUE = isUpOrder == true ? Double.MAX_VALUE : - Double.MAX_VALUE;
			@Override
			public int compare(ProductInfo object1, ProductInfo object2) {
				if(filedName== null || filedName.equals("")) {
					return 0;
				}
				try{
					Class<ProductInfo> clazz = ProductInfo.class;
					String getterName = "get" + filedName.substring(0, 1).toUpperCase() + filedName.substring(1); 
					Method method = clazz.getMethod(getterName);
					double arg1;
					if(method.invoke(object1).toString().equals("—")) {
						arg1 = DEFAULT_VALUE;
					} else {
						arg1 = Double.parseDouble(method.invoke(object1).toString());
					}
					double arg2;
					if(method.invoke(object2).toString().equals("—")) {
						arg2 = DEFAULT_VALUE;
					} else {
						arg2 = Double.parseDouble(method.invoke(object2).toString());
					}
					double returnValue = isUpOrder? (arg1 - arg2) : (arg2 - arg1);
					// The difference is reduced to its sign instead of being cast to int, so a gap
					// of 0.3 still sorts as 1 rather than truncating to 0.
					return returnValue > 0 ? 1 : (returnValue == 0 ? 0 : -1);
				}catch(Exception e){
					e.printStackTrace();
					throw  new RuntimeException("filedName不合法:" + filedName + "&&&" + e.getMessage());
				}
			}});
	}
	/**
	 * Splits codes by their first two characters, keeping input order: SH, SZ or BI go to element
	 * 0 and all others to element 1, e.g. "SH600000" goes to element 0 and "AB123" to element 1.
	 * Each code needs at least two characters.
	 */
	public Vector<String>[] getNewOldServerVector(Vector<String> vector) {
		Vector<String> newServers = new Vector<String>();
		Vector<String> oldServers = new Vector<String>();
		
		for(int i = 0 ; i < vector.size(); i++) {
			String code = vector.get(i);
			String prefix = code.substring(0, 2);
			if("SH".equals(prefix) || "SZ".equals(prefix) || "BI".equals(prefix)) {
				newServers.add(code);
			}else {
				oldServers.add(code);
			}
		}
		return new Vector[]{newServers, oldServers};
	}

	/**
	 * Parses text of the form "code,value;code,value;" and keeps the first entry per code, e.g.
	 * "A,x;B,y;A,z" gives entries [A,x],[B,y] and codes [A,B]. If the read returns null, both
	 * MyApp lists become empty.
	 */
	public void ReadTextFile(String iFileName) {

		Vector<String[]> selfStockList = new Vector<String[]>();
		Vector<String> vecFreeStock = new Vector<String>();		

		String content = TextFileOperation.readFile(iFileName);

		if (null != content) {

			String[] strs = content.split(";");      

			for (String s : strs) {

				String[] selfStock = s.split(",");

				if (!vecFreeStock.contains(selfStock[0])) {
					selfStockList.add(selfStock);
					vecFreeStock.add(selfStock[0]);
				}
			}
		}

		
		// Both vectors are set from the same loop, so index i in one matches index i in the other.
		MyApp.getMyApp().setSelfStockList(selfStockList);
		MyApp.getMyApp().setVecFreeStock(vecFreeStock);
	}

	
	
	@SuppressWarnings("unchecked")
	public void initStockList(int flag) {

		// Only flag 0 does anything: it resets both MyApp lists to new empty vectors.
		if (flag == 0) {
			Vector<String> vecFreeStock = new Vector<String>();
			Vector<String[]> selfStockList = new Vector<String[]>();

			MyApp.getMyApp().setVecFreeStock(vecFreeStock);
			MyApp.getMyApp().setSelfStockList(selfStockList);
		}
	}
	
	//异步写入TXT文件类
	public class WriteToText implements Runnable{
		@Override
		public void run() {
			// The StockManager.class lock keeps concurrent writer threads from saving at the same
			// time. The file name follows MyApp.mPassFlag at write time, using the same two files
			// initFreeStock reads, and failures are only logged.
			synchronized (StockManager.class) {
			try{
				//将自选股列表写入到TXT文件当中
				TextFileOperation.save(MyApp.mPassFlag ? "syncstock.txt" : "blog.txt", getContent());
			} catch(Exception e){
				Logger.e("Write2TxtError: " + e.toString());
			}
			}
		}
        
		/**
		 * Emits "code,value;" for each entry, the format ReadTextFile parses, e.g. [[A,x],[B,y]]
		 * gives "A,x;B,y;". Each entry needs at least two elements.
		 */
		private String getContent() { 

			String stockStream = "";  

			for (String[] selfStock : MyApp.getMyApp().getSelfStockList().toArray(new String[0][])) { 

				stockStream = stockStream + selfStock[0] + ",";  
				stockStream = stockStream + selfStock[1] +";" ;  
			} 
			return stockStream;
		}
	}
	
	/**
	 * Each call starts its own thread; the writes run one at a time, each saving the list as it is then.
	 */
	public void writeToFile()  {
		Thread thread = new Thread(new WriteToText());
		thread.start();
	}
	
	/**
	 * Inside this class the name shadows java.lang.Comparable; mergeSort uses this interface.
	 */
	public interface Comparable{
		public boolean gt(Comparable comparable,int filedIndex,boolean isUpOrder);
		public long anyToInt(int filedIndex,boolean isUpOrder);
	}
	
	/**
	 * With sortAll and both lists non-empty, the lists are concatenated and reordered by the
	 * stored code list. A null or empty list1 returns list2 itself, and an empty list2 returns
	 * list1 unchanged. Without sortAll, the two presorted lists are merged by compareIndex.
	 */
	public List<ProductInfo> mergeList(List<ProductInfo> list1,List<ProductInfo> list2,boolean sortAll,int compareIndex,boolean isUpOrder){
		if(sortAll) {
			if(list1 != null && list1.size() >= 1) {
				if(list2 != null && list2.size() >= 1) {
					List<ProductInfo> list = new ArrayList<ProductInfo>();
					list.addAll(list1);
					list.addAll(list2);
					list1 = getInitalOrderList(list);
				}
			}else {
				list1 = list2;
			}
		} else {
			list1 = mergeSortList(list1, list2, compareIndex, isUpOrder);
		}
		return list1;
	}
	
	/**
	 * Same as the other mergeList, except that the combined list is ordered by the given stock
	 * vector instead of the stored one.
	 */
	public List<ProductInfo> mergeList(List<ProductInfo> list1,List<ProductInfo> list2,boolean sortAll,int compareIndex,boolean isUpOrder,Vector<String> stock){
		if(sortAll) {
			if(list1 != null && list1.size() >= 1) {
				if(list2 != null && list2.size() >= 1) {
					List<ProductInfo> list = new ArrayList<ProductInfo>();
					list.addAll(list1);
					list.addAll(list2);
					list1 = getInitalOrderList(list,stock);
				}
			}else {
				list1 = list2;
			}
		} else {
			list1 = mergeSortList(list1, list2, compareIndex, isUpOrder);
		}
		return list1;
	}
	/**   
	 * 最近浏览的排序方法：按laterList中的顺序从list1和list2中取出对应的产品
	 * @param list1
	 * @param list2
	 * @param laterList
	 * @return 排序后的列表
	 */
	public static List<ProductInfo> mergListRecentView(List<ProductInfo> list1,List<ProductInfo> list2, List<ProductInfo> laterList) {
		List<ProductInfo> result  = new ArrayList<ProductInfo>();
		
		for(ProductInfo stock : laterList){
			for(ProductInfo stock1 : list1){
				if(stock.getCode().equals(stock1.getCode())){
					result.add(stock1);
				}
			}
			
			for(ProductInfo stock2 : list2){
				if(stock.getCode().equals(stock2.getCode())){
					result.add(stock2);
				}
			}
		}
		
		list1=result;
		return list1;
			
	}
	
	/**
	 * Every product's code must appear in stock at an index below copyList's size. For example,
	 * stock [A,B,C] with copyList [C,A] puts C at index 2 of a 2-slot array and throws. Positions
	 * with no product stay null.
	 */
	public List<ProductInfo> getInitalOrderList(List<ProductInfo> copyList,Vector<String> stock){
		Map<String, Integer> map = new HashMap<String, Integer>();
		ProductInfo[] stocks =  new ProductInfo[copyList.size()];
		Vector<String> vector = stock;
		Logger.v(TAG,"stocks.size:"+stocks.length);
		Logger.v(TAG,"vector.size:"+vector.size());
		for(int i = 0, j = vector.size(); i<j; i++){
			map.put(vector.get(i), Integer.valueOf(i));
		}
		
		for(ProductInfo ProductInfo : copyList){
			int index = map.get(ProductInfo.getCode());
			stocks[index] = ProductInfo;
		}
		return new ArrayList<ProductInfo>(Arrays.asList(stocks));
	}
	/**
	 * 根据自选股(初始)排序,返回新的List
	 * @param copyList 排序后的列表,不改变copylist中数据顺序
	 * @return
	 */
	public List<ProductInfo> getInitalOrderList(List<ProductInfo> copyList){
		Map<String, Integer> map = new HashMap<String, Integer>();
		ProductInfo[] stocks =  new ProductInfo[copyList.size()];
		// Cloned so the removals below do not alter MyApp's own vector.
		Vector<String> vector = (Vector<String>)MyApp.getMyApp().getVecFreeStock().clone();
		Logger.v(TAG,"copyList.size:"+copyList.size());
		Logger.v(TAG,"vector.size:"+vector.size());

		// Codes missing from copyList are dropped so the indexes become dense, e.g. vector [A,B,C]
		// with copyList [C,A] becomes [A,C], and the result is [A,C]. The i-- re-checks the
		// element that shifted into slot i.
		if(copyList.size()!=vector.size()){
		
			Vector<String> temp=new Vector<String>();
			for (int j = 0, k = copyList.size(); j < k; j++) {
				temp.add(copyList.get(j).getCode());
			}
			Logger.v(TAG,"vecContent:"+vector);
			for(int i=0;i<vector.size();i++){
				String code = vector.get(i);
				if(!temp.contains(code)){
					Logger.v(TAG,"remove code:"+code+",now vector's size is:"+vector.size());
					vector.remove(i);
					i--;
				}
			}
			
			
		}
		Logger.v(TAG,"copyList.size:"+copyList.size());
		Logger.v(TAG,"vector.size:"+vector.size());
		Logger.v(TAG,"is equal?:"+(copyList.size()==vector.size()));
		for(int i = 0, j = vector.size(); i<j; i++){
			map.put(vector.get(i), Integer.valueOf(i));
		}
		
		for(int i = 0, j = copyList.size(); i<j; i++){
			ProductInfo ProductInfo = copyList.get(i);
			// A product whose code is not in the vector gives a null Integer here, and unboxing it
			// throws.
			int index = map.get(ProductInfo.getCode());
			stocks[index] = ProductInfo;
		}
		return new ArrayList<ProductInfo>(Arrays.asList(stocks));
	}
	
	/**
	 * Linear scan comparing each product's code with the given one.
	 */
	private boolean containsCode(String code ,List<ProductInfo> copyList){
		for(int i = 0,j = copyList.size(); i < j;i++){
			if(copyList.get(i).getCode().equals(code)) return true;
		}
		return false;
	}
	
	/**
	 * Merges two lists, each already ordered. At each step, if item1.gt(item2) is true, item1 is
	 * taken when isUpOrder and item2 otherwise; if it is false, the choice is reversed. The
	 * leftover tail is then appended. A null or empty list1 returns list2 itself (possibly null),
	 * and an empty list2 returns list1 itself.
	 */
	public static List<Comparable> mergeSort(List<Comparable> list1,List<Comparable> list2,int compareIndex,boolean isUpOrder){
		if(list1 != null && list1.size() >= 1) {
			if(list2 != null && list2.size() >= 1) {
				int len1 = list1.size();
				int len2 = list2.size();
				List<Comparable> mergeList = new ArrayList<Comparable>(len1 + len2);
				int i = 0,j = 0;
				while(i < len1 && j < len2) {
					Comparable item1 = list1.get(i);
					Comparable item2 = list2.get(j);
					Comparable item = null;
					if(item1.gt(item2, compareIndex, isUpOrder)) {
						item = isUpOrder ? item1 : item2;
						System.out.println(isUpOrder ? "0 item1" : "0 item2");
					} else {
						item = isUpOrder ? item2 : item1;
						System.out.println(isUpOrder ? "1 item2" : "1 item1");
					}
					if(item == item1) {
						i ++;
					} else{
						j ++;
					}
					mergeList.add(item);
				}
				while(i < len1) {
					System.out.println("2 item1");
					mergeList.add(list1.get(i ++));
				}
				while(j < len2) {
					System.out.println("3 item2");
					mergeList.add(list2.get(j ++));
				}
				return mergeList;
			}
			return list1;
		}
		return list2;
	}
	
	/**
	 * Same merge as mergeSort, applied directly to ProductInfo through its own gt, with the same
	 * pass-through of null or empty inputs.
	 */
	public static List<ProductInfo> mergeSortList(List<ProductInfo> list1,List<ProductInfo> list2,int compareIndex,boolean isUpOrder){
		if(list1 != null && list1.size() >= 1) {
			if(list2 != null && list2.size() >= 1) {
				int len1 = list1.size();
				int len2 = list2.size();
				Logger.v(TAG,"len1:"+len1 + ",len2:"+len2);
				List<ProductInfo> mergeList = new ArrayList<ProductInfo>(len1 + len2);
				int i = 0,j = 0;
				while(i < len1 && j < len2) {
					ProductInfo item1 = list1.get(i);
					ProductInfo item2 = list2.get(j);
					ProductInfo item = null;
					if(item1.gt(item2, compareIndex, isUpOrder)) {
						item = isUpOrder ? item1 : item2;
						System.out.println(isUpOrder ? "0 item1" : "0 item2");
					} else {
						item = isUpOrder ? item2 : item1;
						System.out.println(isUpOrder ? "1 item2" : "1 item1");
					}
					if(item == item1) {
						i ++;
					} else{
						j ++;
					}
					mergeList.add(item);
				}
				while(i < len1) {
					System.out.println("2 item1");
					mergeList.add(list1.get(i ++)); 
				}
				while(j < len2) {
					System.out.println("3 item2");
					mergeList.add(list2.get(j ++));
				}
				return mergeList;
			}
			return list1;
		}
		return list2;
	}
}
