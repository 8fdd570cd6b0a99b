/*
 * Reads a stream to its end into a byte array through a 1 KB buffer; UpdateManager decodes what it
 * returns for update.txt as UTF-8 text.
 */
package com.talratra.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTool {
	// 把输入流全部读入字节数组，读完后关闭输入流
	public static byte[] inputStream2Byte(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}
}
