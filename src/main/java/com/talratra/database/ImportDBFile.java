/*
 * Provides the app's SQLite database by copying a prepared file into the app data directory once
 * and then opening it from there. The no-argument openDatabase copies the bundled raw resource
 * when the target file is absent, while openDatabaseFromSD copies a file at a path the caller
 * gives. Both skip the copy once the file exists, so whichever runs first decides the contents.
 * The field handle that closeDatabase closes is set only by the no-argument openDatabase.
 */
package com.talratra.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.example.gjcx.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 导入已存在的数据库文件
public class ImportDBFile {
	/**
	 * Built by putting "/data" before the platform data directory path and adding the package
	 * folder after it; both open paths use DB_NAME inside this folder.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath()
			+ "/com.example.gjcx"; // 保存的路径
	public static final String DB_NAME = "qd.db"; // 保存的数据库文件名
	public static final String PACKAGE_NAME = "com.example.gjcx"; // 包名
	private SQLiteDatabase database;
	private Context context;
	private final int BUFFER_SIZE = 400000; // 复制文件时的缓冲区大小
	public ImportDBFile(Context context){
		this.context=context;
	}

	// 打开 data 目录下的数据库，不存在时先从资源导入
	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * Returns null when creating the file or copying it fails, because both exceptions are logged
	 * and then fall through to the final return.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase db = null;
		try {
			System.out.println(dbfile);
			if (!(new File(dbfile).exists())) {
				// 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
				// 欲导入的数据库
				InputStream is = context.getResources().openRawResource(R.raw.qd);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return db;
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			new File(dbfile).delete(); // 复制中断时不留下残缺的文件
			e.printStackTrace();
		}
		return db;
	}
	// 若 data 目录下还没有数据库，则从给定文件复制后再打开
	public SQLiteDatabase openDatabaseFromSD(String filepath){
		SQLiteDatabase database = null;
		try {
			
			File file = new File(DB_PATH + "/" + DB_NAME);
			if (!file.exists()) {
				InputStream is = new FileInputStream(filepath);
				FileOutputStream fos = new FileOutputStream(DB_PATH + "/"
						+ DB_NAME);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {		
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + DB_NAME, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	} 

	/**
	 * Needs an earlier call to the no-argument openDatabase, since until then the field is null.
	 */
	public void closeDatabase() {
		this.database.close();
	}
}
