package gjcx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.gjcx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LineActivityTest extends AppTest {

	/**
	 * installDatabase comes first because the screen shows the line's details and stops from qd.db
	 * as it is built.
	 */
	static LineActivity open(String line, String name) {
		installDatabase();
		SscxActivityTest.chooseArea("市区", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineActivity.class)
				.putExtra("line_id", line).putExtra("line_name", name).putExtra("locationInt", 0);
		return Robolectric.buildActivity(LineActivity.class, intent).setup().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a stop and waits for the popup that it opens, or for a toast. */
	static void tapStop(LineActivity activity, int page, int position) throws Exception {
		// The popup seen before the tap is kept so that only a new popup counts. The toast record
		// is cleared so that an earlier toast is not taken as this tap's result.
		PopupWindow before = popup();
		ShadowToast.reset();
		ListView list = (ListView) activity.findViewById(page == 0 ? R.id.listView1 : R.id.listView2);
		// A null view is enough, since the list's item click listener receives the position and an
		// id equal to it.
		list.performItemClick(null, position, position);
		waitFor(() -> popup() != before && popup().isShowing() || ShadowToast.getLatestToast() != null);
	}

	/**
	 * Gives one line per bus: h_bus, t_name and site_distance joined by spaces, for example
	 * "鲁B-1001 2分钟前已到中山路 还有2站".
	 */
	static String buses() {
		ListView list = (ListView) popup().getContentView().findViewById(R.id.buslistview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			Map<?, ?> bus = (Map<?, ?>) list.getItemAtPosition(i);
			sb.append(bus.get("h_bus")).append(' ').append(bus.get("t_name")).append(' ').append(bus.get("site_distance")).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void lineScreenShowsDetailsAndBothDirections() throws Exception {
		LineActivity activity = open("1", "1");
		View root = activity.getWindow().getDecorView();
		assertEquals("1路", text(root, R.id.line_id));
		assertEquals("1元", text(root, R.id.textView2));
		assertEquals("火车站 6:00-21:00", text(root, R.id.textView1));
		assertEquals("汽车北站 6:30-21:30", text(root, R.id.textview0));
		assertEquals("火车站-汽车北站", text(root, R.id.text_xiaxing));
		ListView page0 = (ListView) activity.findViewById(R.id.listView1);
		ListView page1 = (ListView) activity.findViewById(R.id.listView2);
		assertEquals("{t_name=火车站, station_id=101, id=1}", page0.getItemAtPosition(0).toString());
		assertEquals("{t_name=汽车北站, station_id=201, id=1}", page1.getItemAtPosition(0).toString());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		TextView up = (TextView) activity.findViewById(R.id.text_shangxing);
		up.performClick();
		assertEquals(1, pager.getCurrentItem());
		// The chosen direction turns line_red and the other one turns grey.
		assertEquals(activity.getResources().getColor(R.color.line_red), up.getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) activity.findViewById(R.id.text_xiaxing)).getCurrentTextColor());
		activity.findViewById(R.id.text_xiaxing).performClick();
		assertEquals(0, pager.getCurrentItem());
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());

		// an empty UP_TIME shows DOWN_TIME for the last bus too
		root = open("501", "1").getWindow().getDecorView();
		assertEquals("三里河公园 6:00-19:00", text(root, R.id.textview0));
	}

	@Test
	public void tappingAStopShowsItsComingBuses() throws Exception {
		LineActivity activity = open("1", "1");
		tapStop(activity, 0, 3);
		PopupWindow shown = popup();
		assertEquals("台东", text(shown.getContentView(), R.id.station_name));
		// The pattern accepts anything from 40 to 49 seconds for the first bus.
		assertTrue(buses(), buses().matches("鲁B-1002 4\\d秒前已到台东 还有0站\n鲁B-1001 2分钟前已到中山路 还有2站\n"));
		assertEquals("getWXBusStation{lineid=1, stationseq=104, company=0}", server.lastCall);

		// Cleared so the next check proves that the refresh made a new service call.
		server.lastCall = null;
		shown.getContentView().findViewById(R.id.update).performClick();
		// Refreshing closes the old popup and opens a new one.
		waitFor(() -> popup() != shown && popup().isShowing());
		assertFalse(shown.isShowing());
		assertNotNull(server.lastCall);
		popup().getContentView().findViewById(R.id.close).performClick();
		assertFalse(popup().isShowing());

		// For the first stop, 火车站, the screen shows a toast instead of a popup.
		tapStop(activity, 0, 0);
		assertEquals("总站尚未发车", ShadowToast.getTextOfLatestToast());
		server.stop();
		// With the server down, the stop that showed buses before now gives the longer toast text.
		tapStop(activity, 0, 3);
		assertEquals("总站尚未发车，请稍等", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedStopKeepsItsDirectionAfterARefresh() throws Exception {
		LineActivity activity = open("1", "1");
		// Page 1 is the other direction; position 2 there is 市立医院, station 203.
		tapStop(activity, 1, 2);
		PopupWindow shown = popup();
		shown.getContentView().findViewById(R.id.update).performClick();
		waitFor(() -> popup() != shown && popup().isShowing());
		popup().getContentView().findViewById(R.id.focus).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The saved value keeps page 1's direction, 汽车北站-火车站, even though a refresh replaced the
		// popup.
		assertEquals("市立医院,1,203,汽车北站-火车站,0,1", activity.getSharedPreferences("collectLine", Context.MODE_PRIVATE)
				.getString("2031", null));
	}
}
