/*
 * Writes and checks files under the external storage root, joining each given path directly onto
 * that root. writeToSDFromInput copies a stream into a file in 4 KB chunks and returns null on
 * failure.
 */
package com.talratra.database;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// SD卡上的文件操作，路径都相对于 SD 卡根目录
public class FileUtils {
	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/";

	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * 把输入流写入 SD 卡 path 目录下的 fileName，目录不存在时先建好；成功返回该文件，失败返回null
	 */
	public File writeToSDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// mkdirs creates any missing parent folders. path must end with a separator, because
			// fileName is appended straight after it.
			new File(SDPATH + path).mkdirs();
			file = new File(SDPATH + path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
