/*
 * Tests the saved-stops tab end to end. A stop saved from the line screen is listed with its line,
 * name, direction and area, and opening it shows its buses again. Deleting it after confirmation
 * empties both the list and the collectLine preferences.
 */
package gjcx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.gjcx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShczdActivityTest extends AppTest {

	@Test
	public void savedStopIsListedOpensItsBusesAndCanBeDeleted() throws Exception {
		LineActivity line = LineActivityTest.open("1", "1");
		LineActivityTest.tapStop(line, 0, 3);
		// Saving from the popup adds one collectLine entry, which the tab reads when it is built.
		LineActivityTest.popup().getContentView().findViewById(R.id.focus).performClick();

		ShczdActivity activity = Robolectric.buildActivity(ShczdActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.collectlistView);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1路", LineActivityTest.text(row, R.id.rountid));
		assertEquals("台东", LineActivityTest.text(row, R.id.station_name));
		assertEquals("火车站-汽车北站", LineActivityTest.text(row, R.id.rount_dir));
		assertEquals("市区", LineActivityTest.text(row, R.id.shoucang_direction));

		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("fromCollection", intent.getStringExtra("from"));
		// Built with from=fromCollection, the line screen taps the saved stop itself, so the popup
		// for 台东 appears without a tap.
		LineActivity opened = Robolectric.buildActivity(LineActivity.class, intent).setup().get();
		waitFor(() -> LineActivityTest.popup().isShowing()
				&& "台东".equals(LineActivityTest.text(LineActivityTest.popup().getContentView(), R.id.station_name)));
		assertEquals("1路", LineActivityTest.text(opened.getWindow().getDecorView(), R.id.line_id));
		assertTrue(LineActivityTest.buses().startsWith("鲁B-1002"));
		LineActivityTest.popup().getContentView().findViewById(R.id.focus).performClick();
		// Saving the same stop again writes the same key and value.
		assertEquals("台东,1,104,火车站-汽车北站,0,1", activity.getSharedPreferences("collectLine", Context.MODE_PRIVATE).getString("1041", null));

		row.findViewById(R.id.delete).performClick();
		// Deletion waits for the positive button of the confirmation dialog.
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(activity.getSharedPreferences("collectLine", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
