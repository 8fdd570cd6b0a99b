/*
 * Tests ImportDBFile and UpdateDB against a real SQLite file. Importing from a given file happens
 * only when qd.db is absent, and a semicolon-separated batch skips a failing statement while still
 * applying the rest.
 */
package gjcx;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talratra.database.ImportDBFile;
import com.talratra.database.UpdateDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class DatabaseTest extends AppTest {

	/**
	 * Returns the first column of the first row; callers pass count(*) queries, which always
	 * return one row.
	 */
	static int count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void databaseFileIsImportedOnlyWhenNoneIsThere() throws Exception {
		File file = File.createTempFile("import", ".db");
		file.delete();
		SQLiteDatabase source = SQLiteDatabase.openOrCreateDatabase(file, null);
		source.execSQL("create table imported (a)");
		source.close();
		ImportDBFile importer = new ImportDBFile(RuntimeEnvironment.getApplication());
		// AppTest deleted qd.db, so the empty imported table here comes from the temp file.
		SQLiteDatabase db = importer.openDatabaseFromSD(file.getPath());
		assertEquals(0, count(db, "select count(*) from imported"));
		db.close();

		DB.delete();
		installDatabase();
		// Now qd.db exists, so the same call opens it, with its five routes, instead of the temp
		// file.
		db = importer.openDatabaseFromSD(file.getPath());
		assertEquals(5, count(db, "select count(*) from routes"));
		db.close();
	}

	@Test
	public void sqlBatchRunsInOneTransactionSkippingAFailingStatement() {
		installDatabase();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB, null);
		new UpdateDB().execSqls(db, "delete from routes where H_LINE=1; insert into nowhere values(1);"
				+ " update routes set TICKET_PRICE='3元' where H_LINE=11;");
		assertEquals(0, count(db, "select count(*) from routes where H_LINE=1"));
		assertEquals(1, count(db, "select count(*) from routes where TICKET_PRICE='3元'"));
		db.close();
	}
}
