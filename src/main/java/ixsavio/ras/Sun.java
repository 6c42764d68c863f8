/*
 * Collects a date, coordinates, a time-zone offset and an optional runway heading, then builds a
 * sun report from the F helpers when the calculate menu item is chosen. The Mode extra read in
 * onCreate picks the result path: with "Vos" or "Zah" the sunrise or sunset time goes back to the
 * caller through setResult, and with an empty Mode the whole report opens in Rez. An autocomplete
 * list of airports, built from IxsaVio.iniICAO and IxsaVio.iniICAOcust, fills the input fields
 * when an entry is picked.
 */
package ixsavio.ras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Locale;
import java.util.TimeZone;

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

public class Sun extends Activity {
	
	/**
	 * Item ids start at Menu.FIRST and rise by one, so each switch case in onOptionsItemSelected
	 * matches exactly one added item.
	 */
	private static final int 	MENU_RAS = Menu.FIRST;
	private static final int 	MENU_OPT = Menu.FIRST + 1;
	private static final int 	MENU_BACK = Menu.FIRST + 2;

	
	Intent 	intent;
	/**
	 * resultText, sVos and sZah also serve as scratch strings while onCreate fills the airport
	 * list, so they hold meaningful values only after a calculation.
	 */
	String  Mode, resultText, sVos, sZah, stSplit[];
	
	ArrayAdapter<String> adapterAer;
	
	AutoCompleteTextView actvAer;
	EditText etB, etL, etH, etIK;
	DatePicker dp;
	
	/**
	 * runwayAngle uses -1 to mean no runway heading was entered, and every check below tests for a
	 * value above -1.
	 */
	Float latitude, longitude, timeZoneOffset, runwayAngle;
	
	
	/**
	 * Adds the calculate, settings and back items; returning true makes the menu show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);

	    menu.add(0, MENU_RAS, 0, "Расчитать");
	    menu.add(0, MENU_OPT, 0, "Настройки");
	    menu.add(0, MENU_BACK, 0, "Назад");

	    return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Обрабатываем выбор пункта меню
		switch (item.getItemId()) {
		case MENU_RAS:
			try{
				resultText = "";
				// F.parseDeg turns the text fields into numbers; if it throws, the catch below
				// adds the error line to whatever text was built so far.
				latitude = F.parseDeg(etB.getText().toString());
				longitude = F.parseDeg(etL.getText().toString());
				
				// An empty time-zone field leaves the offset at 0 rather than failing.
				timeZoneOffset = 0F;
				if(etH.getText().toString().length() > 0) {
					timeZoneOffset = F.parseDeg(etH.getText().toString());
				}
				
				runwayAngle = -1F;
				if(etIK.getText().toString().length() > 0) {
					runwayAngle = F.Solve(etIK.getText().toString());
				}
				
				// DatePicker months count from zero, hence the +1; day 5 with month index 2 prints
				// as "05.03." followed by the year.
				resultText = "Дано:\n" +
						"Дата = " + 
						(dp.getDayOfMonth() < 10 ? "0" : "") + dp.getDayOfMonth() + "." +
						(dp.getMonth() + 1 < 10 ? "0" : "") + Integer.toString(dp.getMonth() + 1) + "." +
						dp.getYear() +
						".\nШирота = " + etB.getText().toString() + 
						".\nДолгота = " + etL.getText().toString() + 
						".\nЧасовой пояс = " + (timeZoneOffset > 0 ? "+" : "")
										+ F.TimeToStr(timeZoneOffset,2) +
						(runwayAngle > -1 ? ".\nИК ВПП = "+ F.DegToStr(runwayAngle, 3) : "") +
						".\n\nРешение:\n";

	        	// Each F call returns a comma-separated string; index 0 holds the time and, for
	        	// sunrise and sunset, index 1 holds the azimuth.
	        	stSplit = F.Rassvet(longitude, latitude,	     				(float) dp.getDayOfMonth(), dp.getMonth() + 1F, (float) dp.getYear(),	timeZoneOffset).split(",");
	        	resultText += "Рассвет = " + stSplit[0];
				
	        	stSplit = F.Voshod(longitude, latitude,					     	(float) dp.getDayOfMonth(), dp.getMonth() + 1F, (float) dp.getYear(),	timeZoneOffset).split(",");
	        	resultText += ".\nВосход = " + stSplit[0] + ", Азм = " + stSplit[1];
				sVos = stSplit[0];

				// finish() does not return from this method, so the remaining steps still run
				// after the result is set.
				if(Mode.contains("Vos")) {
					intent = new Intent(this, Rez.class);
					intent.putExtra("Vos", sVos);
					setResult(RESULT_OK, intent);
					finish();
				}
	        	
	        	stSplit = F.Zahod(longitude, latitude,					     	(float) dp.getDayOfMonth(), dp.getMonth() + 1F, (float) dp.getYear(), timeZoneOffset).split(",");
	        	resultText += ".\nЗаход = " + stSplit[0] + ", Азм = " + stSplit[1];
				sZah = stSplit[0];
				
				if(Mode.contains("Zah")) {
					intent = new Intent(this, Rez.class);
					intent.putExtra("Zah", sZah);
					setResult(RESULT_OK, intent);
					finish();
				}

				stSplit = F.Temnota(longitude, latitude,				     	(float) dp.getDayOfMonth(), dp.getMonth() + 1F, (float) dp.getYear(), timeZoneOffset).split(",");
	        	resultText += ".\nТемнота = " + stSplit[0];

	        	// Day length is added only when both sunrise and sunset came back as clock times
	        	// containing ":"; the output format is 2 for the "чч:мм" setting and 3 otherwise.
	        	if(sVos.contains(":") && sZah.contains(":"))
	        		resultText += ".\nДолгота дня = " + 
	        			F.TimeToStr(F.parseDeg(sZah) - F.parseDeg(sVos), (IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм") ? 2 : 3));
	        	
				resultText += ".";

				// The alignment is computed twice, once for the entered heading and once for that
				// heading plus 180 passed through F.to360; index 2 of each result is printed as
				// the height in degrees.
				if(runwayAngle > -1) {
					stSplit = F.Stvor(longitude, latitude,					(float) dp.getDayOfMonth(), dp.getMonth() + 1F, (float) dp.getYear(), timeZoneOffset, runwayAngle).split(",");
					resultText += "\nВ створе ИК-"+ (F.Round(runwayAngle)).toString() +"° = " + stSplit[0] + "-" + stSplit[1] + ", H = " + stSplit[2] + "°";
					
					runwayAngle = F.to360(runwayAngle + 180F);
					stSplit = F.Stvor(longitude, latitude,					(float) dp.getDayOfMonth(), dp.getMonth() + 1F, (float) dp.getYear(), timeZoneOffset, runwayAngle).split(",");
					resultText += ".\nВ створе ИК-"+ (F.Round(runwayAngle)).toString() +"° = " + stSplit[0] + "-" + stSplit[1] + ", H = " + stSplit[2] + "°.";
				}
				
			} catch (Exception e) {
				// Any exception in the steps above appends this line, so a partly built report is
				// still shown.
				resultText += "\nОшибка! Проверьте исходные данные для расчета!";
			}
			
			// Only an empty Mode opens the report screen; the "Vos" and "Zah" modes return just
			// their time string.
			if(Mode.length() == 0) {
				intent = new Intent(this, Rez.class);
				intent.putExtra("Title", "Результат расчета Солнца");
				intent.putExtra("Rez", resultText);
				startActivity(intent);
			}
			return true;
		case MENU_OPT:
			startActivity(new Intent(getBaseContext(), Options.class));
			return true;
		case MENU_BACK:
			finish();
			return true;
		}
		return false;
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.ras_sun);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		//Не гасим экран
	    setTitle("Данные для расчета Солнца");
		try {
			// If reading the extras throws, for example when the intent carries none, Mode becomes
			// the empty string and the full-report path is used.
			Mode = getIntent().getExtras().getString("Mode");
		} catch (Exception e) {
			Mode = "";
		}
		
		dp = 	(DatePicker) 	findViewById(R.id.dp_Sun_Date);
		etB = 	(EditText) 		findViewById(R.id.etSun_B);
		etL = 	(EditText) 		findViewById(R.id.etSun_L);
		etH = 	(EditText) 		findViewById(R.id.etSun_H);
		etIK = 	(EditText) 		findViewById(R.id.etSun_IK);
		
		// getRawOffset is in milliseconds without daylight saving, so dividing by 3600000 gives
		// hours; an offset of 10800000 gives 3.0.
		etH.setText(F.TimeToStr(TimeZone.getDefault().getRawOffset()/3600000F, 2));
		
        actvAer =    	(AutoCompleteTextView) 	findViewById(R.id.actvAer);
        adapterAer = 	new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);

        // Each entry is the key followed by the name, with the city appended only when it differs
        // from the name.
        for(int i = 0; i < IxsaVio.iniICAO.keySet().size(); i++) {
	        sVos = IxsaVio.iniICAO.keySet().toArray()[i].toString();
	        resultText = IxsaVio.iniICAO.get(sVos, "Имя");
	        sZah = IxsaVio.iniICAO.get(sVos, "Город");
	        if(!resultText.equals(sZah)) {
	        	resultText += " " + sZah;
	        }
	        
	        adapterAer.add(sVos + " " + resultText);
        }
        
        for(int i = 0; i < IxsaVio.iniICAOcust.keySet().size(); i++) {
	        sVos = IxsaVio.iniICAOcust.keySet().toArray()[i].toString();
	        resultText = IxsaVio.iniICAOcust.get(sVos, "Имя");
	        sZah = IxsaVio.iniICAOcust.get(sVos, "Город");
	        if(!resultText.equals(sZah)) {
	        	resultText += " " + sZah;
	        }
	        
	        adapterAer.add(sVos + " " + resultText);
        }

        actvAer.setAdapter(adapterAer);
        
        // The key is recovered from the picked entry as the text before the first space,
        // upper-cased and trimmed.
        actvAer.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				resultText = adapterAer.getItem(position);
				stSplit = resultText.split(" ");
				if(stSplit.length >= 1) {
					resultText = stSplit[0].toUpperCase(Locale.getDefault()).trim();
			        if(IxsaVio.iniICAO.containsKey(resultText)) {
			        	etB.setText(IxsaVio.iniICAO.get(resultText, "B"));
			        	etL.setText(IxsaVio.iniICAO.get(resultText, "L"));
			        	etH.setText(IxsaVio.iniICAO.get(resultText, "Пояс"));
			        	etIK.setText(IxsaVio.iniICAO.get(resultText, "ИК"));

			        	// An airport with an empty time-zone value falls back to the device's
			        	// offset.
			        	if(etH.getText().toString().length() < 1) {
			        		etH.setText(F.TimeToStr(TimeZone.getDefault().getRawOffset()/3600000F, 2));
			        	}
			        }
			        
			        // The custom table is checked after the built-in one, so its values win when a
			        // key appears in both.
			        if(IxsaVio.iniICAOcust.containsKey(resultText)) {
			        	etB.setText(IxsaVio.iniICAOcust.get(resultText, "B"));
			        	etL.setText(IxsaVio.iniICAOcust.get(resultText, "L"));
			        	etH.setText(IxsaVio.iniICAOcust.get(resultText, "Пояс"));
			        	etIK.setText(IxsaVio.iniICAOcust.get(resultText, "ИК"));

			        	if(etH.getText().toString().length() < 1) {
			        		etH.setText(F.TimeToStr(TimeZone.getDefault().getRawOffset()/3600000F, 2));
			        	}
			        }
				}
			}
        });
	}
}
