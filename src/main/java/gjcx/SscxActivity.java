/*
 * Lets the user pick a district, then type a line name to search the local SQLite routes table and
 * open a line detail screen for the chosen row. On creation a background thread checks for data
 * updates and posts the result to handler on the main thread. handler lists the update remarks in
 * a dialog and, on confirmation, starts UpdateDownAndExeThread to download spreadsheets and write
 * them into the database; that thread reports back through ExeEndHandler. The chosen district is
 * kept in the "location" preferences and in locationInt, whose code filters every routes query by
 * H_CPY.
 */
package gjcx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gjcx.R;
import com.talratra.database.ImportDBFile;
import com.talratra.database.UpdateDB;
import com.talratra.web.ExcelToSqlLite;
import com.talratra.web.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SscxActivity extends Activity {
	
	
 private SQLiteDatabase database;
 private TextView locationTextView;
 private ListView autoListView;
 private EditText autoText;
 /**
  * Index into sign and sign_int set by the single-choice list; if confirm is pressed without a
  * pick it keeps its previous value, which starts at 0, the first entry.
  */
 private int chNum; 
 private TextView updateTextView;
 /**
  * Taken from the last update item and saved to the "version" preferences only when ExeEndHandler
  * gets the success code 0.
  */
 private String newVersion;
 /**
  * Rows behind the result list; each search replaces it, and it is cleared after a row is tapped.
  */
 private List<Map<String, String>> lineStr;
 /**
  * Created when an update is confirmed and dismissed by ExeEndHandler on success and on each error
  * code except 110.
  */
 private ProgressDialog m_pDialog;
 private int locationInt;
 /**
  * Parallel to sign_int: the name at an index is shown and stored, and the number at the same
  * index becomes locationInt; index 2, for example, stores its name with code 5.
  */
 private String[] sign =new String[]{"市区","胶南","胶州","即墨","平度","莱西"};
 private int[] sign_int =new int[]{0,8,5,3,4,2};
 private static final String PATH = "http://203.0.113.50:86/image1.jpg";
 private Bitmap bitmap;
 
 private SharedPreferences share;
 
 //handler传递消息
 Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);		
			// 110 is posted by UpdateThread when the version fetch throws, so nothing is shown for
			// a failed check.
			if(msg.what==110){
				
			}else {	
				// The label is shown for any fetched result, even an empty list, so tapping it can
				// start another check.
				updateTextView.setVisibility(View.VISIBLE);
				Bundle bundle=msg.getData();
				@SuppressWarnings("unchecked")
				final ArrayList<UpdateItem> versionList=(ArrayList<UpdateItem>) bundle.getSerializable("versionMap");
				String remark="";
				if(versionList==null||versionList.size()==0){
					
				}else{
					int i=versionList.size();
					for(int j=0;j<i;j++){
						UpdateItem item=versionList.get(j);
						// Remarks are numbered from 1, one per line; two items give
						// "1、first\n2、second\n".
						remark=remark+(j+1)+"、"+item.getRemark()+"\n";
					}
					// The last item is treated as the target version.
					UpdateItem newItem=versionList.get(i-1);
					newVersion=newItem.getVersion();
					
					Dialog dialog=new AlertDialog.Builder(SscxActivity.this)
					.setTitle("更新")
					.setMessage(remark)
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {							
							m_pDialog=new ProgressDialog(SscxActivity.this);
							// 传统风格转盘效果
							m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							// 设置显示标题
							m_pDialog.setTitle("更新");
							// 设置进度条信息
							m_pDialog.setMessage("正在更新...");
							// Not cancellable, so the spinner stays until ExeEndHandler dismisses
							// it.
							m_pDialog.setCancelable(false);
							// 进度框显示
							m_pDialog.show();
								
							// The whole list is passed, so every pending item is applied in order,
							// not only the newest.
							UpdateDownAndExeThread ude=new UpdateDownAndExeThread(versionList);
							ude.start();
							
						}
					})
					.setNegativeButton("下次再说", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					}).create();
					dialog.show();
				}
				
			}
			
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.sslayout);
		locationTextView=(TextView)findViewById(R.id.location);
		autoListView=(ListView)findViewById(R.id.autoListView);
		updateTextView=(TextView)findViewById(R.id.update);
		autoText=(EditText)findViewById(R.id.autotext);
		
		// The check calls a web service, so it runs off the main thread and its result reaches
		// handler.
		UpdateThread updateThread=new UpdateThread();
		updateThread.start();	
		
		//判断是否是第一次使用
		share=getSharedPreferences("location",MODE_PRIVATE);
       // A missing key means no district has been chosen yet, so the picker is shown once.
       if(!share.contains("location"))
       {
		Dialog dialog1=new AlertDialog.Builder(this)
		.setTitle("请选择所在地")	
		.setSingleChoiceItems(sign,10,
				new DialogInterface.OnClickListener() {
		@Override
        public void onClick(DialogInterface dialog, int which) {
            chNum = which;
        }
        }
		)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
		@Override
		public void onClick(DialogInterface dialog, int whichButton)
		{
        locationTextView.setText(sign[chNum]);
		locationInt=sign_int[chNum];
		//存储用户选择的地点
		SharedPreferences.Editor editor=share.edit();
		editor.putString("location",sign[chNum]);
		editor.putInt("sign_int",sign_int[chNum]);
		// commit writes synchronously, so the choice is stored before the dialog closes.
		editor.commit();
		dialog.dismiss();
       }
	  }).create();
		dialog1.show();
	   } 
      else
      {
    	 String sign=share.getString("location", "");
    	 // The default 0 matches the code of the first entry.
    	 locationInt=share.getInt("sign_int", 0);
    	 locationTextView.setText(sign);
      }
		//获取可读的数据库
		//查询的数据库是线路和路过站点     
		database=SQLiteDatabase.openOrCreateDatabase(
				ImportDBFile.DB_PATH+"/"+"qd.db", null);
		
		
		// Listeners are attached after the database is opened because the text watcher queries it
		// on each edit.
		updateTextView.setOnClickListener(new UpdateListener());
		locationTextView.setOnClickListener(new locationListener());
		autoText.addTextChangedListener(new TextWatchImpl());	
		
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		database.close();
	}

	//刷新版本
	private class UpdateThread extends Thread{		
		@Override
		public void run() {
			super.run();
			// When no version has been saved, a built-in default code is sent to getUpdateVersion.
			String nowVersion=getSharedPreferences("version", MODE_PRIVATE).getString("versionCode", "20150818093900");
			WebServiceUtils webUtil=new WebServiceUtils();
			try {
				ArrayList<UpdateItem >versionList=webUtil.getUpdateVersion(nowVersion);
				Bundle bundle=new Bundle();					
				bundle.putSerializable("versionMap", versionList);				
				Message msg=new Message();
				msg.setData(bundle);
				// handler was created on the main thread, so the list is handled there; what stays
				// 0, which tells it apart from the failure code 110.
				handler.sendMessage(msg);	
				
			} catch (Exception e) {
				Message msg=new Message();
				msg.what=110;
				handler.sendMessage(msg);
			}
			
		}	

	}
	
	
	@SuppressLint("HandlerLeak") 
	//更新和执行结束SQLite数据库后的reload页面
	Handler ExeEndHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			// 0 is success, 111 an exception during the update, and 1110, 1111 and 1112 a failed
			// download of a two-file, line-only or route-only item.
			switch(msg.what){
			case 0:			
				// Saving the version only here means a failed update is fetched again from the old
				// version on the next check.
				SharedPreferences share=getSharedPreferences("version",MODE_PRIVATE);
				SharedPreferences.Editor editor=share.edit();
				editor.putString("versionCode", newVersion);
				editor.commit();
				m_pDialog.dismiss();
				updateTextView.setVisibility(View.GONE);
				Toast.makeText(SscxActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
				break;
			case 110:
				break;
			case 111:
				m_pDialog.dismiss();
				Toast.makeText(SscxActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 1110:
				m_pDialog.dismiss();
				Toast.makeText(SscxActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
				//更新失败，下载
			case 1111:
				m_pDialog.dismiss();
				Toast.makeText(SscxActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
				//更新失败，下载
			case 1112:
				m_pDialog.dismiss();
				Toast.makeText(SscxActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			
			}			
		}
};

	//下载更新的SQLite，并进行变化
	// XLS读取到SQLLite
	private class UpdateDownAndExeThread extends Thread{
		private ArrayList<UpdateItem> versionList;
		public UpdateDownAndExeThread(ArrayList<UpdateItem> versionList){
			this.versionList=versionList;
		}
		/**
		 * Downloads each item's spreadsheet files and writes their rows into the database through
		 * ExcelToSqlLite.
		 */
		public void run(){
			super.run();
			
			try {
				
				UpdateDB updatedb=new UpdateDB();
				int arrySize=versionList.size();
				boolean downFailed=false;
				
				// Items are applied in list order; a failed download posts its code and the loop
				// moves on to the next item, but the version is then not saved.
				for(int i=0;i<arrySize;i++){
					UpdateItem item=versionList.get(i);
					String fileName=item.getFilename();
					String downAdd=item.getAddress();
					
					// A semicolon means two files relative to the item address: the first is saved
					// as routes.xls, the second as linesite.xls; address X with "a.xls;b.xls"
					// downloads Xa.xls and Xb.xls.
					if(fileName.contains(";")){					
						String fileNameStr[]=fileName.split(";");
						String addRoute=downAdd+fileNameStr[0];
					    String addLine=downAdd+fileNameStr[1];
					    					    					
					    int result0=updatedb.downFile(addRoute,"test/","routes.xls");
						int result1=updatedb.downFile(addLine,"test/","linesite.xls");
					
						
						
						// The non-short-circuit & only combines results; both downloads have
						// already run, and both must return 0.
						if(result0==0&result1==0){
							ExcelToSqlLite exe=new ExcelToSqlLite();
							ArrayList<ArrayList<String>> al0=  exe.ReadDataFromExcelLine();
							// Element 0 holds the route rows to add and element 1 the rows to
							// delete.
							ArrayList[] arry=  exe.ReadDataFromExcelRoute();
							
							ArrayList<ArrayList<String>> al1=arry[0];
							ArrayList<ArrayList<String>> al2=arry[1];
							//deal with the data toBeDeleted
							if(al2.get(0).isEmpty())
							{
							
							}else
							{
								exe.DeletFromRoutes(al2);
							}
							exe.WriteDataToSQLiteLine(al0);
							exe.WriteDataToSQLRoutes(al1);
							
						}else{
							Message msg=new Message();
							msg.what=1110;
							downFailed=true;
							ExeEndHandler.sendMessage(msg);
							
						}
					}else{						
						String address=downAdd+fileName;
						
						// The match is on the full address including its base, and "line" is
						// tested before "route"; an address containing neither is skipped without
						// any message.
						if(address.contains("line")){
							int result=updatedb.downFile(address,"test/","linesite.xls");
							if(result==0){
								ExcelToSqlLite exe=new ExcelToSqlLite();
								ArrayList<ArrayList<String>> al0=  exe.ReadDataFromExcelLine();
								exe.WriteDataToSQLiteLine(al0);
								
							}else{
								Message msg=new Message();
								msg.what=1111;
								downFailed=true;
								ExeEndHandler.sendMessage(msg);
								
							}
						}else if(address.contains("route")){
							int result=updatedb.downFile(address,"test/","routes.xls");
							if(result==0){
								ExcelToSqlLite exe=new ExcelToSqlLite();
								ArrayList[] arry=  exe.ReadDataFromExcelRoute();
								ArrayList<ArrayList<String>> al1=arry[0];
								ArrayList<ArrayList<String>> al2=arry[1];
								//deal with the data toBeDeleted
								if(al2.get(0).isEmpty())
								{
								
								}else
								{
									exe.DeletFromRoutes(al2);
								}
								//deal with the data toBe added
								exe.WriteDataToSQLRoutes(al1);
								
							}else{
								Message msg=new Message();
								msg.what=1112;
								downFailed=true;
								ExeEndHandler.sendMessage(msg);
								
							}
							
						}
					}

				}
				
				// Several failed items each post their own code, so the handler may show more than
				// one message; success is never posted after a failure.
				if(downFailed) return;
				Message msg=new Message();
				msg.what=0;
				ExeEndHandler.sendMessage(msg);
				
			} catch (Exception e) {
				Message msg=new Message();
				msg.what=111;
				ExeEndHandler.sendMessage(msg);
			}
			
			
		}
		
	}

	//升级按钮监听器
	private class UpdateListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Each tap runs a fresh check, and a non-empty result opens a new update dialog.
			UpdateThread updateThread=new UpdateThread();
			updateThread.start();
		}

	}
	
	//更换所在地监听器
	private class locationListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			Dialog dialog=new AlertDialog.Builder(SscxActivity.this)
			.setTitle("请选择所在地")	
			.setSingleChoiceItems(sign,10,
					new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
                chNum = which;
            }
            }
			).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                //修改所在地
                SharedPreferences share=getSharedPreferences("location",MODE_PRIVATE);
          		SharedPreferences.Editor editor=share.edit();
          		editor.putString("location",sign[chNum]);
          		editor.putInt("sign_int",sign_int[chNum]);
          		editor.commit();
                locationTextView.setText(sign[chNum]);
                locationInt=sign_int[chNum];  
                // Drops the rows shown for the previous district.
                autoListView.removeAllViewsInLayout();
                dialog.dismiss();
                //提示所在地是否开通线路
                int count = getLinesNum();
				if (count == 0) {
					Toast.makeText(SscxActivity.this, "暂未开通线路，敬请期待", Toast.LENGTH_SHORT).show();
				} else if (count != -1) {
				} else {
					Toast.makeText(SscxActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				}
				
            }

        }).create();
		dialog.show();
			
		}		
		
	}

	//返回线路数量
	private int getLinesNum() {
		// 100 is returned if the query yields no row, and -1 is returned if reading or parsing
		// fails.
		int result=100;
		// count() skips null h_line values and counts repeated ones.
		String sqlStr="select count(h_line) as count from routes where h_cpy="+locationInt;
		Cursor cursor=database.rawQuery(sqlStr, null);
		try {
			while(cursor.moveToNext()){
				// The count is read as a string and parsed; a parse failure yields -1 through the
				// catch.
				String countStr=cursor.getString(cursor.getColumnIndex("count"));
				result=Integer.parseInt(countStr);
			}
		} catch (Exception e) {
			result=-1;
		}	
		cursor.close();
		return result;
	}

	private class TextWatchImpl  implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3)  {
			// Reads the whole field rather than the callback text; every edit runs a query on the
			// main thread, and empty text runs none, leaving the old list shown.
			String line_id=autoText.getText().toString();
			if(line_id!= null &&!line_id.equals(""))
			{
				// Exactly "0" lists names with non-ASCII characters; "01" and other text go to the
				// prefix search.
				if(line_id.equals("0")){
					selectLineWithChina(line_id);
				}else{
					selectLine(line_id);
				}
			}
		}	
		
	}
    
	private void selectLineWithChina(String line_id){
		Cursor cursor=null;
		try {
			String sqlStr="select distinct H_LINE,H_NAME,ILLNESSES,DESTINATION from routes where H_CPY="+locationInt;
			cursor=database.rawQuery(sqlStr, null);
			lineStr=new ArrayList<Map<String, String>>();
			while(cursor.moveToNext()){
				String h_Name=cursor.getString(cursor.getColumnIndex("H_NAME"));
				// only names containing non-ASCII characters are listed
				if(h_Name.getBytes().length!=h_Name.length()){
					String h_Line=cursor.getString(cursor.getColumnIndex("H_LINE"));
					String str1=cursor.getString(cursor.getColumnIndex("ILLNESSES"));
					String str2=cursor.getString(cursor.getColumnIndex("DESTINATION"));
					Map<String, String> map=new HashMap();
					map.put("h_Line", h_Line);
					map.put("h_Name", h_Name);
					map.put("startToend", str1+"--"+str2);
					lineStr.add(map);
				}
				
				// The adapter is rebuilt for each row read, so the last one covers all matches;
				// with no rows it is never set and the previous list stays.
				SimpleAdapter av=new SimpleAdapter(
									SscxActivity.this, lineStr, R.layout.listitem, new String[]{"h_Line","h_Name","startToend"}, new int[]{R.id.hline,R.id.hname,R.id.linedetial});
				autoListView.setAdapter(av);
				autoListView.setOnItemClickListener(new AutoListItemClickListener());				
			}
			
		} catch (Exception e) {
			Toast.makeText(SscxActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	private void selectLine(String line_id) {
		Cursor cursor=null;
		try {
			String ss="select distinct H_LINE,H_NAME,ILLNESSES,DESTINATION from routes where H_NAME like ? and H_CPY="+locationInt;
			// The bound argument gives a prefix match, so "12" finds "12", "123" and "12A"; % or _
			// typed by the user act as wildcards.
			cursor=database.rawQuery(ss, new String[]{line_id+"%"});
			lineStr=new ArrayList<Map<String, String>>();
			while(cursor.moveToNext()){
				String h_Line=cursor.getString(cursor.getColumnIndex("H_LINE"));
				String h_Name=cursor.getString(cursor.getColumnIndex("H_NAME"));
				String str1=cursor.getString(cursor.getColumnIndex("ILLNESSES"));
				String str2=cursor.getString(cursor.getColumnIndex("DESTINATION"));
				Map<String, String> map=new HashMap();
				map.put("h_Line", h_Line);
				map.put("h_Name", h_Name);
				map.put("startToend", str1+"--"+str2);
				lineStr.add(map);
			}
					
			// Set even with zero rows, which empties the list.
			SimpleAdapter av=new SimpleAdapter(
								SscxActivity.this, lineStr, R.layout.listitem, new String[]{"h_Line","h_Name","startToend"}, new int[]{R.id.hline,R.id.hname,R.id.linedetial});
			autoListView.setAdapter(av);
			autoListView.setOnItemClickListener(new AutoListItemClickListener());
						
		} catch (Exception e) {
			Toast.makeText(SscxActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}			
	}

	
	private class AutoListItemClickListener implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> dadpterView, View view, int position,
				long id) {
			// The cast holds because both search methods add HashMap rows.
			HashMap<String, String> map =(HashMap<String, String>) autoListView.getItemAtPosition(position);
			String h_line=map.get("h_Line");
			String h_name=map.get("h_Name");
			Intent intent=new Intent(SscxActivity.this,LineActivity.class);
			intent.putExtra("line_id", h_line);
			intent.putExtra("line_name", h_name);
			// Passes the district code so the next screen can filter by the same H_CPY.
			intent.putExtra("locationInt", locationInt);
			startActivity(intent);
			// Clearing lineStr and setting an empty adapter empties the list; resetting the text
			// fires onTextChanged with empty text, which runs no query.
			lineStr.clear();
			ArrayAdapter<Map<String, String>> adapterClear=new ArrayAdapter<Map<String, String>>(
								SscxActivity.this.getApplicationContext(), android.R.layout.simple_list_item_1, lineStr);
			autoListView.setAdapter(adapterClear);
			autoText.setText("");
			
			
		}
		
	}
}
