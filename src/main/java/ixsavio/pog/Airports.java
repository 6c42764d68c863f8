/*
 * Lists the user airports held in the shared iniICAOcust, one row per section showing its key and
 * its Имя and Город values, and keeps that Ini and IxsaVio/Airports.txt in the on-screen order.
 * Adding, inserting and editing go through Change_Airport: the static N is set first, and on
 * RESULT_OK an insert or edit takes the last section of iniICAOcust as the airport just written.
 * After inserts, edits and moves, list is the master order: every section is copied to iniTemp,
 * then iniICAOcust is cleared, refilled in list order and written to the file. list and the
 * pressed row survive rotation through onRetainNonConfigurationInstance.
 */
package ixsavio.pog;

import static ixsavio.main.IxsaVio.iniICAOcust;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ini4j.Ini;

import ixsavio.main.Files;
import ixsavio.main.R;

public class Airports extends Activity {
	/**
	 * These ids also serve as request codes, so onActivityResult can tell an add from an insert;
	 * edits use 100, which matches none of them.
	 */
	private static final int MENU_ADD = 1;
	private static final int MENU_BACK = 2;

	AdapterView.AdapterContextMenuInfo acmi;
	ListView lvA;
	/**
	 * Scratch copy of iniICAOcust, used while it is rebuilt in list order.
	 */
	Ini iniTemp = new Ini();
	int index;
	Map<String, String> row;
	String st;
	SimpleAdapter adapter;

	final String ATTR_NAME_ICAO = "ICAO";
	final String ATTR_NAME_NAME = "Name";

	/**
	 * Rows backing the adapter; their order is the order in which sections are written to the
	 * file.
	 */
	ArrayList<Map<String, String>> list;

	String[] from = { ATTR_NAME_ICAO, ATTR_NAME_NAME };
	int[] to = { R.id.tvICAO_Airport, R.id.tvName_Town};

	/**
	 * Set before every Change_Airport launch: -1 for a new airport, otherwise the tapped row's
	 * position, which case 100 replaces.
	 */
	public static int N;
	int Mode;
	String stICAO, stName;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ADD, 0, "Создать новый аэропорт");
		menu.add(0, MENU_BACK, 0, "Назад");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_ADD:
			N = -1;
			startActivityForResult(new Intent(getBaseContext(),
					Change_Airport.class), MENU_ADD);
			break;
		case MENU_BACK:
			finish();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	private static final int CM_INS = 3;
	private static final int CM_DELETE = 4;
	private static final int CM_UP = 6;
	private static final int CM_DOWN = 7;

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, CM_INS, 0, "Вставить аэропорт");
		menu.add(0, CM_DELETE, 0, "Удалить аэропорт");
		menu.add(0, CM_UP, 0, "Переместить вверх");
		menu.add(0, CM_DOWN, 0, "Переместить вниз");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Kept in a field because onActivityResult gets no menu info. Case CM_INS reads this position
		// after Change_Airport returns.
		acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean result = true;
		if (item.getItemId() == CM_INS) {
			N = -1;
			startActivityForResult(new Intent(
					getBaseContext(), Change_Airport.class), CM_INS);
			result = true;
		} else if (item.getItemId() == CM_DELETE) {
			// Removing by key drops the whole section from iniICAOcust before the file is
			// rewritten.
			row = list.get(acmi.position);
			st = row.get(ATTR_NAME_ICAO).toString();
			list.remove(acmi.position);
			adapter.notifyDataSetChanged();
			iniICAOcust.remove(st);
			Files.writeIni(iniICAOcust,
					Files.sdPath() + "IxsaVio/Airports.txt");
			result = true;
		} else if (item.getItemId() == CM_UP) {
			// The first row cannot move up; in that case nothing changes and nothing is written.
			if (acmi.position > 0) {
				row = list.get(acmi.position);
				list.remove(acmi.position);
				list.add(acmi.position - 1, row);
				adapter.notifyDataSetChanged();
				iniTemp.clear();
				// Every section is copied aside because iniICAOcust is cleared next and refilled
				// by key in list order. Example: rows A, B, C with C moved up give A, C, B, and
				// the file is written in that order.
				for (int ii = 0; ii < iniICAOcust.keySet().size(); ii++) {
					iniTemp.add(iniICAOcust.keySet().toArray()[ii].toString(),
							iniICAOcust.get(iniICAOcust.keySet()
									.toArray()[ii].toString()));
				}
				iniICAOcust.clear();
				for (int ii = 0; ii < list.size(); ii++) {
					row = list.get(ii);
					st = row.get(ATTR_NAME_ICAO).toString();
					iniICAOcust.put(st, iniTemp.get(st));
				}
				Files.writeIni(iniICAOcust, Files.sdPath() + "IxsaVio/Airports.txt");
			}
			result = true;
		} else if (item.getItemId() == CM_DOWN) {
			// The last row cannot move down.
			if (acmi.position < list.size() - 1) {
				row = list.get(acmi.position);
				list.remove(acmi.position);
				list.add(acmi.position + 1, row);
				adapter.notifyDataSetChanged();
				iniTemp.clear();
				for (int ii = 0; ii < iniICAOcust.keySet().size(); ii++) {
					iniTemp.add(iniICAOcust.keySet().toArray()[ii].toString(),
							iniICAOcust.get(iniICAOcust.keySet()
									.toArray()[ii].toString()));
				}
				iniICAOcust.clear();
				for (int ii = 0; ii < list.size(); ii++) {
					row = list.get(ii);
					st = row.get(ATTR_NAME_ICAO).toString();
					iniICAOcust.put(st, iniTemp.get(st));
				}
				Files.writeIni(iniICAOcust, Files.sdPath() + "IxsaVio/Airports.txt");
			}
			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Rebuilds list from iniICAOcust in its key order, joining Имя and Город with one space for
	 * the second column; callers must still notify the adapter.
	 */
	void putIniToList() {
		list.clear();
		for (int ii = 0; ii < iniICAOcust.keySet().size(); ii++) {
			row = new HashMap<String, String>();
			stICAO = iniICAOcust.keySet().toArray()[ii].toString();
			row.put(ATTR_NAME_ICAO, stICAO);
			
			stName = iniICAOcust.get(stICAO, "Имя") + " " + iniICAOcust.get(stICAO, "Город");
			row.put(ATTR_NAME_NAME, stName);
			list.add(row);
		}
	}

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airports);
		setTitle("Список аэропортов");

		list = new ArrayList<Map<String, String>>();
		putIniToList();
		// After a rotation while Change_Airport is open, its result refers to the rows and the
		// pressed row as they were before the save, so those are kept.
		Object[] kept = (Object[]) getLastNonConfigurationInstance();
		if (kept != null) {
			list = (ArrayList<Map<String, String>>) kept[0];
			acmi = (AdapterView.AdapterContextMenuInfo) kept[1];
		}

		adapter = new SimpleAdapter(this, list, R.layout.item_airport, from, to);
		lvA = (ListView) findViewById(R.id.lvA);
		lvA.setAdapter(adapter);
		// Long-pressing a row opens the context menu built in onCreateContextMenu.
		registerForContextMenu(lvA);

		lvA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				N = position;
				startActivityForResult(new Intent(getBaseContext(),
						Change_Airport.class), 100);
			}
		});
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		return new Object[] { list, acmi };
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		if (resultCode == RESULT_OK) { // result — константа из Activity. Иначе
										// есть RESULT_CANCELED
			switch (requestCode) {
			case MENU_ADD:
				// A new airport is shown by rebuilding the whole list from iniICAOcust, so it
				// appears in the Ini's own order rather than at a chosen position.
				putIniToList();
				adapter.notifyDataSetChanged();
				Files.writeIni(iniICAOcust, Files.sdPath() + "IxsaVio/Airports.txt");
				break;
			case CM_INS:
				// The last section is taken as the inserted airport and placed at the long-pressed
				// position, pushing that row down. Example: with rows A, B, C, pressing B and
				// storing a new D last gives A, D, B, C, and the rebuild below writes that order.
				index = iniICAOcust.keySet().size() - 1;
				row = new HashMap<String, String>();
				stICAO = iniICAOcust.keySet().toArray()[index].toString();
				row.put(ATTR_NAME_ICAO, stICAO);
				stName = iniICAOcust.get(stICAO, "Имя") + " " + iniICAOcust.get(stICAO, "Город");
				row.put(ATTR_NAME_NAME, stName);
				list.add(acmi.position, row);
				adapter.notifyDataSetChanged();
				iniTemp.clear();
				for (int ii = 0; ii < iniICAOcust.keySet().size(); ii++) {
					iniTemp.add(iniICAOcust.keySet().toArray()[ii].toString(),
							iniICAOcust.get(iniICAOcust.keySet()
									.toArray()[ii].toString()));
				}
				iniICAOcust.clear();
				for (int ii = 0; ii < list.size(); ii++) {
					row = list.get(ii);
					st = row.get(ATTR_NAME_ICAO).toString();
					iniICAOcust.put(st, iniTemp.get(st));
				}
				Files.writeIni(iniICAOcust, Files.sdPath() + "IxsaVio/Airports.txt");
				break;
			case 100:
				// The last section is taken as the edited airport, and its row replaces row N.
				index = iniICAOcust.keySet().size() - 1;
				row = new HashMap<String, String>();
				stICAO = iniICAOcust.keySet().toArray()[index].toString();
				row.put(ATTR_NAME_ICAO, stICAO);
				stName = iniICAOcust.get(stICAO, "Имя") + " " + iniICAOcust.get(stICAO, "Город");
				row.put(ATTR_NAME_NAME, stName);
				list.set(N, row);
				adapter.notifyDataSetChanged();
				iniTemp.clear();
				for (int ii = 0; ii < iniICAOcust.keySet().size(); ii++) {
					iniTemp.add(iniICAOcust.keySet().toArray()[ii].toString(),
							iniICAOcust.get(iniICAOcust.keySet()
									.toArray()[ii].toString()));
				}
				// Only keys present in list are put back, so a section no longer referenced by any
				// row is dropped from iniICAOcust and from the file.
				iniICAOcust.clear();
				for (int ii = 0; ii < list.size(); ii++) {
					row = list.get(ii);
					st = row.get(ATTR_NAME_ICAO).toString();
					iniICAOcust.put(st, iniTemp.get(st));
				}
				Files.writeIni(iniICAOcust, Files.sdPath() + "IxsaVio/Airports.txt");
				break;
			default:
				break;
			}
		} else {
			// On cancel, nothing in list, the Ini or the file changes.
			Toast.makeText(this, "Отмена", Toast.LENGTH_SHORT).show();
		}
	}
}
