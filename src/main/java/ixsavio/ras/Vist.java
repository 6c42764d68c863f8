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
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

public class Vist extends Activity {

	Intent intent;
	String st, Mode;
	EditText etV, etH, etT, etdV;
	TextView tvV, tvH, tvT, tvdV;
	Float V, H, T, Vi, dVsj;

	private static final int MENU_RAS = Menu.FIRST;
	private static final int MENU_OPT = Menu.FIRST + 1;
	private static final int MENU_BACK = Menu.FIRST + 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_RAS, Menu.NONE, "Рассчитать");
		menu.add(0, MENU_OPT, Menu.NONE, "Настройки");
		menu.add(0, MENU_BACK, Menu.NONE, "Назад");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case MENU_RAS:
			try {
				st = "";
				V = Float.parseFloat(etV.getText().toString());
				V = F.toV(V, F.getV(), "км/ч");
				H = Float.parseFloat(etH.getText().toString());
				H = F.toH(H, F.getH(), "м");
				T = Float.parseFloat(etT.getText().toString());
				T = F.toT(T, F.getT(), "\u0421");
				// An empty correction is treated as 0. It is written back to the field so the
				// "Дано" text also shows 0.
				if (etdV.getText().toString().length() < 1)
					etdV.setText("0");
				Vi = Float.parseFloat(etdV.getText().toString());
				Vi = F.toV(Vi, F.getV(), "км/ч");
				st = "Дано:\n" + "Vпр = " + etV.getText().toString()
						+ F.getV() + ".\nHпол = "
						+ etH.getText().toString() + F.getH() + ".\n" + "th = "
						+ etT.getText().toString() + "°" + F.getT() + ".\n"
						+ "dVинстр + dVa = " + etdV.getText().toString()
						+ F.getV() + ".\n\nРешение:\n";
				// The compressibility correction is only subtracted when that option is chosen.
				// Otherwise it stays zero.
				dVsj = 0f;
				if (IxsaVio.Opt.getString("dVsj", "Как на НЛ-10").equals(
						"С учетом dVсж")) {
					dVsj = F.dVsj(V, H);
					st = st
							+ "dVсж = -"
							+ F.Round(F.toV(dVsj, "км/ч", F.getV()))
							+ F.getV() + ".\n";
				}
				// The instrument corrections are added, then the airspeed is scaled by the
				// temperature ratio to 288.15 K and by the altitude factor, with H in metres. At
				// H=0 and 15° both factors are 1, so Vi equals V plus the corrections.
				// Above about 44250 m the pow base turns negative and the result is NaN.
				Vi = (float) ((V + Vi - dVsj) * Math
						.sqrt((T + 273.15f) / 288.15f) / Math
						.pow(1 - 2.26E-05 * H, 2.628));// Истинная скорость с учетом температуры и высоты.
				st = st
						+ "Vист = "
						+ F.Round(F.toV(Vi, "км/ч", F.getV()))
								.toString() + F.getV();
				// V is reused here for the speed of sound. The m/s value times 3.6 gives km/h, and
				// the input airspeed is no longer held.
				V = (float) (3.6 * Math.sqrt(401.3878255172413 * (273.15 + T))); // Расчет скорости звука.
				st = st
						+ ".\nVa = "
						+ F.Round(F.toV(V, "км/ч", F.getV()), 100)
								.toString() + F.getV();
				st = st + ".\nM = " + F.Round(Vi / V, 100) + ".";
			} catch (Exception e) {
				// A failed calculation has no speed to return.
				Vi = null;
				st = st + "\nОшибка! Проверьте исходные данные для расчета!";
			}
			// In "Get" mode the rounded speed goes back to the caller in the user's current speed
			// unit, and no result screen is shown; after an error the result screen shows it.
			if (Mode.contains("Get") && Vi != null) {
				intent = new Intent(Vist.this, Rez.class);
				intent.putExtra("Vist", F.Round(F.toV(Vi, "км/ч", F.getV())).toString());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				intent = new Intent(Vist.this, Rez.class);
				intent.putExtra("Title", "Результат расчета Vист");
				intent.putExtra("Rez", st);
				startActivity(intent);
			}
			break;
		case MENU_OPT: {
			startActivityForResult(new Intent(getBaseContext(),
					Options.class), MENU_OPT);
			break;
		}
		case MENU_BACK:
			finish();
			break;
		default:
			ret = false;
		}
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ras_v_ist);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setTitle("Данные для расчета Vист");
		try {
			// A missing extras bundle or "Mode" key falls back to "", which means the result is
			// displayed rather than returned.
			Mode = this.getIntent().getExtras().getString("Mode");
		} catch (Exception e) {
			Mode = "";
		}

		etV = (EditText) findViewById(R.id.etVist_V);
		etH = (EditText) findViewById(R.id.etVist_H);
		etT = (EditText) findViewById(R.id.etVist_T);
		etdV = (EditText) findViewById(R.id.etVist_dV);

		tvV = (TextView) findViewById(R.id.tvVist_V);
		tvV.setText(getString(R.string.st_tvVist_V) + ", " + F.getV());

		tvH = (TextView) findViewById(R.id.tvVist_H);
		tvH.setText(getString(R.string.st_tvVist_H) + ", " + F.getH());

		tvT = (TextView) findViewById(R.id.tvVist_T);
		tvT.setText(getString(R.string.st_tvVist_T) + ", °" + F.getT());

		tvdV = (TextView) findViewById(R.id.tvVist_dV);
		tvdV.setText(getString(R.string.st_tvVist_dV) + ", " + F.getV());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {
		case MENU_OPT:
			tvV.setText(getString(R.string.st_tvVist_V) + ", " + F.getV());
			tvH.setText(getString(R.string.st_tvVist_H) + ", " + F.getH());
			tvT.setText(getString(R.string.st_tvVist_T) + ", °" + F.getT());
			tvdV.setText(getString(R.string.st_tvVist_dV) + ", " + F.getV());
			break;
		}
	}
}
