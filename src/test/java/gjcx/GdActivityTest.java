package gjcx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.example.gjcx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class GdActivityTest extends AppTest {

	static String title(Dialog dialog) {
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	/**
	 * Needs the served update.txt to name a newer versionCode; pressing the positive button starts
	 * the download.
	 */
	static GdActivity checkAndAccept() throws Exception {
		GdActivity activity = Robolectric.buildActivity(GdActivity.class).setup().get();
		activity.findViewById(R.id.banbenjc).performClick();
		waitFor(() -> "版本更新".equals(title(ShadowDialog.getLatestDialog())));
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		return activity;
	}

	@Test
	public void moreTabShowsTheVersionAndInstallsANewerApp() throws Exception {
		GdActivity activity = checkAndAccept();
		assertEquals("当前版本：1.0", LineActivityTest.text(activity.getWindow().getDecorView(), R.id.nowVersion));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog closes when the download completes, and by then it shows 100.
		waitFor(() -> !progress.isShowing());
		assertEquals(100, progress.getProgress());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void failedDownloadIsOfferedAgain() throws Exception {
		// Without gjcx.apk the download fails, which brings up the 下载安装包 retry dialog.
		File data = serveCopyWithout("gjcx.apk");
		GdActivity activity = checkAndAccept();
		waitFor(() -> "下载安装包".equals(title(ShadowDialog.getLatestDialog())));

		// Restoring the file before pressing retry lets the second download succeed.
		Files.copy(new File("stubs/server/data/files/gjcx.apk").toPath(), new File(data, "files/gjcx.apk").toPath());
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void noNewerAppOffersNothing() throws Exception {
		File data = serveCopyWithout();
		// The test expects versionCode 1 to be no newer than the installed app, so checkUpdate
		// reports no update.
		Files.write(new File(data, "files/update.txt").toPath(), "1\n".getBytes());
		GdActivity activity = Robolectric.buildActivity(GdActivity.class).setup().get();
		activity.findViewById(R.id.banbenjc).performClick();
		// There is no dialog to wait for, so the test sleeps and then drains the main looper of
		// anything the check posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
