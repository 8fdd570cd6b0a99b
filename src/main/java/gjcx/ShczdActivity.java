/*
 * Lists the stops saved in the "collectLine" preferences file and lets the user delete one or open
 * it in LineActivity. Each saved value is a comma-separated string of six fields.
 * initCollectListView parses every value into a HashMap, appends it to linesMsg, and
 * CollectionAdapter reads rows from that list by position. The list is rebuilt on every onResume.
 * Deleting an entry removes its key from preferences and its row from linesMsg, then refreshes the
 * adapter.
 */
package gjcx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gjcx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShczdActivity extends Activity {
	private ListView collectListView;
	private String[] sign = { "市区", "胶南", "胶州", "即墨", "平度", "莱西" };
	/**
	 * Area codes listed in the same order as the names in sign, so index 1 pairs 胶南 with 8; the
	 * switch in initCollectListView maps the same pairs.
	 */
	private int[] sign_int = { 0, 8, 5, 3, 4, 2 };
	/**
	 * Rebuilt from preferences on each initCollectListView call; the adapter and the delete
	 * handler both index into it.
	 */
	List<Map<String, String>> linesMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.collectionlayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here rather than in onCreate means entries saved on other screens appear when
		// the user returns to this tab.
		initCollectListView();
	}

	// 初始化收藏List
	@SuppressWarnings("unchecked")
	private void initCollectListView() {
		collectListView = (ListView) findViewById(R.id.collectlistView);
		// Each entry's value is one comma-separated string.
		SharedPreferences share = super.getSharedPreferences("collectLine", MODE_PRIVATE);
		// getAll returns every stored entry, and the cast assumes each value under this file is a
		// String.
		Map<String, String> collectMap = (Map<String, String>) share.getAll();
		linesMsg = new ArrayList<Map<String, String>>();
		CollectionAdapter ada;
		// 如果没有收藏过站点...
		if (collectMap == null || collectMap.size() == 0) {
			ada = new CollectionAdapter(this);
		}

		// 否则..
		else {
			Iterator<String> iter = collectMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String collectStr = collectMap.get(key);
				// Each value needs at least six fields: strs[5] throws
				// ArrayIndexOutOfBoundsException on fewer, and parseInt below throws
				// NumberFormatException if field 4 is not a whole number.
				String[] strs = collectStr.split(",");
				Map<String, String> map = new HashMap<String, String>();
				String station_name = strs[0];// 站名，
				String rountid = strs[1];// 路线id
				String station_id = strs[2];//站点id
				String direction = strs[3];// 方向
				String locationInt = strs[4];// 所在城市, 供显示用
				String rountname = strs[5];// 路线名
				// 把区域的int值转化为中文汉字。
				String location = "";
				// Turns the stored area code into its name, for example "5" becomes 胶州; any code
				// not listed here leaves location as an empty string.
				switch (Integer.parseInt(locationInt)) {
				case 0:
					location = "市区";
					break;
				case 8:
					location = "胶南";
					break;
				case 5:
					location = "胶州";
					break;
				case 3:
					location = "即墨";
					break;
				case 4:
					location = "平度";
					break;
				case 2:
					location = "莱西";
					break;
				}
				map.put("station_name", station_name);
				map.put("rountid", rountid);
				map.put("station_id", station_id);
				map.put("direction", direction);
				// The key "locationInt" holds the area name shown in the row, while "sign_int"
				// keeps the raw numeric code.
				map.put("locationInt", location);
				map.put("sign_int", locationInt);
				map.put("rountname", rountname);
				linesMsg.add(map);
			}
			ada = new CollectionAdapter(this);
		}
		// The adapter and click listener are replaced on every resume, so the list always reflects
		// the freshly rebuilt linesMsg.
		collectListView.setAdapter(ada);
		collectListView
				.setOnItemClickListener(new collectItemClickListener());
	}

	private class CollectionAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CollectionAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count reads linesMsg directly, so removing from that list and then calling
			// notifyDataSetChanged is enough to drop a row.
			return linesMsg.size();
		}

		@Override
		public Object getItem(int position) {
			return linesMsg.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// A recycled row already carries its Holder as its tag, so the child views are looked
			// up only when a row is first inflated.
			if (convertView != null)
				holder = (Holder) convertView.getTag();
			else {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.collectitem01, null);
				holder.rountid = (TextView) convertView
						.findViewById(R.id.rountid);
				holder.id = (TextView) convertView
						.findViewById(R.id.id);
				holder.delete = (TextView) convertView
						.findViewById(R.id.delete);
				holder.station_name = (TextView) convertView
						.findViewById(R.id.station_name);
				holder.rount_dir = (TextView) convertView
						.findViewById(R.id.rount_dir);
				holder.shoucang_direction = (TextView) convertView
						.findViewById(R.id.shoucang_direction);
				holder.rountname = (TextView) convertView
						.findViewById(R.id.rountname);

				convertView.setTag(holder);
			}
			Map<String, String> map = linesMsg.get(position);
			if (map != null) {
				final String locationInt = map.get("locationInt");
				String station_nameStr = map.get("station_name");
				String rountidStr = map.get("rountid");
				String rountName = map.get("rountname");
				String station_idStr = map
						.get("station_id");
				String direction = map.get("direction");
				// The delete key is the station id followed by the route id, so station "120" on
				// route "5" gives "1205". Removal only takes effect if the entry was saved under
				// that same concatenated key.
				final String key = station_idStr + rountidStr;
				// The route name is shown with the 路 suffix, while holder.id shows the raw route
				// id.
				holder.rountid.setText(rountName+"路");
				holder.shoucang_direction.setText(locationInt);
				holder.rount_dir.setText(direction);
				holder.station_name.setText(station_nameStr);
				holder.id.setText(rountidStr);

				// A new listener is attached on every bind, so a recycled row deletes the entry it
				// currently shows, not the one it was first inflated for.
				holder.delete.setOnClickListener(new lvButtonListener(position,
						key));
			}
			return convertView;
		}

		private class Holder {
			TextView rountid;
			TextView station_name;
			TextView rount_dir;
			TextView id;
			TextView delete;
			TextView shoucang_direction;
			TextView rountname;
		}

		// 删除收藏站点点击事件；
		class lvButtonListener implements View.OnClickListener {
			private int position;
			private String key;

			lvButtonListener(int position, String key) {
				this.position = position;
				this.key = key;
			}

			@Override
			public void onClick(View v) {// 弹出问你是否确认删除的
				Dialog dialog = new AlertDialog.Builder(ShczdActivity.this)
						.setTitle("确定删除？")
						.setMessage("亲，确定删除这个收藏吗？？")
						.setPositiveButton("删除",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										SharedPreferences share = ShczdActivity.this
												.getSharedPreferences(
														"collectLine", MODE_PRIVATE);
										System.out.println("delete::" + key);
										SharedPreferences.Editor editor = share.edit();
										// commit writes the removal synchronously before the
										// in-memory row is dropped below.
										editor.remove(key);
										editor.commit();
										// The position was captured when the row was bound;
										// notifyDataSetChanged rebinds every visible row, so later
										// rows get their shifted positions before another delete
										// can run.
										linesMsg.remove(position);
										CollectionAdapter.this
												.notifyDataSetChanged();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// Cancelling only closes the dialog, leaving both
										// preferences and linesMsg untouched.
										dialogInterface.dismiss();
									}
								}).create();
				dialog.show();
			}

		}
	}

	// 收藏项点击事件， 转到LineActivity, 并传入收藏项的参数
	private class collectItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ShczdActivity.this, LineActivity.class);
			// Marks the intent with from=fromCollection alongside the saved row.
			intent.putExtra("from", "fromCollection");
			// The row's HashMap is sent as the extra, with the area name under "locationInt" and its
			// code under "sign_int".
			intent.putExtra("collect", (Serializable) parent
					.getItemAtPosition(position));
			startActivity(intent);
		}
	}
}
