/*
 * Works out a safe flight altitude for a route from the lowest and highest relief, an obstacle
 * height, a temperature and a spinner choice, then shows the worked solution on the Rez screen.
 * onCreate binds the fields and labels them with the current units. The Calculate item builds a
 * text of givens and steps and passes it in the "Rez" extra. Returning from Options only relabels
 * the fields.
 */
package ixsavio.ras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.R;

public class Hbez_M extends Activity {
	
    /**
     * Result text. Each press rebuilds it from the first assignment in the try block.
     */
    String st;
    Intent intent;
    /**
     * Hr1 holds the lowest relief, and later the temperature correction. h holds the relief
     * difference, and later the altitude being built up.
     */
    Float Hr1, Hr2, HPr, t0, h;
    Spinner spV;
    EditText etRmin, etRmax, etPr, ett0;
    TextView tvRmin, tvRmax, tvPr, tvt0;
    
	private static final int MENU_RAS = 1;
	private static final int MENU_OPT = 2;
	private static final int MENU_BACK = 3;

	@Override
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
		case MENU_RAS:
			try {
				st = "Дано:\n" + spV.getSelectedItem().toString() + ".\nH рел. мин. = " + etRmin.getText().toString() + F.getH() + 
						".\nH рел. мах. = " + etRmax.getText().toString()+ F.getH() + 
						".\ndH преп. = " + etPr.getText().toString()+ F.getH() + 
						".\nto = " + ett0.getText().toString()+ "°" + F.getT() + 
						".\n\nРешение:\n";
				
				// Each entry is parsed and passed through F.toH or F.toT with the display unit and
				// "м" or "С", and all arithmetic below uses those results. A non-numeric entry
				// throws here and lands in the catch, which keeps the givens already written.
				Hr1 = Float.parseFloat(etRmin.getText().toString()); Hr1 = F.toH(Hr1, F.getH(), "м");
				Hr2 = Float.parseFloat(etRmax.getText().toString());  Hr2 = F.toH(Hr2, F.getH(), "м");
				HPr = Float.parseFloat(etPr.getText().toString()); HPr = F.toH(HPr, F.getH(), "м");
				t0 = Float.parseFloat(ett0.getText().toString()); t0 = F.toT(t0, F.getT(), "С");
				h = Hr2-Hr1;
				st += "Местность - ";			
				// The three terrain tests cover every case without overlap. Any relief difference
				// of 500 or more, or a top of 1000 or more, counts as mountainous.
				if (h < 200 && Hr2<1000) st = st + "равнинная."; 
				if ((h >= 200) && (h < 500) && Hr2<1000) st = st + "холмистая.";
				if ((h >= 500) || (Hr2 >= 1000)) {
					st = st + "горная."; 
					// The else belongs to the mountainous test. In mountains the margin is 600
					// above a top of 2000 and 300 otherwise; elsewhere it is 100 per spinner
					// position, so position 0 gives 100.
					if (Hr2>2000) h=600F; else h=300F;
				} else h=100F*(spV.getSelectedItemPosition() + 1); 	
				st=st+"\nН ист. без. = "+F.Round(F.toH(h, "м", F.getH())) + F.getH();
				// Example: Hr1 100 and Hr2 300 give a difference of 200, which is hilly, with a
				// margin of 100 at position 0. An obstacle of 50 then makes 100+300+50 = 450.
				h+=(Hr2 + HPr);
				st=st+".\nН испр. = "+F.Round(F.toH(h, "м", F.getH())) + F.getH();
				// The correction scales with the departure from 15. At t0 = -15 it is
				// (-30/300)*450 = -45, and subtracting it raises the altitude to 495.
				Hr1=((t0-15F)/300F)*h;
				st=st+".\ndНt = "+F.Round(F.toH(Hr1, "м", F.getH())) + F.getH();
				h-=Hr1;
				st=st+".\nН мин. без. м-та = "+F.Round(F.toH(h, "м", F.getH())) + F.getH();
				int z, FL;
				// Both searches step by 20 until F.FL reports at least the rounded minimum. The
				// first tries levels 10, 30, 50…, and the one below tries 20, 40, 60….
				z=F.Round(h); FL=10;
				while (F.FL(FL).intValue()<z) FL+=20;
				st=st+".\nН полета (0°-179°) => FL"+Integer.toString(FL)+" (" +Integer.toString(F.FL(FL).intValue())+"м)";
				FL=20;
				while (F.FL(FL).intValue()<z) FL+=20;
				st=st+".\nН полета (180°-359°) => FL"+Integer.toString(FL)+" (" +Integer.toString(F.FL(FL).intValue())+"м).";
				
			} catch (Exception e) {
				st = st + "\nОшибка! Проверьте исходные данные для расчета!";					
			}
			// The result screen opens even when the calculation threw, showing the error note
			// after whatever text was built.
			intent = new Intent(this, Rez.class);
			intent.putExtra("Title", "Результат Hбез м-та");
			intent.putExtra("Rez", st);
			startActivity(intent);				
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
        setContentView(R.layout.ras_hbez_m);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle("Данные для расчета Hбез маршрута");
        
        spV = (Spinner)findViewById(R.id.sp_HM); 
    	spV.setSelection(0);
    	
        etRmin = (EditText)findViewById(R.id.etHM_Rmin);
        etRmax = (EditText)findViewById(R.id.etHM_Rmax);
        etPr = (EditText)findViewById(R.id.etHM_Pr);
        ett0 = (EditText)findViewById(R.id.etHM_to);
        tvRmin = (TextView) findViewById(R.id.tv_HM_Rmin);
        tvRmin.setText(getString(R.string.st_tv_HM_Rmin) + ", " + F.getH());
        tvRmax = (TextView) findViewById(R.id.tv_HM_Rmax);
        tvRmax.setText(getString(R.string.st_tv_HM_Rmax) + ", " + F.getH());
		tvPr = (TextView) findViewById(R.id.tv_HM_Pr);
		tvPr.setText(getString(R.string.st_tv_HM_Pr) + ", " + F.getH());
		tvt0 = (TextView) findViewById(R.id.tv_HM_to);
		tvt0.setText(getString(R.string.st_tv_HM_to) + ", °" + F.getT());
    }
    
	/**
	 * Options may change the units, so the labels are rebuilt on return whatever the result code.
	 * Typed numbers are left as they are.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {
		case MENU_OPT:
			tvRmin.setText(getString(R.string.st_tv_HM_Rmin) + ", " + F.getH());
			tvRmax.setText(getString(R.string.st_tv_HM_Rmax) + ", " + F.getH());
			tvPr.setText(getString(R.string.st_tv_HM_Pr) + ", " + F.getH());
			tvt0.setText(getString(R.string.st_tv_HM_to) + ", °" + F.getT());
			break;
		}
	}  
}
