/*
 * Collects the departure time, sunrise or sunset times at the departure and arrival aerodromes,
 * the route distance and the ground speed, and works out whether and where the flight meets the
 * sun event. The calculate menu item reads the fields, builds a text report and hands it to the
 * Rez screen in the "Rez" extra. Four menu items open the Sun screen with a mode and use the menu
 * id as the request code. onActivityResult then writes the returned time into the matching field,
 * and after Options it refreshes the unit captions.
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

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

public class VstrSun extends Activity {
	
	/**
	 * Reused by each menu action for whichever screen it opens.
	 */
	Intent intent;
	
	/**
	 * Holds the report built during calculation; onActivityResult also uses it as scratch for a
	 * returned time.
	 */
	String resultText;
	EditText 	etDepartureTime, etDepartureSun, etArrivalSun, 
				etDistance, etSpeed;
	TextView 	tvDistance, tvSpeed;
	/**
	 * Boxed values used only by the calculate action; distance and timeToMeeting are overwritten
	 * partway through with the meeting-point values.
	 */
	Float 		departureTime, departureSun, arrivalSun, 
				speed, distance, 
				timeToMeeting, timeAfterMeeting,
				arrivalTime, flightTime;

    /**
     * The menu ids double as request codes for startActivityForResult, so onActivityResult can
     * tell which field a returned time belongs to.
     */
    private static final int MENU_RAS = Menu.FIRST;  // Рассчитать
    private static final int MENU_GET_VOS_AER_V = Menu.FIRST+1; // Восход аэродрома вылета
    private static final int MENU_GET_ZAH_AER_V = Menu.FIRST+2; // Заход аэродрома вылета
    private static final int MENU_GET_VOS_AER_P = Menu.FIRST+3; // Восход аэродрома прилета
    private static final int MENU_GET_ZAH_AER_P = Menu.FIRST+4; // Заход аэродрома прилета
    private static final int MENU_OPT = Menu.FIRST+5; // Настройки
    private static final int MENU_BACK = Menu.FIRST+6; // Назад

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_RAS, 0, "Рассчитать");
        menu.add(0, MENU_GET_VOS_AER_V, 0, "Восход аэр. вылета");
        menu.add(0, MENU_GET_ZAH_AER_V, 0, "Заход аэр. вылета");
        menu.add(0, MENU_GET_VOS_AER_P, 0, "Восход аэр. прилета");
        menu.add(0, MENU_GET_ZAH_AER_P, 0, "Заход аэр. прилета");
        menu.add(0, MENU_OPT, 0, "Настройки");
        menu.add(0, MENU_BACK, 0, "Назад");
    return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
            case  MENU_RAS: // Расчет
					
					// Rez is started even when parsing fails, with the error line appended to the
					// report.
					intent = new Intent(this, Rez.class);
					intent.putExtra("Title", "Результат расчета разворота");

					try {

					// The raw inputs are echoed first, so they appear in the report even if a
					// later parse throws.
					resultText = "Дано:\n"+
					  "Время вылета = "+etDepartureTime.getText().toString()+".\n"+ //
					  "Восход/Заход на аэр. вылета = "+etDepartureSun.getText().toString()+".\n"+ //
					  "Восход/Заход на аэр. прилета = "+etArrivalSun.getText().toString()+".\n"+ //
					  "Расстояние полета = "+etDistance.getText().toString()+F.getS()+".\n"+ //
					  "Предполагаемая W полета = "+etSpeed.getText().toString()+F.getV()+".\n"+//
					  "\nРешение:\n";
					
					// Speed and distance are converted from the units shown in the captions to
					// km/h and km, so distance/speed gives hours.
					speed = Float.parseFloat(etSpeed.getText().toString());
					speed = F.toV(speed, F.getV(), "км/ч");
					
					distance	 	= Float.parseFloat(etDistance.getText().toString());
					distance 		= F.toS(distance,  F.getS(), "км");
					
					departureTime 	= F.parseDeg(etDepartureTime.getText().toString());
					departureSun 	= F.parseDeg(etDepartureSun.getText().toString());
					arrivalSun 		= F.parseDeg(etArrivalSun.getText().toString());
										
					// For example, 600 km at 800 km/h gives 0.75.
					flightTime = distance/speed;
					
					resultText = resultText + "t пол = "+F.TimeToStr(flightTime, 
							IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм") ? 2 : 3);
					
					arrivalTime=flightTime+F.parseDeg(etDepartureTime.getText().toString());
					// Wraps past midnight: departure 23.5 plus 0.75 gives 24.25, which is stored
					// as 0.25. The subtraction happens once, and only above 24.
					if(arrivalTime>24)arrivalTime-=24;
					
					resultText = resultText +  ".\nT прилета = "+
										F.TimeToStr(arrivalTime, 
												IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм") ? 2 : 3);
					
					// A meeting exists only when the departure sun event is still ahead at takeoff
					// and the arrival sun event has already passed at landing; otherwise the
					// report ends at the arrival time.
					if(departureSun>departureTime && arrivalSun<arrivalTime){
						
						timeToMeeting		= Math.abs(departureSun-departureTime);
						timeAfterMeeting	= Math.abs(arrivalSun-arrivalTime);
						
						// Splits the route in proportion to the two gaps. With departure 5.0,
						// departure event 6.0, arrival 8.0 and arrival event 7.0, both gaps are
						// 1.0, so 600 km becomes 300 km to the meeting point.
						distance 	= (distance * (timeToMeeting/(timeToMeeting+timeAfterMeeting)));
						
						resultText = resultText+".\nS до места встречи = "+
											F.Round(F.toS(distance, "км", F.getS()))+F.getS();
						
						//Рассчитываем время до места встречи
						timeToMeeting 		= distance/speed;
						// This gives the meeting clock time, 5.375 in the example, wrapped the
						// same single way as the arrival time.
						departureTime 	= departureTime+timeToMeeting;
						if(departureTime>24)departureTime-=24;
						
						resultText = resultText+".\nT места встречи = "+
										F.TimeToStr(departureTime, 
												IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм") ? 2 : 3);
						
						resultText = resultText+".\nt1 (tпол. до места встречи) = "+
										F.TimeToStr(timeToMeeting, 
												IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм") ? 2 : 3);

						// t2 is the rest of the total flight time: 0.75 - 0.375 = 0.375.
						resultText = resultText+".\nt2 (tпол. после места встречи) = "+
								F.TimeToStr(flightTime-timeToMeeting, 
										IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм") ? 2 : 3);

						resultText = resultText+".";
					}
	
					}catch(Exception e){
						// Reached when a field is empty or not numeric; the warning is appended to
						// whatever part of the report was already built.
						resultText = resultText+"\nОшибка! Проверьте исходные данные для расчета!";
					}
					
					intent.putExtra("Rez", resultText);
					startActivity(intent);
					break;
					
            case MENU_GET_VOS_AER_V:
            		intent = new Intent(this, Sun.class);
            		// The mode selects which time Sun returns; the extra with the same name is
            		// read back in onActivityResult.
            		intent.putExtra("Mode", "Vos");
            		startActivityForResult(intent, MENU_GET_VOS_AER_V);
                    break;

            case MENU_GET_ZAH_AER_V:
        			intent = new Intent(this, Sun.class);
        			intent.putExtra("Mode", "Zah");
            		startActivityForResult(intent, MENU_GET_ZAH_AER_V);
                    break;

            case MENU_GET_VOS_AER_P:
        			intent = new Intent(this, Sun.class);
        			intent.putExtra("Mode", "Vos");
            		startActivityForResult(intent, MENU_GET_VOS_AER_P);
                    break;

            case MENU_GET_ZAH_AER_P:
        			intent = new Intent(this, Sun.class);
        			intent.putExtra("Mode", "Zah");
            		startActivityForResult(intent, MENU_GET_ZAH_AER_P);
                    break;

            case  MENU_OPT:
                    // The MENU_OPT request code triggers the caption refresh on return.
                    startActivityForResult(
                    		new Intent(getBaseContext(), Options.class), MENU_OPT);
                    break;

            case MENU_BACK:
	                finish ();
	                break;
                
            default:
                    // MenuItem is not recognized.
                    return false;
	    }
	    return true;
	} 
	
	//Инициализация данных
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ras_vstr_sun);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("Данные для расчета встречи Солнца");
	    etDepartureTime = (EditText) findViewById(R.id.etVst_TVil);
	    etDepartureSun = (EditText) findViewById(R.id.etVst_AVil);
	    etArrivalSun = (EditText) findViewById(R.id.etVst_APril);
	    etDistance = (EditText) findViewById(R.id.etVst_S);
	    etSpeed = (EditText) findViewById(R.id.etVst_W);
	    
	    tvDistance = (TextView) findViewById(R.id.tv_Vst_S);
	    // Captions append the current unit; they are rebuilt the same way after Options.
	    tvDistance.setText(getString(R.string.st_tv_Vst_S)+", "+F.getS());

	    tvSpeed = (TextView) findViewById(R.id.tv_Vst_W);
	    tvSpeed.setText(getString(R.string.st_tv_Vst_W)+", "+F.getV());

	}

    // Results of the sunrise/sunset and settings screens
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case MENU_GET_VOS_AER_V:
            // Only an accepted result changes the field, so cancelling keeps the previous text.
            // Sunrise and sunset both go into the same departure field, and the last one chosen
            // wins.
            if (resultCode == RESULT_OK){
            	resultText= data.getStringExtra("Vos");
            		etDepartureSun.setText(resultText);
            }
            break;
        case MENU_GET_ZAH_AER_V:
            if (resultCode == RESULT_OK){
            	resultText= data.getStringExtra("Zah");
            		etDepartureSun.setText(resultText);
            }
            break;
        case MENU_GET_VOS_AER_P:
            if (resultCode == RESULT_OK){
            	resultText= data.getStringExtra("Vos");
            		etArrivalSun.setText(resultText);
            }
            break;
        case MENU_GET_ZAH_AER_P:
            if (resultCode == RESULT_OK){
            	resultText= data.getStringExtra("Zah");
            		etArrivalSun.setText(resultText);
            }
            break;
        // The refresh runs whatever the result code.
        case MENU_OPT:
        		//Единицы измерения могли измениться в настройках
    		    tvDistance.setText(getString(R.string.st_tv_Vst_S)+", "+F.getS());
    		    tvSpeed.setText(getString(R.string.st_tv_Vst_W)+", "+F.getV());
        	break;
        } // switch
     } // onActivityResult
}
