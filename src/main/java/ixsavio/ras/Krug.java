/*
 * Computes a landing-pattern report from the form: it reads headings, wind, distances, speeds and
 * K1–K4, converts each with F's helpers, splits the wind into along-course and cross components,
 * then works through the legs in the order marked 1 to 6 below, appending each leg's lines to st.
 * Several Float fields are reused from leg to leg, so MK, Vet, U, W, US, S, KUR and dKUR hold
 * different quantities at different points, and the statements must keep their order. spT picks
 * the first-leg variant, spV the side, which sets the sign of the ±90 course offsets and of KUR,
 * and spR whether intermediate lines are added. The finished text goes to Rez. Settings open
 * Options, and onActivityResult relabels the unit captions when Options returns.
 */
package ixsavio.ras;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

/**
 * Builds a text report for a landing pattern from the form fields, passes it to Rez as the "Rez"
 * extra, and saves most inputs to IxsaVio.Options_Edit so the next onCreate restores them.
 */
@SuppressLint("FloatMath")
public class Krug extends Activity {

	/**
	 * Working values for one calculation. After parsing they are in the units passed to F's to*
	 * calls; MK, Vet, U, W, US, S, KUR and dKUR are then overwritten as the legs proceed.
	 */
	Float MK, Vet, U, H, L, D4, D1, Vd, Vv, V1, V2, V3, V4, Vg;
	Float W, US, R1, Uv, Ub, S, KUR, W4, R2, R3, R4, dKUR;
	Float K1, K2, K3, K4;
	EditText etMK, etVet, etU, etH, etL, etD1, etD4, etVd, etVv;
	EditText etV1, etV2, etV3, etV4, etVg;
	EditText etK1, etK2, etK3, etK4;
	Spinner spT, spV, spR;
	/**
	 * The three item ids are distinct. MENU_OPT also serves as the request code that
	 * onActivityResult matches.
	 */
	private static final int MENU_RAS = Menu.FIRST;
	private static final int MENU_OPT = Menu.FIRST + 1;
	private static final int MENU_BACK = Menu.FIRST + 2;
	TextView tvVet, tvU, tvH, tvL, tvD4, tvD1, tvVd, tvVv, tvV1, tvV2, tvV3, tvV4, tvVg;
	Intent intent;
	/**
	 * Report text. It is assigned fresh, not appended, at the start of each calculation, so
	 * earlier runs never carry over.
	 */
	String st;
	// ///////////////////////////////ЭТОТ БЛОК ДЛЯ МЕНЮШКИ
	// //////////////////////////////////////////
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Adds three items after the superclass. Returning true lets the menu show.
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_RAS, 0, "Расчитать");
		menu.add(0, MENU_OPT, 0, "Настройки");
		menu.add(0, MENU_BACK, 0, "Назад");
		return true;
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_RAS:
			try{
				// The header is built from the raw field text before any parsing, so it still
				// appears in the report when parsing later fails.
				st = "Дано:\nМК пос. = " + etMK.getText().toString() + "°, "+spV.getSelectedItem().toString()+".\n" +
						"Ветер = " + etVet.getText().toString() + "°"+ F.getVeter() + ".\n"+
						"U = " + etU.getText().toString() + F.getU() + ".\n\nРешение:\n";
				// ////Переводим все даные к основным единицам ИСХОДНЫЕ
				// ДАННЫЕ////////////////////////////////////////
				MK = Float.parseFloat(etMK.getText().toString());
				Vet = Float.parseFloat(etVet.getText().toString());
				// The wind direction is converted to the "нав" form before being made relative to
				// MK.
				Vet = F.toVeter(Vet, F.getVeter(), "нав");
				U = Float.parseFloat(etU.getText().toString());
				// U holds the wind speed only until the glide step, which overwrites it with a
				// vertical speed.
				U = F.toU(U, F.getU(), "км/ч");
				H = Float.parseFloat(etH.getText().toString());
				H = F.toH(H, F.getH(), "м");
				L = Float.parseFloat(etL.getText().toString());
				L = F.toS(L, F.getS(), "км");
				D4 = Float.parseFloat(etD4.getText().toString());
				D4 = F.toS(D4, F.getS(), "км");
				D1 = Float.parseFloat(etD1.getText().toString());
				D1 = F.toS(D1, F.getS(), "км");
				Vd = Float.parseFloat(etVd.getText().toString());
				Vd = F.toV(Vd, F.getV(), "км/ч");
				Vv = Float.parseFloat(etVv.getText().toString());
				Vv = F.toV(Vv, F.getV(), "км/ч");
				V1 = Float.parseFloat(etV1.getText().toString());
				V1 = F.toV(V1, F.getV(), "км/ч");
				V2 = Float.parseFloat(etV2.getText().toString());
				V2 = F.toV(V2, F.getV(), "км/ч");
				V3 = Float.parseFloat(etV3.getText().toString());
				V3 = F.toV(V3, F.getV(), "км/ч");
				V4 = Float.parseFloat(etV4.getText().toString());
				V4 = F.toV(V4, F.getV(), "км/ч");
				Vg = Float.parseFloat(etVg.getText().toString());
				Vg = F.toV(Vg, F.getV(), "км/ч");
				// K1–K4 are not unit-converted. Each later passes through F.toRad into Math.tan
				// for its turn radius.
				K1 = Float.parseFloat(etK1.getText().toString());
				K2 = Float.parseFloat(etK2.getText().toString());
				K3 = Float.parseFloat(etK3.getText().toString());
				K4 = Float.parseFloat(etK4.getText().toString());
				// ДАЛЬШЕ ПРОГА РАБОТАЕТ С ПЕРЕСЧИТАННЫМИ ДАННЫМИ
				// /расчет продольной и боковой составляющих ветра
				Vet = F.to360(Vet - MK);
				// With U=20 and a relative angle of 30°, Uv=17.32 and Ub=10. Uv feeds along-course
				// ground speeds and Ub feeds the crab angles.
				Uv = U * FloatMath.cos(F.toRad(Vet));
				Ub = U * FloatMath.sin(F.toRad(Vet));
				// A positive Uv selects the first label. Only the magnitude is printed, converted
				// back to the display unit.
				st+=(Uv>0?"U попутная = ":"U встречная = ")+F.Round(Math.abs(F.toU(Uv,"км/ч",F.getU()))
						,10)
								+F.getU()+".\nU боковая = "
								+ F.Round(Math.abs(F.toU(Ub,"км/ч",F.getU())),10)
								+ F.getU()+".\n";
				// 1 разворот
				if (spT.getSelectedItemPosition() < 1) {
					W = V1 + Uv;
					// The radius is W squared divided by 12.96, F.G and tan(K1), then by 1000.
					// Example: W=300 gives 90000/12.96 = 6944.4 before the F.G and tangent
					// divisions.
					R1 = (float) (W * W / 12.96f / F.G
							/ Math.tan(F.toRad(K1)))
							/ 1000;
					
					W = Vv + Uv;
					// Example: Ub=10 and Vv=200 give asin(0.05) = 2.87°, so with MK=90 the printed
					// course MK−US is 87.13 before rounding. The ratio must stay within −1..1 for
					// a finite angle.
					US = F.toDeg((float) Math.asin(Ub / Vv));
					if(spR.getSelectedItemPosition()>0){//УСЛОВИЕ вывод расчетных данных 
						st+="\nMK взл. шт. = " + F.Round(MK)+"°.";
						st+="\nУС взл. = " + (US>0?"+":"") + F.Round(US,10).toString()+"°.";
						st+="\nW взл. = " + F.Round(F.toV(W,"км/ч",F.getV()))+F.getV()+".";
						st+="\nR1 = " + F.Round(F.toS(R1,"км",F.getS()),1000)+F.getS()+".";
					}
					// Each printed course is MK minus US, passed through F.to360.
					st+="\nМК взл. = " + F.Round(F.to360(MK-US)).toString()+"°.";
					st+="\nt1 = до высоты начала 1-го р-та.\n";
				} else {
					// This variant uses Vd for the ground speed and crab angle, while R1 still
					// comes from V1+Uv.
					W = Vd + Uv;
					US = F.toDeg((float) Math.asin(Ub / Vd));
					R1 = (float) ((V1 + Uv) * (V1 + Uv) / 12.96f / F.G
							/ Math.tan(F.toRad(K1)))
							/ 1000;
					if(spR.getSelectedItemPosition()>0){//УСЛОВИЕ вывод расчетных данных 
						st+="\nMK1 шт. = " + etMK.getText().toString()+"°.";
						st+="\nУС1 = " + (US>0?"+":"") + F.Round(US,10).toString()+"°.";
						st+="\nW1 = " + F.Round(F.toV(W,"км/ч",F.getV()))+F.getV()+".";
						st+="\nR1 = " + F.Round(F.toS(R1,"км",F.getS()),1000)+F.getS()+".";
					}
					st+="\nМК1 = " + F.Round(F.to360(MK-US)).toString()+"°.";
					// F.TimeToStr gets 2 when the "Time" option equals "чч:мм" and 3 otherwise.
					// The value is D1/W, e.g. 4/250 = 0.016.
					st+="\nt1 = " + F.TimeToStr(D1/W, (IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм")?2:3))+".\n";
				}
				// 2 разворот
				Vet = MK;
				// spV position 0 places leg 2 at course −90 and leg 4 at +90. Other positions swap
				// the signs of the crab angle and of Ub in W.
				if (spV.getSelectedItemPosition() < 1) {
					MK = F.to360(Vet-90);
					US = F.toDeg((float) Math.asin(Uv / V2));
					W = V2 - Ub;
				} else {
					MK = F.to360(Vet+90);
					US = -1 * F.toDeg((float) Math.asin(Uv / V2));
					W = V2 + Ub;
				}
				// Uses the leg-2 W set just above, so it must stay after the spV branch.
				R2 = (float) (W * W / 12.96f / F.G
						/ Math.tan(F.toRad(K2)))
						/ 1000;
				// Example: L=10, R1=1.5 and R2=1.5 leave S=7.
				S = L - R1 - R2;
				// КУР второго разворота
				dKUR = F.toDeg((float) Math.atan((S+R1)/(D1+R1)));
				if (spV.getSelectedItemPosition() < 1) {
					KUR = 270-dKUR;
				} else {
					KUR = 90+dKUR;
				}
				if(spR.getSelectedItemPosition()>0){//УСЛОВИЕ вывод расчетных данных 
					st+="\nMK2 шт. = " + F.Round(MK)+"°.";
					st+="\nУС2 = " + (US>0?"+":"") + F.Round(US,10).toString()+"°.";
					st+="\nW2 = " + F.Round(F.toV(W,"км/ч",F.getV()))+F.getV()+".";
					st+="\nR2 = " + F.Round(F.toS(R2,"км",F.getS()),1000)+F.getS()+".";
					st+="\nS2 = " + F.Round(F.toS(S,"км",F.getS()),1000)+F.getS()+".";
					// The KUR2/МПР2 lines appear only for the non-zero spT variant, matching the
					// check at the plain lines below.
					if(spT.getSelectedItemPosition()>0){
						st+="\nКУР2 шт. = " + F.Round(F.to360(KUR))+"°.";
						st+="\nМПР2 шт. = " + F.Round(F.to360(MK+KUR))+"°.";
					}
				}
				st+="\nМК2 = " + F.Round(F.to360(MK-US)).toString()+"°.";
				if(spT.getSelectedItemPosition()>0){
					st+="\nКУР2 = " + F.Round(F.to360(KUR+US)).toString()+"°.";
					st+="\nМПР2 = " + F.Round(F.to360(MK+KUR+US)).toString()+"°.";
				}
				st+="\nt2 = " + F.TimeToStr(S/W, (IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм")?2:3))+".\n";
				// Leg 3 runs on the reciprocal of the landing course, with W reduced by Uv.
				MK = F.to360(Vet-180);
				US = -1 * F.toDeg((float) Math.asin(Ub / V3));
				W = V3 - Uv;
				// КУР для третьего разворота
				if (spV.getSelectedItemPosition() < 1) {
					KUR = 270.0f;
				} else {
					KUR = 90.0f;
				}
				if(spR.getSelectedItemPosition()>0){//УСЛОВИЕ вывод расчетных данных 
					st+="\nMK3 шт. = " + F.Round(MK)+"°.";
					st+="\nУС3 = " + (US>0?"+":"") + F.Round(US,10).toString()+"°.";
					st+="\nW3 = " + F.Round(F.toV(W,"км/ч",F.getV()))+F.getV()+".";
					st+="\nКУР тр. шт. = " + F.Round(KUR)+"°.";
					st+="\nМПР тр. шт. = " + F.Round(F.to360(MK+KUR))+"°.";
				}
				st+="\nМК3 = " + F.Round(F.to360(MK-US)).toString()+"°.";
				st+="\nКУР тр. = " + F.Round(F.to360(KUR+US)).toString()+"°.";
				st+="\nМПР тр. = " + F.Round(F.to360(MK+KUR+US)).toString()+"°.\n";
				// 3 разворот
				if (spV.getSelectedItemPosition() < 1) {
					W4 = V4 + Ub;
				} else {
					W4 = V4 - Ub;
				}
				// R3 reads the leg-3 W from before the leg-4 reassignment, so this line must
				// precede it. R4 uses W4 instead.
				R3 = (float) (W * W / 12.96f / F.G
						/ Math.tan(F.toRad(K3)))
						/ 1000;
				R4 = (float) (W4 * W4 / 12.96f / F.G
						/ Math.tan(F.toRad(K4)))
						/ 1000;
				// Example: D4=12, R4=1.5 and R3=1.5 give S = 12 + 1.5 − 1.5 − 4 = 8.
				S = D4 + R4 - R3 - 4;
				// With S=8 and L=10 the angle is atan(0.8) = 38.66°.
				dKUR = F.toDeg((float) Math.atan(S / L));
				if (spV.getSelectedItemPosition() < 1) {
					KUR = 270 - dKUR;
				} else {
					KUR = 90 + dKUR;
				}
				if(spR.getSelectedItemPosition()>0){//УСЛОВИЕ вывод расчетных данных 
					st+="\nS3 = " + F.Round(F.toS(S,"км",F.getS()),1000)+F.getS()+".";
					st+="\nR3 = " + F.Round(F.toS(R3,"км",F.getS()),1000)+F.getS()+".";
					st+="\nКУР3 шт. = " + F.Round(KUR)+"°.";
					st+="\nМПР3 шт. = " + F.Round(F.to360(MK+KUR))+"°.";
				}
				st+="\nКУР3 = " + F.Round(F.to360(KUR+US)).toString()+"°.";
				st+="\nМПР = " + F.Round(F.to360(MK+KUR+US)).toString()+"°.";
				// t3 divides by the leg-3 W, which is still unchanged here.
				st+="\nt3 = " + F.TimeToStr(S/W, (IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм")?2:3))+".\n";
				// 4 разворот
				if (spV.getSelectedItemPosition() < 1) {
					MK = F.to360(Vet+90);
					US = -1 * F.toDeg((float) Math.asin(Uv / V4));
					W = V4 + Ub; 
				} else {
					MK = F.to360(Vet-90);
					US = F.toDeg((float) Math.asin(Uv / V4));
					W = V4 - Ub; 
				}
				// Example: R4=1.5, S=8 and R3=1.5 give atan(1.5/9.5) = 8.97°.
				dKUR = F.toDeg((float) Math.atan(R4/(S + R3)));
				if (spV.getSelectedItemPosition() < 1) {
					KUR = 270 + dKUR;
				} else {
					KUR = 90 - dKUR;
				}
				
				if(spR.getSelectedItemPosition()>0){//УСЛОВИЕ вывод расчетных данных 
					st+="\nMK4 шт. = " + F.Round(MK)+"°.";
					st+="\nУС4 = " + (US>0?"+":"") + F.Round(US,10).toString()+"°.";
					st+="\nW4 = " + F.Round(F.toV(W,"км/ч",F.getV()))+F.getV()+".";
					st+="\nR4 = " + F.Round(F.toS(R4,"км",F.getS()),1000)+F.getS()+".";
					st+="\ndКУР4 шт. = " + F.Round(dKUR,10).toString()+"°.";
					st+="\nКУР4 шт. = " + F.Round(KUR).toString()+"°.";
					st+="\nМПР4 шт. = " + F.Round(F.to360(MK+KUR)).toString()+"°.";
				}
				// поправка КУР на снос ветром за время разворота
				dKUR = F.toDeg((float) Math.atan(Ub * (Math.PI * R4/2 / W) / (S + R3)));
				st+="\nМК4 = " + F.Round(F.to360(MK-US)).toString()+"°.";
				st+="\nΔКУР4 = " + F.Round(dKUR,10).toString()+"°.";
				st+="\nКУР4 = " + F.Round(F.to360(KUR+dKUR+US)).toString()+"°.";
				st+="\nМПР4 = " + F.Round(F.to360(MK+KUR+dKUR+US)).toString()+"°.\n";
				// 5 После 4-го разворота
				MK = Vet;
				US = F.toDeg((float) Math.asin(Ub / V4));
				W = V4 + Uv;
				// S is reused here for a distance derived from H. Example: H=400 gives
				// 0.4/0.04657575 = 8.588.
				S = H / 1000 / 0.04657575f;
				if(spR.getSelectedItemPosition()>0){//УСЛОВИЕ вывод расчетных данных 
					st+="\nMK шт. после 4-го р-та = " + F.Round(MK)+"°.";
					st+="\nУС после 4-го р-та = " + (US>0?"+":"") + F.Round(US,10).toString()+"°.";
					st+="\nW после 4-го р-та = " + F.Round(F.toV(W,"км/ч",F.getV()))+F.getV()+".";
					st+="\nD твг = " + F.Round(F.toS(S,"км",F.getS()),1000)+F.getS()+".";
					st+="\nS ГП после 4-го р-та = " + F.Round(F.toS(D4-S,"км",F.getS()),1000)+F.getS()+".";
				}
				st+="\nМК после 4-го р-та = "+ F.Round(F.to360(MK-US)).toString()+"°.";
				// The remaining straight is D4−S, timed with the V4+Uv ground speed.
				st+="\nt ГП после 4-го р-та = "+ F.TimeToStr((D4-S)/W, (IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм")?2:3))+".\n";
				// 6 Заход на посадку
				US = F.toDeg((float) Math.asin(Ub / Vg));
				W = Vg + Uv;
				if(spR.getSelectedItemPosition()>0){//УСЛОВИЕ вывод расчетных данных 
					st+="\nMK пос. шт. = "+ F.Round(MK)+"°.";
					st+="\nУС гл. = " + (US>0?"+":"") + F.Round(US,10).toString()+"°.";
					st+="\nW гл. = " + F.Round(F.toV(W,"км/ч",F.getV()))+F.getV()+".";
				}
				st+="\nМК пос. = "+ F.Round(F.to360(MK-US)).toString()+"°.";
				// U is overwritten with a value derived from the glide ground speed. Example:
				// W=250 gives 250·0.04652531/3.6 = 3.231, which F.toVy then converts.
				U =W*0.04652531f/3.6f;
				st+="\nVy гл. = " + F.Round(F.toVy(U,"м/с",F.getVy()))+F.getVy()
						+".";
				
				// //////////запоминалочка
				IxsaVio.Options_Edit.putInt("spR", spR.getSelectedItemPosition());
				IxsaVio.Options_Edit.putInt("spV", spV.getSelectedItemPosition());
				IxsaVio.Options_Edit.putInt("spT", spT.getSelectedItemPosition());
				
				IxsaVio.Options_Edit.putString("etH", etH.getText().toString());
				IxsaVio.Options_Edit.putString("etL", etL.getText().toString());
				IxsaVio.Options_Edit.putString("etD4", etD4.getText().toString());
				IxsaVio.Options_Edit.putString("etD1", etD1.getText().toString());
				
				IxsaVio.Options_Edit.putString("etVd", etVd.getText().toString());
				IxsaVio.Options_Edit.putString("etVv", etVv.getText().toString());
				IxsaVio.Options_Edit.putString("etV1", etV1.getText().toString());
				IxsaVio.Options_Edit.putString("etV2", etV2.getText().toString());
				IxsaVio.Options_Edit.putString("etV3", etV3.getText().toString());
				IxsaVio.Options_Edit.putString("etV4", etV4.getText().toString());
				IxsaVio.Options_Edit.putString("etVg", etVg.getText().toString());
				
				IxsaVio.Options_Edit.putString("etK1", etK1.getText().toString());
				IxsaVio.Options_Edit.putString("etK2", etK2.getText().toString());
				IxsaVio.Options_Edit.putString("etK3", etK3.getText().toString());
				IxsaVio.Options_Edit.putString("etK4", etK4.getText().toString());
				// //////////конец запоминалочки
				IxsaVio.Options_Edit.commit();
			}catch(Exception e){
				st+="\nОшибка! Проверьте исходные данные для расчета!";
			}
			// Rez is started whether or not the calculation succeeded, always with the same title.
			intent = new Intent(this, Rez.class);
			intent.putExtra("Title", "Результат Hбез м-та");
			intent.putExtra("Rez", st);
			startActivity(intent);
			break;

		case MENU_OPT:
			// onActivityResult refreshes the unit labels when the settings return.
			startActivityForResult(new Intent(getBaseContext(), Options.class),
					MENU_OPT);
			break;

		case MENU_BACK:
			finish();
			break;

		default:
			// Unknown items are reported as not handled.
			result = false;
		}
		return result;
	}

	// ///////КОНЕЦ БЛОКА МЕНЮШКИ/////////////////////////////////

	// ///////СОЗДАНИЕ ФОРМЫ////////////////////////////////
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ras_krug); // Запускаем форму для ввода данных для
										// разворотов
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("Данные для круга");
		spV = (Spinner) findViewById(R.id.spKR_Vid);
		// Each spinner defaults to position 0 when nothing has been saved.
		spV.setSelection(IxsaVio.Options.getInt("spV", 0));
		spT = (Spinner) findViewById(R.id.spKR_Tip);
		spT.setSelection(IxsaVio.Options.getInt("spT", 0));
		spR = (Spinner) findViewById(R.id.spKR_Ras);
		spR.setSelection(IxsaVio.Options.getInt("spR", 0)); // Чтобы вывести промежуточные результаты в расчете
		// Поля формы и сохраненные значения
		etMK = (EditText) findViewById(R.id.etKR_MK);
		etVet = (EditText) findViewById(R.id.etKR_Vet);
		etU = (EditText) findViewById(R.id.etKR_U);
		etH = (EditText) findViewById(R.id.etKR_H);
		etH.setText(IxsaVio.Options.getString("etH", ""));
		etL = (EditText) findViewById(R.id.etKR_L);
		etL.setText(IxsaVio.Options.getString("etL", ""));
		etD4 = (EditText) findViewById(R.id.etKR_D4);
		etD4.setText(IxsaVio.Options.getString("etD4", ""));
		etD1 = (EditText) findViewById(R.id.etKR_D1);
		etD1.setText(IxsaVio.Options.getString("etD1", ""));
		etVd = (EditText) findViewById(R.id.etKR_Vdprm);
		etVd.setText(IxsaVio.Options.getString("etVd", ""));
		etVv = (EditText) findViewById(R.id.etKR_Vvzl);
		etVv.setText(IxsaVio.Options.getString("etVv", ""));
		etV1 = (EditText) findViewById(R.id.etKR_V1);
		etV1.setText(IxsaVio.Options.getString("etV1", ""));
		etV2 = (EditText) findViewById(R.id.etKR_V2);
		etV2.setText(IxsaVio.Options.getString("etV2", ""));
		etV3 = (EditText) findViewById(R.id.etKR_V3);
		etV3.setText(IxsaVio.Options.getString("etV3", ""));
		etV4 = (EditText) findViewById(R.id.etKR_V4);
		etV4.setText(IxsaVio.Options.getString("etV4", ""));
		etVg = (EditText) findViewById(R.id.etKR_Vgl);
		etVg.setText(IxsaVio.Options.getString("etVg", ""));
		etK1 = (EditText) findViewById(R.id.etKR_K1);
		etK1.setText(IxsaVio.Options.getString("etK1", ""));
		etK2 = (EditText) findViewById(R.id.etKR_K2);
		etK2.setText(IxsaVio.Options.getString("etK2", ""));
		etK3 = (EditText) findViewById(R.id.etKR_K3);
		etK3.setText(IxsaVio.Options.getString("etK3", ""));
		etK4 = (EditText) findViewById(R.id.etKR_K4);
		etK4.setText(IxsaVio.Options.getString("etK4", ""));
		
		tvVet = (TextView) findViewById(R.id.tv_KR_Vet);
		// Each caption is the resource text plus ", " and the current unit from F. The same
		// pattern is repeated in onActivityResult.
		tvVet.setText(getString(R.string.st_tv_Veter)+", "+F.getVeter());
		tvU = (TextView) findViewById(R.id.tv_KR_U);
		tvU.setText(getString(R.string.st_tv_U)+", "+F.getU());
		tvH = (TextView) findViewById(R.id.tv_KR_H);
		tvH.setText(getString(R.string.st_tv_KR_H)+", "+F.getH());
		tvL = (TextView) findViewById(R.id.tv_KR_L);
		tvL.setText(getString(R.string.st_tv_KR_L)+", "+F.getS());
		tvD4 = (TextView) findViewById(R.id.tv_KR_D4);
		tvD4.setText(getString(R.string.st_tv_KR_D4)+", "+F.getS());
		tvD1 = (TextView) findViewById(R.id.tv_KR_D1);
		tvD1.setText(getString(R.string.st_tv_KR_D1)+", "+F.getS());
		tvVd = (TextView) findViewById(R.id.tv_KR_Vdprm);
		tvVd.setText(getString(R.string.st_tv_KR_Vdprm)+", "+F.getV());
		tvVv = (TextView) findViewById(R.id.tv_KR_Vvzl);
		tvVv.setText(getString(R.string.st_tv_KR_Vvzl)+", "+F.getV());
		tvV1 = (TextView) findViewById(R.id.tv_KR_V1);
		tvV1.setText(getString(R.string.st_tv_KR_V1)+", "+F.getV());
		tvV2 = (TextView) findViewById(R.id.tv_KR_V2);
		tvV2.setText(getString(R.string.st_tv_KR_V2)+", "+F.getV());
		tvV3 = (TextView) findViewById(R.id.tv_KR_V3);
		tvV3.setText(getString(R.string.st_tv_KR_V3)+", "+F.getV());
		tvV4 = (TextView) findViewById(R.id.tv_KR_V4);
		tvV4.setText(getString(R.string.st_tv_KR_V4)+", "+F.getV());
		tvVg = (TextView) findViewById(R.id.tv_KR_Vgl);
		tvVg.setText(getString(R.string.st_tv_KR_Vgl)+", "+F.getV());

	}// //////////////КОНЕЦ СОЗДАНИЯ ФОРМЫ

	// ========================Обработчики от после активити
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		// Captions are rebuilt whatever resultCode is. The numbers already typed are not rescaled
		// to the new units.
		switch (requestCode) {
		case MENU_OPT: // обработчик результата после настроек
			tvVet.setText(getString(R.string.st_tv_Veter)+", "+F.getVeter());
			tvU.setText(getString(R.string.st_tv_U)+", "+F.getU());
			tvH.setText(getString(R.string.st_tv_KR_H)+", "+F.getH());
			tvL.setText(getString(R.string.st_tv_KR_L)+", "+F.getS());
			tvD4.setText(getString(R.string.st_tv_KR_D4)+", "+F.getS());
			tvD1.setText(getString(R.string.st_tv_KR_D1)+", "+F.getS());
			tvVd.setText(getString(R.string.st_tv_KR_Vdprm)+", "+F.getV());
			tvVv.setText(getString(R.string.st_tv_KR_Vvzl)+", "+F.getV());
			tvV1.setText(getString(R.string.st_tv_KR_V1)+", "+F.getV());
			tvV2.setText(getString(R.string.st_tv_KR_V2)+", "+F.getV());
			tvV3.setText(getString(R.string.st_tv_KR_V3)+", "+F.getV());
			tvV4.setText(getString(R.string.st_tv_KR_V4)+", "+F.getV());
			tvVg.setText(getString(R.string.st_tv_KR_Vgl)+", "+F.getV());
			break;

		default:
			break;

		}
	}
}
