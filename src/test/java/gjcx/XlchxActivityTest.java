/*
 * Tests the line query tab in area 胶州. Typing a line id lists matching lines, and choosing one
 * fetches its stops in both directions and shows them with their counts.
 */
package gjcx;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gjcx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class XlchxActivityTest extends AppTest {

	@Test
	public void lineQueryShowsBothDirectionsStops() throws Exception {
		installDatabase();
		SscxActivityTest.chooseArea("胶州", 5);
		XlchxActivity activity = Robolectric.buildActivity(XlchxActivity.class).setup().get();
		assertEquals("胶州", ((TextView) activity.findViewById(R.id.collect_area)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.xl_autoListView);
		EditText box = (EditText) activity.findViewById(R.id.xl_autotext);
		box.setText("501");
		box.setText("");
		// a cleared box runs no query, so the area's other lines are not listed
		assertEquals("[1]", SscxActivityTest.names(list).toString());
		box.setText("50");
		assertEquals("[1, 2]", SscxActivityTest.names(list).toString());
		list.performItemClick(null, 0, 0);
		TextView detail = (TextView) activity.findViewById(R.id.xl_line_detial);
		// The detail text is filled in later, so the test waits for it before checking.
		waitFor(() -> detail.getText().length() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.xl_layout).getVisibility());
		assertEquals("1路", ((TextView) activity.findViewById(R.id.xl_line)).getText().toString());
		assertEquals("下行站点（3):、胶州汽车站、人民广场、三里河公园\n\n上行站点（3):、三里河公园、人民广场、胶州汽车站",
				detail.getText().toString());
	}
}
