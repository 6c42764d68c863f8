/*
 * Shows one route's turning points as a list, lets the user add, insert, rename, clone, delete and
 * reorder them, and works out each leg from the stored course, altitude, temperature, airspeed,
 * wind, distance and fuel flow. Routes.iniRoute holds the route as sections named by point.
 * listRoute mirrors it row by row for the SimpleAdapter, and putIniToData rebuilds the list from
 * the sections. Every edit writes the whole route to its file under the app directory before
 * rebuilding. The static Mode and N remember which action and which row a dialog belongs to,
 * because the dialogs are built once and their buttons run later. Edits by index assume that
 * section order and list order agree.
 */
package ixsavio.route;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Profile;

import ixsavio.main.F;
import ixsavio.main.Files;
import ixsavio.main.Options;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

/**
 * FloatMath is used for the sine, cosine and square root in the leg calculation, and this
 * annotation silences the lint warnings on those calls.
 */
@SuppressLint("FloatMath")
public class Route extends Activity {

	/**
	 * Dialog ids, options-menu ids and context-menu ids share one range of numbers, so Mode can
	 * hold an item from either menu without two meanings colliding.
	 */
	private final static int IDD_START_RAS=1;
	private final static int IDD_NAME_PPM=2;
	private final static int MENU_RAS=3;
	private final static int MENU_NOWIND=4;
	private final static int MENU_CLEAR=5;
	private final static int MENU_OPTIONS=6;
	private final static int MENU_ADD=7;
	private final static int MENU_BACK=8;
	private final static int CM_INS=9;
	private final static int CM_CLONE=10;
	private final static int CM_DELETE=11;
	private final static int CM_UP=12;
	private final static int CM_DOWN=13;
	private final static int CM_METEO=14;
	private final static int CM_RENAME=15;
	/**
	 * Mode holds the item that opened a dialog (MENU_RAS, MENU_NOWIND, MENU_ADD, CM_INS, CM_RENAME
	 * or CM_CLONE), and each dialog's positive button branches on it.
	 */
	public static int Mode;
	/**
	 * N is the list position that the pending dialog or the point editor acts on; it is set before
	 * showDialog or startActivityForResult.
	 */
	public static int N;
	public static SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

	/**
	 * Gsam is empty mass plus cargo and Gzap is the fuel on board, both taken from the start
	 * dialog; each stays 0 when its field is blank.
	 */
	Float Gsam;
	Float Gzap;
	/**
	 * totalFuel, totalTime and totalDistance are running sums over the rows in list order, reset
	 * to 0 at the start of each calculation.
	 */
	Float totalFuel;
	Float legFuel;
	Float leftoverFuel;
	Float totalTime;
	Float legTime;
	Float totalDistance;
	Float distance;
	Float groundSpeed;
	Float trueAirspeed;
	Float windSpeed;
	Float airspeed;
	int magneticCourse;
	Float compressibilityCorrection;
	Float windDirection;
	int windAngle;
	Float driftAngle;
	Float temperature;
	Float altitude;
	SimpleAdapter adapter;
	AdapterView.AdapterContextMenuInfo acmi;
	/**
	 * routeRow, rowIndex, sectionIndex, section, pointName, text and sDano are scratch fields
	 * shared by every method. A loop over them must not call code that also uses them, because
	 * that code would overwrite the loop's state.
	 */
	Map<String, String> routeRow;
	ArrayList<Map<String, String>> listRoute;
	String sDano;
	String answerText;
	int rowIndex;
	int sectionIndex;
	Profile.Section section;
	String pointName;
	String text;
	View startRasView;
	TextView 	 tv_GPustoy;
	TextView 	 tv_GGruz;
	TextView 	 tv_GToplivo;
	EditText 	 etGPustoy;
	EditText 	 etGGruz;
	EditText 	 etGToplivo;
	/**
	 * iniTemp is a scratch copy of the sections, used when the route order is rebuilt from the
	 * list; it is cleared before each use.
	 */
	Ini iniTemp = new Ini(); 
	/**
	 * Single input field reused by the name dialog; callers set its text before showDialog because
	 * the dialog is built only once.
	 */
	EditText 			etInput;
	
	
	/**
	 * Keys of each list row: point name, summary of the stored data, and the computed answer,
	 * bound to tvZag, tvDano and tvOtvet in onCreate.
	 */
	final String ATTR_NAME_ZAG = "Z";
	final String ATTR_NAME_DANO = "D";
	final String ATTR_NAME_OTVET = "O";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE,MENU_RAS,Menu.NONE,"Рассчитать маршрут");
		menu.add(Menu.NONE,MENU_NOWIND,Menu.NONE,"Штилевой расчет");	
		menu.add(Menu.NONE,MENU_CLEAR,Menu.NONE,"Очистить метеоданные");
		menu.add(Menu.NONE,MENU_ADD,Menu.NONE,"Создать новый ППМ");
		menu.add(Menu.NONE,MENU_OPTIONS,Menu.NONE,"Настройки");
		menu.add(Menu.NONE, MENU_BACK,Menu.NONE, "Назад");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Both calculation items open the same start dialog; Mode tells its button whether to
		// blank the wind first.
		case MENU_RAS:
			Mode = MENU_RAS; 
			showDialog(IDD_START_RAS);
			return true;
		case MENU_NOWIND:
			Mode = MENU_NOWIND; 
			showDialog(IDD_START_RAS);
			return true;
		case MENU_CLEAR:
			// Blanks wind direction, wind speed and temperature on every point and saves. Later
			// calculations then run with no wind and, where an altitude is set, with the
			// standard-atmosphere temperature.
			for (rowIndex = 0; rowIndex<Routes.iniRoute.keySet().size(); rowIndex++) {
				Routes.iniRoute.put(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), "Ветер", "");
				Routes.iniRoute.put(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), "U", ""); 
				Routes.iniRoute.put(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), "th", "");
			}
			// Path of the route file; each edit writes the whole route here before refreshing the
			// list.
			Files.writeIni(Routes.iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/"+Routes.sRoute+".txt");
			putIniToData();
	 		adapter.notifyDataSetChanged();
			return true;
		case MENU_ADD:
			// Cleared because the shared input may still hold a name from an earlier rename or
			// clone.
			etInput.setText("");
			Mode=MENU_ADD; 
			showDialog(IDD_NAME_PPM);
			return true;
		case MENU_OPTIONS:
			// Request code 200 is matched in onActivityResult to refresh unit labels and
			// summaries.
			startActivityForResult(new Intent(getBaseContext(), Options.class), 200); 
			return true;
		case MENU_BACK:
			finish();
			return true;
		}		
		return false;
	}
		
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.add(Menu.NONE, CM_METEO, Menu.NONE, "Передать метеоусловия");
		menu.add(Menu.NONE, CM_INS, Menu.NONE, "Вставить ППМ");
		menu.add(Menu.NONE, CM_RENAME, Menu.NONE, "Переименовать ППМ");
		menu.add(Menu.NONE, CM_CLONE, Menu.NONE, "Клонировать ППМ");
		menu.add(Menu.NONE, CM_DELETE, Menu.NONE, "Удалить ППМ");
		menu.add(Menu.NONE, CM_UP, Menu.NONE, "Переместить вверх");
		menu.add(Menu.NONE, CM_DOWN, Menu.NONE, "Переместить вниз");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info gives the long-pressed row's position, which indexes both listRoute and
		// the section key order.
		acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (item.getItemId()==CM_METEO) {
			routeRow = listRoute.get(acmi.position);
			pointName = routeRow.get(ATTR_NAME_ZAG).toString();
			text = Routes.iniRoute.get(pointName, "Hпол");
			// Copies the selected point's wind and temperature to every point whose altitude text
			// is equal, the point itself included. The match is on text, so "1000" and "1000.0"
			// differ; a point with no altitude key passes nothing.
			for (rowIndex = 0; rowIndex<Routes.iniRoute.keySet().size(); rowIndex++) {
				sDano = Routes.iniRoute.get(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), "Hпол");
				if (text != null && text.equals(sDano)) {
					Routes.iniRoute.put(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), "Ветер", Routes.iniRoute.get(pointName, "Ветер")); 
					Routes.iniRoute.put(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), "U", Routes.iniRoute.get(pointName, "U")); 
					Routes.iniRoute.put(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), "th", Routes.iniRoute.get(pointName, "th"));
				}
			}
			Files.writeIni(Routes.iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/"+Routes.sRoute+".txt");
			putIniToData();
	 		adapter.notifyDataSetChanged();
			return true;
		}
		else if (item.getItemId()==CM_INS) {
			// Insert reuses the name dialog; the new point goes at position N, before the pressed
			// row.
			etInput.setText("");
			Mode=CM_INS; 
			N=acmi.position;
			showDialog(IDD_NAME_PPM);
			return true;
		}
		else if (item.getItemId()==CM_RENAME) {
			routeRow = listRoute.get(acmi.position);
			text = routeRow.get(ATTR_NAME_ZAG).toString();
			// Pre-filled with the current name so the user can edit it; the save handler ignores
			// an unchanged name.
			etInput.setText(text);
			Mode=CM_RENAME; 
			N=acmi.position;
			showDialog(IDD_NAME_PPM);
			return true;
		}
		else if (item.getItemId()==CM_CLONE) {
			routeRow = listRoute.get(acmi.position);
			text = routeRow.get(ATTR_NAME_ZAG).toString();
			// Proposes the source name with a suffix; the clone is placed at N, ahead of its
			// source.
			etInput.setText(text+"-Клон");
			Mode=CM_CLONE; 
			N=acmi.position;
			showDialog(IDD_NAME_PPM);
			return true;
		}
		else if (item.getItemId()==CM_DELETE) {
			// Deletes by position in the section order rather than by the row's name, so it relies
			// on the two orders matching.
			text = Routes.iniRoute.keySet().toArray()[acmi.position].toString();
			Routes.iniRoute.remove(text);
			Files.writeIni(Routes.iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/"+Routes.sRoute+".txt");
			putIniToData();
	 		adapter.notifyDataSetChanged();
			return true;
		}
		else if (item.getItemId()==CM_UP) {
			// The first row cannot move up; the item still returns true as handled.
			if (acmi.position>0) {
				routeRow = listRoute.get(acmi.position);
				// The row moves in the list first. The sections are then copied into iniTemp, the
				// route is cleared and refilled in the list's new order, so the file keeps the
				// order shown. Example: points A, B, C with B pressed give the list B, A, C, and
				// the sections are re-added as B, A, C.
				listRoute.remove(acmi.position);
				listRoute.add(acmi.position-1, routeRow);
				iniTemp.clear(); 
				for (rowIndex = 0; rowIndex<Routes.iniRoute.keySet().size(); rowIndex++){ 
					iniTemp.add(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), Routes.iniRoute.get(Routes.iniRoute.keySet().toArray()[rowIndex].toString()));} 
				Routes.iniRoute.clear();
				for (rowIndex = 0; rowIndex<listRoute.size(); rowIndex++) {
					routeRow = listRoute.get(rowIndex);
					text = routeRow.get(ATTR_NAME_ZAG).toString();
					Routes.iniRoute.add(text, iniTemp.get(text));
				}
				Files.writeIni(Routes.iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/"+Routes.sRoute+".txt");
				putIniToData();
		 		adapter.notifyDataSetChanged();
			}
			return true;
		}
		else if (item.getItemId()==CM_DOWN) {
			// Mirrors the move up; the last row cannot move down.
			if (acmi.position<listRoute.size()-1) {
				routeRow = listRoute.get(acmi.position);
				listRoute.remove(acmi.position);
				listRoute.add(acmi.position+1, routeRow);
				iniTemp.clear(); 
				for (rowIndex = 0; rowIndex<Routes.iniRoute.keySet().size(); rowIndex++){ 
					iniTemp.add(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), Routes.iniRoute.get(Routes.iniRoute.keySet().toArray()[rowIndex].toString()));} 
				Routes.iniRoute.clear();
				for (rowIndex = 0; rowIndex<listRoute.size(); rowIndex++) {
					routeRow = listRoute.get(rowIndex);
					text = routeRow.get(ATTR_NAME_ZAG).toString();
					Routes.iniRoute.add(text, iniTemp.get(text));
				}
				Files.writeIni(Routes.iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/"+Routes.sRoute+".txt");
				putIniToData();
		 		adapter.notifyDataSetChanged();
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}
		
	/**
	 * Rebuilds listRoute from the sections in key order, one row per point, each with an empty
	 * answer, so any computed answers are dropped. Each row's summary joins the non-empty keys as
	 * name=value, adds text from the matching F getter for known keys, and turns the trailing
	 * comma into a period.
	 */
	void putIniToData() {
		listRoute.clear();
		for (rowIndex = 0; rowIndex<Routes.iniRoute.keySet().size(); rowIndex++) {
			routeRow = new HashMap<String,String>();
			pointName = Routes.iniRoute.keySet().toArray()[rowIndex].toString();
			routeRow.put(ATTR_NAME_ZAG, pointName);
			section = Routes.iniRoute.get(pointName);
			sDano = "";
			for (sectionIndex = 0; sectionIndex<section.keySet().size(); sectionIndex++) {
				// pointName is reused for the key name; the row title was stored above, so the
				// loop can overwrite it.
				pointName = section.keySet().toArray()[sectionIndex].toString();
				text = section.get(pointName,"");
				if (!text.equals("")) {
					if (pointName.equals("ЗМПУ")) text += "\u00B0";
					// An S value with a colon is a flight time, so it is labelled "t пол" and gets
					// no distance suffix.
					if (pointName.equals("S") && text.contains(":")) pointName="t пол";
					if (pointName.equals("S") && !text.contains(":")) text+= F.getS();
					// V is labelled Vист when the point has no altitude and Vпр otherwise. The
					// calculation later reads this label from the summary to decide whether V must
					// be corrected.
					if (pointName.equals("V")) {if(section.get("Hпол","").equals("")) {pointName="Vист";} else {pointName="Vпр";}
					text+=F.getV();}
					if (pointName.equals("Hпол")) text+=F.getH();
					if (pointName.equals("th")) text+="°"+F.getT();
					if (pointName.equals("Gt")) text+=F.getGt();
					if (pointName.equals("Ветер")) text+="°"+F.getVeter();
					if (pointName.equals("U")) text+=F.getU();
					sDano += pointName+"="+text+", ";
				}
			} 
			// With no non-empty keys, sDano stays empty and no period is added.
			if (sDano.length()>1) sDano=sDano.substring(0, sDano.length()-2)+".";
			routeRow.put(ATTR_NAME_DANO, sDano);
			routeRow.put(ATTR_NAME_OTVET, "");
			listRoute.add(routeRow);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);
		// The screen stays on while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(Routes.sRoute);

		etInput = new EditText(this);
		
		final String[] from = new String[] { ATTR_NAME_ZAG, ATTR_NAME_DANO, ATTR_NAME_OTVET };
		final int[] to = new int[] { R.id.tvZag, R.id.tvDano, R.id.tvOtvet };
		listRoute = new ArrayList<Map<String, String>>();
		// The list is filled before the adapter is made, so the first layout already shows every
		// point.
		putIniToData();

		// создаем адаптер
		adapter = new SimpleAdapter(this, listRoute, R.layout.item_route, from, to) {
		     @Override
		     public void setViewText(TextView v, String text) {
		      super.setViewText(v, text);
		 		if (v.getId() == R.id.tvZag) {
		 			v.setTextColor(IxsaVio.Options.getInt("color_PPM",Color.parseColor("#FFFFFF00")));
		 		}
		 		if (v.getId() == R.id.tvDano) {
		 			v.setTextColor(IxsaVio.Options.getInt("color_Dano_text",Color.parseColor("#FFBEBEBE")));
		 			v.setBackgroundColor(IxsaVio.Options.getInt("color_Dano",Color.parseColor("#FF600000")));
		 		}
		 		if (v.getId() == R.id.tvOtvet) {
		 			v.setTextColor(IxsaVio.Options.getInt("color_Otvet_text",Color.parseColor("#FFBEBEBE")));
		 			v.setBackgroundColor(IxsaVio.Options.getInt("color_Otvet",Color.parseColor("#FF000060")));
		 		}
		     }
		   };

		final ListView lvR = (ListView)findViewById(R.id.lvR);
		lvR.setAdapter(adapter);
		
		// регистрируем контекстное меню
		registerForContextMenu(lvR);

		// устанавливаем обработчик нажатия
		lvR.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// N passes the tapped position; request 100 rebuilds the list when the editor
				// returns RESULT_OK.
				Route.N = position;
				startActivityForResult(new Intent(getBaseContext(), ixsavio.route.Change_PPM.class), 100); 
			}
		});

		// определяем диалоговое окно
		startRasView = getLayoutInflater().inflate(R.layout.dialog_start_ras, null);
		tv_GPustoy = (TextView) startRasView.findViewById(R.id.tv_GPustoy);
		tv_GPustoy.setText(getString(R.string.st_tv_GPustoy)+", "+F.getG());
		tv_GGruz = (TextView) startRasView.findViewById(R.id.tv_GGruz);
		tv_GGruz.setText(getString(R.string.st_tv_GGruz)+", "+F.getG());
		tv_GToplivo = (TextView) startRasView.findViewById(R.id.tv_GToplivo);
		tv_GToplivo.setText(getString(R.string.st_tv_GToplivo)+", "+F.getG());
		etGPustoy = (EditText) startRasView.findViewById(R.id.etGPustoy);
		etGGruz = (EditText) startRasView.findViewById(R.id.etGGruz);
		etGToplivo = (EditText) startRasView.findViewById(R.id.etGToplivo);
	}
   
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		// After the point editor (request 100) the list must be rebuilt. The options screen
		// (request 200) is handled in the other branch, where units may have changed, so the
		// labels and summaries are rebuilt.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					putIniToData();
			 		adapter.notifyDataSetChanged();
			}
		} 
		else {	
			if (requestCode ==  200) {
				tv_GPustoy.setText(getString(R.string.st_tv_GPustoy)+", "+F.getG());
				tv_GGruz.setText(getString(R.string.st_tv_GGruz)+", "+F.getG());
				tv_GToplivo.setText(getString(R.string.st_tv_GToplivo)+", "+F.getG());
				putIniToData();
		 		adapter.notifyDataSetChanged();
			}
			else 
				Toast.makeText(this, "Отмена", Toast.LENGTH_SHORT).show();
		}
	}
   
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this once per id and the Activity keeps the dialog. The handlers
		// therefore read Mode, N and the shared views at click time instead of capturing them.
		Dialog adb = null; 
		switch (id) {
		case IDD_START_RAS:
			adb = new AlertDialog.Builder(this)
			.setTitle("Исходные данные для расчета")
			.setMessage("(можно оставить пустыми, если не требуются общие данные по маршруту)")
			.setView(startRasView)
			.setPositiveButton("Рассчитать", new OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Totals are reset so each run starts again from the first row.
				totalFuel=0.0f; 
				totalDistance=0.0f; 
				Gsam=0.0f; 
				totalTime=0.0f;
				Gzap=0.0f;
				// No-wind mode blanks the wind in memory only; the file is reloaded after the run,
				// so the stored wind is kept.
				if (Mode==MENU_NOWIND) {
					for (rowIndex = 0; rowIndex<Routes.iniRoute.keySet().size(); rowIndex++) {
						Routes.iniRoute.put(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), "Ветер", ""); 
						Routes.iniRoute.put(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), "U", ""); 
					}
				}
				// Blank fields leave 0, and Gsam adds empty mass and cargo: 5000 and 800 give
				// 5800.
				text = etGPustoy.getText().toString(); if (text.length()>0) Gsam=Float.parseFloat(text); 
				text = etGGruz.getText().toString(); if (text.length()>0) Gsam+=Float.parseFloat(text);
				text = etGToplivo.getText().toString(); if (text.length()>0) Gzap=Float.parseFloat(text); 
				// Rows are counted by sections but read from listRoute, so both must hold the same
				// points in the same order.
				for (rowIndex = 0; rowIndex<Routes.iniRoute.keySet().size(); rowIndex++) {
					routeRow = listRoute.get(rowIndex);
					pointName = routeRow.get(ATTR_NAME_ZAG);
					sDano = routeRow.get(ATTR_NAME_DANO);
					// A missing key makes get return null, so length() throws. That, or any number
					// that cannot be parsed, ends the row in the catch with an error message in
					// place of the rest of the answer.
					try {
						answerText = "";
						// ЗМПУ must parse as an integer; blank means 0.
						text = Routes.iniRoute.get(pointName, "ЗМПУ");if (text.length()>0) magneticCourse = Integer.parseInt(text); else magneticCourse=0;
						
						text = Routes.iniRoute.get(pointName, "Ветер"); if (text.length()>0) windDirection = Float.parseFloat(text); else windDirection=0.0f; // напр.ветра
							windDirection = F.toVeter(windDirection,F.getVeter(),"нав");
							// The wind angle is computed even when the wind is blank; the zero
							// wind speed set below then gives zero drift.
							windAngle = F.to360(F.Round(windDirection).intValue()-magneticCourse);
						
						text = Routes.iniRoute.get(pointName, "Hпол"); // высота
						if (text.length()>0) {
							altitude = Float.parseFloat(text);
							altitude = F.toH(altitude,F.getH(),"м"); // высота
							text = Routes.iniRoute.get(pointName, "th"); // температура
							if (text.length()>0) {
								temperature = Float.parseFloat(text);
								temperature = F.toT(temperature,F.getT(),"С"); }
							else { // если в маршруте не задана t, считаем по МСА
								// Standard atmosphere for altitude in metres: 15 minus 0.0065 per
								// metre, floored at -56.5, which is reached at 11000. Example:
								// 3000 gives -4.5.
								temperature=15-0.0065f*altitude;
								if (temperature<-56.5) temperature=-56.5f;
								answerText += "th(МСА)="+F.Round(F.toT(temperature,"С",F.getT()), 10).toString()+"°"+F.getT()+", ";
							}
						}
						else {
							text = Routes.iniRoute.get(pointName, "th"); // температура
							if (text.length()>0) {
								// A point without altitude has V labelled Vист in its summary, so
								// the branch below takes V as true airspeed and does not use
								// altitude or temperature.
								altitude=0.0f; // высота
								temperature = Float.parseFloat(text);
								temperature = F.toT(temperature,F.getT(),"С"); }
						}
						
						text = Routes.iniRoute.get(pointName,"V"); airspeed = Float.parseFloat(text); airspeed=F.toV(airspeed,F.getV(),"км/ч"); // скорость
						compressibilityCorrection=0.0f; 
						
						// The summary text decides: "ист" means V is already true airspeed;
						// otherwise V is reduced by the compressibility term when that option is
						// chosen, then corrected for density.
						if (sDano.contains("ист")) {
							trueAirspeed = airspeed;
						} else {
								if (IxsaVio.Opt.getString("dVsj", "Как на НЛ-10").equals("С учетом dVсж")) {
									compressibilityCorrection = F.dVsj(airspeed, altitude);
								}						
							// Multiplies by the square root of the temperature ratio and divides
							// by the standard-atmosphere pressure ratio raised to 2.628. Example:
							// 300 at altitude 3000 and -4.5: 1-2.26e-5*3000=0.9322, raised to
							// 2.628 gives about 0.8315, and sqrt(268.65/288.15) is about 0.9656,
							// so true airspeed is about 348.
							trueAirspeed = (float) ((airspeed-compressibilityCorrection) * FloatMath.sqrt((temperature+273.15f)/288.15f) / Math.pow(1-2.26e-5*altitude,2.628)); 
							answerText += "Vист="+Integer.toString(F.Round(F.toV(trueAirspeed,"км/ч",F.getV())).intValue())+F.getV()+", ";
						}
						
						//wind .. ветер
						text = Routes.iniRoute.get(pointName, "U");
						if (text.length()>0) {
							windSpeed = Float.parseFloat(text);
							windSpeed = F.toU(windSpeed,F.getU(),"км/ч"); 
							answerText += "УВ="+Integer.toString(windAngle)+"°, ";} 
						else {
							windSpeed = 0.0f; 
							answerText += "Ветра - Нет, ";
						}
						// Wind triangle: drift is asin(U/Vист·sin(angle)) and ground speed is
						// Vист·cos(drift)+U·cos(angle). Example: Vист 300, U 50 at 90° give drift
						// asin(1/6), about 9.6°, and ground speed about 296.
						driftAngle = (float) Math.asin(windSpeed/trueAirspeed * FloatMath.sin(F.toRad(windAngle)));
						answerText += (driftAngle>0 ? "УС=+"+F.Round(F.toDeg(driftAngle), 10).toString() : "УС="+F.Round(F.toDeg(driftAngle), 10).toString())+"°, ";
						groundSpeed = trueAirspeed * FloatMath.cos(driftAngle) + windSpeed * FloatMath.cos(F.toRad(windAngle));
						answerText += "W="+F.Round(F.toV(groundSpeed,"км/ч",F.getV()))+F.getV()+", ";
						// Drift is subtracted from the course; course 90 with drift of about +10°
						// gives 80.
						magneticCourse -= F.Round(F.toDeg(driftAngle)).intValue();
						answerText += "MKсл="+Integer.toString(magneticCourse)+"°, ";
						text = Routes.iniRoute.get(pointName,"S");
						// A colon marks S as a flight time: the leg adds no distance and its time
						// comes from the text, not from ground speed.
						if (text.contains(":")) { //значит время полета
							distance = 0.0f;
							legTime = F.parseDeg(text);
						} else {
							distance = Float.parseFloat(text); 
							distance=F.toS(distance,F.getS(),"км"); // S
							// Example: 150 at a ground speed of 300 gives a leg time of 0.5.
							legTime = distance/groundSpeed;}
						answerText += "tэт="+F.TimeToStr(legTime, IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм") ? 2 : 3)+", ";
						
						text = Routes.iniRoute.get(pointName, "Gt"); // часовой расход
						// A blank fuel flow skips fuel for the leg. Otherwise fuel is flow times
						// leg time, so 600 over 0.5 gives 300, and fuel per distance is shown only
						// when the leg has a distance.
						if (text.length()>0) {
							legFuel=Float.parseFloat(text); // Gт (расход)
							legFuel=F.toGt(legFuel,F.getGt(),"кг/ч");// если исходные данные не кг/ч, то надо перевести
							legFuel*=legTime;		legFuel=F.toG(legFuel,"кг",F.getG());
							answerText += "Gтопл.эт="+F.Round(legFuel).toString()+F.getG()+(distance>0.0f?"("+F.Round(legFuel/F.toS(distance,"км",F.getS()),100).toString()+F.getG()+"/"+F.getS()+"), " : "");
							totalFuel+=legFuel;
						}
						
						// Sums run in list order, so each row's totals cover that row and every
						// row above it.
						totalTime+=legTime;	totalDistance+=distance;
						
						answerText +=  "\ntобщ="+F.TimeToStr(totalTime, IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм") ? 2 : 3)+", ";
						answerText += "Sобщ="+F.Round(F.toS(totalDistance,"км",F.getS())).toString()+F.getS();
						if (totalFuel>0.0f) answerText += ", Gтопл.израсх.="+F.Round(totalFuel).toString()+F.getG()+(totalDistance>0.0f?"("+F.Round(totalFuel/F.toS(totalDistance,"км",F.getS()),100).toString()+F.getG()+"/"+F.getS()+")" : "");
						// Remaining fuel is the fuel loaded minus fuel used, and aircraft mass
						// adds Gsam; each is shown only when its start field was above 0. Example:
						// Gzap 2000, used 300 and Gsam 5800 give 1700 and 7500.
						if (Gzap>0.0f) answerText +=  ", Gтопл.ост="+F.Round(Gzap-totalFuel).toString()+F.getG();
						if (Gsam>0.0f) answerText +=  ", Gсамол.="+F.Round(Gsam+Gzap-totalFuel).toString()+F.getG();
						answerText += ".";
					} 
					catch (Exception e) {
						answerText += "Ошибка! Проверьте исходные данные";
					}
					
					routeRow = new HashMap<String, String>();
					routeRow.put(ATTR_NAME_ZAG, pointName);
					routeRow.put(ATTR_NAME_DANO, sDano);
					routeRow.put(ATTR_NAME_OTVET, answerText);
					
					// The row is replaced by a new map holding the answer; list order is
					// unchanged.
					listRoute.set(rowIndex, routeRow);
				} 
				adapter.notifyDataSetChanged();
				// Reloading replaces the in-memory route with the file, which brings back the wind
				// that was blanked; read errors are ignored.
				if (Mode==MENU_NOWIND) {
					Routes.iniRoute.clear();
					try {
						Routes.iniRoute.load(new File(Files.sdPath()+IxsaVio.sDir+"Routes/"+Routes.sRoute+(".txt")));	
					} 
					catch (InvalidFileFormatException e1) {	} 
					catch (IOException e1) { }
				}
			}
			})
			.setNegativeButton("Отменить", new OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			})
			.create();
			break;
		case IDD_NAME_PPM:
			// The name dialog serves add, insert, rename and clone; Mode picks the branch and N
			// the row.
			adb = new AlertDialog.Builder(this)
			.setTitle("ППМ").setView(etInput)
			.setMessage("Введите название ППМ")
			.setPositiveButton("Сохранить", new OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					text = etInput.getText().toString();
						switch (Mode) {
							case MENU_ADD:
						    	// A new point is appended with an empty ЗМПУ key, so it has a
						    	// section and shows a blank summary.
						    	Routes.iniRoute.add(text, "ЗМПУ", "");
								Files.writeIni(Routes.iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/"+Routes.sRoute+".txt");
						 		putIniToData();
						 		adapter.notifyDataSetChanged(); 		
								break;
							case CM_INS:
								routeRow = new HashMap<String, String>();
								routeRow.put(ATTR_NAME_ZAG, text);
								routeRow.put(ATTR_NAME_DANO, "");
								routeRow.put(ATTR_NAME_OTVET, "");
						    	// The new row goes at N, before the pressed row. Its section is
						    	// added to iniTemp so that the rebuild in list order finds it.
						    	listRoute.add(N, routeRow); 
								iniTemp.clear();
						    	for (rowIndex = 0; rowIndex<Routes.iniRoute.keySet().size(); rowIndex++) { 
						    		iniTemp.add(Routes.iniRoute.keySet().toArray()[rowIndex].toString(),Routes.iniRoute.get(Routes.iniRoute.keySet().toArray()[rowIndex].toString())); }     		
						    	iniTemp.put(text, "ЗМПУ", ""); 	 	
						    	Routes.iniRoute.clear();
				 		    	for (rowIndex = 0; rowIndex<listRoute.size(); rowIndex++) {
				 		    		routeRow = listRoute.get(rowIndex);
				 		    		text = routeRow.get(ATTR_NAME_ZAG).toString();
				 		    		Routes.iniRoute.add(text, iniTemp.get(text));
				 		    	}
								Files.writeIni(Routes.iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/"+Routes.sRoute+".txt");
						 		putIniToData();
						 		adapter.notifyDataSetChanged();
								break;
							case CM_RENAME:
								routeRow = listRoute.get(N);
						 		pointName = routeRow.get(ATTR_NAME_ZAG);
						 		// An unchanged name does nothing. Otherwise the row is replaced
						 		// and the old keys are copied into a section under the new name.
						 		// The rebuild in list order then drops the old section because no
						 		// row names it.
						 		if (!text.equals(pointName)) {
									listRoute.remove(N);
									routeRow = new HashMap<String, String>();
									routeRow.put(ATTR_NAME_ZAG, text);
									routeRow.put(ATTR_NAME_DANO, "");
									routeRow.put(ATTR_NAME_OTVET, "");
									listRoute.add(N, routeRow); 
									
							    	section = Routes.iniRoute.get(pointName);
						    		for (sectionIndex = 0; sectionIndex < section.size(); sectionIndex++) {
						    	    	Routes.iniRoute.put(text, section.keySet().toArray()[sectionIndex].toString(),section.get(section.keySet().toArray()[sectionIndex].toString()));
						    		}
									
						    		iniTemp.clear(); 
					    	    	for (rowIndex = 0; rowIndex<Routes.iniRoute.keySet().size(); rowIndex++){ 
					    	    		iniTemp.add(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), Routes.iniRoute.get(Routes.iniRoute.keySet().toArray()[rowIndex].toString()));} 
					    	    	Routes.iniRoute.clear();
									for (rowIndex = 0; rowIndex<listRoute.size(); rowIndex++) {
										routeRow = listRoute.get(rowIndex);
										text = routeRow.get(ATTR_NAME_ZAG).toString();
										Routes.iniRoute.add(text, iniTemp.get(text));
									}
									Files.writeIni(Routes.iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/"+Routes.sRoute+".txt");
									putIniToData();
							 		adapter.notifyDataSetChanged(); 
						 		}
								break;
							case CM_CLONE:
								routeRow = listRoute.get(N);
						 		pointName = routeRow.get(ATTR_NAME_ZAG);
						 		// An unchanged name does nothing. Otherwise the source row stays,
						 		// the copy is inserted at N above it with the same keys, and the
						 		// route is rebuilt in list order and saved.
						 		if (!text.equals(pointName)) {
									routeRow = new HashMap<String, String>();
									routeRow.put(ATTR_NAME_ZAG, text);
									routeRow.put(ATTR_NAME_DANO, "");
									routeRow.put(ATTR_NAME_OTVET, "");
									listRoute.add(N, routeRow); 
									
							    	section = Routes.iniRoute.get(pointName);
						    		for (sectionIndex = 0; sectionIndex < section.size(); sectionIndex++) {
						    	    	Routes.iniRoute.put(text, section.keySet().toArray()[sectionIndex].toString(),section.get(section.keySet().toArray()[sectionIndex].toString()));
						    		}
									
						    		iniTemp.clear(); 
					    	    	for (rowIndex = 0; rowIndex<Routes.iniRoute.keySet().size(); rowIndex++){ 
					    	    		iniTemp.add(Routes.iniRoute.keySet().toArray()[rowIndex].toString(), Routes.iniRoute.get(Routes.iniRoute.keySet().toArray()[rowIndex].toString()));} 
					    	    	Routes.iniRoute.clear();
									for (rowIndex = 0; rowIndex<listRoute.size(); rowIndex++) {
										routeRow = listRoute.get(rowIndex);
										text = routeRow.get(ATTR_NAME_ZAG).toString();
										Routes.iniRoute.add(text, iniTemp.get(text));
									}
									Files.writeIni(Routes.iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/"+Routes.sRoute+".txt");
									putIniToData();
							 		adapter.notifyDataSetChanged(); 
						 		}
								break;
						}
				}
			})
			.setNegativeButton("Отменить", new OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			})
			.create();
			break;
		}
		return adb;
	} 
}
