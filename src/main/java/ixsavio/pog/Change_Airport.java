package ixsavio.pog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import ixsavio.main.IxsaVio;
import ixsavio.main.R;

/**
 * Edits one entry of IxsaVio.iniICAOcust. The result code tells the caller whether anything was
 * written: RESULT_OK after a save, RESULT_CANCELED otherwise.
 */
public class Change_Airport extends Activity implements View.OnClickListener{

	Button btSave;
	Button btCancel;
	EditText etICAO;
	EditText etName;
	EditText etTown;
	EditText etB;
	EditText etL;
	EditText etH;
	EditText etHour;
	EditText etK;
	String st = "";
	String stICAO;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.change_airport);

		setTitle("Данные по аэропорту");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
	    stICAO = "";
	    // Airports.N is a position in the iteration order of iniICAOcust's key set. A value of -1
	    // means a new airport, so the ICAO field starts empty.
	    if (Airports.N > -1) stICAO = IxsaVio.iniICAOcust.keySet().toArray()[Airports.N].toString();
	    
		setTitle("Данные по аэропорту");
		etICAO = (EditText) findViewById(R.id.etICAO);
		etName = (EditText) findViewById(R.id.etName);
		etTown = (EditText) findViewById(R.id.etTown);
		etB = (EditText) findViewById(R.id.etB_Airport);
		etL = (EditText) findViewById(R.id.etL_Airport);
		etH = (EditText) findViewById(R.id.etH_Airport);
		etHour = (EditText) findViewById(R.id.etHour_Airport);
		etK = (EditText) findViewById(R.id.etK_Airport);
		
		etICAO.setText(stICAO);
		// Fields are filled only when an existing entry is opened. A new airport starts with blank
		// fields.
		if (Airports.N > -1) {
		etName.setText(IxsaVio.iniICAOcust.get(stICAO, "Имя"));
		etTown.setText(IxsaVio.iniICAOcust.get(stICAO, "Город"));
		etB.setText(IxsaVio.iniICAOcust.get(stICAO, "B"));
		etL.setText(IxsaVio.iniICAOcust.get(stICAO, "L"));
		etH.setText(IxsaVio.iniICAOcust.get(stICAO, "H"));
		etHour.setText(IxsaVio.iniICAOcust.get(stICAO, "Пояс"));
		etK.setText(IxsaVio.iniICAOcust.get(stICAO, "ИК"));
		}
		
		btSave = (Button) findViewById(R.id.btSaveAir);
		btCancel = (Button) findViewById(R.id.btCanAir);
		
		btSave.setOnClickListener(this);
		btCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSaveAir:
			// An empty (or blank) ICAO field saves nothing and reports RESULT_CANCELED.
			if (etICAO.getText().toString().trim().length() > 0) {
				// The key is upper-cased and trimmed, so "abcd " and "ABCD" write to the same
				// section. Saving under an existing code replaces that entry's values and makes
				// it the last section, where Airports looks for the saved airport.
				stICAO = etICAO.getText().toString().toUpperCase().trim();
				IxsaVio.iniICAOcust.remove(stICAO);
				IxsaVio.iniICAOcust.put(stICAO, "Имя", etName.getText().toString());
				IxsaVio.iniICAOcust.put(stICAO, "Город", etTown.getText().toString());
				IxsaVio.iniICAOcust.put(stICAO, "B", etB.getText().toString());
				IxsaVio.iniICAOcust.put(stICAO, "L", etL.getText().toString());
				IxsaVio.iniICAOcust.put(stICAO, "H", etH.getText().toString());
				IxsaVio.iniICAOcust.put(stICAO, "Пояс", etHour.getText().toString());
				IxsaVio.iniICAOcust.put(stICAO, "ИК", etK.getText().toString());
			    this.setResult(RESULT_OK, null);
			} else {
			    this.setResult(RESULT_CANCELED, null);
			}
		    finish();
		    break;
		case R.id.btCanAir:
		    this.setResult(RESULT_CANCELED, null);
		    finish();
			break;
		}
	}
}
