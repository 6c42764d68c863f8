/*
 * Loads the shared airport and satellite-image databases into static Ini objects, then shows the
 * main menu. The lpICAO preference picks the airport sources: the bundled Airports.txt asset, the
 * user's Airports.txt under Files.sdPath(), or both, each kept in its own Ini. For satellite
 * images, a user Snimki.txt, when present, takes the place of the bundled asset. Menu taps are
 * matched by item text and open the route, calculation, weather and settings screens, open the
 * about dialog, or finish.
 */
package ixsavio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.ini4j.Ini;

import ixsavio.pog.Pog;
import ixsavio.ras.Spisok_Ras;
import ixsavio.route.Routes;

public class IxsaVio extends Activity {

	ArrayAdapter<String> adapter;
	/**
	 * Bundled airports read from the app's assets; cleared and refilled on each onCreate, so a
	 * recreated activity does not keep entries from the previous load.
	 */
	public static Ini iniICAO = new Ini();
	/**
	 * User airports from IxsaVio/Airports.txt under Files.sdPath(); the Airports screen edits this
	 * object and rewrites that file.
	 */
	public static Ini iniICAOcust = new Ini();
	public static Ini iniSput = new Ini();

	static private final int IDD_ABOUT = 1;

	/**
	 * Options and Options_Edit both point at the private preferences file Data; Opt is the default
	 * preferences, which holds lpICAO.
	 */
	public static SharedPreferences Options;
	public static SharedPreferences.Editor Options_Edit;
	public static SharedPreferences Opt;
	public static String sDir = "";
	String st;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_nebo);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Opt = PreferenceManager.getDefaultSharedPreferences(IxsaVio.this);
		Options_Edit = this.getSharedPreferences("Data",
				MODE_PRIVATE).edit();
		Options = this.getSharedPreferences("Data", MODE_PRIVATE);

		setTitle("IxsaVio v." + getVersion());
		sDir = "IxsaVio/";
		Files.checkFolder();
		
		// Three values are recognised: program plus user database, program only, and user only;
		// any other stored value loads neither airport Ini.
		st = Opt.getString("lpICAO",
				"База данных программы + база пользователя");
		iniICAO.clear();

		try {
			if (st.equals("База данных программы + база пользователя")
					|| st.equals("Только база данных программы")) {
				try (InputStream in = IxsaVio.this.getAssets().open("Airports.txt")) {
					iniICAO.load(in);
				}
			}
		} catch (IOException e) {
			// A failed load only shows a toast; startup continues with whatever iniICAO holds.
			Toast.makeText(IxsaVio.this, "Ошибка загрузки базы аэропортов.",
					Toast.LENGTH_SHORT).show();
		}

		iniICAOcust.clear();
		try {
			if (st.equals("База данных программы + база пользователя")
					|| st.equals("Только база данных пользователя")) {
				if (new File(Files.sdPath() + "IxsaVio/Airports.txt").exists()){
					iniICAOcust.load(new File(Files.sdPath() + "IxsaVio/Airports.txt"));
				}
			}
		} catch (IOException e) {
			Toast.makeText(IxsaVio.this, "Ошибка загрузки базы аэропортов.",
					Toast.LENGTH_SHORT).show();
		}

		iniSput.clear();
		try {
			// The user file replaces the bundled one entirely; the two are never merged.
			if (new File(Files.sdPath() + "IxsaVio/Snimki.txt").exists())
				iniSput.load(new File(Files.sdPath() + "IxsaVio/Snimki.txt"));
			else try (InputStream in = IxsaVio.this.getAssets().open("Snimki.txt")) {
				iniSput.load(in);
			}
		} catch (IOException e) {
			Toast.makeText(IxsaVio.this,
					"Ошибка загрузки базы спутниковых снимков", Toast.LENGTH_SHORT)
					.show();
		}
		
		// The listener below dispatches on these texts, so a renamed item must keep the substring
		// its check looks for.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { "Расчет маршрута (ИШР)", "Навигационные расчеты",
						"Погода (METAR-TAF)", "Настройки", "О программе", "Выход" });
		
		ListView lvMain = (ListView) findViewById(R.id.lvMain);
		lvMain.setAdapter(adapter);

		lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The checks are independent ifs on substrings, not on position, so reordering the
				// array is harmless, but an item containing two of the substrings would trigger
				// both actions.
				if (adapter.getItem(position).contains("Расчет маршрута")) {
					startActivity(new Intent(getBaseContext(), Routes.class));
				}
				if (adapter.getItem(position).contains("Навигационные")) {
					startActivity(new Intent(getBaseContext(), Spisok_Ras.class));
				}
				
				if (adapter.getItem(position).contains("Погода")) {
					startActivity(new Intent(getBaseContext(), Pog.class));
				}
				
				if (adapter.getItem(position).contains("Настройки")) {
					// Options here is a class literal, so it names an activity type, not the
					// SharedPreferences field of the same name.
					startActivity(new Intent(getBaseContext(), Options.class));
				}
				if (adapter.getItem(position).contains("О программе")) {
					showDialog(IDD_ABOUT);
				}
				if (adapter.getItem(position).contains("Выход")) {
					IxsaVio.this.finish();
				}

			}
		});

	}

	/**
	 * Returns the versionName of package ixsavio.main, or an empty string if the lookup throws, in
	 * which case the title ends in "v.".
	 */
	public String getVersion(){
		String result = "";
		  try {
		    PackageManager manager = this.getPackageManager();
		    PackageInfo info = manager.getPackageInfo("ixsavio.main", 0);
		    result = info.versionName;
		  } catch (Exception e) {

		  }
		  return result;
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog rDialog = null;
		AlertDialog.Builder adb;
		switch (id) {
		case IDD_ABOUT:
			TextView etDialog = new TextView(this);
			etDialog.setText(" IxsaVio, v." + getVersion() + ".\n "
					+ "Разработал Иван Иванов, Предприятие Пример, г. Примерск - 2013г.\n "
					+ "Обратная связь:\n E-Mail: author@mail.example,\n Site: http://www.site.example\n Help: http://www.site.example/download/IxsaVio_Help.pdf"
					+ "\n Удачных полетов!");
			etDialog.setTextSize(18);
			// Linkify marks web and e-mail addresses as links, and LinkMovementMethod is what
			// makes taps on them open.
			Linkify.addLinks(etDialog, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
			etDialog.setMovementMethod(LinkMovementMethod.getInstance());
			adb = new AlertDialog.Builder(this).setTitle("О программе").setView(
					etDialog).setPositiveButton("Закрыть",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			rDialog = adb.create();
			break;

		default:
			break;
		}

		return rDialog;
	}
}
