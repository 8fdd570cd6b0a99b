/*
 * Tests the start screen. It copies qd.db into place and builds four tabs that its radio buttons
 * switch between. When the server offers a newer versionCode, it goes from the 版本更新 dialog through
 * the download to an install intent for the served file.
 */
package gjcx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.example.gjcx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MainActivityTest extends AppTest {

	@Test
	public void startCopiesDatabaseAndBuildsFourTabs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// AppTest deletes qd.db before each test, so a non-empty file here was copied during
		// start.
		assertTrue(DB.length() > 0);
		TabHost tabs = main.getTabHost();
		String[] tags = { "实时查询", "线路查询", "收藏站点", "更多" };
		Class<?>[] activities = { SscxActivity.class, XlchxActivity.class, ShczdActivity.class, GdActivity.class };
		for (int i = 0; i < 4; i++) {
			// Each tab's content is an intent that names the activity class for that tab.
			Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(activities[i].getName(), intent.getComponent().getClassName());
		}
		assertEquals("实时查询", tabs.getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.main_tab_button2)).setChecked(true);
		// Checking the radio button above switched the current tab to the matching tag.
		assertEquals("收藏站点", tabs.getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.main_tab_botton0)).setChecked(true);
		assertEquals("实时查询", tabs.getCurrentTabTag());
	}

	@Test
	public void startOffersNewerAppAndInstallsIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The update check finishes on a worker thread, so the test waits for the dialog it posts.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals(100, progress.getProgress());
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Byte-for-byte equality with the stub file shows that the download wrote the whole
		// package.
		File apk = new File(install.getData().getPath());
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File("stubs/server/data/files/gjcx.apk").toPath()),
				java.nio.file.Files.readAllBytes(apk.toPath()));
	}
}
