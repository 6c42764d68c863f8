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
 * Расчет боевого порядка догоном.
 */
public class BPdog extends Activity {

	// Menu Item ID (application)
	private static final int MENU_RAS = Menu.FIRST; // Расчитать
	/**
	 * MENU_OPT is also the request code for the settings screen, and onActivityResult matches on
	 * it.
	 */
	private static final int MENU_OPT = Menu.FIRST + 1; // Настройки
	private static final int MENU_BACK = Menu.FIRST + 2; // Назад
	// Объявляем переменные
	EditText etN, etTo, etTbp, etV, etdV, etTr, etTt;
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
		// Расчитать
		case MENU_RAS:
			try {
				// Empty acceleration or deceleration fields are written back as "0". Both the
				// summary and parseTime then read zero instead of failing. No other field gets a
				// default.
				if (etTr.getText().toString().length() == 0)
					etTr.setText("0");
				if (etTt.getText().toString().length() == 0)
					etTt.setText("0");
				st = "Дано:\n" + "Кол-во самолетов = "
						+ etN.getText().toString() + ".\n"
						+ "Начальный интервал = " + etTo.getText().toString()
						+ ".\n" + "Интервал БП = " + etTbp.getText().toString()
						+ ".\n" + "Скорость ведущего = "
						+ etV.getText().toString() + F.getV() + ".\n"
						+ "+dV ведомых = " + etdV.getText().toString()
						+ F.getV() + ".\n" + "Время разгона = "
						+ etTr.getText().toString() + ".\n"
						+ "Время торможения = " + etTt.getText().toString()
						+ ".\n\n" + "Решение:\n";
				// ----------- Переводим единицы
				trt = (F.parseTime(etTr.getText().toString()) + F
						.parseTime(etTt.getText().toString())) / 2;
				n = Integer.parseInt(etN.getText().toString());
				t0 = F.parseTime(etTo.getText().toString());
				tbp = F.parseTime(etTbp.getText().toString());
				V = Float.parseFloat(etV.getText().toString());
				V = F.toV(V, F.getV(), "км/ч");
				dV = Float.parseFloat(etdV.getText().toString());
				dV = F.toV(dV, F.getV(), "км/ч");
				// Ведущий
				st += "1-й самолет: Ведущий\n";
				// Plane 1 is the leader and gets no time, so the loop covers planes 2 to n.
				t = null;
				for (i = 2; i < n + 1; i++) {
					// The gap (t0−tbp)·(i−1) is scaled by V/dV, then trt, the mean of the
					// acceleration and deceleration times, is added. Example: V=600, dV=60,
					// t0−tbp=1 and trt=0.5 give 10.5 for plane 2 and 20.5 for plane 3.
					t = (V / dV) * (t0 * (i - 1) - tbp * (i - 1)) + trt;
					st += Integer.toString(i)
							+ "-й самолет: tсм="
							+ F.TimeToStr(t, 3) + "\n";
				}
				// Высчитываем дистанцию постр. БП
				// Умножаем время последнего самолета (с учетом разгона и торможения) на скорость
				// V сейчас всегда в [км/ч], поэтому преобразуем в [км]
				t = t * V;
				// t still holds plane n's time from the last loop pass. Multiplying it by V in
				// km/h gives km before conversion. With n below 2, t is null, so
				// unboxing throws and the error line is shown.
				st += "S постр. БП = "
						+ F.Round(F.toS(t, "км", F.getS()),
								1000) + F.getS() + ".";
				// The note appears only when the averaged time is exactly zero, for example when
				// both fields were left empty.
				if (trt.floatValue() == 0)
					st += "\nРасчет не учитывает время на разгон/торможение.";
			} catch (Exception e) {
				// A parse failure keeps the lines built so far. The result screen still opens,
				// with the error appended.
				st += "\nОшибка! Проверьте исходные данные для расчета!";
			}
			// ------- Формируем интент для вывода результата
			intent = new Intent(this, Rez.class);
			intent.putExtra("Title", "Результат БП догоном");
			intent.putExtra("Rez", st);
			startActivity(intent);
			break;
		case MENU_OPT:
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
		setContentView(R.layout.ras_bp_dog);
		// Не выключаем экран при ожидании ввода данных
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("Данные для расчета БП догоном");
		// Определяем поля ввода
		etN = (EditText) findViewById(R.id.etBPdog_n);
		etTo = (EditText) findViewById(R.id.etBPdog_To);
		etTbp = (EditText) findViewById(R.id.etBPdog_Tbp);
		etV = (EditText) findViewById(R.id.etBPdog_V);
		etdV = (EditText) findViewById(R.id.etBPdog_dV);
		etTr = (EditText) findViewById(R.id.etBPdog_Tr);
		etTt = (EditText) findViewById(R.id.etBPdog_Tt);

		tvV = (TextView) findViewById(R.id.tv_BPdog_V);
		tvV.setText(getString(R.string.st_tv_BP_V) + ", " + F.getV());
		tvdV = (TextView) findViewById(R.id.tv_BPdog_dV);
		tvdV.setText(getString(R.string.st_tv_BP_dV) + ", " + F.getV());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {
		case MENU_OPT:
			// Both unit labels are refreshed whatever resultCode the settings screen returned.
			tvV.setText(getString(R.string.st_tv_BP_V) + ", " + F.getV());
			tvdV.setText(getString(R.string.st_tv_BP_dV) + ", " + F.getV());
			break;
		}
	}
}
