/*
 * Weather screen: the user enters or picks an airport code, and a METAR, TAF or NOTAM button
 * fetches that report as text from the site in the Pog_Site setting. The report is saved under
 * IxsaVio/Weather on the card, and the saved file is what gets shown. With the offline box
 * checked, the saved file is shown without using the network. A spinner of satellite image titles
 * hands the chosen title and its URL to Sput. stICAO and progressDialog are shared with loadTask,
 * which runs the download off the main thread.
 */
package ixsavio.pog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.ini4j.Ini;

import ixsavio.main.Files;
import ixsavio.main.IxsaVio;
import ixsavio.main.Options;
import ixsavio.main.R;

// Погода: METAR, TAF, NOTAM аэропорта и выбор спутникового снимка

public class Pog extends Activity implements View.OnClickListener {

	private static final int MENU_OPT = 1;
	private static final int MENU_BACK = 2;

	AutoCompleteTextView actvICAO;
	CheckBox cbOffLine;
	TextView tvInfo;
	Spinner spSput;
	ArrayAdapter<String> adapterICAO;
	ArrayAdapter<String> adapterSput;
	ProgressDialog progressDialog;
	/**
	 * report sets stICAO, and loadTask reads it for its progress message; stZag is the spinner
	 * title last sent to Sput.
	 */
	String stICAO, stZag;

	@Override // Меню
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_OPT, 0, "Настройки");
		menu.add(0, MENU_BACK, 0, "Назад");
		return true;
	}

	@Override // Нажатие кнопки меню
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_OPT:
			startActivity(new Intent(getBaseContext(), Options.class));
			return true;
		case MENU_BACK:
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pog);
		setTitle("Погода (METAR-TAF)");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // не гасить экран

		actvICAO = (AutoCompleteTextView) findViewById(R.id.actvICAO);
		cbOffLine = (CheckBox) findViewById(R.id.cb_Pog_OffLine);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		spSput = (Spinner) findViewById(R.id.spSput);

		// Аэропорты базы программы и базы пользователя: "КОД Имя Город"
		adapterICAO = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		// The program base is added first and the user base after it, so a code found in both
		// bases appears twice in the dropdown.
		addAirports(adapterICAO, IxsaVio.iniICAO);
		addAirports(adapterICAO, IxsaVio.iniICAOcust);
		actvICAO.setAdapter(adapterICAO);

		// Заголовки спутниковых снимков/карт
		adapterSput = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterSput.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Titles are the section names of iniSput in the order keySet gives; on load, the URL is
		// looked up again by title.
		for (int i = 0; i < IxsaVio.iniSput.keySet().size(); i++) {
			adapterSput.add(IxsaVio.iniSput.keySet().toArray()[i].toString());
		}
		spSput.setAdapter(adapterSput);

		findViewById(R.id.btnMETAR).setOnClickListener(this);
		findViewById(R.id.btnTAF).setOnClickListener(this);
		findViewById(R.id.btnNOTAM).setOnClickListener(this);
		findViewById(R.id.btnClear).setOnClickListener(this);
		findViewById(R.id.btnLoad).setOnClickListener(this);
	} //////////// END onCreate /////////

	// Строки "КОД Имя Город" (город опускается, если совпадает с именем); их же показывает dM.
	public static void addAirports(ArrayAdapter<String> adapter, Ini ini) {
		String stICAO, stName, stGorod;
		for (int i = 0; i < ini.keySet().size(); i++) {
			stICAO = ini.keySet().toArray()[i].toString();
			stName = ini.get(stICAO, "Имя");
			stGorod = ini.get(stICAO, "Город");
			// Example: name "Алма-Ата" with city "Алматы" gives "UAAA Алма-Ата Алматы", while name
			// and city both "Алматы" give "UAAA Алматы".
			if (!stName.equals(stGorod)) {
				stName += " " + stGorod;
			}
			adapter.add(stICAO + " " + stName);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMETAR:
			report("METAR");
			break;
		case R.id.btnTAF:
			report("TAF");
			break;
		case R.id.btnNOTAM:
			report("NOTAM");
			break;
		case R.id.btnClear:
			actvICAO.setText("");
			tvInfo.setText("");
			break;
		case R.id.btnLoad:
			// When iniSput has no sections the spinner has no selection, so nothing is started.
			if (spSput.getSelectedItem() == null) {
				Toast.makeText(this, "Список снимков/карт пуст.", Toast.LENGTH_SHORT).show();
				break;
			}
			stZag = spSput.getSelectedItem().toString();
			Intent intent = new Intent(getBaseContext(), Sput.class);
			// Sput открывает копию с SD без загрузки, если в заголовке есть "кэш".
			intent.putExtra("Title", cbOffLine.isChecked() ? stZag + " (кэш)" : stZag);
			intent.putExtra("Url", IxsaVio.iniSput.get(stZag, "URL"));
			startActivity(intent);
			break;
		}
	}

	// Код аэропорта - первое слово строки; сводка KIND сохраняется в IxsaVio/Weather/KIND_КОД.TXT
	void report(String stKind) {
		// Only the first word counts, so a picked line such as "UAAA Алма-Ата Алматы" gives
		// "UAAA". Empty input splits into one empty string, which the length check catches. A
		// fixed locale keeps Latin codes unchanged whatever the device language.
		stICAO = actvICAO.getText().toString().trim().split("\\s+")[0]
				.toUpperCase(Locale.ENGLISH);
		if (stICAO.length() == 0) {
			Toast.makeText(this, "Введите код аэропорта ИКАО!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The online and offline paths use this same file, so whatever a download saves is what
		// offline mode later shows.
		File file = new File(Files.sdPath() + "IxsaVio/Weather/" + stKind + "_" + stICAO + ".TXT");
		if (cbOffLine.isChecked()) {
			showCache(file, null);
		} else {
			// No slash is added, so the remote name is the setting's value, then KIND/CODE.TXT;
			// the value needs its own trailing slash, as the fallback has.
			new loadTask(this).execute(IxsaVio.Opt.getString("Pog_Site", "http://localhost:8080/")
					+ stKind + "/" + stICAO + ".TXT", file.getPath());
		}
	}

	// Показ сохраненной копии; stToast - сообщение при ее наличии
	void showCache(File file, String stToast) {
		try {
			// Any read error, a missing file included, lands in the catch, which clears the text
			// and reports the airport as not cached.
			tvInfo.setText(Files.readFile(file));
			// The message is shown only when the copy was read; after a failed download with no
			// copy, the not-in-cache message appears instead.
			if (stToast != null)
				Toast.makeText(this, stToast, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			tvInfo.setText("");
			Toast.makeText(this, "Данные не получены!\nАэропорт не найден  в кэше на SD.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * AsyncTask runs onPreExecute and onPostExecute on the main thread, before and after
	 * doInBackground; the activity is reached only through the field.
	 */
	static class loadTask extends AsyncTask<String, Void, Boolean> {
		Pog activity;
		File file;

		loadTask(Pog act) {
			activity = act;
		}

		@Override
		protected void onPreExecute() {
			activity.progressDialog = ProgressDialog.show(activity, "Загружаю из интернета...",
					activity.stICAO, true);
		}

		@Override
		protected Boolean doInBackground(String... params) { // params: адрес, файл
			file = new File(params[1]);
			try {
				URLConnection ucon = new URL(params[0]).openConnection();
				// 15 s for connecting and 15 s for each read; a timeout surfaces as an
				// IOException, which returns false.
				ucon.setConnectTimeout(15000);
				ucon.setReadTimeout(15000);
				InputStream is = ucon.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				// read returns -1 at the end of the stream, and that ends the loop.
				while ((len = is.read(buffer)) > 0) {
					bos.write(buffer, 0, len);
				}
				is.close();
				// Копия на SD заменяется только полностью полученной сводкой.
				FileOutputStream fos = new FileOutputStream(file);
				// If the Weather folder is missing, the FileOutputStream constructor throws and
				// the result is false as well.
				bos.writeTo(fos);
				fos.close();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			activity.progressDialog.dismiss();
			// Both outcomes show the file: after success it holds the fresh report, and after a
			// failure it holds any earlier copy, shown with the warning toast.
			activity.showCache(file, ok ? null
					: "Ошибка загрузки из интернета!\nОткрыта сохраненная копия с SD.");
		}
	}
}
