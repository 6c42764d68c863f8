/*
 * Solves a vertical manoeuvre for whichever one of height change, vertical speed, distance and
 * ground speed is left empty, using time = distance / speed. The calculate menu item normalises
 * the height field and parses the filled fields into м, м/с, км and км/ч. It then fills the empty
 * field in a fixed order and converts the result back to the display units. Bad input shows a
 * toast instead, and returning from Options refreshes the unit captions.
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
import ixsavio.main.R;

public class dH_Vy extends Activity {

	Intent intent;

	EditText etHeight, etDistance, etSpeed, etVerticalSpeed;
	TextView tvHeight, tvDistance, tvSpeed, tvVerticalSpeed;
	/**
	 * time holds seconds in the height and vertical-speed steps and hours in the distance and
	 * speed steps.
	 */
	Float height, distance, speed, verticalSpeed, time;

    private static final int MENU_RAS = Menu.FIRST;  // Рассчитать
    private static final int MENU_OPT = Menu.FIRST+1; // Настройки
    private static final int MENU_BACK = Menu.FIRST+2; // Назад

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_RAS, 0, "Рассчитать");
        menu.add(0, MENU_OPT, 0, "Настройки");
        menu.add(0, MENU_BACK, 0, "Назад");
    return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
            case MENU_RAS:
	                    try {

	                    // The height field is passed through F.Solve. An empty field (which Solve
	                    // reads as 0) or a null result leaves the field empty, so height is then
	                    // computed as the unknown. Negative values are made positive.
	                    height=F.Solve(etHeight.getText().toString());
	                    // For example, "-300" becomes 300 and is written back rounded; the parse
	                    // below reads this rounded text.
	                    if(height!=null && etHeight.getText().toString().length()>0){
	                    		height=Math.abs(height);
		                    etHeight.setText(F.Round(height).toString());
	                    }
	                    else etHeight.setText("");
	                    	
	                    // Empty fields are not parsed, so their variable stays null (height keeps
	                    // Solve's 0), and a step that needs one of them throws, which shows the
	                    // toast.
	                    verticalSpeed = distance = speed = null;
	                    if(etHeight.getText().toString().length()>0)
	                    height = F.toH(Float.parseFloat(etHeight.getText().toString()), F.getH(), "м");
	                    
	                    if(etVerticalSpeed.getText().toString().length()>0)
	                    verticalSpeed = F.toVy(Float.parseFloat(etVerticalSpeed.getText().toString()), F.getVy(), "м/с");
	                    
	                    if(etDistance.getText().toString().length()>0)
	                    distance = F.toS(Float.parseFloat(etDistance.getText().toString()), F.getS(), "км");

	                    if(etSpeed.getText().toString().length()>0)
	                    speed = F.toV(Float.parseFloat(etSpeed.getText().toString()), F.getV(), "км/ч");
	                    
	                    // Each solving step uses all three other values, so it can succeed only
	                    // when exactly one field is empty. Once it writes its field, the later
	                    // checks find text and skip.
	                    if(etHeight.getText().toString().length()==0){
	                    		// 10 km at 300 km/h gives 10 / 300 * 3600 = 120 s; at 5 м/с the
	                    		// height is 600 м.
	                    		time 	= distance/speed*3600;
	                    		height 	= verticalSpeed*time;
	                    		etHeight.setText(F.Round(F.toH(height, "м", F.getH())).toString());
	                    		}
	                    
	                    if(etVerticalSpeed.getText().toString().length()==0){
	                    		time 			= distance/speed*3600;
	                    		// 600 м over 120 s gives 5 м/с.
	                    		verticalSpeed 	= height/time;
		                    etVerticalSpeed.setText(F.Round(F.toVy(verticalSpeed, "м/с", F.getVy())).toString());
	                    }

	                    if(etDistance.getText().toString().length()==0){
	                    		// Gives hours: 600 / 5 / 3600 ≈ 0.0333 h, which at 300 km/h covers
	                    		// 10 km.
	                    		time 		= (height/verticalSpeed/3600);
	                    		distance 	= (speed*time);
			                    etDistance.setText(F.Round(F.toS(distance, "км", F.getS())).toString());
	                    }
	                    
	                    if(etSpeed.getText().toString().length()==0){
	                    		time 	= (height/verticalSpeed/3600);
	                    		// 10 km / 0.0333 h gives 300 km/h. Float division by zero yields
	                    		// infinity or NaN rather than throwing, so a zero divisor does not
	                    		// reach the toast.
	                    		speed 	= distance/time;
			                    etSpeed.setText(F.Round(F.toV(speed, "км/ч", F.getV())).toString());
	                    }
	                    	
                    }catch(Exception e){
    				// A number-format error or a null unboxing lands here; fields already
    				// rewritten above keep their new text.
    				Toast.makeText(this, "Ошибка! Проверьте исходные данные для расчета!", Toast.LENGTH_SHORT).show();
	                    }	
	                    break;

            case  MENU_OPT:
                    // The request code is matched in onActivityResult to refresh the captions.
                    startActivityForResult(
                    		new Intent(getBaseContext(), Options.class), MENU_OPT);
                    break;

            case MENU_BACK:
	            finish();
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
	    setContentView(R.layout.ras_dh_vy);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    setTitle("Вертикальное маневрирование");
	    
	    etHeight 		= (EditText) findViewById(R.id.etdH_H);
	    etVerticalSpeed = (EditText) findViewById(R.id.etdH_Vy);
	    etDistance 		= (EditText) findViewById(R.id.etdH_S);
	    etSpeed 		= (EditText) findViewById(R.id.etdH_V);
	    
	    tvHeight = (TextView) findViewById(R.id.tv_dH_H);
	    // Each caption appends the current unit from F.
	    tvHeight.setText(getString(R.string.st_tv_dH_H)+", "+F.getH());

	    tvVerticalSpeed = (TextView) findViewById(R.id.tv_dH_Vy);
	    tvVerticalSpeed.setText(getString(R.string.st_tv_dH_Vy)+", "+F.getVy());

	    tvDistance = (TextView) findViewById(R.id.tv_dH_S);
	    tvDistance.setText(getString(R.string.st_tvSWt_S)+", "+F.getS());

	    tvSpeed 		= (TextView) findViewById(R.id.tv_dH_V);
	    tvSpeed.setText(getString(R.string.st_tv_VetDISS_W)+", "+F.getV());
	    
	}

    //Возврат из настроек
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        // Runs whatever the result code, so the captions always follow the settings.
        case MENU_OPT:
        		//Единицы измерения могли измениться в настройках
    		    tvHeight.setText(getString(R.string.st_tv_dH_H)+", "+F.getH());
    		    tvVerticalSpeed.setText(getString(R.string.st_tv_dH_Vy)+", "+F.getVy());
    		    tvDistance.setText(getString(R.string.st_tvSWt_S)+", "+F.getS());
    		    tvSpeed.setText(getString(R.string.st_tv_VetDISS_W)+", "+F.getV());
        	break;
        } // switch
     } // onActivityResult
	
	
}
