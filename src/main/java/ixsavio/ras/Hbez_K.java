/*
 * Computes the minimum safe circling height from a spinner choice and four inputs: threshold
 * height, relief height, obstacle height and minimum aerodrome temperature. The spinner position
 * sets the base height, and the relief is taken relative to the threshold before it and the
 * obstacle are added. A temperature correction is then subtracted. Every step is written into a
 * Russian text that Rez shows. The options menu opens Options, and on return the labels are
 * rewritten in the new units.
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

public class Hbez_K extends Activity  {
	/**
	 * Menu ids; MENU_OPT is also used as the activity request code.
	 */
	final private static int MENU_RAS=1;
    final private static int MENU_OPT=2;
    final private static int MENU_BACK=3;
    EditText etP,etR,etPr,ett0;
    TextView tvP,tvR,tvPr,tvt0;
    /**
     * The spinner choice sets both the base height and the first line of the given data.
     */
    Spinner spV;
    String st;
    Intent intent;
    /**
     * Working values in metres and Celsius; t0 is later reused for the height correction.
     */
    Float Hp, Hr, HPr, t0, h;
    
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
            	try{
                	// The selected spinner text opens the given-data block, so the report names
                	// the chosen category.
                	st="Дано:\n"+spV.getSelectedItem().toString()+".\n";
                			
                	st+="H порога мин. = "+etP.getText().toString()+F.getH()+
        			".\nH рел. = "+etR.getText().toString()+F.getH()+
            		".\ndH преп. = "+etPr.getText().toString()+F.getH()+
            		".\nt min аэр. = "+ett0.getText().toString()+"°"+F.getT()+".\n\nРешение:\n";
                	// Each field goes through F.toH or F.toT with the display unit and a metre or
                	// Celsius target, so the arithmetic below uses the units of the metre
                	// constants.
                	Hp=Float.parseFloat(etP.getText().toString());
                	Hp=F.toH(Hp, F.getH(), "м");
                	Hr=Float.parseFloat(etR.getText().toString());
                	Hr=F.toH(Hr, F.getH(), "м");
                	HPr=Float.parseFloat(etPr.getText().toString());
                	HPr=F.toH(HPr, F.getH(), "м");
                	t0=Float.parseFloat(ett0.getText().toString());
                	t0=F.toT(t0,F.getT(),"С");//дано
                	// Position 0 gives 100 m, 1 gives 200 m, and so on; position 1 gives h = 200.
                	h=(spV.getSelectedItemPosition()+1)*100f;//м
                	st+="H ист. без. = "+F.Round(F.toH(h, "м", F.getH())).toString()+F.getH();
                	// The relief is taken above the threshold, and the obstacle is added below.
                	// Example: Hr = 120, Hp = 20 and HPr = 30 show 100 and add 130.
                	Hr=Hr-Hp;
                	st+=".\ndH рел. = "+F.Round(F.toH(Hr, "м", F.getH())).toString()+F.getH();
            		// With Hr = 80, Hp = 30 and HPr = 10, the relief becomes 50 and h = 200 + 50 +
            		// 10 = 260.
            		h=h+(Hr+HPr);
            		st+=".\nH испр. = "+F.Round(F.toH(h, "м", F.getH())).toString()+F.getH();
            		// Rounded correction (t0 - 15) / 300 * h; t0 = -15 gives -30 / 300 * 260 =
            		// -26.
            		t0=F.Round((t0-15)/300f*h,0);
            		st+=".\ndНt = "+F.Round(F.toH(t0, "м", F.getH())).toString()+F.getH();            			
            		// 260 - (-26) = 286 m, shown in the display unit.
            		h=h-t0;
            		st+=".\nН мин. без. круга = "+F.Round(F.toH(h, "м", F.getH())).toString()+F.getH()+".";            			            		            		
		    	}catch(final Exception e){
		    			// A bad number ends the solution early, and the error line follows
		    			// whatever was already appended.
		    			st+="\nОшибка! Проверьте исходные данные для расчета!";
		    	}
            	//показать результат
        		intent=new Intent(this, Rez.class);
                // Rez shows this title and the accumulated text in both the success and error
                // cases.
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
                // Unhandled items return false so the framework can process them.
                return false;
        }
        return true;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.ras_hbez_k);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setTitle ("Данные для расчета Hбез круга");
      spV=(Spinner) findViewById(R.id.sp_HK);
      // Starts on the first spinner entry, which gives the 100 m base unless the user changes it.
      spV.setSelection(0);
      etP=(EditText) findViewById(R.id.etHK_P);
      etR=(EditText) findViewById(R.id.etHK_R);
      etPr=(EditText) findViewById(R.id.etHK_Pr);
      ett0=(EditText) findViewById(R.id.etHK_to);
      tvP=(TextView) findViewById(R.id.tv_HK_P);
      // Labels end with the current height or temperature unit from F.
      tvP.setText(getString(R.string.st_tv_HK_P)+", "+F.getH());
      tvR=(TextView) findViewById(R.id.tv_HK_R);
      tvR.setText(getString(R.string.st_tv_HK_R)+", "+F.getH());
      tvPr=(TextView) findViewById(R.id.tv_HK_Pr);
      tvPr.setText(getString(R.string.st_tv_HK_Pr)+", "+F.getH());
      tvt0=(TextView) findViewById(R.id.tv_HK_to);
      tvt0.setText(getString(R.string.st_tv_HK_to)+", °"+F.getT());
    }
    
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,final Intent in)
    {        
              // Runs on any return from Options, whatever the resultCode, so the labels follow the
              // unit settings; typed values stay unconverted.
              switch (requestCode)
              {
                    case MENU_OPT:
                    	tvP.setText(getString(R.string.st_tv_HK_P)+", "+F.getH());
                        tvR.setText(getString(R.string.st_tv_HK_R)+", "+F.getH());
                        tvPr.setText(getString(R.string.st_tv_HK_Pr)+", "+F.getH());
                        tvt0.setText(getString(R.string.st_tv_HK_to)+", °"+F.getT());
                        break;
             }
    }
}
