/*
 * Collects relief height, obstacle height and minimum aerodrome temperature, and on the calculate
 * menu item turns them into a step-by-step text for a safe height based on a fixed 300 m. It adds
 * the relief and obstacle heights, then applies a temperature correction, and passes the text to
 * Rez. The settings item opens Options, and onActivityResult rewrites the unit labels on return.
 * onCreate must run before the menu handlers, because they read the views it binds.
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

public class Hbez_A extends Activity  {
	/**
	 * Menu item ids; MENU_OPT is also the request code that onActivityResult checks.
	 */
	final private static int MENU_RAS=1;
    final private static int MENU_OPT=2;
    final private static int MENU_BACK=3;
    EditText etP,etR,etPr,ett0;
    TextView tvP,tvR,tvPr,tvt0;
    String st;
    Intent intent;
    /**
     * Boxed floats reused on every calculation: h holds the running height in metres, and t0 is
     * overwritten from a temperature into its height correction.
     */
    Float Hp, Hr, HPr, t0, h;
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The item ids, not the order they are added in, choose the branch in
        // onOptionsItemSelected.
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
                	// The given-data block echoes the raw field text with the current unit labels,
                	// so it is already in st if a later parse fails.
                	st="Дано:\nH порога мин. = "+etP.getText().toString()+F.getH()+
                			".\ndH рел. = "+etR.getText().toString()+F.getH()+
                			".\ndH преп. = "+etPr.getText().toString()+F.getH()+
                			".\nt min аэр. = "+ett0.getText().toString()+"°"+F.getT()+".\n\nРешение:\n";
                	// Each input goes through F.toH or F.toT with the display unit and a metre or
                	// Celsius target, matching the metre constant used below.
                	Hp=Float.parseFloat(etP.getText().toString());
                	Hp=F.toH(Hp, F.getH(), "м");
                	Hr=Float.parseFloat(etR.getText().toString());
                	Hr=F.toH(Hr, F.getH(), "м");
                	HPr=Float.parseFloat(etPr.getText().toString());
                	HPr=F.toH(HPr, F.getH(), "м");
                	t0=Float.parseFloat(ett0.getText().toString());
                	t0=F.toT(t0,F.getT(),"С");
                	h=300f;//м
                	st+="H ист. без. = "+F.Round(F.toH(h, "м", F.getH())).toString()+F.getH();            
            		// Relief and obstacle heights are both added to the base, e.g. 300 + 50 + 20 =
            		// 370.
            		h=h+(Hr+HPr);
            		st+=".\nН испр. = "+F.Round(F.toH(h, "м", F.getH())).toString()+F.getH();
            		// The correction scales the corrected height by (t0 - 15) / 300 and is rounded
            		// through F.Round; with t0 = -15 and h = 370 it gives -30 / 300 * 370 = -37.
            		t0=F.Round((t0-15)/300f*h,0);
            		st+=".\ndНt = "+F.Round(F.toH(t0, "м", F.getH())).toString()+F.getH();
            		// Subtracting a negative correction raises the height in cold air: 370 - (-37)
            		// = 407, shown back in the display unit.
            		h=h-t0;            			            		            		
            		st+=".\nН без. аэр. = "+F.Round(F.toH(h, "м", F.getH())).toString()+F.getH()+".";
        		}catch(final Exception e){
        			st+="\nОшибка! Проверьте исходные данные для расчета!";
        		}
            	//показать результат
        		intent=new Intent(this, Rez.class);
                intent.putExtra("Title","Результат Hбез круга");
                intent.putExtra("Rez",st);
                startActivity(intent);
        		break;}
            case MENU_OPT:
                startActivityForResult(new Intent(getBaseContext(),Options.class),MENU_OPT);  
                break;       
            case MENU_BACK:
            	finish();
            	break;
            default:
                // Returning false for unknown items leaves them to the framework.
                return false;
        }
        return true;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.ras_hbez_a);
      // Keeps the screen on while the form is open.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setTitle ("Данные для расчета Hбез аэродрома");
      etP=(EditText) findViewById(R.id.etHA_P);
      etR=(EditText) findViewById(R.id.etHA_R);
      etPr=(EditText) findViewById(R.id.etHA_Pr);
      ett0=(EditText) findViewById(R.id.etHA_to);
      tvP=(TextView) findViewById(R.id.tv_HA_P);
      // Each label ends with the current unit from F, so the user knows which unit to type.
      tvP.setText(getString(R.string.st_tv_HK_P)+", "+F.getH());
      tvR=(TextView) findViewById(R.id.tv_HA_R);
      tvR.setText(getString(R.string.st_tv_HA_R)+", "+F.getH());
      tvPr=(TextView) findViewById(R.id.tv_HA_Pr);
      tvPr.setText(getString(R.string.st_tv_HA_Pr)+", "+F.getH());
      tvt0=(TextView) findViewById(R.id.tv_HA_to);
      tvt0.setText(getString(R.string.st_tv_HK_to)+", °"+F.getT());
    }
    
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,final Intent in)
    {
        
              // Labels are refreshed whatever the resultCode, so a unit change made in Options
              // appears here; numbers already typed are not converted.
              switch (requestCode)
              {
                    case MENU_OPT:
                    	tvP.setText(getString(R.string.st_tv_HK_P)+", "+F.getH());                    	
                        tvR.setText(getString(R.string.st_tv_HA_R)+", "+F.getH());
                        tvPr.setText(getString(R.string.st_tv_HA_Pr)+", "+F.getH());
                        tvt0.setText(getString(R.string.st_tv_HK_to)+", °"+F.getT());
                        break;
              }
    }
}
