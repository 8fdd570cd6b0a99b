package gjcx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.talratra.database.ImportDBFile;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import webservice.Webservice1;

/** Starts the web service stand-in for each test and points gjcx.server at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final File DB = new File(ImportDBFile.DB_PATH, ImportDBFile.DB_NAME);
	Webservice1 server;

	@Before
	public void startServer() throws Exception {
		server = new Webservice1(0, new File("stubs/server/data"));
		System.setProperty("gjcx.server", "http://127.0.0.1:" + server.port());
		// a phone has the app's data folder; a qd.db left by an earlier test goes
		DB.getParentFile().mkdirs();
		DB.delete();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Serves a copy of the stand-in's data, less the named files. */
	File serveCopyWithout(String... names) throws Exception {
		File copy = Files.createTempDirectory("data").toFile();
		Path data = new File("stubs/server/data").toPath();
		for (Path path : (Iterable<Path>) Files.walk(data)::iterator) {
			Files.copy(path, copy.toPath().resolve(data.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		for (String name : names) {
			new File(copy, "files/" + name).delete();
		}
		server.stop();
		server = new Webservice1(0, copy);
		System.setProperty("gjcx.server", "http://127.0.0.1:" + server.port());
		return copy;
	}

	/** Copies qd.db into place, as MainActivity does at start. */
	static void installDatabase() {
		ImportDBFile dbfile = new ImportDBFile(RuntimeEnvironment.getApplication());
		dbfile.openDatabase();
		dbfile.closeDatabase();
	}

	/** Presses a dialog's button and lets its handler run. */
	static void press(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: worker threads post their results to it. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}
}
