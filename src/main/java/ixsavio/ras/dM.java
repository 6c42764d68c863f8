/*
 * Calculator screen: the user gives latitude, longitude, height in the chosen height unit,
 * magnetic course and a date, or fills the first three from an airport picked in the dropdown. The
 * Расчитать menu item parses the fields and asks Android's GeomagneticField for the declination at
 * that place and time. It then sends Rez a text holding the given data and the result. A bad value
 * in any field still opens Rez, with an error line after the data.
 */
package ixsavio.ras;

import android.app.Activity;
import android.content.Intent;
import android.hardware.GeomagneticField;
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
import android.widget.TextView;

import java.util.GregorianCalendar;
import java.util.Locale;

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;
import ixsavio.pog.Pog;

/**
 * Magnetic declination dM from the world magnetic model for a place, height and date, and the
 * true heading ИК = МК + dM.
 */
public class dM extends Activity {

	private static final int 	MENU_RAS = Menu.FIRST;
	private static final int 	MENU_OPT = Menu.FIRST + 1;
	private static final int 	MENU_BACK = Menu.FIRST + 2;


	Intent 	intent;
	String  resultText, sICAO, stSplit[];

	ArrayAdapter<String> adapterAer;

	AutoCompleteTextView actvAer;
	EditText etB, etL, etH, etMK;
	TextView tvH, tvMK;
	DatePicker dp;

	Float latitude, longitude, height, courseMK, declination;


	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);

	    menu.add(0, MENU_RAS, 0, "Расчитать");
	    menu.add(0, MENU_OPT, 0, "Настройки");
	    menu.add(0, MENU_BACK, 0, "Назад");

	    return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The given data are written first, so they reach Rez even when parsing fails; day and
		// month get a leading zero, so day 5 and month index 8 show as 05.09.
		case MENU_RAS:
			// DatePicker months start at 0, hence the +1.
			resultText = "Дано:\n" +
					"Дата = " +
					(dp.getDayOfMonth() < 10 ? "0" : "") + dp.getDayOfMonth() + "." +
					(dp.getMonth() + 1 < 10 ? "0" : "") + Integer.toString(dp.getMonth() + 1) + "." +
					dp.getYear() +
					".\nШирота = " + etB.getText().toString() +
					".\nДолгота = " + etL.getText().toString() +
					".\nH = " + etH.getText().toString() + F.getH() +
					".\nМК = " + etMK.getText().toString() + "°" +
					".\n\nРешение:\n";
			// Any exception, whether from parsing or from the model and not only
			// NumberFormatException, ends in the same error line.
			try{
				// parseDeg reads an empty text as 0, so empty coordinates are refused here.
				if(etB.getText().toString().length() < 1 || etL.getText().toString().length() < 1)
					throw new NumberFormatException();
				latitude = F.parseDeg(etB.getText().toString());
				longitude = F.parseDeg(etL.getText().toString());
				height = Float.parseFloat(etH.getText().toString());
				// The field is in the unit F.getH() names and is turned into "м", because
				// GeomagneticField takes metres.
				height = F.toH(height, F.getH(), "м");
				// The date given to GeomagneticField below is midnight, in the device time zone,
				// of the picked day; DatePicker's month index counts from 0, as GregorianCalendar
				// expects.
				courseMK = Float.parseFloat(etMK.getText().toString());

				// East declination is positive, so ИК = МК + dM.
				declination = new GeomagneticField(latitude, longitude, height,
						new GregorianCalendar(dp.getYear(), dp.getMonth(), dp.getDayOfMonth()).getTimeInMillis())
						.getDeclination();
				// A + is added only for positive values, so an east declination shows a leading +
				// and zero shows no sign.
				resultText += "dM = " + (declination > 0 ? "+" : "") + F.Round(declination, 10) + "°";
				// The sum goes through F.to360 before rounding; for example, МК 355 with dM +10
				// gives it 365.
				resultText += ".\nИК = " + F.Round(F.to360(courseMK + declination), 10) + "°.";
			} catch (Exception e) {
				resultText += "\nОшибка! Проверьте исходные данные для расчета!";
			}

			// Rez gets the whole text in the "Rez" extra and the title in "Title".
			intent = new Intent(this, Rez.class);
			intent.putExtra("Title", "Результат расчета dM и ИК");
			intent.putExtra("Rez", resultText);
			startActivity(intent);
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


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.ras_dm);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		//Не гасим экран
	    setTitle("Данные для расчета dM и ИК");

		dp = 	(DatePicker) 	findViewById(R.id.dp_dM_Date);
		etB = 	(EditText) 		findViewById(R.id.etdM_B);
		etL = 	(EditText) 		findViewById(R.id.etdM_L);
		etH = 	(EditText) 		findViewById(R.id.etdM_H);
		etMK = 	(EditText) 		findViewById(R.id.etdM_MK);
		tvH = 	(TextView) 		findViewById(R.id.tv_dM_H);
		tvMK = 	(TextView) 		findViewById(R.id.tv_dM_MK);
		tvMK.setText(getString(R.string.st_tv_dM_MK));

        actvAer =    	(AutoCompleteTextView) 	findViewById(R.id.actv_dM_Aer);
        adapterAer = 	new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);

        // Each entry reads "CODE name city", and the city is left out when it equals the name.
        Pog.addAirports(adapterAer, IxsaVio.iniICAO);
        Pog.addAirports(adapterAer, IxsaVio.iniICAOcust);

        actvAer.setAdapter(adapterAer);

        // Only picking a line fills B, L and H from the bases by its code; typing a code without
        // picking a line fills nothing.
        actvAer.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code is the first space-separated word of the chosen line.
				stSplit = adapterAer.getItem(position).split(" ");
				if(stSplit.length >= 1) {
					sICAO = stSplit[0].toUpperCase(Locale.getDefault()).trim();
			        // A code found in neither base leaves the fields as they are.
			        if(IxsaVio.iniICAO.containsKey(sICAO)) {
			        	fillAer(IxsaVio.iniICAO.get(sICAO, "B"), IxsaVio.iniICAO.get(sICAO, "L"),
			        			IxsaVio.iniICAO.get(sICAO, "H"));
			        }

			        // The user base is checked last, so its entry wins.
			        if(IxsaVio.iniICAOcust.containsKey(sICAO)) {
			        	fillAer(IxsaVio.iniICAOcust.get(sICAO, "B"), IxsaVio.iniICAOcust.get(sICAO, "L"),
			        			IxsaVio.iniICAOcust.get(sICAO, "H"));
			        }
				}
			}
        });
	}

	/**
	 * Fills the fields from an airport; the bases keep H in metres, the field shows the height
	 * unit. An H that is not a number is copied as it is.
	 */
	void fillAer(String sB, String sL, String sH) {
		etB.setText(sB);
		etL.setText(sL);
		try {
			// The base value in metres is converted into the unit F.getH() names and rounded
			// before it is shown.
			etH.setText(F.Round(F.toH(Float.parseFloat(sH), "м", F.getH())).toString());
		} catch (Exception e) {
			etH.setText(sH);
		}
	}

	/**
	 * The height unit may have changed in Настройки.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the label gets its unit the first time too.
		tvH.setText(getString(R.string.st_tv_dM_H) + ", " + F.getH());
	}
}
