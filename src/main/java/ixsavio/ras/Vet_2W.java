/*
 * Solves for the wind from two track angles with their ground speeds plus the true airspeed,
 * builds a Russian-language report and opens Rez to show it. onCreate binds the input fields and
 * appends the F.getV() suffix to the speed labels. The options menu runs the calculation, launches
 * Vist or SWt to fill a field, opens Options, or closes the screen. Helpers are started for a
 * result with their menu id as the request code, and onActivityResult copies the returned string
 * into the matching field or, after Options, rebuilds the labels. The calculation intersects two
 * circles and reads the wind vector off a crossing point.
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

@SuppressWarnings("deprecation")
public class Vet_2W extends Activity
{
	EditText	etZ1;
	EditText	etW1;
	EditText	etZ2;
	EditText	etW2;
	EditText	etV;
	TextView	tvW1;
	TextView	tvW2;
	TextView	tvV;
	Float windW1;
	Float windW2;
	/**
	 * circleDistance first holds the distance between the centres, then the leading quadratic
	 * coefficient, then the first candidate wind angle; coefB likewise ends up holding the second
	 * candidate angle.
	 */
	Float circleDistance;
	Float	angleZ1;
	Float   angleZ2;
	Float	speedV;
	Float	center1X;
	Float	center1Y;
	Float	center2X;
	Float	center2Y;
	Float				coefQ;
	Float				coefB;
	Float				coefKc;
	Float	discriminant;
	Float	windDirection;
	Float	windU;
	Float	intersect1X;
	Float	intersect1Y;
	Float	intersect2X;
	Float	intersect2Y;
	String	resultText;
	Intent	intent;
	
	private static final int MENU_RAS = 1;
	private static final int MENU_GET_VIST = 2;
	private static final int MENU_GET_W1 = 3;
	private static final int MENU_GET_W2 = 4;
	private static final int MENU_OPT = 5;
	private static final int MENU_BACK = 6;
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_RAS, 0, "Рассчитать");
		menu.add(0, MENU_GET_VIST, 0 , "Получить Vист");
		menu.add(0, MENU_GET_W1, 0 , "Получить W-1");
		menu.add(0, MENU_GET_W2, 0 , "Получить W-2");
		menu.add(0, MENU_OPT, 0 , "Настройки");
		menu.add(0, MENU_BACK, 0, "Назад");
	    return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch(item.getItemId())
		{
		case MENU_RAS:
		    try
			{
				resultText = "Дано:\n";
				// The raw field text is echoed before parsing, so the report shows the input even
				// when parsing later fails.
				resultText += "ФМПУ(1)=" + etZ1.getText().toString() + "°, W(1)=" + etW1.getText().toString() + F.getV();
				resultText += ", ФМПУ(2)=" + etZ2.getText().toString() + "°, W(2)=" + etW2.getText().toString() + F.getV();
				resultText += ", Vист=" + etV.getText().toString() + F.getV();
				resultText += ".\n\n";
				resultText += "Решение:\n";
				angleZ1 = Float.parseFloat(etZ1.getText().toString());
				angleZ2 = Float.parseFloat(etZ2.getText().toString());
		    	windW1 = Float.parseFloat(etW1.getText().toString());
		    	// Each speed is passed to F.toV with F.getV() and "км/ч" before use, and the final
		    	// U is passed back through F.toU from "км/ч".
		    	windW1 = F.toV(windW1, F.getV(), "км/ч");
				windW2 = Float.parseFloat(etW2.getText().toString());
				windW2 = F.toV(windW2, F.getV(), "км/ч");
		    	speedV = Float.parseFloat(etV.getText().toString());
				speedV = F.toV(speedV, F.getV(), "км/ч");
				// Scales both ground speeds so that the airspeed equals 100 units; for example
				// W1=120 and V=240 give a radius of 50.
				windW1 = windW1/speedV*100;
				windW2 = windW2/speedV*100;
				// Each circle is centred 100 units from the origin, opposite its track angle, with
				// its scaled ground speed as radius.
				center1X = -100*FloatMath.cos(F.toRad(angleZ1));
				center2X = -100*FloatMath.cos(F.toRad(angleZ2));
				// Equal x centres would leave center2X at zero after the translation below, and x
				// is later divided by it, so the second angle is nudged by one degree.
				if (center1X.equals(center2X)) { angleZ2 = angleZ2 - 1; center2X = -100*FloatMath.cos(F.toRad(angleZ2)); }
				center1Y = -100*FloatMath.sin(F.toRad(angleZ1));
				center2Y = -100*FloatMath.sin(F.toRad(angleZ2));
				// Equal y centres get the same one-degree nudge, recomputing both coordinates of
				// the second centre.
				if (center1Y.equals(center2Y)) { angleZ2 = angleZ2 - 1; center2X = -100*FloatMath.cos(F.toRad(angleZ2)); center2Y = -100*FloatMath.sin(F.toRad(angleZ2)); }
				circleDistance = FloatMath.sqrt((float)Math.pow(center1X-center2X, 2) + (float)Math.pow(center1Y-center2Y, 2));
				// When the centres are at least the sum of the radii apart, or one circle lies
				// inside the other, there is no crossing, and this message replaces the whole
				// text, "Дано" included.
				if (!(circleDistance < windW1+windW2) || (windW2 > circleDistance+windW1) || (windW1 > circleDistance+windW2))
				{
					resultText = "В нашей Вселенной, таких исходных данных быть не может! :)";
				}
				else
				{
					center2X = center2X - center1X;
					center2Y = center2Y - center1Y;				//перенесли окружность в начало координат
					coefQ = windW1*windW1-windW2*windW2+center2X*center2X+center2Y*center2Y;
					// Substituting x=(q−2by)/(2a) into x²+y²=r1² gives A·y²+B·y+C=0 with
					// A=4(a²+b²), B=−4qb and C=q²−4r1²a²; circleDistance is reused for A.
					circleDistance = 4*(center2X*center2X+center2Y*center2Y);
					coefB = -4*coefQ*center2Y;
					coefKc = coefQ*coefQ-4*windW1*windW1*center2X*center2X;
			    	discriminant = coefB*coefB-4*circleDistance*coefKc;
			    	// The two roots give both crossing heights, and each x then follows from the
			    	// line equation.
			    	intersect1Y = (-coefB+FloatMath.sqrt(discriminant))/circleDistance/2;
			    	intersect2Y = (-coefB-FloatMath.sqrt(discriminant))/circleDistance/2;
			    	intersect1X = (windW1*windW1-windW2*windW2+center2X*center2X+center2Y*center2Y-center2Y*2*intersect1Y)/center2X/2;
			    	intersect2X = (windW1*windW1-windW2*windW2+center2X*center2X+center2Y*center2Y-center2Y*2*intersect2Y)/center2X/2;
			    	intersect1X += center1X;	//вернули спроецированные координаты пересечения к исходным
			    	intersect1Y += center1Y;
			    	intersect2X += center1X;
			    	intersect2Y += center1Y;
			    	// The wind angle is each crossing point's angle from the origin, and its speed
			    	// is the point's distance scaled back by V/100; a distance of 50 with V=240
			    	// gives 120.
			    	circleDistance = F.Round(F.toDeg((float)Math.atan2(intersect1Y, intersect1X)),0);
			    	coefB = F.Round(F.toDeg((float)Math.atan2(intersect2Y, intersect2X)),0);
			    	windW1 = F.Round(speedV*FloatMath.sqrt(intersect1X*intersect1X+intersect1Y*intersect1Y)/100,0);
			    	windW2 = F.Round(speedV*FloatMath.sqrt(intersect2X*intersect2X+intersect2Y*intersect2Y)/100,0);
			    	// The crossing with the smaller wind speed is kept; on a tie the first stays.
			    	if (windW1 > windW2)
			    	{
			    		windW1 = windW2;
			    		circleDistance = coefB;
			    	}
			    	circleDistance = F.to360(circleDistance);
		    		resultText += "Ветер (нав) = " + F.Round(circleDistance).toString() + "°.\n";
		    		// The meteorological direction is the navigational one plus 180, passed
		    		// through F.to360.
		    		resultText += "Ветер (мет) = " + F.Round(F.to360(circleDistance + 180)).toString() + "°.\n";
		    		resultText += "U = " + F.Round(F.toU(windW1, "км/ч", F.getU())) + F.getU() + ".";

				}
			}
		    catch (Exception e)
			{
		    	// A parse failure appends this to whatever text was built so far.
		    	resultText += "\nОшибка! Проверьте исходные данные для расчета!";
			}
			
			
			// Rez is opened whether or not an Exception was caught, with the report under the
			// "Rez" extra.
			intent = new Intent(this, Rez.class);
			intent.putExtra("Title", "Результат расчета ветра");
			intent.putExtra("Rez", resultText);
			startActivity(intent);
			break;
		
		case MENU_GET_VIST:
			intent = new Intent(this, Vist.class);
			intent.putExtra("Mode", "Get");
			startActivityForResult(intent, MENU_GET_VIST);
			break;

		case MENU_GET_W1:
			intent = new Intent(this, SWt.class);
			intent.putExtra("Mode", "Get");
			// Both wind fields are filled from SWt, and only the request code tells which field
			// gets the returned "W".
			startActivityForResult(intent, MENU_GET_W1);
			break;

		case MENU_GET_W2:
			intent = new Intent(this, SWt.class);
			intent.putExtra("Mode", "Get");
			startActivityForResult(intent, MENU_GET_W2);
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
		setContentView(R.layout.ras_vet_2w);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("Данные для расчета ветра");


        etZ1 = (EditText) findViewById(R.id.etVet2W_Z1);
		etZ2 = (EditText) findViewById(R.id.etVet2W_Z2);
        etW1 = (EditText) findViewById(R.id.etVet2W_W1);
        etW2 = (EditText) findViewById(R.id.etVet2W_W2);
        etV = (EditText) findViewById(R.id.etVet2W_V);
        
        tvW1 = (TextView) findViewById(R.id.tv_Vet2W_W1);
        // The labels carry the current F.getV() suffix, matching the unit in which the entered
        // speeds are parsed.
        tvW1.setText(getString(R.string.st_tv_Vet2W_W1)+", "+F.getV());
        tvW2 = (TextView) findViewById(R.id.tv_Vet2W_W2);
        tvW2.setText(getString(R.string.st_tv_Vet2W_W2)+", "+F.getV());
        tvV = (TextView) findViewById(R.id.tv_Vet2W_V);
        tvV.setText(getString(R.string.st_tvNTS_V)+", "+F.getV());
	}

	

	
	// Метод вызывается при возврате в текущую форму активности
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {

        	case MENU_GET_VIST:
        		// A cancelled helper leaves the field unchanged.
        		if (resultCode == RESULT_OK)
        		{
        				resultText = data.getStringExtra("Vist");
					etV.setText(resultText);
				}
        		break;
        	case MENU_GET_W1:
        		if (resultCode == RESULT_OK)
        		{
        				resultText = data.getStringExtra("W");
					etW1.setText(resultText);
				}
        		break;
        	case MENU_GET_W2:
        		if (resultCode == RESULT_OK)
        		{
        				resultText = data.getStringExtra("W");
					etW2.setText(resultText);
				}
        		break;

        	case MENU_OPT:
		    	// Options is handled whatever its result code, and the labels are rebuilt from
		    	// F.getV().
		    	tvW1.setText(getString(R.string.st_tv_Vet2W_W1)+", "+F.getV());
		    	tvW2.setText(getString(R.string.st_tv_Vet2W_W2)+", "+F.getV());
		    	tvV.setText(getString(R.string.st_tvNTS_V)+", "+F.getV());
		    	break;
		}

	}
}
