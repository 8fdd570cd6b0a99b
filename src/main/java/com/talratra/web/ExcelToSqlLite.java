/*
 * Imports bus data from spreadsheets on external storage into the qd.db SQLite database. The two
 * reader methods turn the first sheet of linesite.xls or routes.xls into lists of rows of cell
 * strings, with index 0 holding the header row. The route reader also splits rows into additions
 * and rows marked "d" for deletion. The three writer methods take such row lists and skip index 0.
 * They stage the remaining rows in a temporary table within one transaction, then either replace
 * or only remove the matching rows of routes or bus_line by H_LINE, and finally drop the temporary
 * table.
 */
package com.talratra.web;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import com.talratra.database.ImportDBFile;

import java.io.File;
import java.util.ArrayList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class ExcelToSqlLite {
	/**
	 * Root of external storage with a trailing slash, so the relative spreadsheet paths below can
	 * be appended directly.
	 */
	private static final String SDPATH = Environment.getExternalStorageDirectory()+"/";
	public static final String DB_PATH = "/data"+Environment.getDataDirectory().getAbsolutePath() + "/com.example.gjcx/";
	/**
	 * Each writer method opens this afresh and closes it at its end, so it carries no open
	 * connection from one completed call to the next.
	 */
	private SQLiteDatabase database;


	/**
	 * Reads every cell of the first sheet of test/linesite.xls, row by row, into inner lists of
	 * getContents() strings in column order. Any failure, such as a missing file, is printed
	 * rather than thrown. The caller then gets the rows completed before the failure, possibly
	 * none. The workbook is closed in finally either way.
	 */
	public ArrayList<ArrayList<String>> ReadDataFromExcelLine() {
		ArrayList<ArrayList<String>> outerAList = new ArrayList<ArrayList<String>>();
		Workbook wb = null;
		try {

			wb = Workbook.getWorkbook(new File(SDPATH + "test/linesite.xls"));
			Sheet sheet = wb.getSheet(0);
			int stRows = sheet.getRows();
			int stColumns = sheet.getColumns();

			for (int i = 0; i < stRows; i++) {
				ArrayList<String> innerAList = new ArrayList<String>();
				for (int j = 0; j < stColumns; j++) {
					// jxl's getCell takes the column index first and the row index second.
					Cell cell = sheet.getCell(j, i);
					cell.getContents();
					innerAList.add(cell.getContents());
				}
				outerAList.add(innerAList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (wb != null) {
				wb.close();
			}
		}
		return outerAList;
	}

	/*
	 * 此时的arry[0] 为 ArrayList<ArrayList<String>> adds 表示 增加的内容；
	 * arry[1] 为 ArrayList<ArrayList<String>> deletes 表示 删除的内容；
	 */
	public ArrayList[] ReadDataFromExcelRoute() {
		// outerAList collects additions and deletOuterArry deletions. Each list is stored in arry
		// only when a row is first added to it, so for an unreadable file or a sheet with no rows
		// both slots of arry stay null.
		ArrayList<ArrayList<String>> outerAList = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<String>> deletOuterArry = new ArrayList<ArrayList<String>>();
		ArrayList[] arry = new ArrayList[2];
		Workbook wb = null;
		try {
			wb = Workbook.getWorkbook(new File(SDPATH + "test/routes.xls"));
			Sheet sheet = wb.getSheet(0);
			int stRows = sheet.getRows();
			int stColumns = sheet.getColumns();

			for (int i = 0; i < stRows; i++) {

				// 第一行同时放入增加和删除两个列表
				if (i == 0) {
					ArrayList<String> deletInnerArry = new ArrayList<String>();
					ArrayList<String> innerAList = new ArrayList<String>();
					for (int j = 0; j < stColumns; j++) {
						Cell cell = sheet.getCell(j, i);
						deletInnerArry.add(cell.getContents()); // deletInnerArry
																// 记录要删除路线的信息
						innerAList.add(cell.getContents());
					}
					// Both lists begin with the header, so writers that start at index 1 skip
					// exactly this row in either list.
					deletOuterArry.add(deletInnerArry);
					arry[1] = deletOuterArry;
					outerAList.add(innerAList);
					arry[0] = outerAList;
				} else {
					// 判断最后一列是否是d
					Cell cello = sheet.getCell(stColumns - 1, i);
					// The match is exact: "d" with no trimming and case-sensitive. Any other text,
					// including an empty cell, makes the row an addition. Every row keeps all of
					// its columns, including this command column.
					String cmd = cello.getContents();
					if (cmd.equals("d")) {
						ArrayList<String> deletInnerArry = new ArrayList<String>();
						for (int j = 0; j < stColumns; j++) {
							Cell cell = sheet.getCell(j, i);
							deletInnerArry.add(cell.getContents());
						}
						deletOuterArry.add(deletInnerArry);
						arry[1] = deletOuterArry;
					} else {
						ArrayList<String> innerAList = new ArrayList<String>();
						for (int j = 0; j < stColumns; j++) {
							Cell cell = sheet.getCell(j, i);
							innerAList.add(cell.getContents());
						}
						outerAList.add(innerAList);
						arry[0] = outerAList;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (wb != null) {
				wb.close();
			}
		}
		return arry;
	}

	/**
	 * Removes from routes each route whose H_LINE appears in rows 1 onward of al, shaped like
	 * arry[1] of ReadDataFromExcelRoute. Each row needs at least eight cells, and cells 1 and 7
	 * must be integer text, or Long.parseLong throws NumberFormatException out of the method. The
	 * rows are staged in temp_routes because the delete matches lines through a subquery on it.
	 */
	public void DeletFromRoutes(ArrayList<ArrayList<String>> al) throws Exception {
		database = SQLiteDatabase.openOrCreateDatabase(ImportDBFile.DB_PATH + "/" + "qd.db", null);
		String createLine = "create table if not exists " + "temp_routes" + " ("
				+ "H_NAME varchar(10)," + "H_LINE integer," + "TICKET_PRICE varchar(50),"
				+ "ILLNESSES varchar(50)," + "DESTINATION varchar(50)," + "DOWN_TIME varchar(50),"
				+ "UP_TIME varchar(50)," + "H_CPY integer);";
		// Runs before beginTransaction. Its eight columns match, in order, the eight positional
		// parameters bound for each row below.
		database.execSQL(createLine);

		String sql = ("insert into " + "temp_routes "
				+ "values(?,?,?,?,?,?,?,?) ");
		// Compiled once and rebound for every row. All eight indexes are bound again each time, so
		// no values from the previous row carry over.
		SQLiteStatement stat = database.compileStatement(sql);
		database.beginTransaction();
		// 从1行开始，跳过第一行
		for (int i = 1; i < al.size(); i++) {
			ArrayList one = al.get(i);
			String item0 = one.get(0).toString();
			String item1 = one.get(1).toString();
			String item2 = one.get(2).toString();
			String item3 = one.get(3).toString();
			String item4 = one.get(4).toString();
			String item5 = one.get(5).toString();
			String item6 = one.get(6).toString();
			String item7 = one.get(7).toString();

			stat.bindString(1, item0);
			stat.bindLong(2, Long.parseLong(item1));
			stat.bindString(3, item2);
			stat.bindString(4, item3);
			stat.bindString(5, item4);
			stat.bindString(6, item5);
			stat.bindString(7, item6);
			stat.bindLong(8, Long.parseLong(item7));

			stat.executeInsert();
		}
		// 删除temp_routes中列出的路线
		String sql1 = "delete from routes where routes.h_line in (select h_line from temp_routes)";
		String sql3 = "drop table " + "temp_routes";
		database.execSQL(sql1);
		database.execSQL(sql3);
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

	public void WriteDataToSQLRoutes(ArrayList<ArrayList<String>> al) throws Exception {
		database = SQLiteDatabase.openOrCreateDatabase(ImportDBFile.DB_PATH + "/" + "qd.db", null);
		String createLine = "create table if not exists " + "temp_routes" + " ("
				+ "H_NAME varchar(10)," + "H_LINE integer," + "TICKET_PRICE varchar(50),"
				+ "ILLNESSES varchar(50)," + "DESTINATION varchar(50)," + "DOWN_TIME varchar(50),"
				+ "UP_TIME varchar(50)," + "H_CPY integer);";
		database.execSQL(createLine);

		String sql = ("insert into " + "temp_routes "
				+ "values(?,?,?,?,?,?,?,?) ");
		SQLiteStatement stat = database.compileStatement(sql);
		database.beginTransaction();
		// 从1行开始，跳过第一行
		for (int i = 1; i < al.size(); i++) {
			ArrayList one = al.get(i);
			String item0 = one.get(0).toString();
			String item1 = one.get(1).toString();
			String item2 = one.get(2).toString();
			String item3 = one.get(3).toString();
			String item4 = one.get(4).toString();
			String item5 = one.get(5).toString();
			String item6 = one.get(6).toString();
			String item7 = one.get(7).toString();

			stat.bindString(1, item0);
			stat.bindLong(2, Long.parseLong(item1));
			stat.bindString(3, item2);
			stat.bindString(4, item3);
			stat.bindString(5, item4);
			stat.bindString(6, item5);
			stat.bindString(7, item6);
			stat.bindLong(8, Long.parseLong(item7));

			stat.executeInsert();
		}
		String sql1 = "delete from routes where routes.h_line in (select h_line from temp_routes)";
		// select * inserts by position, so routes must have the same eight columns in the same
		// order as temp_routes.
		String sql2 = "insert into routes select * from temp_routes";
		String sql3 = "drop table " + "temp_routes";
		database.execSQL(sql1);
		database.execSQL(sql2);
		database.execSQL(sql3);
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

	/**
	 * Replaces bus_line rows by line number using rows 1 onward of al, shaped like the output of
	 * ReadDataFromExcelLine. Cells 0, 2 and 3 must be integer text for H_LINE, STATION_ID and
	 * DIRECTION, and cell 1 is T_NAME. All existing rows of each listed line are deleted before
	 * the staged rows go in. A sheet naming only some stations of a line therefore replaces that
	 * line's whole station list.
	 */
	public void WriteDataToSQLiteLine(ArrayList<ArrayList<String>> al) throws Exception {
		database = SQLiteDatabase.openOrCreateDatabase(ImportDBFile.DB_PATH + "/" + "qd.db",
				null);

		String createLine = "create table if not exists " + "temp_bus_line" + " ("
				+ "H_LINE integer," + "T_NAME varchar(50)," + "STATION_ID integer,"
				+ "DIRECTION integer"
				+ ");";
		database.execSQL(createLine);

		String sql = ("insert into " + "temp_bus_line " + "values(?,?,?,?) ");

		SQLiteStatement stat = database.compileStatement(sql);
		database.beginTransaction();

		// 从1行开始，跳过第一行
		for (int i = 1; i < al.size(); i++) {
			ArrayList one = al.get(i);
			String item0 = one.get(0).toString();
			String item1 = one.get(1).toString();
			String item2 = one.get(2).toString();
			String item3 = one.get(3).toString();

			stat.bindLong(1, Long.parseLong(item0));
			stat.bindString(2, item1);
			stat.bindLong(3, Long.parseLong(item2));
			stat.bindLong(4, Long.parseLong(item3));

			stat.executeInsert();
		}
		String sql1 = "delete from bus_line where bus_line.h_line in (select distinct h_line from temp_bus_line)";
		String sql2 = "insert into bus_line select * from temp_bus_line";
		String sql3 = "drop table " + "temp_bus_line";
		database.execSQL(sql1);
		database.execSQL(sql2);
		database.execSQL(sql3);
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();

	}
}
