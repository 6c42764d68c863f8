/*
 * Solves S = W·t for whichever of speed, distance or time the user left blank. It works in km,
 * km/h and hours internally and writes the answer back into the blank field in the chosen display
 * units. When started with a Mode containing "Get", a computed speed is also returned to the
 * caller in the "W" extra and the screen closes. After the settings screen returns, the speed and
 * distance labels are rebuilt with the new units.
 */
package ixsavio.ras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

public class SWt extends Activity {

	EditText etV, etS, ett;
	Float W,S,t;
	TextView tvV,tvS,tvt;
	/**
	 * Mode comes from the launching intent and decides whether a computed speed is handed back to
	 * the caller.
	 */
	String st,Mode;
	private static final int MENU_RAS = 1;
	private static final int MENU_OPT=2,MENU_BACK=3;
	Intent intent;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_RAS, Menu.NONE, "Рассчитать");								//Меню действий
		menu.add(Menu.NONE, MENU_OPT, Menu.NONE, "Настройки");
		menu.add(Menu.NONE, MENU_BACK, Menu.NONE, "Назад");
		return true;
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;   
		switch (item.getItemId()) {
		case MENU_RAS: {
			try { 
				// The first blank field in the order speed, distance, time is the one solved; if
				// two are blank, parsing the other empty one throws and the error toast is shown.
				if(etV.getText().toString().length()==0) {
					S=Float.parseFloat(etS.getText().toString());
					S=F.toS(S, F.getS(), "км");
					t=F.parseDeg(ett.getText().toString());
					// Speed is distance over time, e.g. 600 km / 2 h = 300 km/h, then converted to
					// the display unit.
					W=F.toV(S/t, "км/ч", F.getV());
					etV.setText(F.Round(W).toString());
					// Only the speed branch returns a result; computed distance and time are just
					// shown in their fields.
					if (Mode.contains("Get")) {
						intent=new Intent(this, Rez.class);
						intent.putExtra("W", etV.getText().toString());
						setResult(Activity.RESULT_OK,intent);
						finish();
					}
				}
				else if(etS.getText().toString().length()==0) {
					W = Float.parseFloat(etV.getText().toString());
					W = F.toV(W, F.getV(), "км/ч");
					t=F.parseDeg(ett.getText().toString());
					// Distance is W·t in km, e.g. 300 km/h × 2 h = 600 km, converted to the
					// display unit.
					S=F.toS(W*t,"км", F.getS());
					etS.setText(F.Round(S).toString());
				}
				else if(ett.getText().toString().length()==0) {
					W = Float.parseFloat(etV.getText().toString());
					W = F.toV(W, F.getV(), "км/ч");
					S=Float.parseFloat(etS.getText().toString());
					S=F.toS(S, F.getS(), "км");
					// Time in hours, e.g. 600 km / 300 km/h = 2 h, formatted with argument 3
					// unless the "Time" setting is "чч:мм", which gives 2.
					t=S/W;
					ett.setText(F.TimeToStr(t,!IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм")?3:2));
				}
				else Toast.makeText(this, "Оставьте пустым поле, которое необходимо рассчитать!", Toast.LENGTH_SHORT).show();
			}
			catch(Exception e) {
				Toast.makeText(this, "Ошибка! Проверьте исходные данные для расчета!", Toast.LENGTH_SHORT).show();
			}
			break;
		}  
		case MENU_OPT:
			// The unit labels are refreshed after settings change; the time label has no unit.
			startActivityForResult(new Intent(getBaseContext(), Options.class), MENU_OPT);
			break;
		case MENU_BACK:
			finish();
			break;
		default:
			result = false; 
		} 
		return result;
	} 
	@Override
	public void onCreate(Bundle savedInstanceState) {						//Создаем активность
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ras_swt);				
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//Экран не гаснет
		setTitle("Данные для расчета W, S, t");
		try {	
			// Without extras getExtras() returns null, the call throws, and Mode falls back to an
			// empty string, leaving Get mode off.
			Mode=getIntent().getExtras().getString("Mode");
		}
		catch(Exception e) {
			Mode="";
		}
		etV = (EditText) findViewById(R.id.etSWt_V);
		etS = (EditText) findViewById(R.id.etSWt_S);
		ett = (EditText) findViewById(R.id.etSWt_t);

		tvV=(TextView) findViewById(R.id.tvSWt_V);
		tvV.setText(getString(R.string.st_tv_V)+", "+F.getV());
		tvS=(TextView) findViewById(R.id.tvSWt_S);
		tvS.setText(getString(R.string.st_tvSWt_S)+", "+F.getS());
		tvt=(TextView) findViewById(R.id.tvSWt_t);
		tvt.setText(getString(R.string.st_tvSWt_t));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {
		case MENU_OPT:
			tvV.setText(getString(R.string.st_tv_V)+", "+F.getV());
			tvS.setText(getString(R.string.st_tvSWt_S)+", "+F.getS());
			break;
		}
	}
}
