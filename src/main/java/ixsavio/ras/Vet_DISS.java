/*
 * Works out the wind from heading, true airspeed, measured drift angle and ground speed, builds a
 * Russian-language report and hands it to Rez. The menu runs the calculation, asks Vist for an
 * airspeed, opens Options, or closes the screen. onActivityResult uses the menu ids as request
 * codes and rebuilds the unit labels after Options. The wind is split into an along-track part and
 * a cross part, the cross part being the airspeed times the sine of the drift angle.
 */
package ixsavio.ras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import ixsavio.main.F;
import ixsavio.main.R;

public class Vet_DISS extends Activity
{
	EditText	etMK;
	EditText	etV;
	EditText	etUS;
	EditText	etW;
	TextView	tvV;
	TextView	tvW;
	Float courseMK;
	Float speedV;
	Float speedW;
	Float driftAngleUS;
	Float speedU;
	Float	windDirectionDiss;
	
	String	resultText;
	Intent	intent;
	
	private static final int MENU_RAS = 1;
	private static final int MENU_GET_VIST = 2;
	private static final int MENU_OPT = 3;
	private static final int MENU_BACK = 4;
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_RAS, 0, "Рассчитать");
		menu.add(0, MENU_GET_VIST, 0 , "Получить Vист");
		menu.add(0, MENU_OPT, 0 ,"Настройки");
		menu.add(0, MENU_BACK, 0, "Назад");
	    return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		case MENU_RAS:
			// The Rez intent is built before parsing, so it is launched even when the calculation
			// throws.
			intent = new Intent(this, Rez.class);
			intent.putExtra("Title", "Результат расчета ветра");

			
		    try
			{
				resultText = "Дано:\n";
				resultText += "МК=" + etMK.getText().toString() + "°, Vист=" + etV.getText().toString() + F.getV();
				resultText += ", УСф=" + etUS.getText().toString() + "°, W=" + etW.getText().toString() + F.getV();
				resultText += ".\n\n";
				resultText += "Решение:\n";
				courseMK = Float.parseFloat(etMK.getText().toString());
				speedV = Float.parseFloat(etV.getText().toString());
				speedV = F.toV(speedV, F.getV(), "км/ч");
				driftAngleUS = Float.parseFloat(etUS.getText().toString());
				speedW = Float.parseFloat(etW.getText().toString());
				speedW = F.toV(speedW, F.getV(), "км/ч");
				
				// Along-track component: ground speed less the airspeed projected through the
				// drift angle; V=100, US=0 and W=120 give 20. It is printed as dU before any sign
				// handling.
				speedU = speedW - speedV*FloatMath.cos(F.toRad(driftAngleUS));
				resultText += "dU=" + F.Round(F.toV(speedU, "км/ч", F.getV())).toString() + F.getV();
				// With no along-track part the wind is purely sideways: 90 degrees toward the
				// drift side, or 0 when the drift is also zero, with speed |V·sin US|.
				if (speedU.floatValue() == 0)
				{
					windDirectionDiss = F.toRad(90)*Math.signum(driftAngleUS);
					speedU = Math.abs(FloatMath.sin(F.toRad(driftAngleUS))*speedV);
				}
				else
				{
					// atan keeps the angle within ±90 degrees, so its cosine is positive, and
					// dividing keeps speedU's sign while giving the magnitude sqrt(dU²+(V·sin
					// US)²).
					windDirectionDiss = (float)Math.atan(FloatMath.sin(F.toRad(driftAngleUS))*speedV/speedU);
					speedU = (float)((speedU)/Math.cos(windDirectionDiss));
				}
				// Adding the drift angle turns the heading into the track, from which the wind
				// angle is measured.
				courseMK += driftAngleUS;
				windDirectionDiss = F.Round(F.toDeg(windDirectionDiss),0);
				// A negative speedU means the wind opposes the track, so 180 is added; W=80 in the
				// example above gives speedU −20, angle 0 and a navigational wind of 180.
				if (speedU < 0)
					windDirectionDiss = F.to360(courseMK + 180 + windDirectionDiss);
				else
					windDirectionDiss = F.to360(courseMK + windDirectionDiss);
		    	resultText += ", Ветер=" + F.Round(windDirectionDiss).toString() + "°(нав)=";
		    	resultText += F.Round(F.to360(windDirectionDiss-180)).toString() + "°(мет), U=";
		    	// The speed is reported as an absolute value because speedU may be negative.
		    	resultText += F.Round(F.toU(Math.abs(speedU), "км/ч", F.getU())).toString() + F.getU() + ".";
			}
		    catch (Exception e)
			{
				resultText += "\nОшибка! Проверьте исходные данные для расчета!";
			}
			
			intent.putExtra("Rez", resultText);
			startActivity(intent);
			break;
		
		case MENU_GET_VIST:
			intent = new Intent(this, Vist.class);
			intent.putExtra("Mode", "Get");
			startActivityForResult(intent, MENU_GET_VIST);
			break;

		case MENU_OPT:
			startActivityForResult(new Intent(getBaseContext(), ixsavio.main.Options.class), MENU_OPT);
			break;

		case MENU_BACK:
			finish();
			break;

		default:
			result = false;
		}
		return result;
	}

	
	
	
	
	//
	//								ГЛАВНАЯ ФОРМА
	//
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ras_vet_diss);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("Данные для расчета ветра");


        etMK = (EditText) findViewById(R.id.etDISS_MK);
        etV = (EditText) findViewById(R.id.etDISS_V);
        etUS = (EditText) findViewById(R.id.etDISS_US);
        etW = (EditText) findViewById(R.id.etDISS_W);

        tvV = (TextView) findViewById(R.id.tv_VetDISS_V);
        tvV.setText(getString(R.string.st_tvNTS_V)+", "+F.getV());
        tvW = (TextView) findViewById(R.id.tv_VetDISS_W);
        tvW.setText(getString(R.string.st_tv_VetDISS_W)+", "+F.getV());
	}

	

	
	// Метод вызывается при возврате в текущую форму активности
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {

        	case MENU_GET_VIST:
        		if (resultCode == RESULT_OK)
        		{
        				resultText = data.getStringExtra("Vist");
					// Only RESULT_OK fills the airspeed field, from the "Vist" extra.
					etV.setText(resultText);
				}
        		break;

        	case MENU_OPT:
		    	tvV.setText(getString(R.string.st_tvNTS_V)+", "+F.getV());
		    	tvW.setText(getString(R.string.st_tv_VetDISS_W)+", "+F.getV());
		    	break;
		}

	}
}
