/*
 * Computes a safe flight level from relief height, obstacle height, temperature and minimum
 * reduced pressure, writing each step as Russian text that Rez displays. Inputs are converted to
 * metres, Celsius and mm Hg, then a 600 m base is corrected for relief, obstacle and pressure, and
 * then for temperature. The resulting height is matched to the first level from two level
 * sequences, one per heading half. The options item opens Options, and the returned result
 * refreshes the unit labels.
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
import ixsavio.main.R;

public class Hbez_E extends Activity {
	final private static int MENU_RAS=1;
    final private static int MENU_OPT=2;
    final private static int MENU_BACK=3;
    EditText etR,etPr,ett0,etP;
    TextView tvR,tvPr,tvt0,tvP;
    String st;
    Intent intent;     
    /**
     * Shared working values: h is the running height in metres, and Hr is reused to hold the
     * temperature correction once the relief has been added.
     */
    Float Hr, HPr, t0, h, P;
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_RAS, 0, "Рассчитать");
        menu.add (0, MENU_OPT, 0, "Настройки");
        menu.add (0, MENU_BACK, 0, "Назад");
        return true;
    }
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_RAS:{
            	try{//решить
                	// Built before parsing, so the given data is still shown when a field holds no
                	// valid number.
                	st="Дано:\nH рел. = "+etR.getText().toString()+F.getH()+
                			".\ndH преп. = "+etPr.getText().toString()+F.getH()+
                			".\nto = "+ett0.getText().toString()+"°"+F.getT()+
                			".\nP мин. прив. = "+etP.getText().toString()+F.getP()+".\n\nРешение:\n";
                	
                	Hr=Float.parseFloat(etR.getText().toString());
                	Hr=F.toH(Hr, F.getH(), "м");
                	HPr=Float.parseFloat(etPr.getText().toString());
                	HPr=F.toH(HPr, F.getH(), "м");
                	t0=Float.parseFloat(ett0.getText().toString());
                	t0=F.toT(t0,F.getT(),"С");
                	P=Float.parseFloat(etP.getText().toString());
                	// P is converted to mm Hg so that it can be compared with the 760 standard
                	// below.
                	P=F.toP(P, F.getP(), "мм.рт.ст.");//даны исходн. данные
                	
                	st+="Н ист. без. = "+F.Round(F.toH(600f, "м", F.getH())).toString()+F.getH();            
            		// Each mm Hg below 760 adds 11 m; e.g. Hr 100, HPr 50, P 740 gives 100 + 600 +
            		// 50 + 11 * 20 = 970.
            		h=Hr+600f+HPr+11f*(760f-P);
            		st+=".\nН испр. = "+F.Round(F.toH(h, "м", F.getH())).toString()+F.getH();//Н испр.                		
            		// Temperature correction (t0 - 15) / 300 * h, unrounded here; t0 = -15 with h
            		// = 970 gives -97.
            		Hr=((t0-15)/300f*h);            			            		            		            			
            		st+=".\ndНt = "+F.Round(F.toH(Hr, "м", F.getH())).toString()+F.getH();
            		// Subtracting the correction gives 970 - (-97) = 1067 in the example.
            		h=h-Hr;
            		st+=".\nН мин. без. = "+F.Round(F.toH(h, "м", F.getH())).toString()+F.getH();            			
            		
            		// The minimum height is rounded to whole metres once, so both level searches
            		// compare against the same integer.
            		int hm=F.Round(h);
            		int he=10;
            		while(F.FL(he).intValue()<hm) he+=20;
            		st+=".\nН полета (0°-179°) => FL"+Integer.toString(he)+" ("+
            					Integer.toString(F.FL(he).intValue())+"м)";
            		he=20;
            		while(F.FL(he).intValue()<hm) he+=20;
            		st+=".\nН 'полета (180°-359°) => FL"+Integer.toString(he)+" ("+
            					Integer.toString(F.FL(he).intValue())+"м).";
		    	}catch(Exception e){
		    			// Parse failures append the error after whatever was already built, and
		    			// the result screen still opens.
		    			st+="\nОшибка! Проверьте исходные данные для расчета!";
		    	}    	
            	//показать результат
        		intent=new Intent(this, Rez.class);
                // Rez receives the title and the text through these extra keys.
                intent.putExtra("Title","Результат Hбез эшелона");
                intent.putExtra("Rez",st);
                startActivity(intent);
        		break;}
            case MENU_OPT:
                // MENU_OPT doubles as the request code matched in onActivityResult.
                startActivityForResult(new Intent(getBaseContext(),Options.class),MENU_OPT);  
                break;       
            case MENU_BACK:
            	finish();
            	break;
            default:
                return false;
        }
        return true;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.ras_hbez_e);
      // Keeps the screen awake while data is entered.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setTitle ("Данные для расчета Hбез эшелона");
      
      etR=(EditText) findViewById(R.id.etHE_R);
      etPr=(EditText) findViewById(R.id.etHE_Pr);
      ett0=(EditText) findViewById(R.id.etHE_to);
      etP=(EditText) findViewById(R.id.etHE_P);
      tvR=(TextView) findViewById(R.id.tv_HE_R);
      // Labels carry the unit currently reported by F, including the pressure unit for P.
      tvR.setText(getString(R.string.st_tv_HE_R)+", "+F.getH());
      tvPr=(TextView) findViewById(R.id.tv_HE_Pr);
      tvPr.setText(getString(R.string.st_tv_HM_Pr)+", "+F.getH());
      tvt0=(TextView) findViewById(R.id.tv_HE_to);
      tvt0.setText(getString(R.string.st_tv_HM_to)+", °"+F.getT());
      tvP=(TextView) findViewById(R.id.tv_HE_P);
      tvP.setText(getString(R.string.st_tv_HE_P)+", "+F.getP());      
    }
    
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,final Intent in)
    {        
              // resultCode is ignored; returning from Options always relabels the fields in the
              // current units.
              switch (requestCode)
              {
                    case MENU_OPT:
                    	tvR.setText(getString(R.string.st_tv_HE_R)+", "+F.getH());
                        tvPr.setText(getString(R.string.st_tv_HM_Pr)+", "+F.getH());
                        tvt0.setText(getString(R.string.st_tv_HM_to)+", °"+F.getT());
                        tvP.setText(getString(R.string.st_tv_HE_P)+", "+F.getP());
                        break;
              }
    }
}
