/*
 * Shows one bus route's stations in two swipeable lists, one per direction, and fetches live bus
 * positions for a tapped station. onCreate opens the local SQLite file and fills the header from
 * the routes table and both lists from bus_line. A row click, or a launch from a saved favourite,
 * starts GetBusThread, which calls the web service off the main thread and posts the result to
 * handler. The handler builds a popup that lists the buses; its buttons save the station to the
 * collectLine preferences, rerun the same fetch, or close it. The fields prodig and mPopupWindow
 * are shared by these steps and replaced on each fetch.
 */
package gjcx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gjcx.R;
import com.talratra.database.ImportDBFile;
import com.talratra.web.WebServiceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineActivity extends Activity {
	private ListView list01,list02;
	private TextView line_id;
	private TextView text_shangxing,text_xiaxing,textview1,textview2,back,textview3;
	private TextView textview0;
	private ViewPager mPager;
	private List<View> listViews;
	private PopupWindow mPopupWindow;
	/**
	 * Opened in onCreate and closed in onDestroy; all query methods read from it on the main
	 * thread.
	 */
	private SQLiteDatabase database;
	/**
	 * Replaced before each fetch and dismissed by GetBusThread on both success and failure.
	 */
	private ProgressDialog prodig;
	/**
	 * Route id kept as text; GetBusThread and getLineMes turn it into a number with
	 * Integer.parseInt.
	 */
	private String line_idString;
	private String line_nameStr;
	/**
	 * Only written into favourite entries by FocusListener; GetBusThread reads its own value from
	 * preferences instead of this field.
	 */
	private int locationInt;
	/**
	 * Written by getLineMes; it keeps the previous result when a later call throws.
	 */
	private Map<String, String> busMap;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.line_layout);
		initViewPager();
		Intent intent = super.getIntent();
		String from=intent.getStringExtra("from");
		// Opened before either branch because initMyPager queries it immediately.
		database=SQLiteDatabase.openOrCreateDatabase(ImportDBFile.DB_PATH+"/"+"qd.db", null);
		// A missing from extra means a plain launch, and fromCollection restores a saved
		// favourite. Any other value loads no route data.
		if(from==null){
			line_idString=intent.getStringExtra("line_id");
			line_nameStr=intent.getStringExtra("line_name");
			// This defaults to 100 when the extra is absent. On the collection path this field and
			// line_nameStr come from the saved entry, so FocusListener writes them back unchanged.
			locationInt=intent.getIntExtra("locationInt", 100);
			line_id.setText(line_nameStr+"路");
			initMyPager(line_idString);
		}else if(from.equals("fromCollection")){
			// The keys rountid, rountname, sign_int, station_id and station_name are read from
			// this map; a non-numeric sign_int makes parseInt throw inside onCreate.
			Map<String, String> map=(Map<String, String>)intent.getSerializableExtra("collect");
			line_idString = map.get("rountid");
			line_nameStr = map.get("rountname");
			locationInt = Integer.parseInt(map.get("sign_int"));
			String station_id=map.get("station_id");
			String station_name=map.get("station_name");
			line_id.setText(line_nameStr+"路");
			initMyPager(line_idString);
			prodig=new ProgressDialog(LineActivity.this);
			prodig.setMessage("请稍等......");
			prodig.show();
			
			// Starts the fetch at once and tags it list01, so the popup that follows treats the
			// station as belonging to the first page.
			new GetBusThread("list01", line_idString, station_id, station_name).start();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}

	private void initViewPager() {
		line_id=(TextView) findViewById(R.id.line_id);
		text_xiaxing=(TextView) findViewById(R.id.text_xiaxing);
		text_shangxing=(TextView) findViewById(R.id.text_shangxing);
		textview0=(TextView) findViewById(R.id.textview0);
		textview1=(TextView) findViewById(R.id.textView1);
		textview2=(TextView) findViewById(R.id.textView2);
		textview3=(TextView) findViewById(R.id.textview3);
		back=(TextView) findViewById(R.id.back);
		
		// Page 0 is shown first, so its tab starts highlighted; MyOnPageChangeListener keeps the
		// colours in step after that.
		text_xiaxing.setTextColor(this.getResources().getColor(R.color.line_red));
		
		// Tab text_xiaxing maps to page 0 and text_shangxing to page 1.
		text_xiaxing.setOnClickListener(new MyOnClickListener(0));
		text_shangxing.setOnClickListener(new MyOnClickListener(1));
		back.setOnClickListener(new BackOnClickListener());
	}

	/**
	 * Loads the route's direction '1' stations ordered by STATION_ID. Each row becomes a map
	 * holding its 1-based position under id, so the third row gets id 3. If the query throws, the
	 * error is swallowed and the result is null (when it fails before the list exists) or holds
	 * the rows read so far.
	 */
	private List<Map<String, String>> getLines(String line_id) {

		Cursor c = null;
		List<Map<String, String>> lineList = null;
		try {
			String sqlStr = "select * from bus_line where H_LINE=?"
					+ " and direction='1' order by station_id";
					
			c = database.rawQuery(sqlStr, new String[] { line_id });
			lineList = new ArrayList<Map<String, String>>();
			int i = 0;
			while (c.moveToNext()) {
				i++;
				String nameStr = c.getString(c.getColumnIndex("T_NAME"));
				String station_id = c
				.getString(c.getColumnIndex("STATION_ID"));
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(i));
				map.put("t_name", nameStr);
				map.put("station_id", station_id);

				lineList.add(map);
			}

		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return lineList;
	}

	/**
	 * Same as getLines but for direction '0'; its result feeds the second page.
	 */
	private List<Map<String, String>> getLinesDown(String line_id) {
		Cursor c = null;
		List<Map<String, String>> lineList = null;
		try {
			String sqlString = "select * from bus_line where H_LINE=?"
					+ " and direction='0' order by station_id";
					
			c = database.rawQuery(sqlString, new String[] { line_id });
			lineList = new ArrayList<Map<String, String>>();
			int i = 0;
			while (c.moveToNext()) {
				i++;
				String nameString = c
				.getString(c.getColumnIndex("T_NAME"));
				String station_id = c
				.getString(c.getColumnIndex("STATION_ID"));
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(i));
				map.put("t_name", nameString);
				map.put("station_id", station_id);
				lineList.add(map);

			}

		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lineList;
	}
	
		/**
		 * Fills the price, both terminus labels and both tab captions from the routes table; if
		 * several rows match, the last one read wins. With ILLNESSES A and DESTINATION B, tab 0
		 * reads A-B and tab 1 reads B-A.
		 */
		private void initLineDetial(String line_id) {
			Cursor c = null;
			try {
				String sqlStr = "select TICKET_PRICE,ILLNESSES,DESTINATION,DOWN_TIME,UP_TIME from routes where H_LINE=?";
				c = database.rawQuery(sqlStr, new String[] { line_id });
				while (c.moveToNext()) {
					String Ticket_Price = c.getString(c
							.getColumnIndex("TICKET_PRICE"));
					String Illnesses = c.getString(c
							.getColumnIndex("ILLNESSES"));
					String Destination = c.getString(c
							.getColumnIndex("DESTINATION"));
					String Down_First = c.getString(c
							.getColumnIndex("DOWN_TIME"));
					String Down_Last = c.getString(c.getColumnIndex("UP_TIME"));
					// An empty or null UP_TIME falls back to the DOWN_TIME value.
					if(Down_Last == null || Down_Last.equals("")){
						Down_Last=Down_First;
					}
					textview2.setText(Ticket_Price);
					textview1.setText(Illnesses + " " + Down_First);
					textview0.setText(Destination + " " + Down_Last);
					text_xiaxing.setText(Illnesses + "-" + Destination);
					text_shangxing.setText(Destination + "-" + Illnesses);

				}

			} catch (Exception e) {

			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		
	/**
	 * Must run after initViewPager, because initLineDetial writes into the views that method looks
	 * up. Page 0 is built from getLines and page 1 from getLinesDown, both drawn with the item
	 * layout. Each list's click listener is tagged list01 or list02 so later steps know which
	 * direction was tapped.
	 */
	private void initMyPager(String line_id) {
			initLineDetial(line_id);
			mPager = (ViewPager) findViewById(R.id.vPager);
			listViews = new ArrayList<View>();
			LayoutInflater mInflater = getLayoutInflater();
			List<Map<String, String>> shangList = getLines(line_id);
			
			list01 = (ListView) mInflater.inflate(R.layout.line_detail, null).findViewById(R.id.listView1);
			SimpleAdapter msd = new SimpleAdapter(this, shangList, R.layout.item,
					new String[] { "id", "t_name", "station_id" }, new int[] {
							R.id.id, R.id.t_name, R.id.station_id });
			list01.setAdapter(msd);
			list01.setOnItemClickListener(new listClickListener("list01"));
			List<Map<String, String>> xiaList = getLinesDown(line_id);
			
			list02 = (ListView) mInflater.inflate(R.layout.line_detail01, null).findViewById(R.id.listView2);
			SimpleAdapter msd2 = new SimpleAdapter(this, xiaList, R.layout.item,
					new String[] { "id", "t_name", "station_id" }, new int[] {
							R.id.id, R.id.t_name, R.id.station_id });
			list02.setAdapter(msd2);
			list02.setOnItemClickListener(new listClickListener("list02"));
			// Order matters: index 0 here is the page chosen by setCurrentItem(0) and by the
			// text_xiaxing tab.
			listViews.add(list01);
			listViews.add(list02);
			
			mPager.setAdapter(new MyPagerAdapter(listViews));
			mPager.setCurrentItem(0);
			mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		}
	
		/**
		 * Moves the pager to the fixed page index given at construction.
		 */
		private class MyOnClickListener implements OnClickListener {
			private int index = 0;

			public MyOnClickListener(int index) {
				this.index = index;
			}

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(index);
			}
		};

		
		public class MyOnPageChangeListener implements OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Colours the selected page's tab line_red and greys the other one.
				switch (arg0) {
				case 0:
					text_xiaxing.setTextColor(LineActivity.this.getResources().getColor(R.color.line_red));
					text_shangxing.setTextColor(Color.GRAY);
					break;
				case 1:
					text_shangxing.setTextColor(LineActivity.this.getResources().getColor(R.color.line_red));
					text_xiaxing.setTextColor(Color.GRAY);
					break;
				}
			}
		}

			/**
			 * Serves a fixed list of views that are already inflated; each view also serves as its
			 * own key object.
			 */
			public class MyPagerAdapter extends PagerAdapter {
				public List<View> mListViews;
				public MyPagerAdapter(List<View> mListViews) {
					this.mListViews = mListViews;
				}

				/**
				 * Takes the page's view out of the pager; instantiateItem adds the same view back
				 * when the page is needed again.
				 */
				@Override
				public void destroyItem(View arg0, int arg1, Object arg2) {
					((ViewPager) arg0).removeView(mListViews.get(arg1));
				}

				@Override
				public void finishUpdate(View arg0) {
				}


				@Override
				public int getCount() {
					return mListViews.size();
				}

				/**
				 * Adds the stored view to the pager and returns it as the key that
				 * isViewFromObject later matches by identity.
				 */
				@Override
				public Object instantiateItem(View arg0, int arg1) {
					((ViewPager) arg0).addView(mListViews.get(arg1), 0);
					return mListViews.get(arg1);
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
			}

			
		private class listClickListener implements OnItemClickListener{


			private String	list_id;
			public listClickListener(String list_id){
					this.list_id=list_id;
			}
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each row is a HashMap built by getLines or getLinesDown, so station_id and
				// t_name come straight from bus_line.
				Map<String, String> map = (Map<String, String>) arg0.getItemAtPosition(arg2);
				String station_id= map.get("station_id");
				String station_name = map.get("t_name");
				prodig=new ProgressDialog(LineActivity.this);
				prodig.setMessage("请稍等");
				prodig.show();
				// Uses the screen's route id rather than the row's, because both lists belong to
				// the same route.
				new GetBusThread(list_id, line_idString, station_id, station_name).start();
			}
			
		}
			/**
			 * Runs the blocking web call off the main thread and reports back only through
			 * handler. It sends a data message (what 0) carrying the list and the request keys, or
			 * what 202 on any exception, including a non-numeric rountid or station_id.
			 */
			private class GetBusThread extends Thread{
				
				private String rountid;
				private String station_id;
				private String station_name;
				private String	list_id;
				public GetBusThread(String list_id,String rountid,String station_id,String station_name){
					this.rountid=rountid;
					this.station_id=station_id;
					this.list_id=list_id;
					this.station_name=station_name;
					Log.i("Message", rountid);
				}
				public void run() {
					List <Map<String,String>> busList;
					WebServiceUtils web=new WebServiceUtils();
					try {
						
						// This local hides the field of the same name; the value sent to the
						// service comes from the location preferences and defaults to 0.
						int locationInt=LineActivity.this.getSharedPreferences("location", MODE_PRIVATE).getInt("sign_int", 0);
						busList = web.getWXBusStation(Integer.parseInt(rountid), Integer.parseInt(station_id), locationInt);
						prodig.dismiss();
						
						Message msg = new Message();
						Bundle bundle = new Bundle();
						// The cast throws if the returned list isn't Serializable; that exception
						// is caught below and reported as 202.
						bundle.putSerializable("busList",(Serializable)busList);
						bundle.putString("station_name", station_name);
						// The request keys travel with the result so the handler can build the
						// popup and its buttons for this exact request.
						bundle.putString("list_id", list_id);
						bundle.putString("rountid", rountid);
						bundle.putString("station_id", station_id);
						msg.setData(bundle);
						handler.sendMessage(msg);
					} catch (Exception e) {
						prodig.dismiss();
						Message msg = new Message();
						msg.what=202;
						handler.sendMessage(msg);
					}
				}
			}
			    /**
			     * Created while the activity is constructed on the main thread, so handleMessage
			     * runs there and may touch views. A non-empty list opens the popup, while an empty
			     * or null list and a 202 message each show a toast instead.
			     */
			    Handler handler=new Handler(){
				    public void handleMessage(Message msg){
					    super.handleMessage(msg); 
					    if(msg.what==202){
					    	String msgStr = "总站尚未发车，请稍等";
					    	Toast.makeText(LineActivity.this, msgStr, Toast.LENGTH_SHORT).show();
					    }else{
					    	Bundle bundle = msg.getData();
							List<Map<String, String>> busList = (List<Map<String, String>>) bundle.getSerializable("busList");
							if(busList!=null&&!busList.isEmpty()){
								String list = bundle.getString("list_id");
								String str = bundle.getString("station_name");
								String rountid = bundle.getString("rountid");
								String station_id = bundle.getString("station_id");
								// list01 maps to identify 1 and list02 to identify 2. Both popups
								// are anchored to list01's window at the bottom edge, raised 50
								// pixels.
								if (list.equals("list01")) {
									getPopupWindowInstance(busList,str,rountid,station_id,1);
									mPopupWindow.showAtLocation(list01,
											Gravity.BOTTOM, 0, 50);
								} else if (list.equals("list02")) {
									getPopupWindowInstance(busList,str,rountid,station_id,2);
									mPopupWindow.showAtLocation(list01,
											Gravity.BOTTOM, 0, 50);

								}

							}else{
								String msgStr = "总站尚未发车";
								Toast.makeText(LineActivity.this, msgStr, Toast.LENGTH_SHORT).show();
							}
					    }
					    
				    }
			    };

		      /**
		       * Dismisses any popup still showing before building the new one, so only the latest
		       * result is on screen.
		       */
		      private void getPopupWindowInstance(List<Map<String, String>> busList,String station_name,String rountid,String station_id,int identify) {
			if (null != mPopupWindow) {
				mPopupWindow.dismiss();

			}
			initPopupWindow(busList,station_name,rountid,station_id,identify);
		}
		
		private void initPopupWindow(List<Map<String, String>> busList,String station_name,String rountid,String station_id,int idn) {
			Log.i("collect", station_name+"--"+rountid+"--"+station_id+"--"+idn);
			View popupWindow = LayoutInflater.from(this).inflate(
					R.layout.popupwindow, null);
			TextView station_name_textview=(TextView) popupWindow.findViewById(R.id.station_name);
			station_name_textview.setText(station_name);
			TextView focus=(TextView) popupWindow.findViewById(R.id.focus);
			focus.setOnClickListener(new FocusListener(station_name, rountid, station_id, idn));
			ImageView update=(ImageView) popupWindow.findViewById(R.id.update);
			// The numeric tag is turned back into a list id so a refresh repeats the fetch for the
			// same direction.
			update.setOnClickListener(new UpdateListener(idn==1?"list01":"list02",rountid,station_id,station_name));
			ListView lv = (ListView) popupWindow.findViewById(R.id.buslistview);
			TextView close=(TextView) popupWindow.findViewById(R.id.close);
			WindowManager wm = this.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();

			SimpleAdapter sa = new SimpleAdapter(this, busList,
					R.layout.bus, new String[] { "h_bus", "t_name",
							"site_distance" }, new int[] { R.id.bus_id,
							R.id.station, R.id.distince });
			lv.setAdapter(sa);
			mPopupWindow = new PopupWindow(popupWindow);
			// Measuring with both specs 0 (UNSPECIFIED) gives the list's unconstrained height. The
			// popup height is then that plus 40, times three; a measured 60 px gives (60+40)*3 =
			// 300 px.
			lv.measure(0, 0);
			mPopupWindow.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setHeight((lv.getMeasuredHeight()+40)*3);
			close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mPopupWindow.dismiss();
				}
			});
		}

		/**
		 * Saves the station as a favourite in the collectLine preferences under the key
		 * station_id+rountid, so station 12 on route 5 is stored under 125 and saving it again
		 * overwrites the entry. The value joins six fields with commas: station name, route id,
		 * station id, the caption of the tab for idn, locationInt and line_nameStr.
		 */
		private class FocusListener implements OnClickListener{
			private String station_name;
			private String rountid;
			private String station_id;
			private int idn;
			
			public FocusListener(String station_name,String rountid,String station_id,int idn){
				this.station_name=station_name;
				this.rountid=rountid;
				this.station_id=station_id;
				this.idn=idn;
			}
			
			@Override
			public void onClick(View arg0) {
				// Marks the button as saved before the preferences are written.
				arg0.setBackgroundResource(R.drawable.heart);
				SharedPreferences share=getSharedPreferences("collectLine",MODE_PRIVATE);
				SharedPreferences.Editor editor=share.edit();
				// idn 1 takes tab 0's caption and idn 2 takes tab 1's; any other idn writes
				// nothing but still commits and shows the toast.
				if(idn==1){
					String xiaXing=text_xiaxing.getText().toString();
				
					editor.putString(station_id+rountid, station_name+","+rountid+","+station_id+","+xiaXing+","+locationInt+","+line_nameStr);
				}else if(idn==2){
					String shangXing=text_shangxing.getText().toString();
					
					editor.putString(station_id+rountid, station_name+","+rountid+","+station_id+","+shangXing+","+locationInt+","+line_nameStr);
				}
				// commit writes synchronously, before the toast appears.
				editor.commit();
				Toast.makeText(LineActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		private class UpdateListener implements OnClickListener{
			
			private String rountid;
			private String station_id;
			private String station_name;
			private String	list_id;
			public UpdateListener(String list_id,String rountid,String station_id,String station_name){
				this.rountid=rountid;
				this.station_id=station_id;
				this.list_id=list_id;
				this.station_name=station_name;
			}
			
			@Override
			public void onClick(View v) {
				
				// Closes the current popup first; the handler opens a fresh one when the new
				// result arrives.
				mPopupWindow.dismiss();
				prodig=new ProgressDialog(LineActivity.this);
				prodig.setMessage("请稍等");
				prodig.show();
				GetBusThread busThread=new GetBusThread(list_id, line_idString, station_id, station_name);
				busThread.start();
			}
			
		}
		/**
		 * Fetches route details from the web service, passing 0 as the second argument, and writes
		 * them into the header and tab captions as initLineDetial does from the database. With
		 * Illnesses A, Destination B, Down_First F and Down_Last L, textview1 shows A-B F-L and
		 * textview0 shows B-A F-L.
		 */
		private class getLineMes extends AsyncTask<String, Void, Map<String,String>>{

					@Override
					protected Map<String, String> doInBackground(String... params) {
						int routeid=Integer.parseInt(line_idString);
						WebServiceUtils wsu=new WebServiceUtils();
						try {
							// On an exception busMap keeps its previous value, and that value is
							// returned.
							busMap=wsu.getLineDetials(routeid, 0);
						} catch (Exception e) {
						}
						return busMap;
					}

					@Override
					protected void onPostExecute(Map<String, String> result) {
						super.onPostExecute(result);
						String Ticket_Price=result.get("Ticket_Price");
						String Illnesses=result.get("Illnesses");
						String Destination=result.get("Destination");
						String Down_First=result.get("Down_First");
						String Down_Last=result.get("Down_Last");
						String Up_First=result.get("Up_First");
						String Up_Last=result.get("Up_Last");
						String Down_Remark=result.get("Down_Remark");
						String Up_Remark=result.get("Up_Remark");
						Log.i("LineActivity", Ticket_Price+Down_First);
						textview2.setText(Ticket_Price);
						textview1.setText(Illnesses+"-"+Destination+" "+Down_First+"-"+Down_Last);
						textview0.setText(Destination+"-"+Illnesses+" "+Down_First+"-"+Down_Last);
						text_xiaxing.setText(Illnesses+"-"+Destination);
						text_shangxing.setText(Destination+"-"+Illnesses);
						
					}
			
			
		}
		private class BackOnClickListener implements OnClickListener{

			
			@Override
			public void onClick(View v) {
				// Closing the activity triggers onDestroy, which closes the database.
				LineActivity.this.finish();
			}
			
		}

}
