/*
 * Settings screen built from R.xml.options that binds each preference to a field, shows current
 * values as summaries, and handles every change and click itself. Edit-text and colour values are
 * mirrored into the shared IxsaVio.Options store through IxsaVio.Options_Edit, while list values
 * only get their summary refreshed. Click handlers restore default colours or default text values,
 * delete the weather cache after confirmation, or open other screens.
 */
package ixsavio.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import ixsavio.colorpicker.ColorPickerPreference;

/**
 * The annotation covers the PreferenceActivity APIs used below, such as addPreferencesFromResource
 * and findPreference, which Android marks deprecated.
 */
@SuppressWarnings("deprecation")
public class Options extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	/**
	 * Colour preferences whose values are kept as int ARGB colours under the same keys in
	 * IxsaVio.Options.
	 */
	ColorPickerPreference color_PPM;
	ColorPickerPreference color_Dano;
	ColorPickerPreference color_Otvet;
	ColorPickerPreference color_Dano_text;
	ColorPickerPreference color_Otvet_text;
	/**
	 * Text preferences whose values are stored as strings; defaults "0:35:24", "0:31:50" and "6"
	 * appear both in onCreate and in the reset handler.
	 */
	EditTextPreference Ref_Atm;
	EditTextPreference Razm_Sun;
	EditTextPreference Ugol_S;
	/**
	 * Preferences used only as buttons through onPreferenceClick.
	 */
	Preference default_color;
	Preference default_Sun;
	Preference delCash;
	Preference Snimki;
	Preference Airports;
	/**
	 * List preferences; this class only keeps their summaries in step with the chosen value.
	 */
	ListPreference lpV;
	ListPreference lpS;
	ListPreference lpH;
	ListPreference lpVeter;
	ListPreference lpU;
	ListPreference lpT;
	ListPreference lpVy;
	ListPreference lpG;
	ListPreference lpGt;
	ListPreference lpP;
	ListPreference lpdVsj;
	ListPreference lpICAO;
	ListPreference lpTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		// Must run before any findPreference call, or the lookups below find nothing.
		addPreferencesFromResource(R.xml.options);
	
		//Не позволяет выключить экран
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		
		Ref_Atm = (EditTextPreference) findPreference("Ref_Atm");
		// The text comes from IxsaVio.Options, falling back to the default when the key is absent,
		// so the shared store wins over the preference's own saved text.
		Ref_Atm.setText(IxsaVio.Options.getString("Ref_Atm", "0:35:24"));
		Ref_Atm.setSummary("Текущее значение - " + Ref_Atm.getText());
		Ref_Atm.setOnPreferenceChangeListener(this);
		Razm_Sun = (EditTextPreference) findPreference("Razm_Sun");
		Razm_Sun.setText(IxsaVio.Options.getString("Razm_Sun", "0:31:50"));
		Razm_Sun.setSummary("Текущее значение - " + Razm_Sun.getText());
		Razm_Sun.setOnPreferenceChangeListener(this);
		Ugol_S = (EditTextPreference) findPreference("Ugol_S");
		Ugol_S.setText(IxsaVio.Options.getString("Ugol_S", "6"));
		Ugol_S.setSummary("Текущее значение - " + Ugol_S.getText());
		Ugol_S.setOnPreferenceChangeListener(this);
		default_Sun = findPreference("default_Sun");
		default_Sun.setOnPreferenceClickListener(this);
		lpV = (ListPreference) findPreference("V");
		// The summary shows the raw current value string.
		lpV.setSummary(lpV.getValue().toString());
		lpV.setOnPreferenceChangeListener(this);
		lpS = (ListPreference) findPreference("S");
		lpS.setSummary(lpS.getValue().toString());
		lpS.setOnPreferenceChangeListener(this);
		lpH = (ListPreference) findPreference("H");
		lpH.setSummary(lpH.getValue().toString());
		lpH.setOnPreferenceChangeListener(this);
		lpVeter = (ListPreference) findPreference("Veter");
		lpVeter.setSummary(lpVeter.getValue().toString());
		lpVeter.setOnPreferenceChangeListener(this);
		lpU = (ListPreference) findPreference("U");
		lpU.setSummary(lpU.getValue().toString());
		lpU.setOnPreferenceChangeListener(this);
		lpT = (ListPreference) findPreference("T");
		lpT.setSummary(lpT.getValue().toString());
		lpT.setOnPreferenceChangeListener(this);
		lpVy = (ListPreference) findPreference("Vy");
		lpVy.setSummary(lpVy.getValue().toString());
		lpVy.setOnPreferenceChangeListener(this);
		lpG = (ListPreference) findPreference("G");
		lpG.setSummary(lpG.getValue().toString());
		lpG.setOnPreferenceChangeListener(this);
		lpGt = (ListPreference) findPreference("Gt");
		lpGt.setSummary(lpGt.getValue().toString());
		lpGt.setOnPreferenceChangeListener(this);
		lpP = (ListPreference) findPreference("P");
		lpP.setSummary(lpP.getValue().toString());
		lpP.setOnPreferenceChangeListener(this);
		lpdVsj = (ListPreference) findPreference("dVsj");
		lpdVsj.setSummary(lpdVsj.getValue().toString());
		lpdVsj.setOnPreferenceChangeListener(this);
		lpICAO = (ListPreference) findPreference("lpICAO");
		lpICAO.setSummary(lpICAO.getValue().toString());
		lpICAO.setOnPreferenceChangeListener(this);
		lpTime = (ListPreference) findPreference("Time");
		lpTime.setSummary(lpTime.getValue().toString());
		lpTime.setOnPreferenceChangeListener(this);
		
		
		
		default_color = findPreference("default_color");
		default_color.setOnPreferenceClickListener(this);
		delCash = findPreference("delCash");
		delCash.setOnPreferenceClickListener(this);
		Snimki = findPreference("Snimki");
		Snimki.setOnPreferenceClickListener(this);
		Airports = findPreference("Airports");
		Airports.setOnPreferenceClickListener(this);
		
		color_PPM = (ColorPickerPreference) findPreference("color_PPM");
		// Loads the stored int, or keeps the preference's current value when the key is missing,
		// then shows it as upper-case ARGB text.
		color_PPM.onColorChanged(IxsaVio.Options.getInt("color_PPM", color_PPM.getValue()));
		color_PPM.setSummary(ColorPickerPreference.convertToARGB(color_PPM.getValue()).toUpperCase(Locale.getDefault()));
		color_PPM.setOnPreferenceChangeListener(this);
	
		color_Dano = (ColorPickerPreference) findPreference("color_Dano");
		color_Dano.onColorChanged(IxsaVio.Options.getInt("color_Dano", color_Dano.getValue()));
		color_Dano.setSummary(ColorPickerPreference.convertToARGB(color_Dano.getValue()).toUpperCase(Locale.getDefault()));
		color_Dano.setOnPreferenceChangeListener(this);
		
		color_Otvet = (ColorPickerPreference) findPreference("color_Otvet");
		color_Otvet.onColorChanged(IxsaVio.Options.getInt("color_Otvet", color_Otvet.getValue()));
		color_Otvet.setSummary(ColorPickerPreference.convertToARGB(color_Otvet.getValue()).toUpperCase(Locale.getDefault()));
		color_Otvet.setOnPreferenceChangeListener(this);
		
		color_Dano_text = (ColorPickerPreference) findPreference("color_Dano_text");
		color_Dano_text.onColorChanged(IxsaVio.Options.getInt("color_Dano_text", color_Dano_text.getValue()));
		color_Dano_text.setSummary(ColorPickerPreference.convertToARGB(color_Dano_text.getValue()).toUpperCase(Locale.getDefault()));
		color_Dano_text.setOnPreferenceChangeListener(this);
		
		color_Otvet_text = (ColorPickerPreference) findPreference("color_Otvet_text");
		color_Otvet_text.onColorChanged(IxsaVio.Options.getInt("color_Otvet_text", color_Otvet_text.getValue()));
		color_Otvet_text.setSummary(ColorPickerPreference.convertToARGB(color_Otvet_text.getValue()).toUpperCase(Locale.getDefault()));
		color_Otvet_text.setOnPreferenceChangeListener(this);
	}
	/**
	 * Returning true accepts every change, so the preference keeps the new value. Edit-text and
	 * colour values are also written and committed to IxsaVio.Options here.
	 */
	public boolean onPreferenceChange(Preference p, Object Value) {	    	
		// The match is on the exact class name, so a subclass of EditTextPreference would not
		// enter this branch.
		if (p.getClass().getName().equals("android.preference.EditTextPreference")){
			IxsaVio.Options_Edit.putString(p.getKey(), String.valueOf(Value));
			IxsaVio.Options_Edit.commit();
			// The summary uses Value, not getText(), because the listener runs before the
			// preference stores the new value.
			p.setSummary("Текущее значение - " + Value);
		} else {
			if (p.getClass().getName().equals("android.preference.ListPreference")){
				p.setSummary(Value.toString());
			} 
			if (p.getClass().getName().equals("ixsavio.colorpicker.ColorPickerPreference")){
		
				// The colour arrives as an object whose string form is a decimal int; opaque
				// colours are negative, e.g. #FFFFFF00 is -256.
				p.setSummary(ColorPickerPreference.convertToARGB(Integer.valueOf(String.valueOf(Value))).toUpperCase(Locale.getDefault()));
				IxsaVio.Options_Edit.putInt(p.getKey(), Integer.valueOf(String.valueOf(Value)));
				IxsaVio.Options_Edit.commit();
			} 			
		}
		// Returning true lets the preference keep the new value.
		return true;
	}
	
	
	public boolean onPreferenceClick(Preference p) {		
		// Stays false unless one of the known preferences was clicked, so other clicks keep their
		// default handling.
		boolean option = false;
		if (p.equals(default_color)) {
	    	option = true;
	    	// Color.parseColor reads "#AARRGGBB", so the alpha byte comes first.
	    	color_PPM.onColorChanged(Color.parseColor("#FFFFFF00"));
	    	color_PPM.setSummary("#FFFFFF00");
	    	IxsaVio.Options_Edit.putInt("color_PPM", Color.parseColor("#FFFFFF00"));
	    	color_Dano.onColorChanged(Color.parseColor("#FF600000"));
	    	color_Dano.setSummary("#FF600000");
	    	IxsaVio.Options_Edit.putInt("color_Dano", Color.parseColor("#FF600000"));
	    	color_Otvet.onColorChanged(Color.parseColor("#FF000060"));
	    	color_Otvet.setSummary("#FF000060");
	    	color_Dano_text.onColorChanged(Color.parseColor("#FFBEBEBE"));
	    	color_Dano_text.setSummary("#FFBEBEBE");
	    	IxsaVio.Options_Edit.putInt("color_Dano_text", Color.parseColor("#FFBEBEBE"));
	    	color_Otvet_text.onColorChanged(Color.parseColor("#FFBEBEBE"));
	    	color_Otvet_text.setSummary("#FFBEBEBE");
	    	IxsaVio.Options_Edit.putInt("color_Otvet_text", Color.parseColor("#FFBEBEBE"));
	    	// A single commit writes all the colour puts above at once.
	    	IxsaVio.Options_Edit.commit();
	    		    	
		}
		if (p.equals(default_Sun)) {
	    	option = true;	    
	    	// The store is written first, then the widgets; setText does not call the change
	    	// listener, so each summary is refreshed here by hand.
	    	IxsaVio.Options_Edit.putString("Ref_Atm", "0:35:24");
	    	IxsaVio.Options_Edit.putString("Razm_Sun", "0:31:50");
	    	IxsaVio.Options_Edit.putString("Ugol_S", "6");
	    	IxsaVio.Options_Edit.commit();
	    	
	    	Ref_Atm.setText("0:35:24");
	    	Ref_Atm.setSummary("Текущее значение - " + Ref_Atm.getText());
	    	Razm_Sun.setText("0:31:50");
	    	Razm_Sun.setSummary("Текущее значение - " + Razm_Sun.getText());
	    	Ugol_S.setText("6");
	    	Ugol_S.setSummary("Текущее значение - " + Ugol_S.getText());
	    	
		}    	
		if (p.equals(delCash)) {
	    	option = true;
	    	// Nothing is deleted until the positive button is pressed.
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    				        		        						        		
	    	builder.setTitle("Удаление кэша погоды")
	    	.setIcon(android.R.drawable.ic_delete)
	    	.setMessage("Вы действительно хотите удалить весь кэш погоды с SD?")
	    	.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			// Cancel only closes the dialog.
	    			dialog.cancel();
	    		}
	    	}).setPositiveButton("Удалить", new DialogInterface.OnClickListener() {

	    			public void onClick(DialogInterface dialog, int id) {                                                                         							  
	    				// Removes the whole weather tree, then checkFolder recreates the empty
	    				// folders so later writes find them.
	    				Files.deleteDirOrFile(new File(Files.sdPath() + "IxsaVio/Weather"));
	    				Files.checkFolder();
	    				Toast.makeText(getBaseContext(), "Кэш погоды очищен.", Toast.LENGTH_SHORT).show();
	    			} 			
	    	});
	    	builder.create().show();
	    		    	
		}
		if (p.equals(Snimki)) {
	    	option = true;
	    	// Opens the screen in the ixsavio.pog package.
	    	startActivity(new Intent(getBaseContext(), ixsavio.pog.Snimki.class));
		}
		if (p.equals(Airports)) {
	    	option = true;
	    	startActivity(new Intent(getBaseContext(), ixsavio.pog.Airports.class));
	    				    	
		}	
		// True only when the click matched one of the handled preferences.
		return option;
	}
		
}
