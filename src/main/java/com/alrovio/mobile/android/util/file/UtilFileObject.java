package com.alrovio.mobile.android.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A file that holds a map of strings as a JSON object, for the app that started the composer.
 */
public class UtilFileObject {
	private File file;

	public UtilFileObject(String path) {
		file = new File(path);
	}

	/**
	 * Makes the folder and its parents when they are missing.
	 */
	public static void chkDir(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
	}

	public boolean isFile() {
		return file.isFile();
	}

	public boolean delete() {
		return file.delete();
	}

	public void write(HashMap<String, String> data) {
		chkDir(file.getParent());
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new JSONObject(data).toString().getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
