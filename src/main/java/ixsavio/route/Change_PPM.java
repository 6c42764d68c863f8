/*
 * Edits eight values of one section of the route held in Routes.iniRoute and saves the whole route
 * back to its file. onCreate picks the section by position and fills one field per key; onClick
 * then either writes the trimmed texts into that section, saves the file and returns RESULT_OK, or
 * returns RESULT_CANCELED with the shared Ini left unchanged.
 */
package ixsavio.route;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import ixsavio.main.Files;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

public class Change_PPM extends Activity implements View.OnClickListener{
	
	EditText etZMPU;
	EditText etS;
	EditText etV;
	EditText etH;
	EditText etT;
	EditText etGt;
	EditText etVeter;
	EditText etU;
	
	Button btSave;
	Button btCancel;
	
	/**
	 * Section name chosen in onCreate; onClick writes back to this same section, so both must see
	 * the same value.
	 */
	String st = "";
	   
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_ppm);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The section is taken by its position in the Ini's section order, so an index past the
		// last section throws here before any view is filled.
		st=Routes.iniRoute.keySet().toArray()[Route.N].toString();
		
		setTitle(st);
		
		etZMPU = (EditText) findViewById(R.id.etZMPU);
		etZMPU.setText(Routes.iniRoute.get(st, "ЗМПУ"));
		etS = (EditText) findViewById(R.id.etS);
		etS.setText(Routes.iniRoute.get(st, "S"));
		etV = (EditText) findViewById(R.id.etV);
		etV.setText(Routes.iniRoute.get(st, "V"));
		etH = (EditText) findViewById(R.id.etH);
		etH.setText(Routes.iniRoute.get(st, "Hпол"));
		etT = (EditText) findViewById(R.id.etT);
		etT.setText(Routes.iniRoute.get(st, "th"));
		etGt = (EditText) findViewById(R.id.etGt);
		etGt.setText(Routes.iniRoute.get(st, "Gt"));
		etVeter = (EditText) findViewById(R.id.etVeter);
		etVeter.setText(Routes.iniRoute.get(st, "Ветер"));
		etU = (EditText) findViewById(R.id.etU);
		etU.setText(Routes.iniRoute.get(st, "U"));
		
		btSave = (Button) findViewById(R.id.btSavePPM);
		btCancel = (Button) findViewById(R.id.btCanPPM);
		
		btSave.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btSavePPM:
				// Values are trimmed before storing, so a field holding " 120 " is saved as "120";
				// the shared Ini is changed in memory before the file is written.
				Routes.iniRoute.put(st, "ЗМПУ", etZMPU.getText().toString().trim());
				Routes.iniRoute.put(st, "S", etS.getText().toString().trim());
				Routes.iniRoute.put(st, "V", etV.getText().toString().trim());
				Routes.iniRoute.put(st, "Hпол", etH.getText().toString().trim());
				Routes.iniRoute.put(st, "th", etT.getText().toString().trim());
				Routes.iniRoute.put(st, "Gt", etGt.getText().toString().trim());
				Routes.iniRoute.put(st, "Ветер", etVeter.getText().toString().trim());
				Routes.iniRoute.put(st, "U", etU.getText().toString().trim());
				// The whole Ini, with all sections and not only the edited one, is written to the
				// file named by Routes.sRoute in the Routes folder.
				Files.writeIni(Routes.iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/" + Routes.sRoute + ".txt");
				setResult(RESULT_OK, null);
				finish();
				break;
				
			case R.id.btCanPPM:
				setResult(RESULT_CANCELED, null);
				finish();
		default:
			
		}
		
	}
	
}
