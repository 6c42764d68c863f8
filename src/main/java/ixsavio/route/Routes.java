/*
 * Lists the route files in the Routes folder on external storage and lets the user open, add,
 * rename, clone or delete them. Two static fields are shared with other screens: iniRoute holds
 * the sections of the open route and sRoute its name, and Change_PPM reads both to save edits.
 * Tapping a row loads that file into iniRoute and starts Route. Menu actions record themselves in
 * Mode and preset the text in etInput before showing one reused name dialog, whose Save handler
 * picks its branch by Mode. For a rename it also reuses the long-pressed row stored in acmi.
 */
package ixsavio.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;

import ixsavio.main.Files;
import ixsavio.main.Options;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

public class Routes extends Activity {
	
	public static Ini iniRoute;
	
	public static String sRoute;
	
	private static final int IDD_INPUT = 1;
	private static final int IDD_NO_SD = 2;
	
	private static final int MENU_ADD = 3;
	private static final int MENU_OPTIONS = 4;
	private static final int MENU_EXIT = 5;
	
	private static final int CM_CHANGE = 6;
	private static final int CM_CLONE = 7;
	private static final int CM_DELETE = 8;
	
	/**
	 * Holds MENU_ADD, CM_CHANGE or CM_CLONE, set just before the name dialog is shown and read
	 * when Save is pressed.
	 */
	int Mode;
	
	EditText etInput;
	
	List<String> listRoutes;
	
	String sDialog;
	
	ArrayAdapter<String> adapter;
	/**
	 * Kept in a field because the rename branch of the dialog needs the row position after the
	 * context menu has closed.
	 */
	AdapterView.AdapterContextMenuInfo acmi;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ADD, 0, "Добавить маршрут");
		menu.add(0, MENU_OPTIONS, 0, "Настройки");
		menu.add(0, MENU_EXIT, 0, "Назад");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case MENU_ADD:
			// An empty sRoute matters only as the preset text; the add branch names the file from
			// the dialog input alone.
			sRoute="";
			etInput.setText(sRoute);
			Mode = MENU_ADD;
			showDialog(IDD_INPUT);
			return true;
		case MENU_OPTIONS:
            startActivityForResult(new Intent(getBaseContext(), Options.class), 200);
            return true;
		case MENU_EXIT:
			finish();
			return true;
		default:
			return false;
		}
	}
	
    @Override 
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      menu.add(0, CM_CHANGE, 0, "Переименовать маршрут");
      menu.add(0, CM_CLONE, 0, "Клонировать маршрут");
      menu.add(0, CM_DELETE, 0, "Удалить маршрут");
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
	// Each action below first sets sRoute from the long-pressed row, and the dialog branches then
	// treat it as the source route name.
	acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    if (item.getItemId() == CM_CHANGE) {
        sRoute = adapter.getItem(acmi.position);
    	etInput.setText(sRoute);
    	Mode = CM_CHANGE;
    	showDialog(IDD_INPUT);
      return true;
    } else if (item.getItemId() == CM_CLONE) {
    	sRoute = adapter.getItem(acmi.position);
    	// A clone proposes the source name plus a suffix, e.g. "A1" becomes "A1-[Клон]", which the
    	// user can still edit.
    	etInput.setText(sRoute+"-[Клон]");
    	Mode = CM_CLONE;
    	showDialog(IDD_INPUT);
      return true;
    } else if (item.getItemId() == CM_DELETE) {
    	sRoute = adapter.getItem(acmi.position);
    	// Deletion happens at once: the file is removed and the first list entry equal to the name
    	// is dropped.
    	Files.deleteDirOrFile(new File(Files.sdPath()+IxsaVio.sDir+"Routes/"+sRoute+".txt"));
    	adapter.remove(sRoute);
    	adapter.notifyDataSetChanged();
      return true;
    } else return super.onContextItemSelected(item);
  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spisok_routes);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setTitle("Список маршрутов");
		
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// A new Ini replaces the shared one each time this screen is created.
			iniRoute = new Ini();
			
			etInput = new EditText(this);
			
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
			
			// The folder listing is wrapped as a fixed-size list and only read in the loop below.
			listRoutes = Arrays.asList(new File(Files.sdPath()+IxsaVio.sDir+"Routes").list());
			
			for(int count = 0; count<listRoutes.size(); count++){
				sRoute=listRoutes.get(count);
				// Only entries ending in ".txt" are routes; anything else in the folder is left out.
				// The shown name is the part before it, e.g. "A1.txt" gives "A1".
				if (sRoute.endsWith(".txt")) adapter.add(sRoute.substring(0, sRoute.indexOf(".txt")));
			}
			
			ListView lvSR = (ListView) findViewById(R.id.lvSR);
			lvSR.setAdapter(adapter);
			registerForContextMenu(lvSR);
			
			lvSR.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					sRoute = adapter.getItem(position);
					// Clearing first keeps sections of a previously opened route out of the newly
					// loaded one; load errors are ignored and Route starts in either case.
					iniRoute.clear();
					try{
						iniRoute.load(new File(Files.sdPath()+IxsaVio.sDir+"Routes/"+sRoute+".txt"));
					} catch (InvalidFileFormatException e) {} catch (IOException e) {}
					startActivity(new Intent(getBaseContext(), Route.class));
				}
			});
		}else{
			showDialog(IDD_NO_SD);
		}
	}
		
	@Override
	protected Dialog onCreateDialog(int id){
		// Stays null for an id that neither case handles.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		case IDD_INPUT:
			// Android keeps the dialog created here for later showDialog calls, so etInput, set
			// before each call, is what changes its content.
			builder = new AlertDialog.Builder(this)
					.setTitle("Маршруты")
					.setView(etInput)
					.setMessage("Введите название маршрута")
					.setPositiveButton("Сохранить", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							sDialog = etInput.getText().toString();
							// A name that a route file already has would overwrite that route; a
							// rename to the same name changes nothing.
							if (new File(Files.sdPath()+IxsaVio.sDir+"Routes/"+sDialog+".txt").exists()) {
								if (!(Mode == CM_CHANGE && sDialog.equals(sRoute)))
									Toast.makeText(Routes.this, "Маршрут с таким названием уже есть", Toast.LENGTH_SHORT).show();
								// Returning here skips the Mode switch, so no file is written and
								// the list is unchanged.
								return;
							}
							switch(Mode){
							case MENU_ADD:
								adapter.add(sDialog);
								adapter.notifyDataSetChanged();
								
								// The shared Ini is reset to a new route of four sections, each
								// with an empty ЗМПУ value, and saved under the typed name.
								iniRoute.clear();
								iniRoute.put("Взлет", "ЗМПУ", "");
								iniRoute.put("ИПМ", "ЗМПУ", "");
								iniRoute.put("КПМ", "ЗМПУ", "");
								iniRoute.put("Посадка", "ЗМПУ", "");
								Files.writeIni(iniRoute, Files.sdPath()+IxsaVio.sDir+"Routes/"+sDialog+".txt");
								break;
							case CM_CHANGE:
								
								// The new name takes the old position before the old name is
								// removed by value. If the copy throws, the old file and name are kept.
								try {
									Files.copyDirOrFile(new File(Files.sdPath()+IxsaVio.sDir+"Routes/"+sRoute+".txt"), new File(Files.sdPath()+IxsaVio.sDir+"Routes/"+sDialog+".txt"));
									Files.deleteDirOrFile(new File(Files.sdPath()+IxsaVio.sDir+"Routes/"+sRoute+".txt"));
									adapter.insert(sDialog, acmi.position);
									adapter.remove(sRoute);
									adapter.notifyDataSetChanged();
								} catch (IOException e)  {}
								
								break;
							case CM_CLONE:
								try {
									// The list gets the new name only when the copy succeeds; on
									// IOException the trace is printed and nothing is added.
									Files.copyDirOrFile(new File(Files.sdPath()+IxsaVio.sDir+"Routes/"+sRoute+".txt"), new File(Files.sdPath()+IxsaVio.sDir+"Routes/"+sDialog+".txt"));
									adapter.add(sDialog);
									adapter.notifyDataSetChanged();
								} catch (IOException e) {
									e.printStackTrace();
								}
								break;
							}
							
						}
					})
					.setNegativeButton("Отменить", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialog = builder.create();
			break;
		case IDD_NO_SD:
			builder = new AlertDialog.Builder(this)
			.setTitle("Внимание! Ошибка!")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage("Не удалось найти внешнюю SD карту.\nВозможно устройство подключено к компьютеру в режиме внешнего дисковода.\nРабота расчета маршрута без данных с SD - невозможна.\nРасчет будет закрыт...")
			.setPositiveButton("Закрыть", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					// No list or adapter was set up without storage, so closing this dialog ends
					// the activity.
					finish();
				}
			});
			dialog = builder.create();
			break;
		}
		return dialog;
	}
}
