package gjcx;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talratra.web.WebService01;
import com.talratra.web.WebServiceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class WebServiceTest extends AppTest {

	@Test
	public void testScreenShowsItsLayout() {
		TestMethodForWebService activity = Robolectric.buildActivity(TestMethodForWebService.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
	}

	@Test
	public void soap12RequestReachesTheService() throws Exception {
		String url = System.getProperty("gjcx.server") + "/Webservice1.asmx";
		assertNull(new WebService01(url, "http://tempuri.org/").getWXBusStation01(501, 11));
		assertEquals("getWXBusStation{lineid=501, stationseq=11}", server.lastCall);
	}

	@Test
	public void lineDetailsComeFromTheService() throws Exception {
		Map<String, String> details = new WebServiceUtils().getLineDetials(11, 0);
		assertEquals("1元", details.get("Ticket_Price"));
		assertEquals("中山公园", details.get("Illnesses"));
		assertEquals("李村", details.get("Destination"));
		assertEquals("6:10", details.get("Down_First"));
		assertEquals("20:30", details.get("Down_Last"));
		assertEquals("6:40", details.get("Up_First"));
		assertEquals("21:00", details.get("Up_Last"));
		assertEquals("无人售票", details.get("Down_Remark"));
		assertEquals("空调车", details.get("Up_Remark"));
	}

	@Test
	public void callsSendTheLineStopAndCompanyTheyAreGiven() throws Exception {
		WebServiceUtils web = new WebServiceUtils();
		// Company 5 reaches the server exactly as passed.
		assertEquals(1, web.getWXBusStation(501, 11, 5).size());
		assertEquals("getWXBusStation{lineid=501, stationseq=11, company=5}", server.lastCall);
		web.getLineDetials(501, 5);
		assertEquals("getTicketandTime{lineid=501, company=5}", server.lastCall);
	}
}
