/*
 * Computes a glide-approach solution from a landing course, wind direction and speed (U), glide
 * speed, glide distance and height, and shows it as text in the Rez activity. onCreate binds the
 * six input fields and writes unit labels taken from F. onOptionsItemSelected builds a "given"
 * section from the raw texts, parses each non-blank field into the shared Float fields, then runs
 * only the branches whose inputs are filled. The settings item opens Options with request code
 * 100, and onActivityResult rewrites the unit labels when it returns.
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

public class Glissada extends Activity {
	private static final int MENU_RAS = Menu.FIRST;
	private static final int MENU_OPT = Menu.FIRST + 1;
	private static final int MENU_BACK = Menu.FIRST + 2;
	String st;	// строка для вывода данных
	EditText etMK,			// поле ввода МК
	etVet,						// поле ввода Ветра
	etU,							// поле ввода U
	etV,							// поле ввода V
	etL,							// поле ввода L
	etH;							// поле ввода H
Intent intent;	// Intent для передачи результата расчетов на другую активити
/**
 * These Float fields keep their values between presses; each input is reassigned only when its
 * field is non-blank, and every branch checks that its fields are non-blank before reading them.
 */
Float MK,						// переменная для магнитного курса от поля ввода
Vet,							// переменная для Ветра от поля ввода
U,								// переменная для U от поля ввода
Uv, Ub,							// переменные для продольной и боковой составляющих U
W,								// переменная для путевой скорости на глиссаде
V,								// переменная для V от поля ввода
US,								// переменная для угла сноса
L,								// переменная для L от поля ввода
H;								// переменная для H от поля ввода
TextView tvVet, tvU, tvV, tvL, tvH;	//view-шки для единиц измерений

	
	// Описываем меню
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_RAS, 0, "Рассчитать");
		menu.add(0, MENU_OPT, 0, "Настройки");
		menu.add(0, MENU_BACK, 0, "Назад");
		return true;
	}
	//обрабатываем нажатие на пункты меню
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case MENU_RAS:
				intent = new Intent(this,Rez.class);
				intent.putExtra("Title", "Результат расчета Глиссады");
				try {
					// The course text is printed even when blank, unlike the optional fields
					// below.
					st = "Дано:\nМКпос=" + etMK.getText().toString() + "°";
					if (etVet.getText().toString().length() > 0) st+= ", Ветер=" + etVet.getText().toString() + "°";
					if (etU.getText().toString().length() > 0) st+= ", U=" + etU.getText().toString() + F.getU();
					if (etV.getText().toString().length() > 0) st+= ", Vглис=" + etV.getText().toString() + F.getV();
					if (etL.getText().toString().length() > 0) st+= ", Lглис=" + etL.getText().toString() + F.getS();
					if (etH.getText().toString().length() > 0) st+= ", Hтвг=" + etH.getText().toString() + F.getH();
					st +=".\n\nРешение:\n";
					if (etMK.getText().toString().length() > 0) MK = Float.parseFloat(etMK.getText().toString());
					// Inputs are passed to the F converters with the chosen unit first and a fixed
					// unit ("нав", "км/ч", "км", "м") last; when printing, the same converters are
					// called with the two units swapped.
					if (etVet.getText().toString().length() > 0) Vet =
						F.toVeter(Float.parseFloat(etVet.getText().toString()),F.getVeter(),"нав");
					if (etU.getText().toString().length() > 0) U = F.toU(Float.parseFloat(etU.getText().toString()),F.getU(),"км/ч");
					if (etV.getText().toString().length() > 0) V = F.toV(Float.parseFloat(etV.getText().toString()),F.getV(),"км/ч");
					if (etL.getText().toString().length() > 0) L = F.toS(Float.parseFloat(etL.getText().toString()),F.getS(),"км");
					if (etH.getText().toString().length() > 0) H = F.toH(Float.parseFloat(etH.getText().toString()),F.getH(),"м");
					if (etMK.getText().toString().length() > 0 &&
							etVet.getText().toString().length() > 0 &&
							etU.getText().toString().length() > 0) {
						// Vet now holds wind minus course, e.g. wind 120 and course 90 give 30. Ub
						// takes the sine part and Uv the cosine part, and the sign of Uv picks the
						// "попут" or "вст" label while the absolute values are printed.
						Vet -= MK;
						Ub = U * FloatMath.sin(F.toRad(Vet));
						Uv = U * FloatMath.cos(F.toRad(Vet));
						st +="Uбок = "+
							F.Round(F.toU(Math.abs(Ub),"км/ч",F.getU()),10) +
							F.getU()+".\nU" +
							(Uv>0?"попут = ":"вст = ")+
							F.Round(F.toU(Math.abs(Uv),"км/ч",F.getU()),10) +
							F.getU()+".";
						if (etV.getText().toString().length() > 0) {
							// The drift is kept as the plain ratio Ub/V and then used as an angle
							// by F.toDeg and cos. A V of zero gives an infinite or NaN float, not
							// an exception, so the catch does not fire.
							US = Ub / V;
							st +="\nУСпос = "+
								(US>0?"+":"") +
								F.Round(F.toDeg(US),10) +
								"°.";
							// Vet is reused for the glide course: course minus drift in degrees,
							// wrapped by F.to360.
							Vet = MK -F.toDeg(US);
							Vet = F.to360(Vet);
							st +="\nMKглис = "+
							F.Round(Vet) +
							"°.";
							// W is the glide ground speed; it is overwritten below by the vertical
							// speed.
							W = V * FloatMath.cos(US) + Uv;
							st +="\nWглис = "+
							F.Round(F.toV(W, "км/ч", F.getV())) +
							F.getV()+".";
							if (etL.getText().toString().length() > 0 &&
									etH.getText().toString().length() > 0) {
								// The glide angle is atan(H/1000/L); e.g. H=300, L=10 gives
								// atan(0.03), about 0.03 rad, so W=250 becomes about 7.5 and W/3.6
								// about 2.08.
								W = W * FloatMath.sin((float) Math.atan(H/1000/L));
								st +="\nVy глис = "+
								F.Round(F.toVy(W/3.6F, "м/с", F.getVy()),10) +
								F.getVy()+".";
							}
						}
					}
					// This block runs whether or not the wind block ran, so the angle is shown
					// whenever L and H are both filled.
					if (etL.getText().toString().length() > 0 &&
							etH.getText().toString().length() > 0) {
						US = (float) Math.atan(H/1000/L);
						st +="\nУНГ = "+
						F.DegToStr(F.toDeg(US), 3) +
						".";
						// Vertical speed from V alone is shown only when wind or U is blank; when
						// those and the course are filled, the wind branch above already printed
						// it from W.
						if (
								((etVet.getText().toString().length() == 0) ||
								(etU.getText().toString().length() == 0)) &&
								etV.getText().toString().length() > 0
						) {
							V = V * FloatMath.sin((float) Math.atan(H/1000F/L));
							st +="\nVy глис = "+
							F.Round(F.toVy(V/3.6F, "м/с", F.getVy()),10) +
							F.getVy()+".";
						}						
					}
			    } catch (Exception e) {
		    		st +="\nОшибка! Проверьте исходные данные для расчета!";
		    	}
				intent.putExtra("Rez", st);
				startActivity(intent);
				break;
			case MENU_OPT:
				// вызываем активити с настройками
				startActivityForResult(new Intent(getBaseContext(), Options.class), 100);
				// когда закроется активити с настройками,
				// мы увидим ее результат
				break;
			case MENU_BACK:
				// закрывает активити
				finish();
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}
	
	// Создание активити для расчета захода на посадку
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ras_glissada);
        // запрещаем гасить экран
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setTitle("Данные для расчета глиссады");
		// EditTextы
		etMK = (EditText)findViewById(R.id.etGlis_MK);
		etVet = (EditText)findViewById(R.id.etGlis_Vet);
		etU = (EditText)findViewById(R.id.etGlis_U);
		etV = (EditText)findViewById(R.id.etGlis_V);
		etL = (EditText)findViewById(R.id.etGlis_L);
		etH = (EditText)findViewById(R.id.etGlis_H);
		// Единицы измерения
		tvVet = (TextView)findViewById(R.id.tv_Glis_Vet);
		tvVet.setText(getString(R.string.st_tv_Veter)+", "+F.getVeter());
		tvU = (TextView)findViewById(R.id.tv_Glis_U);
		tvU.setText(getString(R.string.st_tv_U)+", "+F.getU());
		tvV = (TextView)findViewById(R.id.tv_Glis_V);
		tvV.setText(getString(R.string.st_tv_Glis_V)+", "+F.getV());
		tvL = (TextView)findViewById(R.id.tv_Glis_L);
		tvL.setText(getString(R.string.st_tv_Glis_L)+", "+F.getS());
		tvH = (TextView)findViewById(R.id.tv_Glis_H);
		tvH.setText(getString(R.string.st_tv_Glis_H)+", "+F.getH());
    }
    
	//обрабатываем результаты настроек
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // resultCode and data are ignored; returning from Options always refreshes the labels.
	    switch (requestCode) {
	    case 100:
			tvVet.setText(getString(R.string.st_tv_Veter)+", "+F.getVeter());
			tvU.setText(getString(R.string.st_tv_U)+", "+F.getU());
			tvV.setText(getString(R.string.st_tv_Glis_V)+", "+F.getV());
			tvL.setText(getString(R.string.st_tv_Glis_L)+", "+F.getS());
			tvH.setText(getString(R.string.st_tv_Glis_H)+", "+F.getH());
	      break;
	    default:
	      break;
	    }
	}
    
    
}
