/*
 * Takes two angles and two speeds, derives the wind direction and speed, and shows the given data
 * plus a step-by-step solution on the Rez screen. Speeds are converted from the user's chosen unit
 * to km/h through F before the math, and back for display. Two menu items open Vist and SWt in
 * "Get" mode, and the strings they return fill the speed fields in onActivityResult. Returning
 * from Options relabels the speed captions with the current unit.
 */
package ixsavio.ras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.R;

public class Vet_W extends Activity {

	Intent intent;
	EditText etMK, etZ, etV, etW;
	TextView tvV, tvW;
	Float MK, US, V, W, U, Vet;
	String st;

	/**
	 * These ids also serve as request codes for startActivityForResult, so onActivityResult
	 * dispatches on them and they must stay distinct.
	 */
	private static final int MENU_RAS = Menu.FIRST;
	private static final int MENU_GET_VIST = Menu.FIRST + 1;
	private static final int MENU_GET_W = Menu.FIRST + 2;
	private static final int MENU_OPT = Menu.FIRST + 3;
	private static final int MENU_BACK = Menu.FIRST + 4;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_RAS, Menu.NONE, "Рассчитать");
		menu.add(0, MENU_GET_VIST, Menu.NONE, "Получить Vист");
		menu.add(0, MENU_GET_W, Menu.NONE, "Получить W");
		menu.add(0, MENU_OPT, Menu.NONE, "Настройки");
		menu.add(0, MENU_BACK, Menu.NONE, "Назад");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case MENU_RAS:
			intent = new Intent(Vet_W.this, Rez.class);
			intent.putExtra("Title", "Результат расчета ветра");
			try {
				// The given data are built from the raw text before parsing, so after a parse
				// error the screen still shows the inputs followed by the error line.
				st = "Дано:\n" + "МК=" + etMK.getText().toString() + "°"
						+ ", ФМПУ=" + etZ.getText().toString() + "°" + ", Vист="
						+ etV.getText().toString() + F.getV() + ", W="
						+ etW.getText().toString() + F.getV()
						+ ".\n\nРешение:\n";
				MK = Float.parseFloat(etMK.getText().toString());
				US = Float.parseFloat(etZ.getText().toString());
				V = Float.parseFloat(etV.getText().toString());
				V = F.toV(V, F.getV(), "км/ч");
				W = Float.parseFloat(etW.getText().toString());
				W = F.toV(W, F.getV(), "км/ч");
				// A single 360° step folds the angle difference toward -90..90. For example,
				// MK=350 and US=10 give -340, which becomes 20. A difference of 200 only reaches
				// -160.
				US = US - MK;
				if (US > 90) {
					US = US - 360;
				}
				if (US < -90) {
					US = US + 360;
				}
				st = st + "УСф=" + F.Round(US).toString();
				// U is the along-track wind component. For example, W=280, V=300 and US=10° give U
				// ≈ 280 - 295.4 = -15.4 km/h.
				U = W - V * FloatMath.cos(F.toRad(US));
				st = st
						+ "°, dU="
						+ F.Round(F.toV(U, "км/ч", F.getV()))
								.toString() + F.getV();
				// A zero along-track component would divide by zero below, so the wind sits at
				// ±90° and its speed is the cross component V·sin(US).
				if (U == 0) {
					Vet = F.toRad(90) * Math.signum(US);
					U = V * FloatMath.sin(F.toRad(US));
				} else {
					// atan returns an angle within ±90°, and dividing U by its cosine gives the
					// signed full wind speed. A negative sign later flips the direction by 180°.
					Vet = (float) Math
							.atan(V * FloatMath.sin(F.toRad(US)) / U);
					U = U / FloatMath.cos(Vet);
				}
				// MK plus the folded difference restores the second angle as the base for the wind
				// direction.
				MK = MK + US;
				Vet = F.Round(F.toDeg(Vet), 0);
				if (U < 0) {
					Vet = F.to360(MK + 180 + Vet);
				} else {
					Vet = F.to360(MK + Vet);
				}
				// The meteorological direction is the navigational one minus 180° wrapped to
				// 0..360. The speed uses |U| in the wind unit from F.getU().
				st = st + ", Ветер=" + F.Round(Vet).toString() + "°(нав)="
						+ F.Round(F.to360(Vet - 180)).toString() + "°(мет), U="
						+ F.Round(F.toU(Math.abs(U), "км/ч", F.getU())).toString() + F.getU() + ".";
			} catch (Exception e) {
				st = st
						+ "\nОшибка! Проверьте исходные данные для расчета!";
			}
			intent.putExtra("Rez", st);
			startActivity(intent);
			break;
		case MENU_GET_VIST: {
			intent = new Intent(Vet_W.this, Vist.class);
			intent.putExtra("Mode", "Get");
			startActivityForResult(intent, MENU_GET_VIST);
			break;
		}
		case MENU_GET_W: {
			intent = new Intent(Vet_W.this, SWt.class);
			intent.putExtra("Mode", "Get");
			startActivityForResult(intent, MENU_GET_W);
			break;
		}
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

		setContentView(R.layout.ras_vet_w);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setTitle("Данные для расчета ветра");

		etMK = (EditText) findViewById(R.id.etVetW_MK);
		etZ = (EditText) findViewById(R.id.etVetW_ZMPU);
		etV = (EditText) findViewById(R.id.etVetW_V);
		etW = (EditText) findViewById(R.id.etVetW_W);

		tvV = (TextView) findViewById(R.id.tv_VetW_V);
		tvV.setText(getString(R.string.st_tvNTS_V) + ", " + F.getV());

		tvW = (TextView) findViewById(R.id.tv_VetW_W);
		tvW.setText(getString(R.string.st_tv_VetDISS_W) + ", "
				+ F.getV());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {
		case MENU_GET_VIST:
			if (resultCode == RESULT_OK) {
				// Vist returns its speed already rounded in the current speed unit, so the text is
				// copied without conversion.
				st = in.getStringExtra("Vist");
				etV.setText(st);
			}
			break;
		case MENU_GET_W:
			if (resultCode == RESULT_OK) {
				st = in.getStringExtra("W");
				etW.setText(st);
			}
			break;
		case MENU_OPT:
			tvV.setText(getString(R.string.st_tvNTS_V) + ", "
					+ F.getV());
			tvW.setText(getString(R.string.st_tv_VetDISS_W) + ", "
					+ F.getV());
			break;
		}
	}
}
