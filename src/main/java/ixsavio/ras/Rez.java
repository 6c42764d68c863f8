/*
 * Shows a calculation's text under a title, both read from the "Title" and "Rez" extras of the
 * starting intent.
 */
package ixsavio.ras;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import ixsavio.main.R;

public class Rez extends Activity {

	String stTitle = "", stRez = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ras_rez);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		stTitle = getIntent().getExtras().getString("Title");
		stRez = getIntent().getExtras().getString("Rez");
		setTitle(stTitle); // Заголовок результата
		
		TextView tvRez = (TextView) findViewById(R.id.tvRez);
		tvRez.setText(stRez);
	}

	/**
	 * Closes this screen and returns to the activity that opened it.
	 */
	public void Back_onClick(View v) {
		finish();
	}
}
