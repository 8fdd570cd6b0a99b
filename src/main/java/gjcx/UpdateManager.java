/*
 * Drives an app update in three steps: checkUpdate compares the server's versionCode with the
 * installed one, downloadPackage saves the package to apkFile, and update opens that same file in
 * the installer. update therefore belongs after a successful downloadCompleted. Both network steps
 * start a new thread on every call.
 */
package gjcx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.talratra.web.StreamTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the server for a newer app package, downloads it and hands it to the installer. The
 * server's files/update.txt holds the newest versionCode on its first line and the update
 * information below it; files/gjcx.apk is the package. Network work runs on its own thread and
 * every callback runs on the main thread.
 */
public class UpdateManager {
	/**
	 * Read once per instance, so a gjcx.server value set later, as AppTest does for each test,
	 * only reaches managers built afterwards.
	 */
	private String filesUrl = System.getProperty("gjcx.server", "http://203.0.113.50:86") + "/files/";
	private File apkFile = new File(Environment.getExternalStorageDirectory(), "gjcx.apk");
	private Context context;
	private UpdateCallback callback;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface UpdateCallback {
		void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo);

		void downloadProgressChanged(int progress);

		void downloadCompleted(Boolean sucess, CharSequence errorMsg);

		void downloadCanceled();
	}

	public UpdateManager(Context context, UpdateCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void checkUpdate() {
		new Thread() {
			public void run() {
				boolean hasUpdate = false;
				String info;
				try {
					InputStream in = new URL(filesUrl + "update.txt").openStream();
					// A limit of 2 keeps everything after the first newline as one piece:
					// "3\nfix\nmore" gives "3" and "fix\nmore", and "1\n" gives "1" with empty
					// info.
					String[] lines = new String(StreamTool.inputStream2Byte(in), "UTF-8").split("\n", 2);
					int installed = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					// For example, 3 against an installed versionCode of 2 reports an update. A
					// non-numeric first line throws, which leaves no update and the exception text
					// as the info.
					hasUpdate = Integer.parseInt(lines[0].trim()) > installed;
					info = lines.length > 1 ? lines[1].trim() : "";
				} catch (Exception e) {
					info = e.toString();
				}
				final boolean result = hasUpdate;
				final String message = info;
				handler.post(new Runnable() {
					public void run() {
						callback.checkUpdateCompleted(result, message);
					}
				});
			}
		}.start();
	}

	public void downloadPackage() {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(filesUrl + "gjcx.apk").openConnection();
					// getContentLength gives -1 when the server sends no length, and the check
					// below then sends no progress reports.
					long length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[4 * 1024];
					long count = 0;
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						if (length > 0) {
							// count is a long, so count * 100 cannot overflow: 51200 of 204800
							// bytes gives 25. One post goes out for each chunk read.
							final int progress = (int) (count * 100 / length);
							handler.post(new Runnable() {
								public void run() {
									callback.downloadProgressChanged(progress);
								}
							});
						}
					}
					out.close();
					in.close();
					completed(true, null);
				} catch (Exception e) {
					completed(false, e.toString());
				}
			}
		}.start();
	}

	private void completed(final boolean sucess, final String errorMsg) {
		handler.post(new Runnable() {
			public void run() {
				callback.downloadCompleted(sucess, errorMsg);
			}
		});
	}

	// 打开下载好的安装包，交给系统安装
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// A context that is not an Activity can only start an activity in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
