/*
 * Corrects approach heights for aerodrome temperature: the HD and HB heights are lowered and the
 * HKr height raised by (t0 − 15)/300 of their value. From the corrected HKr and the angle UNG it
 * derives a distance. onOptionsItemSelected reads the fields into shared Floats, builds the
 * "given" and "solution" text and starts Rez with it. onCreate and onActivityResult set unit
 * labels and fill default heights according to F.getH().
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

public class H_DPRM extends Activity {
	private static final int MENU_RAS = Menu.FIRST;
	private static final int MENU_OPT = Menu.FIRST + 1;
	private static final int MENU_BACK = Menu.FIRST + 2;
	String st;
	Intent intent;
	TextView tvt0, tvHD, tvHB, tvHKr;
	Float t0,		// температура аэродрома
	HD,			// высота пролета ДПРМ
	HB,			// высота пролета БПРМ
	HKr,			// Высота полета для кругового полета
	UNG;			// угол НГ
	EditText ett0, etHD, etHB, etHKr, etUNG;	// поля ввода
	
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
		    try {
			    // -1 marks a blank field; later checks use > 0, so an entered zero or negative
			    // value is treated like a blank one.
			    HD = HB = HKr = UNG = -1F;
			    st = "";
			    // UNG is read with F.parseDeg, which takes the "2:40" form set as the default in
			    // onCreate.
			    if (etUNG.getText().toString().length() > 0) UNG = F.parseDeg(etUNG.getText().toString());
			    if (etHD.getText().toString().length() > 0) HD = Float.parseFloat(etHD.getText().toString());
			    if (etHB.getText().toString().length() > 0) HB = Float.parseFloat(etHB.getText().toString());
			    if (etHKr.getText().toString().length() > 0) HKr = Float.parseFloat(etHKr.getText().toString());
				st = "Дано:\nto аэродрома = " +
					ett0.getText().toString() + "°"+F.getT();
				if (HD > 0) st += ".\nH пролета ДПРМ = " +
					etHD.getText().toString()+F.getH();
				if (HB > 0) st += ".\nH пролета БПРМ = " +
					etHB.getText().toString()+F.getH();
				if (HKr > 0) st += ".\nH полета по кругу = " +
					etHKr.getText().toString()+F.getH();
				if (UNG > 0) st += ".\nУНГ = " +
					F.DegToStr(UNG, 2);
				st += ".\n\nРешение:";
				// The temperature is parsed only after the "given" text is built, so a blank or
				// bad value throws here and the error line follows that text.
				t0 = Float.parseFloat(ett0.getText().toString());
				t0 = F.toT(t0, F.getT(), "С");
				if (HD > 0) {
					// A warmer aerodrome lowers the height: t0=35, HD=200 gives 200 − 20/300·200 ≈
					// 186.67.
					HD -= ((t0 - 15F) / 300F * HD);
					st += "\nH дпрм = " +
						F.Round(HD) + F.getH() + ".";
				}
				if (HB > 0) {
					HB -= ((t0 - 15F) / 300F * HB);
					st += "\nH бпрм = " +
						F.Round(HB) + F.getH() + ".";
				}
				if (HKr > 0) {
					// Here the sign is the opposite, so cold lowers the value: t0=−15, HKr=300
					// gives 300 − 30 = 270.
					HKr += ((t0 - 15F) / 300F * HKr);
					st += "\nHкр факт. = " +
						F.Round(HKr) + F.getH() + ".";
					if (UNG > 0) {
						// HKr is overwritten in metres. Dividing by the tangent of UNG and by 1000
						// gives km, e.g. 300 m with a tangent of 0.05 gives 6, which is then
						// converted to the chosen distance unit.
						HKr = F.toH(HKr, F.getH(), "м");
						UNG = (float) (HKr / Math.tan(F.toRad(UNG)))/1000;
						UNG = F.toS(UNG, "км", F.getS());
						st += "\nSтвг факт. = " +
							F.Round(UNG, 1000) + F.getS() + ".";
					}
				}
    	    } catch (Exception e) {
    		st += "\nОшибка! Проверьте исходные данные для расчета!";
    	    }
		    // The Rez intent is created after the try, so it is started on success and on error
		    // alike.
		    intent = new Intent(this,Rez.class);
			intent.putExtra("Title", "Результат расчета высот");
			intent.putExtra("Rez", st);
			startActivity(intent);
			break;
		case MENU_OPT:
		    // MENU_OPT doubles as the request code that onActivityResult matches.
		    startActivityForResult(new Intent(getBaseContext(), Options.class), MENU_OPT);
			break;
		case MENU_BACK:
			finish();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	// Создание активити для расчета высот
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ras_h_dprm);
		// запрещаем гасить экран
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setTitle("Данные для расчета высот пролета");
		// получаем поля ввода
		ett0 = (EditText)findViewById(R.id.etHD_t0);
		etHD = (EditText)findViewById(R.id.etHD_HD);
		// The defaults depend on the height unit label; if it contained both letters, the second
		// check would win.
		if (F.getH().contains("м")) etHD.setText("200");
		if (F.getH().contains("ф")) etHD.setText("656");
		etHB = (EditText)findViewById(R.id.etHD_HB);
		if (F.getH().contains("м")) etHB.setText("60");
		if (F.getH().contains("ф")) etHB.setText("197");
		etHKr = (EditText)findViewById(R.id.etHD_HKr);
		etUNG = (EditText)findViewById(R.id.etHD_UNG);
		// The angle default is set regardless of units.
		etUNG.setText("2:40");

		// view с единицами измерения
		tvt0 = (TextView)findViewById(R.id.tv_HD_t0);
		tvt0.setText(getString(R.string.st_tv_HD_t0)+", °"+F.getT());
		tvHD = (TextView)findViewById(R.id.tv_HD_HD);
		tvHD.setText(getString(R.string.st_tv_HD_HD)+", "+F.getH());
		tvHB = (TextView)findViewById(R.id.tv_HD_HB);
		tvHB.setText(getString(R.string.st_tv_HD_HB)+", "+F.getH());
		tvHKr = (TextView)findViewById(R.id.tv_HD_HKr);
		tvHKr.setText(getString(R.string.st_tv_HD_HKr)+", "+F.getH());
	}
	
//  Обработка единиц измерения	
	//обрабатываем результаты настроек
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Defaults are refilled only into empty fields, so typed values are kept but not converted
		// to the new unit.
		case MENU_OPT:
			tvt0.setText(getString(R.string.st_tv_HD_t0)+", °"+F.getT());
			tvHD.setText(getString(R.string.st_tv_HD_HD)+", "+F.getH());
			if (etHD.getText().toString().length() == 0) {
				if (F.getH().contains("м")) etHD.setText("200");
				if (F.getH().contains("ф")) etHD.setText("656");
			}
			tvHB.setText(getString(R.string.st_tv_HD_HB)+", "+F.getH());
			if (etHB.getText().toString().length() == 0) {
				if (F.getH().contains("м")) etHB.setText("60");
				if (F.getH().contains("ф")) etHB.setText("197");
			}
			tvHKr.setText(getString(R.string.st_tv_HD_HKr)+", "+F.getH());
			break;
		default:
			break;
		}
	}

}
