package com.miralor.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Set;

/**
 * This class provides service of Utility Class to save file and load memory in sdcard
 */
public class GCFileManager {
	private static String TAG = "GCFileManager.class";
	
	/**
	 * This method gives path of fileName or url from sdcard
	 * @param url
	 * @return
	 * 			fileName or url which is path
	 */
	public static String getPath(String url) {
		int indx = url.indexOf("//") + 1;
		if(indx != -1)
			url = url.substring(indx);
		Log.i(TAG,Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.miralor/files" + url);
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.miralor/files" + url;
	}
	/**
	 * This method save file to the path in byte[] form
	 * @param path
	 * 			-path for file
	 * @param n
	 * 			-byte[] to be saved to file
	 * @throws IOException
	 */
	public static void saveFile(String path, byte[] n) throws IOException {
		// Overwrites any existing file at path; the caller handles IOException.
		OutputStream fout = new  java.io.FileOutputStream(path);
		try {
			fout.write(n);
		} finally {
			fout.close();
		}
	}
	/**
	 * This method save file to the path in InputtStream form
	 * @param path
	 * 			-path for file
	 * @param n
	 * 			-InputStream of file to be saved
	 */
	public static void saveFile(String path, InputStream n) {
		File file = new File(path);
		int len;
    	try {
    		// Refuses paths that resolve outside the app folder, for example through "..", and
    		// still closes the input, which this method owns.
    		if(!isInsideStorageFolder(file)) {
    			Log.e(TAG, "path outside storage folder");
    			n.close();
    			return;
    		}
    		// Parent directories are created only when the file does not exist yet.
    		if(!file.exists())
				file = createFileStructure(path);
    		FileOutputStream fout = new FileOutputStream(file);
    		try {
				byte[] buf = new byte[1024];
				// Copies in 1024-byte chunks until read reports end of stream.
				while((len = n.read(buf)) > 0)
				fout.write(buf, 0, len);
    		} finally {
				n.close();
				fout.close();
    		}
		} catch (IOException e) {
			// Errors are only logged; the caller is not told the save failed.
			Log.e(TAG, e.getMessage());
		}
	}
	
	private static boolean isInsideStorageFolder(File file) throws IOException {
		String base = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.miralor/files").getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator is appended so a sibling such as "files2" does not count as inside
		// "files".
		return target.equals(base) || target.startsWith(base + File.separator);
	}
	
	/**
	 * This method delete the directory structure inside sdcard
	 * @param file
	 * 			-to be deleted
	 */
	public static void delDirStructure(File file) {
		// Children are deleted first because File.delete does not remove a non-empty directory.
		if(file.exists()) {
			if(file.isDirectory()) {
				for(File f: file.listFiles())
					delDirStructure(f);
			}
		file.delete();
	}
	}
	
	/**
	 * This method create directory structure required to save file
	 * @param path
	 * @return
	 * 			returns file with directory structure desired by 'path'
	 */
	public static File createFileStructure(String path) {
		 // The path must contain a separator. Only the directories are created; the file itself is
		 // not.
		 int indx = path.lastIndexOf(File.separator);
		 String dirPath = path.substring(0, indx);
		 String fileName = path.substring(indx+1);
		 File dir = new File(dirPath);
		 if(!dir.exists()){
		     dir.mkdirs();
		 }
		 File file = new File(dir, fileName);
		 return file;
	}
	/**
	 * This method return InputStream of file from 'path' in sdcard memory
	 * @param path
	 * @return
	 * 		-InputStream of requested File
	 */
	public static InputStream readFile(String path) {
		// Returns null when the file is missing or unreadable; the caller closes the stream.
		InputStream is = null;
		File file = new File(path);
		if(file.exists() && file.canRead()) {
			try {
				is = new BufferedInputStream(new FileInputStream(file));
			} catch (FileNotFoundException e1) {
				Log.e(TAG, "file not found");
			}
		}
		else {
			Log.e(TAG, "Unable to read file");
			return null;
		}
		return is;
	}
	
	public static HashMap<String, String> createMapFromFile(File file) {
		HashMap<String, String> map = new HashMap<String, String>();
		if(file.exists() && file.canRead()) {
			BufferedReader in;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				try {
					String data = null;
					while((data = in.readLine()) != null) {
						// Every line must contain a space; the key is before the first space and the
						// rest, spaces included, is the value.
						int seperator = data.indexOf(" ");
						String cityName = data.substring(0, seperator);
						String time = data.substring(seperator+1);
						map.put(cityName, time);
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "error in reading file");
				// Null means the file was unreadable or reading failed; an empty file gives an
				// empty map.
				return null;
			}
		}
		else {
			Log.e(TAG, "Unable to read file");
			return null;
		}
		return map;
	}
	
	public static void saveMap(HashMap<String, String> map) {
		// Writes one "key value" line per entry, the format createMapFromFile reads back.
		File file = new File(getPath("/citylist"));
		if(!file.exists())
			file = createFileStructure(getPath("/citylist"));
		BufferedWriter out;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			try {
				Set<String> keySet = map.keySet();
				for(String key: keySet)
					out.write(key +" " +map.get(key) + "\n");
			} finally {
				out.close();
			}
			file.setLastModified(System.currentTimeMillis());
		} catch (IOException e) {
			Log.e(TAG, "error in writing file");
		}
		
		
	}
}
