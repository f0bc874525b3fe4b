/*
 * Extracts a zip archive into a directory and rejects any entry whose resolved path falls outside
 * it. It also offers a thread that extracts an update package and then records its version. unzip
 * creates the target directory and walks the entries, checking each path with checkInside before
 * touching disk. File contents are copied in 8 KB chunks.
 */
package com.elveza.android.trust.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

	/**
	 * Returns the name up to its last dot, e.g. a.b.zip gives a.b. A name without a dot throws
	 * StringIndexOutOfBoundsException.
	 */
	static String getSuffixName(String oldFileName){
		return oldFileName.substring(0,oldFileName.lastIndexOf("."));
	}

	private static File checkInside(File baseDir, File target, String entryName) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator))
		{
			throw new IOException("Zip entry is outside of the target directory: " + entryName);
		}
		return target;
	}
	
	public static void unzip(String zipFilePath,String unzipDirectory)throws Exception
	{
		File zipFile = new File(zipFilePath);
		ZipFile realFile = new ZipFile(zipFile);
		try {
		File file = new File(unzipDirectory + "/");
		if(file.exists()){
			file.delete();
		}
		file.mkdir();
		Enumeration<?> zipEnum = realFile.entries();
		// A rejected entry throws out of the loop, so entries extracted before it stay on disk;
		// the ZipFile is still closed in finally.
		while(zipEnum.hasMoreElements()){
			
			ZipEntry entry = (ZipEntry) zipEnum.nextElement();
			String currentEntryName = entry.getName();
			// The name is used as decoded by ZipFile.
			// The containment check runs on this name.
			//创建目录
			if (entry.isDirectory())
			{
				 File directory = checkInside(file, new File(file.getAbsolutePath() + "/" + currentEntryName), currentEntryName);
				 directory.mkdir();
			}
			else
			{
	
				File dirFile = checkInside(file, new File(file.getAbsolutePath() + "/" + currentEntryName), currentEntryName);

				InputStream in = realFile.getInputStream(entry);
	
				// Parent folders are made here because a file entry can come before its directory
				// entry, or without one.
				dirFile.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(dirFile);
				byte[] buf = new byte[8192];
				while (true)
				{
					int readLen = in.read(buf,0,8192);
					if(readLen == -1)
					{
						break;
					}
					out.write(buf, 0, readLen);
				}
				
				in.close();
				
				out.flush();
				out.close();
			}
		}
		} finally {
			realFile.close();
		}
	}

	
	/**
	 * 解压更新包并记录新版本号的线程
	 */
	public class ReleaseThread extends Thread
	{
		String zipFilePath;
		String unzipDirectory;
		String newVersion;
		/**
		 * ReleaseThread is an inner class, so it is created through a ZipUtil instance, as in
		 * zipUtil.new ReleaseThread(...).
		 */
		public ReleaseThread(String zipFilePath,String unzipDirectory, String _newVersion)
		{
			this.zipFilePath = zipFilePath;
			this.unzipDirectory = unzipDirectory;
			newVersion = _newVersion;
		}
	
		public void run()
		{
			try
			{
				// The version is written only after unzip returns normally. Any failure is printed
				// and no version is written.
				ZipUtil.unzip(zipFilePath, unzipDirectory);
				FileOperation fo = new FileOperation();
				fo.setFileName("/data/data/com.elveza.android.berlin/security_update.txt");
				fo.Write(newVersion, 'o');
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	
	}
}
