/*
 * Runs SQL scripts against a database and downloads files over HTTP. execSqls runs
 * semicolon-separated statements in one transaction. downFile streams a URL into a file through
 * FileUtils and returns 0 on success or -1 on failure.
 */
package com.talratra.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateDB {
	private URL url = null;
	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/";
	public void execSqls(SQLiteDatabase db, String sqls) {
		db.beginTransaction();
		String[] strs = sqls.split(";");
		for (int i = 0; i < strs.length; i++) {
			strs[i]=strs[i].trim();
			System.out.println("执行的SQL语句" + strs[i]);
			// Empty pieces, such as the one after a trailing semicolon, are skipped, and the
			// semicolon that split removed is added back.
			if (strs[i].length() > 0) {
				// A failing statement is only printed, so the transaction is still marked
				// successful and the other statements commit.
				try {
					db.execSQL(strs[i]+";");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 下载文件并写入SD卡，成功返回0，失败返回-1
	 * 
	 */
	public int downFile(String urlStr, String path,String fileName) {
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils();
			fileUtils.isFileExist(path + fileName);
			inputStream = getInputStreamFromUrl(urlStr);
			File resultFile = fileUtils.writeToSDFromInput(path, fileName, inputStream);
			if (resultFile == null) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}finally{
			try{
				// inputStream stays null when the connection fails, so the exception from this
				// call is caught here and -1 is still returned.
				inputStream.close();
			}catch(Exception e ){
				e.printStackTrace();
			}
		}
		return 0;
	}
	private InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException{		
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			InputStream inputStream = urlConn.getInputStream();
			return inputStream;
	}
}
