/*
 * A two-part calculator screen. The time part evaluates an expression with F.Solve, prints it as a
 * formatted time and, if a positive rate is entered, also prints time multiplied by that rate as
 * money. The calculator part prints the raw numeric result of F.Solve. Each part has its own clear
 * handler, and the menu offers settings and back.
 */
package ixsavio.ras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

public class Time extends Activity {
	
	private static final int 	MENU_OPT = Menu.FIRST;
	private static final int 	MENU_BACK = Menu.FIRST + 1;

	String  resultText;

	EditText etTime, etCalc, etMani;
	TextView tvTime, tvOtv;
	
	/**
	 * rate is 0 when no rate is entered and null when the entered text is not a number; timeValue
	 * holds the last F.Solve result.
	 */
	Float rate, timeValue;
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);

	    menu.add(0, MENU_OPT, 0, "Настройки");
	    menu.add(0, MENU_BACK, 0, "Назад");

	    return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Обрабатываем выбор пункта меню
		switch (item.getItemId()) {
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
	    setContentView(R.layout.ras_time);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		//Не гасим экран
	    setTitle("Калькулятор времени");
	    
	    etTime =	(EditText) 	findViewById(R.id.etTime);
	    etCalc =	(EditText) 	findViewById(R.id.etCalc);
	    etMani = 	(EditText) 	findViewById(R.id.etTime_Mani);
	    
	    tvTime = 	(TextView) 	findViewById(R.id.tv_Time_Otvet); 	tvTime.setText("Время: ");
	    tvOtv = 	(TextView) 	findViewById(R.id.tv_Calc_Otvet); 	tvOtv.setText("Ответ: ");
	}
    
	
	public void btnTime_Ras_onClick(View view) {
    	rate = 0F;
    	// The money part is added only when rate is above 0; a rate of 200 with a time of 1.5
    	// passes 300 to F.Round with 100.
    	if(etMani.getText().toString().length() > 0) 	{ try { rate = Float.parseFloat(etMani.getText().toString()); } catch (NumberFormatException e) { rate = null; } }

		timeValue = F.Solve(etTime.getText().toString());
		// F.Solve gives null when it cannot evaluate the input, and "Ошибка!" is shown instead,
		// as it is for a rate that is not a number.
		if(timeValue != null && rate != null)
			resultText = 	F.TimeToStr(timeValue, (IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм") ? 2 : 3))
							+	(rate > 0 ? ", Денег = " + F.Round(timeValue * rate, 100).toString() : "");
		else	resultText = "Ошибка!";
				
		tvTime.setText("Время: " + resultText);
    }
	
	public void btnTime_Clear_onClick(View view) {
		etTime.setText("");
		etMani.setText("");
    }
	
	public void btnCalc_Ras_onClick(View view) {
		// Unlike the time section, the result is shown as a plain Float string without time
		// formatting.
		timeValue = F.Solve(etCalc.getText().toString());
		if(timeValue != null)
			resultText = timeValue.toString();
		else 	resultText = "Ошибка!";
		
		tvOtv.setText("Ответ: " + resultText);
    }
	
	public void btnCalc_Clear_onClick(View view) {
		etCalc.setText("");
    }
	
}
