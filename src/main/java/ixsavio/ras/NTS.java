/*
 * Solves the wind triangle. From track, airspeed and wind it works out the wind angle, drift,
 * ground speed and course, and, given distance and fuel rate, also flight time and fuel. The
 * Calculate item either writes the givens and steps into a text for Rez or, when started with a
 * Mode containing "W", hands the ground speed back to the caller. The Vist item opens Vist in
 * "Get" mode and copies its "Vist" reply into the airspeed field. Returning from Options relabels
 * the fields with the current units.
 */
package ixsavio.ras;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

@SuppressLint("FloatMath")
public class NTS extends Activity {
	/**
	 * Mode comes from the starting intent. It decides whether a result is returned to the caller
	 * or displayed.
	 */
	String st, Mode; 
	int i, j, UV, ZMPU;
	/**
	 * W holds the ground speed. It is read after the try block to choose between returning and
	 * displaying.
	 */
	Float W, S, HB, V, U, US, Gt,t,th, H;
	Intent intent;
	EditText etZMPU, etS, etV, etGt, etVeter, etU;
	TextView tvS, tvV, tvU, tvGt, tvVeter;
	
	private static final int MENU_RAS = 1;
	private static final int MENU_GET_VIST = 2;
	private static final int MENU_OPT = 3;
	private static final int MENU_BACK = 4;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_RAS, 0, "Расчитать");
		menu.add(0, MENU_GET_VIST, 0, "Получить Vист");
		menu.add(0, MENU_OPT, 0, "Настройки");		
		menu.add(0, MENU_BACK, 0, "Назад");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_RAS:
			try {
				// Empty wind and wind-speed fields are filled with 0, so the parses below succeed
				// and the givens show the zero. Distance and fuel rate stay optional and are
				// listed only when filled.
				if (etVeter.getText().toString().length()<1) etVeter.setText("0");
				if (etU.getText().toString().length()<1) etU.setText("0");
				st = "Дано:\nЗМПУ="+etZMPU.getText().toString()+"°.\n";
				
				if (etS.getText().toString().length()>0) st = st + "S="+etS.getText().toString()+F.getS()+".\n";
				st = st + "Vист="+etV.getText().toString()+F.getV()+".\n";	
				if (etGt.getText().toString().length()>0) st = st + "Gt="+etGt.getText().toString()+F.getGt()+".\n";
				
				st = st + "Ветер="+etVeter.getText().toString()+"°"+F.getVeter()+".\nU="+etU.getText().toString()+F.getU()+".\n\nРешение:\n";
				
				ZMPU = Integer.parseInt(etZMPU.getText().toString());
				HB = Float.parseFloat(etVeter.getText().toString()); HB = F.toVeter(HB, F.getVeter(), "нав");
				// The wind angle is the wind direction, after F.toVeter with the chosen convention
				// and "нав", minus the track, passed through F.to360. For example, a wind of 90 on
				// a track of 0 gives 90.
				UV = F.to360(F.Round(HB)-ZMPU);
				st = st + "УВ = " + Integer.toString(UV) + "°";
				if ((etV.getText().toString().length()>0) && (etU.getText().toString().length()>0)) {
					V = Float.parseFloat(etV.getText().toString()); V = F.toV(V, F.getV(), "км/ч"); 
					U = Float.parseFloat(etU.getText().toString()); U = F.toU(U, F.getU(), "км/ч");
					// Drift follows from the sine rule, asin(U/V·sin UV). With V 400, U 40 and UV
					// 90 this is asin(0.1), about 0.100 rad or 5.7°. Math.asin yields NaN rather
					// than throwing when its argument leaves -1..1.
					US = (float) Math.asin(U/V * FloatMath.sin(F.toRad(UV))); 	
					st = st + ".\nУС = ";
					st = st + (US > 0 ? "+" : "");
					st = st + F.Round(F.toDeg(US), 10);
					// Ground speed sums the projections of airspeed and wind on the track: 400·cos
					// 5.7° + 40·cos 90° ≈ 398.
					W = V*FloatMath.cos(US) + U*FloatMath.cos(F.toRad(UV));				
					st = st + "°.\nW = " + F.Round(F.toV(W, "км/ч", F.getV())) + F.getV();	
					
					// The course is the track less the rounded drift in degrees, passed through
					// F.to360. It overwrites ZMPU, which the givens have already printed.
					ZMPU = F.to360(ZMPU - F.Round(F.toDeg(US)));
					
					st = st + ".\nMKсл = " + Integer.toString(ZMPU) + "°";
					
					if (etS.getText().toString().length()>0) {
						S = Float.parseFloat(etS.getText().toString()); S = F.toS(S, F.getS(), "км");
						// Time is distance over ground speed, both in the units the conversions
						// produced. The "Time" option selects argument 2 when it equals "чч:мм"
						// and 3 otherwise.
						t = S/W; st = st + ".\ntпол = " + F.TimeToStr(t,(IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм"))?2:3);
						
						if (etGt.getText().toString().length()>0) {
							Gt = Float.parseFloat(etGt.getText().toString()); Gt = F.toGt(Gt, F.getGt(), "кг/ч");	
							// Fuel is rate times time. It is then passed through F.toG to display
							// in the chosen mass unit.
							Gt = Gt * t;
							Gt = F.toG(Gt, "кг", F.getG());				
							st = st + ".\nGтопл = " + F.Round(Gt) + F.getG();
						}
					}
				}
				st=st+".";
					
			} catch (Exception e) {				
				st = st + "\nОшибка! Проверьте исходные данные для расчета!";
				// A failed calculation has no W to return.
				W=null;
			}				
					
			// Ground speed goes back in extra "W" in the current speed unit, and no result screen
			// opens. Without a W (an error, or no Vист to work it from) the result screen shows why.
			if (this.Mode.contains("W") && W != null) {				
				intent = new Intent(this, Rez.class);
				intent.putExtra("W", F.Round(F.toV(W, "км/ч", F.getV())).toString());
				setResult(Activity.RESULT_OK,intent);
				finish();
			} else {
				intent = new Intent(this, Rez.class);
				intent.putExtra("Title", "Результат расчета НТС");
				intent.putExtra("Rez", st);
				startActivity(intent);
			}
			return true;			
		case MENU_GET_VIST:
			// The reply from Vist arrives in onActivityResult under MENU_GET_VIST.
			intent = new Intent(this, Vist.class);
			intent.putExtra("Mode", "Get");
			startActivityForResult(intent, MENU_GET_VIST);
			return true;
		case MENU_OPT:
			startActivityForResult(new Intent(getBaseContext(), Options.class),MENU_OPT);			
			return true;
		case MENU_BACK:
			finish();
			return true;
		}
		return false;
	}
  
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ras_nts);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle("Данные для расчета НТС");

        // With no extras the lookup throws, and the catch sets an empty Mode, so the screen
        // displays results instead of returning them.
        try {Mode = getIntent().getExtras().getString("Mode");} catch (Exception e) {Mode="";}
        
        etZMPU = (EditText) findViewById(R.id.etNTS_ZMPU);
        etS = (EditText) findViewById(R.id.etNTS_S);
        etV = (EditText) findViewById(R.id.etNTS_V);
        etGt = (EditText) findViewById(R.id.etNTS_Gt);
        etVeter = (EditText) findViewById(R.id.etNTS_Veter);
        etU = (EditText) findViewById(R.id.etNTS_U);  
		tvS = (TextView) findViewById(R.id.tvNTS_S);
		tvS.setText(getString(R.string.st_tvSWt_S) + ", " + F.getS());
		tvV = (TextView) findViewById(R.id.tvNTS_V);
		tvV.setText(getString(R.string.st_tvNTS_V) + ", " + F.getV());
		tvGt = (TextView) findViewById(R.id.tvNTS_Gt);
		tvGt.setText(getString(R.string.st_tv_Gt) + ", " + F.getGt());
		tvVeter = (TextView) findViewById(R.id.tvNTS_Veter);
		tvVeter.setText(getString(R.string.st_tv_Veter) + ", " + F.getVeter());
		tvU = (TextView) findViewById(R.id.tvNTS_U);
		tvU.setText(getString(R.string.st_tv_U) + ", " + F.getU());
    } 
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {		
		case MENU_GET_VIST:
			if (resultCode == Activity.RESULT_OK) {
				// Only an OK reply replaces the airspeed text. A cancelled Vist leaves the field
				// untouched.
				st = in.getStringExtra("Vist");
				etV.setText(st);					
			}
			break;
		case MENU_OPT:
			tvS.setText(getString(R.string.st_tvSWt_S) + ", " + F.getS());
			tvV.setText(getString(R.string.st_tvNTS_V) + ", " + F.getV());
			tvGt.setText(getString(R.string.st_tv_Gt) + ", " + F.getGt());
			tvVeter.setText(getString(R.string.st_tv_Veter) + ", " + F.getVeter());
			tvU.setText(getString(R.string.st_tv_U) + ", " + F.getU());
			break;
		}
	}  
}
