/*
 * Activity that only shows the main01 layout and has no other behaviour.
 */
package gjcx;

import android.app.Activity;
import android.os.Bundle;

import com.example.gjcx.R;

public class TestMethodForWebService extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.main01);
		
			
	}
}
