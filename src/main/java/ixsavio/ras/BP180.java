/*
 * Android screen that reads the aircraft count, initial interval, formation interval and leader
 * speed, and on the calculate menu item builds a text report of each aircraft's release time and
 * the formation build-up distance, which it passes to Rez for display. The options item opens
 * Options for a result, and on return the speed unit label is refreshed. Parsed inputs and the
 * report string are held in fields between these steps.
 */
package ixsavio.ras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.R;

/**
 * Расчет боевого порядка петлями на 180.
 */
public class BP180 extends Activity {

	// Menu Item ID (application)
	private static final int MENU_RAS = Menu.FIRST; // Расчитать
	private static final int MENU_OPT = Menu.FIRST + 1; // Настройки
	private static final int MENU_BACK = Menu.FIRST + 2; // Назад
	// Объявляем переменные
	EditText etN, etTo, etTbp, etV;
	Float V, dV, t, t0, tbp, trt;
	int n, i;
	TextView tvV, tvdV;
	Intent intent;
	String st;

	// Главное меню приложения
	// Создание меню
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_RAS, 0, "Расчитать");
		menu.add(0, MENU_OPT, 0, "Настройки");
		menu.add(0, MENU_BACK, 0, "Назад");
		return true;
	}

	// Обработка нажатий
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_RAS: // Расчитать

			try {
				// The given data is written first, so if parsing fails below, the error line is
				// appended after it.
				st = "Дано:\n" + "Кол-во самолетов = "
						+ etN.getText().toString() + ".\n"
						+ "Начальный интервал = " + etTo.getText().toString()
						+ ".\n" + "Интервал БП = " + etTbp.getText().toString()
						+ ".\n" + "Скорость ведущего = "
						+ etV.getText().toString() + F.getV() + ".\n\n"
						+ "Решение:\n";
				n = Integer.parseInt(etN.getText().toString());
				t0 = F.parseTime(etTo.getText().toString());
				tbp = F.parseTime(etTbp.getText().toString());
				V = Float.parseFloat(etV.getText().toString());
				// Speed is converted from the selected unit to km/h, so time multiplied by V later
				// gives kilometres.
				V = F.toV(V, F.getV(), "км/ч");
				// i runs from n down to 1, so the printed number n-i+1 runs 1..n and the first
				// pass (i == n) is the leader, which also gets 0.5F/60.0F added. For n=3: the
				// leader has 2*(t0-tbp)+0.5/60, aircraft 2 has 1*(t0-tbp), and aircraft 3 has 0.
				for (i = (n); i > 0; i--) {
					t = t0 * (i - 1) - tbp * (i - 1);
					if (i == n)
						st += Integer.toString(n - i + 1)
								+ "-й ведущий: tвыд="
								+ F.TimeToStr(
										t + 0.5F / 60.0F,
										3) + "\n";
					else
						st += Integer.toString(n - i + 1)
								+ "-й самолет: tвыд="
								+ F.TimeToStr(t, 3) + "\n";
				}
				// Высчитываем дистанцию постр. БП
				// V сейчас всегда в [км/ч], поэтому преобразуем в [км]
				t = (t0 * (n - 1) - tbp * (n - 1)
						+ 0.5F / 60.0F)
						* V;
				// The distance in km is converted to the selected distance unit and rounded with
				// F.Round(..., 1000); the text " + R" follows the value.
				st += "S постр. БП = "
						+ F.Round(F.toS(t, "км", F.getS()),
								1000) + F.getS() + " + R.";
			} catch (Exception e) {
				// Any exception, such as an empty or non-numeric field, adds this line, and the
				// report is still shown.
				st += "\nОшибка! Проверьте исходные данные для расчета!";
			}
			// ------- Формируем интент для вывода результата
			intent = new Intent(this, Rez.class);
			intent.putExtra("Title", "Результат БП догоном");
			intent.putExtra("Rez", st);
			startActivity(intent);
			break;
		case MENU_OPT:
			// MENU_OPT doubles as the request code that onActivityResult matches.
			this.startActivityForResult(new Intent(getBaseContext(), Options.class), MENU_OPT);
			break;
		case MENU_BACK:
			finish();
			break;
		default:
			return false;
		}
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ras_bp_180);
		// Не выключаем экран при ожидании ввода данных
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("Данные для расчета БП петлей на 180");
		// Определяем поля ввода
		etN = (EditText) findViewById(R.id.etBP180_n);
		etTo = (EditText) findViewById(R.id.etBP180_To);
		etTbp = (EditText) findViewById(R.id.etBP180_Tbp);
		etV = (EditText) findViewById(R.id.etBP180_V);

		tvV = (TextView) findViewById(R.id.tv_BP180_V);
		tvV.setText(getString(R.string.st_tv_BP_V) + ", " + F.getV());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {
		case MENU_OPT:
			// The speed unit may have been changed in Options, so the label is rebuilt; resultCode
			// is not checked.
			tvV.setText(getString(R.string.st_tv_BP_V) + ", " + F.getV());
			break;
		}
	}
}
