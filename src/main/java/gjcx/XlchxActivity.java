/*
 * Looks up bus routes in a local SQLite file as the user types, limited to a region code kept in
 * shared preferences, and shows the station list of the route the user picks. Each text change
 * runs a LIKE query on routes and rebuilds the suggestion list. Tapping a suggestion hides that
 * list, shows the detail layout and starts a worker thread. The thread reads both directions'
 * stations from bus_line in station_id order and sends them in a Bundle to the handler, which
 * fills the detail text on the main thread. Every query shares the one connection that is opened
 * in onCreate and closed in onDestroy.
 */
package gjcx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.gjcx.R;
import com.talratra.database.ImportDBFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//线路查询
public class XlchxActivity extends Activity{
	/**自动填充线路输入框*/
	private EditText xl_autotext;
	/**要显示的所有线路信息,如线路名称，起点，终点*/
	private List<Map<String, String>> lineStr;
	/**定义Handler*/
	private Handler handler = new Handler(){
		// Runs on the looper of the thread that built the activity, so it may touch views; it
		// expects both the "sx" and "xx" lists that xlThread puts in the bundle.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bun = msg.getData();
			ArrayList<String> sx = bun.getStringArrayList("sx");
			ArrayList<String> xx = bun.getStringArrayList("xx");
			String sxString = "",xxString="";
			int sxInt = sx.size();
			int xxInt = xx.size();
			for(int i = 0; i < sxInt; i++) {
				// Each name is prefixed with the separator, so ["A","B"] becomes "、A、B", with a
				// mark before the first name too.
				sxString = sxString + "、" + sx.get(i);
			}
			for(int j = 0; j < xxInt; j++) {
				xxString = xxString + "、" + xx.get(j);
			}
			// xx (direction '1') is printed first under the 下行 label and sx (direction '0') second
			// under 上行, each with its list size as the count.
			xl_line_detail.setText("下行站点（" + xxInt + "):" + xxString + "\n\n" + "上行站点（" + sxInt +"):" +sxString);
			
		};
	};
	/**存放自动填充的内容到listview中去*/
	private ListView xl_autoListView;
	/**定义数据库变量*/
	private SQLiteDatabase database;
	private String line_id;
	private TextView xl_line,xl_line_detail,area;
	
	/**
	 * Region code from the "sign_int" preference, 100 when unset; it is compared with h_cpy in the
	 * route query.
	 */
	private int area_int;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.xllayout01);
		initPage();
		// Opened before the text watcher is attached on the last line, so no query can run without
		// a connection.
		database = SQLiteDatabase.openOrCreateDatabase(ImportDBFile.DB_PATH + "/"+ "qd.db", null);
		SharedPreferences share = super.getSharedPreferences("location", MODE_PRIVATE);
		area.setText(share.getString("location", ""));
		area_int = share.getInt("sign_int", 100);
		xl_autotext.addTextChangedListener(new TextWatchImpl());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so a region chosen on another screen applies to the next search;
		// suggestions already shown are not refreshed.
		SharedPreferences share = super.getSharedPreferences("location", MODE_PRIVATE);
		area.setText(share.getString("location", ""));
		area_int = share.getInt("sign_int", 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}

	/**初始化控件*/
	private void initPage(){
		/**初始化控件*/
		xl_line = (TextView)findViewById(R.id.xl_line);
		xl_line_detail = (TextView)findViewById(R.id.xl_line_detial);
		xl_autoListView = (ListView)findViewById(R.id.xl_autoListView);
		xl_autotext = (EditText)findViewById(R.id.xl_autotext);
		area = (TextView)findViewById(R.id.collect_area);
	}
	private class AutoListItemClickListener implements AdapterView.OnItemClickListener{
		//dadpterView表示listview,view表示item布局，position表示点击的位置
		public void onItemClick(AdapterView<?> dadpterView, View view, int position,long id) {
			//map是每次点击item所对应布局的数据源
			@SuppressWarnings("unchecked")
			HashMap<String,String> map = (HashMap<String, String>) xl_autoListView.getItemAtPosition(position);
			// These keys match those written in onTextChanged: "h_Line" is the id used for the
			// station lookup, "h_Name" the display name.
			String h_line = map.get("h_Line");
			String h_name = map.get("h_Name");
			// setText fires onTextChanged, which queries again with the name and resets the
			// adapter; the list is hidden only after that, and the detail layout is shown last so
			// the watcher's visibility swap cannot undo it.
			xl_autotext.setText(h_name);
			xl_autoListView.removeAllViewsInLayout();
			xl_autoListView.setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.xl_layout)).setVisibility(View.VISIBLE);
			xl_line.setText(h_name + "路");
			
			// Station queries run off the main thread; their result comes back through handler.
			new xlThread(h_line).start();
			
		}
		
	}
	private class TextWatchImpl implements TextWatcher{
		public void afterTextChanged(Editable arg0) {
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Cursor cursor = null;
			
			line_id = xl_autotext.getText().toString();
			LinearLayout layout = (LinearLayout)findViewById(R.id.xl_layout);
			// Any edit made after a route was chosen swaps the detail layout back out for the
			// suggestion list.
			int state = layout.getVisibility();
			if(state == View.VISIBLE){
				layout.setVisibility(View.GONE);
				xl_autoListView.setVisibility(View.VISIBLE);
			}
			/**开始查询数据库*/
			String sqlStr = "select distinct H_LINE,H_NAME,ILLNESSES,DESTINATION from routes where H_LINE like ? and h_cpy=" + area_int;
			// Empty text runs no query and leaves the previous suggestions and adapter in place.
			if(!line_id.equals("")){
				try{
					cursor = database.rawQuery(sqlStr, new String[]{"%" + line_id + "%"});
					lineStr = new ArrayList<Map<String, String>>();
					while(cursor.moveToNext()){
						String h_Line = cursor.getString(cursor.getColumnIndex("H_LINE"));
						String h_Name = cursor.getString(cursor.getColumnIndex("H_NAME"));
						String startStr =cursor.getString(cursor.getColumnIndex("ILLNESSES"));
						String end = cursor.getString(cursor.getColumnIndex("DESTINATION"));
						Map<String, String> map = new HashMap<String, String>();
						map.put("h_Line", h_Line);
						map.put("h_Name", h_Name);
						// A start of "A" and an end of "B" are shown as "A--B".
						map.put("startToend", startStr + "--" + end);
						lineStr.add(map);
					}
					SimpleAdapter  av = new SimpleAdapter(XlchxActivity.this, lineStr, R.layout.listitem, new String[]{"h_Line","h_Name","startToend"}, new int[]{R.id.hline,R.id.hname,R.id.linedetial});
					xl_autoListView.setAdapter(av);
					xl_autoListView.setOnItemClickListener(new AutoListItemClickListener());
				}catch(Exception e){
					e.getMessage();
				}finally{
					if(cursor != null)
						cursor.close();
				}
			}
			
		}
		
	}
	private class xlThread extends Thread {
		private String line;
		public xlThread(String line) {
			this.line = line;
		}
		
		/**线程*/
		public void run() {
			super.run();
			// Rows with direction '0' go into sx and rows with '1' into xx, which matches the keys
			// the handler reads.
			String sxSqlString = "select T_NAME from bus_line where H_LINE=? and direction='0' order by station_id";
			String xxSqlString = "select T_NAME from bus_line where H_LINE=? and direction='1' order by station_id";
			Cursor sxCursor = null;
			Cursor xxCursor= null;
			List<String> sx = new ArrayList<String>();
			List<String> xx = new ArrayList<String>();
			try {
				sxCursor = database.rawQuery(sxSqlString, new String[]{line});
				while(sxCursor.moveToNext()) {
					String nameString = sxCursor.getString(sxCursor.getColumnIndex("T_NAME"));
					sx.add(nameString);
				}
				/**继续下行*/
				xxCursor = database.rawQuery(xxSqlString, new String[]{line});
				while(xxCursor.moveToNext()) {
					String nameString = xxCursor.getString(xxCursor.getColumnIndex("T_NAME"));
					xx.add(nameString);
				}
				Message msg = new Message();
				Bundle bun = new Bundle();
				bun.putStringArrayList("sx",(ArrayList<String>) sx);
				bun.putStringArrayList("xx",(ArrayList<String>) xx);
				msg.setData(bun);
				// Queues the message on the handler's looper, so the text view is updated on the
				// main thread, not on this one.
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(sxCursor != null) {
					sxCursor.close();
					xxCursor.close();
				}
			}
			
		}
		
	}
	
}
