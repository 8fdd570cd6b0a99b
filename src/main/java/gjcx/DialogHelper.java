/*
 * Builds and shows a two-button confirmation dialog in one call. The context must be able to show
 * a window, such as an Activity, and either button closes the dialog after its listener runs.
 */
package gjcx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
	// 确认对话框：标题、内容，确定和取消两个按钮及其监听器
	public static void Confirm(Context context, CharSequence title, CharSequence message,
			CharSequence okText, DialogInterface.OnClickListener okListener,
			CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener)
				.create().show();
	}
}
