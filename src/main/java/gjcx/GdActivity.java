/*
 * Shows the installed app's version name and lets the user tap a text view to check for updates.
 * UpdateManager does the checking and downloading and reports back through the appUpdateCb
 * callback. When an update is found, a confirm dialog starts the download and shows a horizontal
 * progress dialog, which the callback updates and then dismisses. On success update() is called;
 * on failure the user is offered another download.
 */
package gjcx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.gjcx.R;

public class GdActivity extends Activity {

	private TextView nowVersion;  //当前版本布局
	private TextView update;
	private UpdateManager updateMan;
	private ProgressDialog updateProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.gdlayout);

		//layout
		update = (TextView) findViewById(R.id.banbenjc);
		nowVersion = (TextView) findViewById(R.id.nowVersion);
		update.setOnClickListener(new UpdateListener());
		
		// getVersion returns an empty string if the lookup fails, so the label then shows only the
		// prefix.
		nowVersion.setText("当前版本："+ getVersion());
	}

	public String getVersion(){
		try {
	           PackageManager manager = this.getPackageManager();
	           // Flags of 0 request only the basic package info, which already includes
	           // versionName.
	           PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	           return info.versionName;
	       } catch (Exception e) {
	           e.printStackTrace();
	           return "";
	       }
    }
	
	private class UpdateListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Each click builds a new UpdateManager that replaces the previous one, and the
			// callback always works through the current updateMan.
			updateMan = new UpdateManager(GdActivity.this, appUpdateCb);
			updateMan.checkUpdate();
		}
		
		
	}
	private UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {

		@Override
		public void downloadProgressChanged(int progress) {
				// Progress is dropped until the dialog exists and is showing, for example before
				// the user confirms the download.
				if(updateProgressDialog != null){
					if(updateProgressDialog.isShowing()){
						updateProgressDialog.setProgress(progress);
					}
				}
		}

		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			if(updateProgressDialog != null){
				if(updateProgressDialog.isShowing()){
					updateProgressDialog.dismiss();
				}
			}
			// On failure, the confirm button calls downloadPackage again.
			if (sucess) {
				updateMan.update();
			} else {
				DialogHelper.Confirm(GdActivity.this, "下载安装包","正在下载...", "下载",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int witch) {
								updateMan.downloadPackage();
							}
						}, "取消", null);
			}
		}

		@Override
		public void downloadCanceled() {
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate,
				CharSequence updateInfo) {
			if (hasUpdate) {
				DialogHelper.Confirm(GdActivity.this, "版本更新", "有新的版本，可以更新", "是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog is created before downloadPackage so progress
								// callbacks can find it; with setMax(100), progress values are
								// expected in the range 0 to 100.
								updateProgressDialog = new ProgressDialog(GdActivity.this);  //直接new 而不是create
								updateProgressDialog.setMessage("版本更新");
								updateProgressDialog.setIndeterminate(false);
								updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								updateProgressDialog.setMax(100);
								updateProgressDialog.setProgress(0);
								updateProgressDialog.show();
								updateMan.downloadPackage();
	        				    return;
							}
						}, "否", null);
			}
		}
	};
}
