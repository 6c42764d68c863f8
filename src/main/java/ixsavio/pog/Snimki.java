/*
 * Shows each section of IxsaVio.iniSput as a list row (title plus its URL option) and lets the
 * user add, insert, clone, edit, delete and reorder rows. The list and iniSput are kept in the
 * same order: every change is applied to the list first, then iniSput is rebuilt or patched to
 * match, and the result is written to Snimki.txt on the SD card. A single inflated dialog view
 * serves add, insert, clone and edit, with the Mode field telling its Save button which of these
 * to carry out.
 */
package ixsavio.pog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ini4j.Ini;

import ixsavio.main.Files;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

/**
 * Lists image/map sources from IxsaVio.iniSput: one section per title, holding a URL option. Row i
 * of the list must match the i-th section of iniSput, and every change is written back to
 * Snimki.txt.
 */
public class Snimki extends Activity{
	
    /**
     * Dialog id passed to showDialog; onCreateDialog builds the dialog only for this id.
     */
    private static final int IDD_SNIMKI = 9;
    
    private static final int MENU_ADD = 1;
    private static final int MENU_DEL = 2;
    private static final int MENU_BACK = 3;
    
    /**
     * Context-menu ids continue after the options-menu ids, and Mode holds MENU_ADD, CM_INS or
     * 100, so these three values must stay distinct.
     */
    private static final int CM_INS = 4;
    private static final int CM_DELETE = 5;
    private static final int CM_CLONE = 6;
    private static final int CM_UP = 7;
    private static final int CM_DOWN = 8;
	
	EditText etZag;
	EditText etSite;
    View dialogSnimki;
	ListView lvS;
    ArrayList<Map<String, String>> list;
    /**
     * Scratch copy of iniSput's sections, filled just before iniSput is cleared so the sections
     * can be put back in list order.
     */
    Ini iniTemp = new Ini();
    
    /**
     * Kept from the last context-menu selection; the dialog's CM_INS branch reads acmi.position
     * later, after the user presses Save.
     */
    AdapterView.AdapterContextMenuInfo acmi;
    
    /**
     * Row being edited in Mode 100, set by the list's item-click handler.
     */
    public static int N;
    
    // Ключи для карты
    final String ATTR_NAME_ZAG = "z";
    final String ATTR_NAME_SITE = "s";
    
    String stZag;
    String stSite;
    String st;
    int i;

    SimpleAdapter adapter;
    Map<String, String> m;
    
    // Массив имен атрибутов, из которых будут читаться данные
	String[] from = { ATTR_NAME_ZAG, ATTR_NAME_SITE };
	// массив ID View-компонентов, в которые будут вставлять данные
	int[] to = { R.id.tvZag_Snimki, R.id.tvSite };
	
	/**
	 * Tells the dialog's Save button what to do. MENU_ADD appends at the end, CM_INS inserts at
	 * the context-menu row (acmi.position), and 100 replaces row N.
	 */
	int Mode;
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    menu.add(0, MENU_ADD, 0, "Создать новый");
	    menu.add(0, MENU_DEL, 0, "Удалить все");
	    menu.add(0, MENU_BACK, 0, "Назад");
	    return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		case MENU_ADD:
			etZag.setText("");
			etSite.setText("http://");
			Mode = MENU_ADD;
			showDialog(IDD_SNIMKI);
			break;
		case MENU_DEL:
			// Resets to the bundled defaults: the SD copy is deleted and iniSput is reloaded from
			// the asset Snimki.txt. If no SD copy exists, nothing is changed and the activity just
			// closes.
			if (new File(Files.sdPath() + "IxsaVio/Snimki.txt").exists()) {
				try {
					new File(Files.sdPath() + "IxsaVio/Snimki.txt").delete();
					IxsaVio.iniSput.clear();
					try (InputStream in = getAssets().open("Snimki.txt")) {
						IxsaVio.iniSput.load(in);
					}
				} catch (IOException e) {
					Toast.makeText(this, "Ошибка загрузки базы спутниковых снимков", Toast.LENGTH_SHORT).show(); 
				}
			}
			// Closing here means the list never has to be rebuilt from the reloaded iniSput.
			finish();
			break;
		case MENU_BACK:
			finish();
			break;
		default:
			b = false;
			break;
		}
		return b;
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
        ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      menu.add(0, CM_INS, 0, "Вставить"); 
      menu.add(0, CM_CLONE, 0, "Клонировать"); 
      menu.add(0, CM_DELETE, 0, "Удалить");
      menu.add(0, CM_UP, 0, "Переместить вверх");
      menu.add(0, CM_DOWN, 0, "Переместить вниз");
    }
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
      boolean b = true;
      acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      
      // получаем из пункта контекстного меню данные по пункту списка
      if (item.getItemId() == CM_INS) {
    	  m = list.get(acmi.position);
          stZag = m.get(ATTR_NAME_ZAG).toString();
          stSite = m.get(ATTR_NAME_SITE).toString();
    	  etZag.setText("");
          etSite.setText("http://");
          // Mode CM_INS puts the new entry at the chosen position, which pushes the chosen row down
          // by one.
          Mode = CM_INS;
        showDialog(IDD_SNIMKI);
      } else if (item.getItemId() == CM_CLONE) {
    	  m = list.get(acmi.position);
          stZag = m.get(ATTR_NAME_ZAG).toString();
          stSite = m.get(ATTR_NAME_SITE).toString();
          // Cloning pre-fills the dialog with the row's values and a suffixed title, then reuses
          // the insert path, so the copy lands at the chosen position, directly above the
          // original.
          etZag.setText(stZag + "(Клон)");
          etSite.setText(stSite);
          Mode = CM_INS;
    	  showDialog(IDD_SNIMKI);
	  } else if (item.getItemId() == CM_DELETE) {
    	  // The title read from the row is the iniSput section name, so the row and its section
    	  // are removed together before the file is rewritten.
    	  m = list.get(acmi.position);
    	  st = m.get(ATTR_NAME_ZAG).toString();
	      list.remove(acmi.position);
	      adapter.notifyDataSetChanged();
	      IxsaVio.iniSput.remove(st);
	      Files.writeIni(IxsaVio.iniSput, Files.sdPath() + "IxsaVio/Snimki.txt");
      } else if (item.getItemId() == CM_UP) {
	      // The first row cannot move up. Example: with rows [A, B, C], moving C (position 2)
	      // gives [A, C, B], and iniSput is then rebuilt as A, C, B.
	      if (acmi.position > 0) {
        	  m = list.get(acmi.position);
    	      list.remove(acmi.position);
    	      list.add(acmi.position - 1, m);
    	      adapter.notifyDataSetChanged();
		      // Sections are copied out first because clearing iniSput would otherwise lose them.
		      iniTemp.clear();
		      for (i = 0; i < IxsaVio.iniSput.keySet().size(); i++) {
		    	  iniTemp.add(IxsaVio.iniSput.keySet().toArray()[i].toString(), IxsaVio.iniSput.get(IxsaVio.iniSput.keySet().toArray()[i].toString()));
			  }
		      // Re-putting the sections in list order is what makes iniSput's order follow the
		      // list.
		      IxsaVio.iniSput.clear();
		      for (i = 0; i < list.size(); i++) {
	        	  m = list.get(i);
	        	  st = m.get(ATTR_NAME_ZAG).toString();
	        	  IxsaVio.iniSput.put(st, iniTemp.get(st));
	  	      }
	      		Files.writeIni(IxsaVio.iniSput, Files.sdPath() + "IxsaVio/Snimki.txt");
	      }
      } else if (item.getItemId() == CM_DOWN) {
	      // The last row (position size - 1) cannot move down; otherwise the same copy-and-rebuild
	      // as moving up follows.
	      if (acmi.position < list.size() - 1) {
        	  m = list.get(acmi.position);
    	      list.remove(acmi.position);
    	      list.add(acmi.position + 1, m);
    	      adapter.notifyDataSetChanged();
		      iniTemp.clear();
		      for (i = 0; i < IxsaVio.iniSput.keySet().size(); i++) {
		    	  iniTemp.add(IxsaVio.iniSput.keySet().toArray()[i].toString(), IxsaVio.iniSput.get(IxsaVio.iniSput.keySet().toArray()[i].toString()));
			  }
		      IxsaVio.iniSput.clear();
		      for (i = 0; i < list.size(); i++) {
	        	  m = list.get(i);
	        	  st = m.get(ATTR_NAME_ZAG).toString();
	        	  IxsaVio.iniSput.put(st, iniTemp.get(st));
	  	      }
	      		Files.writeIni(IxsaVio.iniSput, Files.sdPath() + "IxsaVio/Snimki.txt");
	      }
      } else b = super.onContextItemSelected(item);
      return b;
    }

    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.snimki);
		setTitle("Список снимков/карт");

	    // Inflated once and reused by the single dialog, so etZag and etSite can be filled before
	    // each showDialog call.
	    dialogSnimki = getLayoutInflater().inflate(R.layout.dialog_snimki, null);
		etZag = (EditText) dialogSnimki.findViewById(R.id.etZag_Snimki_Dialog);
		etSite = (EditText) dialogSnimki.findViewById(R.id.etSite_Dialog);

        // упаковываем данные в понятную для адаптера структуру
        list = new ArrayList<Map<String, String>>();
        // Row i is built from the i-th key of iniSput, which sets up the row-to-section
        // correspondence the other handlers depend on.
        for (int i = 0; i < IxsaVio.iniSput.keySet().size(); i++) {
            m = new HashMap<String, String>();
            stZag = IxsaVio.iniSput.keySet().toArray()[i].toString();
            m.put(ATTR_NAME_ZAG, stZag);
            stSite = IxsaVio.iniSput.get(stZag, "URL");
            m.put(ATTR_NAME_SITE, stSite);
            list.add(m);
        }

        // создаем адаптер
        adapter = new SimpleAdapter(this, list, R.layout.item_snimki,
            from, to);

        // определяем список и присваиваем ему адаптер
        lvS = (ListView) findViewById(R.id.lvS);
        lvS.setAdapter(adapter);
        registerForContextMenu(lvS);
        // Tapping a row opens the dialog in edit mode (100) with that row's values, remembering
        // the row in N.
        lvS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          public void onItemClick(AdapterView<?> parent, View view,
              int position, long id) {

        	  m = list.get(position);
              stZag = m.get(ATTR_NAME_ZAG).toString();
              stSite = m.get(ATTR_NAME_SITE).toString();
              etZag.setText(stZag);
              etSite.setText(stSite);
            Mode = 100;
            N = position;
            showDialog(IDD_SNIMKI);
          }
        });
}
	
    @Override
    protected Dialog onCreateDialog(int id) {
      // The dialog is built once for IDD_SNIMKI and reused by later showDialog calls; its fields
      // show whatever the menu handlers set just before showing it.
      AlertDialog adb = null;
      switch (id) {
      case IDD_SNIMKI:
    	  
          // Создадим диалоговое окно
          adb = new AlertDialog.Builder(this)
          .setTitle("Данные снимка/карты")
  	      .setView(dialogSnimki)
          .setPositiveButton("Сохранить", new DialogInterface.OnClickListener() {
              @Override
  		public void onClick(DialogInterface dialog, int id) {
  			// Sections are keyed by title: a new row under a title already listed would
  			// overwrite that section.
  			if (Mode != 100 && IxsaVio.iniSput.containsKey(etZag.getText().toString())) {
  				// Returning here skips the save; the dialog still closes because it is an
  				// AlertDialog button.
  				Toast.makeText(Snimki.this, "Снимок с таким названием уже есть", Toast.LENGTH_SHORT).show();
  				return;
  			}
  			switch (Mode) {
  			case MENU_ADD:
        	      // Appending puts the new section last in iniSput as well, so list and iniSput
        	      // already match and no rebuild is needed.
        	      stZag = etZag.getText().toString();
        	      stSite = etSite.getText().toString();
        	      m = new HashMap<String, String>();
    	  		  m.put(ATTR_NAME_ZAG, stZag);
    	  		  m.put(ATTR_NAME_SITE, stSite);
    	  	      list.add(m);
    	  	      adapter.notifyDataSetChanged();
    	  	      IxsaVio.iniSput.put(stZag, "URL", stSite);
    	  		  Files.writeIni(IxsaVio.iniSput, Files.sdPath() + "IxsaVio/Snimki.txt");
    	  	      break;
  			case CM_INS:
        	      stZag = etZag.getText().toString();
        	      stSite = etSite.getText().toString();
        	      m = new HashMap<String, String>();
    	  		  m.put(ATTR_NAME_ZAG, stZag);
    	  		  m.put(ATTR_NAME_SITE, stSite);
    	  		  // The row goes in at the chosen position, but put adds the new section last in
    	  		  // iniSput, so the rebuild below moves it into list order.
    	  		  list.add(acmi.position, m);
    	  	      adapter.notifyDataSetChanged();
    	  	      IxsaVio.iniSput.put(stZag, "URL", stSite);
	    		  iniTemp.clear();
	  		      for (i = 0; i < IxsaVio.iniSput.keySet().size(); i++) {
	  		    	  iniTemp.add(IxsaVio.iniSput.keySet().toArray()[i].toString(), IxsaVio.iniSput.get(IxsaVio.iniSput.keySet().toArray()[i].toString()));
	  			  }
	  		      IxsaVio.iniSput.clear();
	  		      for (i = 0; i < list.size(); i++) {
	  	        	  m = list.get(i);
	  	        	  st = m.get(ATTR_NAME_ZAG).toString();
	  	        	  IxsaVio.iniSput.put(st, iniTemp.get(st));
	  	  	      }
	  			  Files.writeIni(IxsaVio.iniSput, Files.sdPath() + "IxsaVio/Snimki.txt");
	  		      break;
  			case 100:
        	    stZag = etZag.getText().toString();
        	    stSite = etSite.getText().toString();
        	    m = new HashMap<String, String>();
				m.put(ATTR_NAME_ZAG, stZag);
				m.put(ATTR_NAME_SITE, stSite);
	  		    // If the title is unchanged, put only updates the URL. If it changed, put adds a
	  		    // new section and the rebuild drops the old one, because no row names it any more.
	  		    // Example: renaming A to A2 in [A, B] makes iniSput A, B, A2, and the rebuild over
	  		    // [A2, B] leaves A2, B.
	  		    list.set(N, m);
	  	        adapter.notifyDataSetChanged();
	      	    IxsaVio.iniSput.put(stZag, "URL", stSite);
    		    iniTemp.clear();
    		    for (i = 0; i < IxsaVio.iniSput.keySet().size(); i++) {
    		    	iniTemp.add(IxsaVio.iniSput.keySet().toArray()[i].toString(), IxsaVio.iniSput.get(IxsaVio.iniSput.keySet().toArray()[i].toString()));
    			}
    		    IxsaVio.iniSput.clear();
    		    for (i = 0; i < list.size(); i++) {
    	        	m = list.get(i);
    	        	st = m.get(ATTR_NAME_ZAG).toString();
    	        	IxsaVio.iniSput.put(st, iniTemp.get(st));
    	  	    }
    	  		  Files.writeIni(IxsaVio.iniSput, Files.sdPath() + "IxsaVio/Snimki.txt");
  		  }
  		}
  	    }).setNegativeButton("Отменить", new DialogInterface.OnClickListener() {
  	        @Override
  		public void onClick(DialogInterface dialog, int id) {
  	            // Cancelling leaves the list, iniSput and the file unchanged.
  	            dialog.cancel();
  	        }})
  	    .create();
          
          return adb;
      }
      return super.onCreateDialog(id);
    }
}
