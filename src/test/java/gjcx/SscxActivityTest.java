package gjcx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gjcx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SscxActivityTest extends AppTest {

	/**
	 * Writes the same location preferences that the area prompt saves, so a test can start in a
	 * given area.
	 */
	static void chooseArea(String name, int code) {
		RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE).edit()
				.putString("location", name).putInt("sign_int", code).commit();
	}

	static SscxActivity start() {
		// qd.db must be in place before the activity is built, since its searches query it.
		installDatabase();
		return Robolectric.buildActivity(SscxActivity.class).setup().get();
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((Map<?, ?>) list.getItemAtPosition(i)).get("h_Name").toString());
		}
		return names;
	}

	@Test
	public void firstUseAsksForTheAreaAndAnAreaWithoutLinesSaysSo() throws Exception {
		// With the server down no update dialog appears, so the latest dialog is the area prompt.
		server.stop();
		SscxActivity activity = start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请选择所在地", shadowOf(dialog).getTitle().toString());
		assertEquals(6, dialog.getListView().getCount());
		// Item 2 is 胶州 but is saved with code 5, so the code is not the list position.
		shadowOf(dialog).clickOnItem(2);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		TextView location = (TextView) activity.findViewById(R.id.location);
		assertEquals("胶州", location.getText().toString());
		assertEquals(5, activity.getSharedPreferences("location", Context.MODE_PRIVATE).getInt("sign_int", -1));

		location.performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// 莱西 has no lines, which the tab reports with a toast.
		shadowOf(dialog).clickOnItem(5);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("莱西", location.getText().toString());
		assertEquals("暂未开通线路，敬请期待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchListsTheAreasLinesAndOpensTheLineScreen() throws Exception {
		chooseArea("市区", 0);
		SscxActivity activity = start();
		EditText search = (EditText) activity.findViewById(R.id.autotext);
		ListView list = (ListView) activity.findViewById(R.id.autoListView);
		// The list shows h_Name values, which need not contain the typed text: "0" lists 隧道1.
		search.setText("1");
		assertEquals("[1, 11]", names(list).toString());
		search.setText("0");
		assertEquals("[隧道1]", names(list).toString());
		search.setText("1");
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LineActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("11", intent.getStringExtra("line_id"));
		assertEquals("11", intent.getStringExtra("line_name"));
		assertEquals(0, intent.getIntExtra("locationInt", -1));
	}

	@Test
	public void dataUpdateImportsTheNewerFilesOnce() throws Exception {
		chooseArea("市区", 0);
		SscxActivity activity = start();
		// No version is stored yet, so the check at start offers the update, and its remark
		// becomes the dialog message.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.update).getVisibility());
		assertEquals("更新", shadowOf(dialog).getTitle().toString());
		assertEquals("1、新增36路\n2、1路站点调整\n3、11路停运，2路票价调整\n", shadowOf((AlertDialog) dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The version is saved together with the success toast; the failure test below shows it
		// stays unsaved when a file fails.
		waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("20160301000000", activity.getSharedPreferences("version", Context.MODE_PRIVATE).getString("versionCode", ""));
		EditText search = (EditText) activity.findViewById(R.id.autotext);
		ListView list = (ListView) activity.findViewById(R.id.autoListView);
		search.setText("3");
		assertEquals("[36]", names(list).toString());
		search.setText("11");
		assertEquals("[]", names(list).toString());
		assertEquals("2元", LineActivityTest.text(LineActivityTest.open("502", "2").getWindow().getDecorView(), R.id.textView2));
		ListView stops = (ListView) LineActivityTest.open("1", "1").findViewById(R.id.listView1);
		assertEquals(6, stops.getCount());
		assertEquals("延安路", ((Map<?, ?>) stops.getItemAtPosition(3)).get("t_name"));

		// This is the latest dialog after the import; the new activity below must not show another
		// one.
		Dialog progress = ShadowDialog.getLatestDialog();
		SscxActivity again = Robolectric.buildActivity(SscxActivity.class).setup().get();
		waitFor(() -> again.findViewById(R.id.update).getVisibility() == View.VISIBLE);
		// A fresh activity sends the saved version as nowversion. The update button still shows,
		// but no new dialog appears, so the same files are not imported twice.
		assertEquals("getVersion{nowversion=20160301000000}", server.lastCall);
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void dataUpdateFailuresAreReported() throws Exception {
		server.stop();
		chooseArea("市区", 0);
		SscxActivity activity = start();
		// There is no dialog to wait for, so the test sleeps and then runs what the failed check
		// posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		// A failed check leaves the update button hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.update).getVisibility());

		// The server comes back without routes11.xls, so the check succeeds and one download
		// fails.
		serveCopyWithout("routes11.xls");
		activity.findViewById(R.id.update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Waits for the 网络异常 toast, then gives any later success toast time to post.
		waitFor(() -> ShadowToast.showedToast("网络异常"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// the version stays unsaved, so the failed file is offered again
		assertFalse(ShadowToast.showedToast("更新成功"));
		assertFalse(activity.getSharedPreferences("version", Context.MODE_PRIVATE).contains("versionCode"));
	}
}
