/*
 * Reads and writes named files either in the app's private files directory or at the root of
 * external storage, chosen per call by the sdcard flag. Each method rebuilds the File from that
 * flag and the name, and turns any exception into false or null instead of throwing. Text is saved
 * and read whole as strings, and objects go through Java serialization. In append mode doSave
 * relies on doRead to fetch the old text first. A single instance is created lazily and holds the
 * application context taken from MyApp.
 */
package com.elveza.android.trust.data.manager;

import android.content.Context;
import android.os.Environment;

import com.elveza.android.trust.activity.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件管理类，这个文件管理类只能本地读写，不能用在网络请求返回结果的属性上面
 *
 */
public class FileManager {
	private static final String TAG = "FileTool";
	private Context context;
	/**
	 * Shared instance; only getInstance creates it, under the class lock of the synchronized
	 * static method.
	 */
	private static FileManager fileTool;
	private FileManager(){
		context = MyApp.getMyApp();
	}
	public static synchronized FileManager getInstance() {
		if (null == fileTool) {
			fileTool = new FileManager();
		}
		return fileTool;
	}
	
	/**
	 * 
	 * @param fileName 本地文件名，不包含路径
	 * @param contentString 保存文件内容
	 * @param sdcard 是否存储在sdcard中，如果是，则在sdcard根目录创建文件，否则在file目录下创建文件
	 * @param mode 存储方式，追加存储，覆盖存储方式
	 * @return 存储成功返回true，否则返回false
	 */
	public boolean doSave(String fileName, String contentString, boolean sdcard, int mode) {
		try {
			File f = null;
			if (!sdcard) {
				f = new File(context.getFilesDir(), fileName);
			} else {
				f = new File(Environment.getExternalStorageDirectory(), fileName);
			}
			// Creating the file here means that, for a new file, the doRead call in append mode
			// finds it and gets an empty string rather than null.
			if (!f.exists()) {
				f.createNewFile();
			}
			FileWriter fileWrite = null;
			// Append is done by rereading the whole current text and writing old plus new, because
			// the FileWriter opened below replaces the file's contents.
			if (mode == Context.MODE_APPEND) {
				String oldString = doRead(fileName, sdcard);
				fileWrite = new FileWriter(f);
				if (oldString != null) {
					fileWrite.write(oldString + contentString);
				}
			} else {
				fileWrite = new FileWriter(f);
				fileWrite.write(contentString);
			}
			fileWrite.flush();
			fileWrite.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 读取本地文件内容
	 * @param fileName 本地文件名，不包含路径
	 * @param sdcard 是否存储在sdcard中，如果是，则在sdcard根目录创建文件，否则在file目录下读取文件
	 * @return 返回读取出来的文件内容，读取失败，返回null
	 */
	public String doRead(String fileName, boolean sdcard) {
		try {
			StringBuilder sb = new StringBuilder();
			File f = null;
			if (!sdcard) {
				f = new File(context.getFilesDir(), fileName);
			} else {
				f = new File(Environment.getExternalStorageDirectory(), fileName);
			}
			// A missing file yields null, while an existing empty file yields an empty string.
			if (!f.exists()) {
				return null;
			}
			FileReader fileRead = new FileReader(f);
			// Reads in 512-char chunks and appends only the n chars each read filled, so a short
			// final chunk adds no leftover characters from the previous one.
			char[] b = new char[512];
			int n;
			try {
				while ((n = fileRead.read(b)) != -1) {
					sb.append(new String(b, 0, n));
				}
			} finally {
				fileRead.close();
			}

			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 删除本地文件
	 * @param fileName 本地文件名，不包含路径
	 * @param sdcard 是否存储在sdcard中，如果是，则在sdcard根目录创建文件，否则在file目录下找文件
	 * @return 删除成功返回true，否则返回false
	 */
	public boolean doDeleteFile(String fileName, boolean sdcard) {
		try {
			File f = null;
			if (!sdcard) {
				f = new File(context.getFilesDir(), fileName);
			} else {
				f = new File(Environment.getExternalStorageDirectory(), fileName);
			}
			// A missing file counts as already deleted and returns true; only a failed delete or
			// an exception gives false.
			if (f.exists()) {
				return f.delete();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 查询指定的文件是否存在
	 * @param fileName 本地文件名，不包含路径
	 * @param sdcard 是否存储在sdcard中，如果是，则在sdcard根目录找文件，否则在file目录下找文件
	 * @return 有，则返回true，否则返回false
	 */
	public boolean isExist(String fileName, boolean sdcard) {
		try {
			File f = null;
			if (!sdcard) {
				f = new File(context.getFilesDir(), fileName);
			} else {
				f = new File(Environment.getExternalStorageDirectory(), fileName);
			}

			if (f.exists()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * 序列化一个对象
	 * @param fileName 本地文件名，不包含路径
	 * @param obj 序列化对象
	 * @param sdcard 是否存储在sdcard中，如果是，则在sdcard根目录创建文件，否则在file目录下面创建文件
	 * @return 存储成功返回true，否则返回false
	 */
	public boolean doSaveObject(String fileName, Object obj, boolean sdcard) {
		try {
			File f = null;
			if (!sdcard) {
				f = new File(context.getFilesDir(), fileName);
			} else {
				f = new File(Environment.getExternalStorageDirectory(), fileName);
			}
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fileWrite = new FileOutputStream(f);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fileWrite);
				out.writeObject(obj);
				out.flush();
				fileWrite.flush();
				out.close();
			} finally {
				// The outer finally closes the file stream even when writeObject throws partway.
				fileWrite.close();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 读取序列化对象
	 * @param fileName 本地文件名，不包含路径
	 * @param sdcard 是否存储在sdcard中，如果是，则在sdcard根目录创建文件，否则在file目录下面读取文件
	 * @return 返回读取出来的序列化对象
	 */
	public Object doReadObject(String fileName, boolean sdcard) {
		// Returns null both when the file is absent and when reading or deserializing fails, so
		// callers cannot tell these cases from a stored null.
		Object ob = null;
		try {
			File f = null;
			if (!sdcard) {
				f = new File(context.getFilesDir(), fileName);
			} else {
				f = new File(Environment.getExternalStorageDirectory(), fileName);
			}
			if (f.exists()) {
				FileInputStream in = new FileInputStream(f);
				try {
					ObjectInputStream ois = new ObjectInputStream(in);
					
					ob = ois.readObject();
					ois.close();
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			return null;
		}
		return ob;
	}
}
