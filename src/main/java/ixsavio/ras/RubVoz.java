/*
 * Computes the return boundary (рубеж возврата) from fuel, fuel consumption, Vист, bank angle and
 * mean wind entered on one screen. It builds a textual "Дано / Решение" report and hands it to the
 * Rez activity. Every input is converted into kg, kg/h or km/h through F, and each result is
 * converted back to the chosen display unit only when it is written into the report. Menu ids
 * double as request codes, so onActivityResult can tell apart the speed returned by the Vist
 * activity and a return from the settings screen, after which the unit labels are rebuilt.
 */
package ixsavio.ras;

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

public class RubVoz extends Activity {

	/**
	 * Scratch values for one calculation; t is reused, holding flight time, then the turn term,
	 * then the wind factor K.
	 */
	Float G,dGt,Gz,V,Vet,U,S,t;
	EditText etGt, etdGt, etGtZem, etZMPU,etV,etKr,etVet,etU;
	TextView tvGt, tvdGt, tvGtZem, tvV, tvVet,tvU;
	/**
	 * Report text built by the calculation; onActivityResult also overwrites it with the returned
	 * speed string.
	 */
	String st;
	
	/**
	 * Menu item ids, also passed as request codes to startActivityForResult and matched in
	 * onActivityResult.
	 */
	private static final int MENU_RAS = 1,MENU_GET_VIST=2; 
	private static final int MENU_OPT=3,MENU_BACK=4;
	Intent intent;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_RAS, Menu.NONE, "Рассчитать");							//Меню действий
		menu.add(Menu.NONE, MENU_GET_VIST, Menu.NONE, "Получить Vист");
		menu.add(Menu.NONE, MENU_OPT, Menu.NONE, "Настройки");
		menu.add(Menu.NONE, MENU_BACK, Menu.NONE, "Назад");
		return true;
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {					//Обрабатываем действия меню
	    boolean result = true;   
	    switch (item.getItemId()) {
	    case MENU_RAS: {
	    	try { 
		    	// Blank wind fields become 0 so that parsing succeeds, and with U = 0 the wind
		    	// correction below is skipped.
		    	if(etVet.getText().toString().length()<1) etVet.setText("0");
		    	if(etU.getText().toString().length()<1) etU.setText("0");
	    	// The "given" part echoes the raw field text with the currently selected unit labels,
	    	// before anything is parsed.
	    	st = "Дано:" +
	    			"\nGтопл(общ) = " + 
	    			etGt.getText().toString() +  
	    			
	    			F.getG() + 
	    			".\ndGt = " + 
	    			etdGt.getText().toString() +  
	    			F.getGt() + 
	    			".\nGтопл(зем+взл+пос+н.ост.) = " + 
	    			etGtZem.getText().toString() + 
	    			F.getG() + 
	    			".\nЗМПУ(ср) = " + 
	    			etZMPU.getText().toString() + 
	    			'\u00B0' + 
	    			".\nVист = " + 
	    			etV.getText().toString() +
	    			F.getV() +
	    			".\nКрен = " + 
	    			etKr.getText().toString() + 
	    			'\u00B0' + "." +						//КРЕН - БРАТЬ ПО МОДУЛЮ!!!!
	    			"\nВетер(ср) = " + 
	    			etVet.getText().toString() +
	    			'\u00B0' + 
	    			F.getVeter() + 
	    			".\nU(ср) = " + 
	    			etU.getText().toString() + 
	    			F.getU() + 
	    			".\n" +
	    			"\nРешение:\n";
	    	// Each input is converted from its displayed unit into kg, kg/h or km/h, so all
	    	// arithmetic below works in those units.
	    	G=Float.parseFloat(etGt.getText().toString());							//Бензин общий
	    	G=F.toG(G, F.getG(), "кг");
	    	dGt=Float.parseFloat(etdGt.getText().toString());						//Расход
	    	dGt=F.toGt(dGt, F.getGt(), "кг/ч");
	    	Gz = Float.parseFloat(etGtZem.getText().toString());					//Остаток и т.п.
	    	Gz=F.toG(Gz, F.getG(), "кг");
	    	V = Float.parseFloat(etV.getText().toString());						//Vист
	    	V=F.toV(V, F.getV(), "км/ч");
	    	Vet = Float.parseFloat(etVet.getText().toString());					//Ветер
	    	Vet=F.toVeter(Vet, F.getVeter(), "нав");
	    	U = Float.parseFloat(etU.getText().toString());						//Скорость ветра
	    	U=F.toU(U, F.getU(), "км/ч");
	    	
	    	
	    	// Only fuel above the ground, take-off, landing and reserve amount can be spent en
	    	// route, e.g. 1000 − 200 = 800 kg.
	    	G=G-Gz;													//G распределяемое
	    	st=st+"Gтопл.распр. = " + 
	    	F.Round(F.toG(G, "кг", F.getG()), 10) +
	    	F.getG();
	    	// Hours of flight, e.g. 800 kg / 400 kg/h = 2 h; being float division, a zero
	    	// consumption yields infinity rather than an exception.
	    	t=G/dGt;														//t
	    	// The format argument is 3 unless the "Time" setting equals its default "чч:мм", which
	    	// gives 2.
	    	st=st+".\nВремя полета = " +
	    	F.TimeToStr(t,!IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм")?3:2);
	    	// Straight-line distance at Vист for that time, e.g. 300 km/h × 2 h = 600 km.
	    	S=V*t;															//S
	    	st=st+".\nS полета шт. = " + 
	    	F.Round(F.toS(S, "км", F.getS()), 10) +
	    	F.getS();
	    	
	    	// Turn term from speed and bank angle; 12.96 is 3.6², turning squared km/h into m²/s².
	    	// It is reported as half the turn and subtracted once below.
	    	t=V*V/12.96f/F.G/1000*(float)Math.PI/(float)Math.tan(F.toRad(Float.parseFloat(etKr.getText().toString())));	//S р-та
	    	st=st+".\nS р-та / 2 = " + 
	    	F.Round(F.toS(t, "км", F.getS()), 10) + 
	    	F.getS();
	    	// Outbound and return legs share what is left, so with a 10 km turn term (600 − 10) /
	    	// 2 = 295 km.
	    	S=(S-t)/2;														//S руб.воз.
	    	st=st+".\nS руб.воз. шт. = " + 
	        F.Round(F.toS(S, "км", F.getS()), 10) + 
	        F.getS();

	        // Wind correction runs only for a positive wind speed; zero or negative U leaves the
	        // no-wind answer as the last line.
	        if(U>0){														
	        	// Wind angle relative to the mean track, in degrees until F.toRad converts it.
	        	Vet=Vet-Float.parseFloat(etZMPU.getText().toString());			//Угол ветра
	        	// Only the along-track component counts; a wind straight across the track gives
	        	// cos 90° = 0.
	        	U=U*FloatMath.cos(F.toRad(Vet));							//Uэкв
	        	st=st+".\nUэкв = " + 
	        	F.Round(F.toU(U, "км/ч", F.getU())) + 
	        	F.getU();
	        	// Range factor 1 − (Uэкв / V)²; with 60 and 300 km/h it is 1 − 0.04 = 0.96, so 295
	        	// km becomes 283.2 km.
	        	t=1-(float)Math.pow(U/V, 2.0f);								//К
	        	st=st+".\nK = " + 
	        	F.Round(t*100, 10) + 
	        	"%";
	        	st=st+".\nS руб.воз. = "+F.Round(F.toS(S*t, "км", F.getS()), 10) + F.getS();
	        }
	    	
	        st=st+'.';
	    	}
	    	catch(Exception e) {
	    		// Any parse or conversion failure appends the warning to whatever part of the
	    		// report was already built, and the report is still shown.
	    		st = st+"\nОшибка! Проверьте исходные данные для расчета!";
	    	}
	    	

	    	intent = new Intent(this, Rez.class);							//Передаем в класс результатов данные и его запускаем
	    	intent.putExtra("Title","Результат расчета рубежа возврата");
	    	intent.putExtra("Rez", st);	    	
	    	startActivity(intent);
	    	break;
	    }  
	    case MENU_GET_VIST: {
			intent = new Intent(this, Vist.class);
			intent.putExtra("Mode", "Get");
			// onActivityResult writes the returned "Vist" into the speed field.
			startActivityForResult(intent, MENU_GET_VIST);
			break;
	    }
	    case MENU_OPT:															//Настройки
	        // The settings only refresh the unit labels; values already entered are not converted.
	        startActivityForResult(new Intent(getBaseContext(), Options.class), MENU_OPT);
	        break;
	    case MENU_BACK:
	        finish();
	    	break;
	    default:
	      // Unknown items are reported as unhandled so the framework can process them.
	      result = false; 
	    } 
	    return result;
	  } 
	@Override
	public void onCreate(Bundle savedInstanceState) {						//Создаем активность
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ras_rub_voz);				
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//Экран не гаснет
		setTitle("Данные для расчета рубежа возврата");

		etGt=(EditText) findViewById(R.id.etRub_Gt);							//EditText'ы
		etdGt=(EditText) findViewById(R.id.etRub_dGt);
		etGtZem = (EditText) findViewById(R.id.etRub_Gt_Zem);
		etZMPU=(EditText) findViewById(R.id.etRub_ZMPU);
		etV=(EditText) findViewById(R.id.etRub_V);
		etKr=(EditText) findViewById(R.id.etRub_Kr);
		etVet=(EditText) findViewById(R.id.etRub_Vet);
		etU=(EditText) findViewById(R.id.etRub_U);

		tvGt=(TextView) findViewById(R.id.tv_Rub_Gt);					//TextView'ы
		// Each label pairs its text resource with the unit currently chosen in the settings; the
		// same strings are rebuilt in onActivityResult.
		tvGt.setText(getString(R.string.st_tv_GToplivo)+", "+F.getG());
		tvdGt=(TextView) findViewById(R.id.tv_Rub_dGt);
		tvdGt.setText(getString(R.string.st_tv_Gt)+", "+F.getGt());
		tvGt=(TextView) findViewById(R.id.tv_Rub_Gt);
		tvGt.setText(getString(R.string.st_tv_GToplivo)+", "+F.getG());
		tvGtZem=(TextView) findViewById(R.id.tv_Rub_Gt_Zem);
		tvGtZem.setText(getString(R.string.st_tv_Rub_Gt_Zem)+", "+F.getG());
		tvV=(TextView) findViewById(R.id.tv_Rub_V);
		tvV.setText(getString(R.string.st_tvNTS_V)+", "+F.getV());
		tvVet=(TextView) findViewById(R.id.tv_Rub_Vet);
		tvVet.setText(getString(R.string.st_tv_Rub_Vet)+", "+F.getVeter());
		tvU = (TextView) findViewById(R.id.tv_Rub_U);
		tvU.setText(getString(R.string.st_tv_Rub_U)+", "+F.getU());
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {
		case MENU_GET_VIST:
			// Speed is pasted only when the Vist activity returned RESULT_OK; a cancelled pick
			// leaves the field untouched.
			if (resultCode == RESULT_OK) {
				st = in.getStringExtra("Vist");
				etV.setText(st);
			}
			break;
		case MENU_OPT:
			// Labels are refreshed whatever result the settings screen returned.
			tvGt.setText(getString(R.string.st_tv_GToplivo)+", "+F.getG());
			tvdGt.setText(getString(R.string.st_tv_Gt)+", "+F.getGt());
			tvGt.setText(getString(R.string.st_tv_GToplivo)+", "+F.getG());
			tvGtZem.setText(getString(R.string.st_tv_Rub_Gt_Zem)+", "+F.getG());
			tvV.setText(getString(R.string.st_tvNTS_V)+", "+F.getV());
			tvVet.setText(getString(R.string.st_tv_Rub_Vet)+", "+F.getVeter());
			tvU.setText(getString(R.string.st_tv_Rub_U)+", "+F.getU());
		break;
		}
	}
}
