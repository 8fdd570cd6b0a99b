/*
 * Builds a four-tab home screen in which each tab hosts its own activity, switched by a radio
 * group rather than by the tab widget, and then checks for an app update. onCreate runs in a fixed
 * order: it opens and closes the database through ImportDBFile, adds the tabs, wires the radio
 * group, and finally creates UpdateManager with appUpdateCb and starts checkUpdate. The update
 * flow then runs through appUpdateCb's methods, which share updateProgressDialog. Accepting the
 * prompt shows that dialog and starts the download, progress events move its bar, and completion
 * dismisses it before installing or offering a retry.
 */
package gjcx;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.example.gjcx.R;
import com.talratra.database.ImportDBFile;

public class MainActivity extends TabActivity {
	public ImportDBFile dbfile;
	private	SQLiteDatabase database;
	private	TabHost	tabHost;
	private UpdateManager updateMan;
	private ProgressDialog updateProgressDialog;
	/**
	 * updateProgressDialog is only created once the user accepts the update, so the null checks in
	 * downloadCompleted and downloadProgressChanged handle the case where no dialog was ever
	 * shown.
	 */
	private UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback(){
		@Override
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo) {
			if(hasUpdate){
				DialogHelper.Confirm(MainActivity.this, "版本更新",
						"有新的版本，可以更新", "是", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// download application package
								updateProgressDialog = new ProgressDialog(MainActivity.this);
								updateProgressDialog.setMessage("版本更新");
								updateProgressDialog.setIndeterminate(false);
								updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								// Progress values from downloadProgressChanged are set as they
								// arrive, so with a maximum of 100 a reported 40 fills 40% of the
								// bar.
								updateProgressDialog.setMax(100);
								updateProgressDialog.setProgress(0);
								updateProgressDialog.show();
								// updateMan is assigned in onCreate before checkUpdate runs, so it
								// is set by the time this button can be pressed.
								updateMan.downloadPackage();
							}
				}, "否", null);

			}
		}
		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			if(updateProgressDialog != null && updateProgressDialog.isShowing())
				updateProgressDialog.dismiss();
			if(sucess){
				updateMan.update();
			} else {
				// A failed download offers another downloadPackage call; the cancel button has a
				// null listener, so choosing it only closes the dialog.
				DialogHelper.Confirm(MainActivity.this, "下载安装包",
						"正在下载...", "下载", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								updateMan.downloadPackage();
							}
				}, "取消", null);
			}
		}
		@Override
		public void downloadProgressChanged(int progress) {
			if(updateProgressDialog != null && updateProgressDialog.isShowing())
				updateProgressDialog.setProgress(progress);
		}

		@Override
		public void downloadCanceled() {
		}
	};
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // The no-title feature must be requested before setContentView, or the window request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.main_layout);
		dbfile	=	new ImportDBFile(this);
		// The database is opened and closed immediately, so no handle stays open after onCreate.
		dbfile.openDatabase();
		dbfile.closeDatabase();
				
    	tabHost = getTabHost();
   		Intent intent = new Intent().setClass(this, SscxActivity.class);
    	// Each tab's tag matches its indicator text, and the radio listener below switches tabs by
    	// these same tags, so renaming a tag means changing both places.
    	TabHost.TabSpec spec = tabHost.newTabSpec("实时查询").setIndicator("实时查询")
        	.setContent(intent);
    	tabHost.addTab(spec);
    
    	intent = new Intent().setClass(this, XlchxActivity.class);
    	spec = tabHost.newTabSpec("线路查询").setIndicator("线路查询").setContent(intent);
    	tabHost.addTab(spec);   	
    
    	intent = new Intent().setClass(this, ShczdActivity.class);
    	spec =	tabHost.newTabSpec("收藏站点").setIndicator("收藏站点")
    	    	    	.setContent(intent);
	    tabHost.addTab(spec);
	       		
	   		intent	= new Intent().setClass(this, GdActivity.class);
	    	spec =	tabHost.newTabSpec("更多").setIndicator("更多")
	        	.setContent(intent);
	   		tabHost.addTab(spec);
	   		
    	tabHost.setCurrentTab(0);
    	RadioGroup radioGroup = (RadioGroup)findViewById(R.id.main_tab_group);
    	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
    		@Override
    		public void onCheckedChanged(RadioGroup group, int checkedId){
    			// Each radio button id selects one tab by tag; any other id leaves the current tab
    			// unchanged.
    			switch(checkedId){
    				case R.id.main_tab_botton0:
    					tabHost.setCurrentTabByTag("实时查询");
    					break;
    				case R.id.main_tab_button1:
    					tabHost.setCurrentTabByTag("线路查询");
    					break;
    				case R.id.main_tab_button2:    					
    	    			tabHost.setCurrentTabByTag("收藏站点");    	    				
    					break;
    				case R.id.main_tab_button3:
    	    			tabHost.setCurrentTabByTag("更多");    	    		
    					break;
    				default:
    					break;
    			}
    		}
    	});
    	
    	// check update
    	updateMan = new UpdateManager(this, appUpdateCb);
    	// The result arrives later in appUpdateCb.checkUpdateCompleted, which prompts only when an
    	// update exists.
    	updateMan.checkUpdate();
    }
}
