/*
 * Holds the navigation and report helpers shared with HeightsTest, and the tests for
 * "Маневрирование". section, open and calc click through the list activities; set fills EditTexts
 * in id order; rez runs the calculate menu item and returns Rez's text; has asserts substrings and
 * prints the full report on failure. SWt and dH_Vy solve for the one empty field: they write the
 * answer back into it and report problems by toast. getVist and wFromSWt walk through
 * startActivityForResult with Mode "Get": the request, the returned Intent and the field it fills.
 */
package ixsavio.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import ixsavio.App;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

/** The "Маневрирование" calculators, with the default units (км/ч, км, м, м/с). */
@RunWith(RobolectricTestRunner.class)
public class ManoeuvringTest {
	/**
	 * Reports end with this text; toast checks compare against ERR.trim(), since the toast has no
	 * leading newline.
	 */
	static final String ERR = "\nОшибка! Проверьте исходные данные для расчета!";

	/** Main menu → "Навигационные расчеты" → a section: the section list. */
	static Spisok_Ras section(String name) {
		Spisok_Ras s = App.sections();
		// The same Spisok_Ras then lists the section's items, which open clicks next.
		App.click((ListView) s.findViewById(R.id.lvSp), name);
		return s;
	}

	static <T extends Activity> T open(Spisok_Ras s, String item, Class<T> cls) {
		App.click((ListView) s.findViewById(R.id.lvSp), item);
		// App.open gives the activity that s started.
		return App.open(s, cls).get();
	}

	static <T extends Activity> T calc(String item, Class<T> cls) {
		return open(section("Маневрирование"), item, cls);
	}

	/** Fills fields: ids[i] gets values[i], for as many values as given. */
	static void set(Activity a, int[] ids, String... values) {
		// ids may be longer than values, and the extra fields keep their text: set(a, ids, "x")
		// changes only ids[0].
		for (int i = 0; i < values.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks "…считать" and returns the text that Rez shows. */
	static String rez(Activity a) {
		// The menu item is chosen by the fragment "считать".
		App.menu(a, "считать");
		Rez r = App.open(a, Rez.class).get();
		return text(r, R.id.tvRez);
	}

	static void has(String report, String... parts) {
		// The failure message holds the missing part and the whole report.
		for (String p : parts) assertTrue(p + " in\n" + report, report.contains(p));
	}

	/** "Получить Vист" asks Vist for a speed in "Get" mode; the returned "Vist" fills field id. */
	static void getVist(Activity a, int id) {
		App.menu(a, "Получить Vист");
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Vist.class.getName(), req.intent.getComponent().getClassName());
		assertEquals("Get", req.intent.getStringExtra("Mode"));
		// Vist's own screen is not driven here: its answer is given as the Intent it returns.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("Vist", "321"));
		// The returned "321" lands in the given field.
		assertEquals("321", text(a, id));
	}

	/**
	 * Order matches the eighteen values in the circuit test: МК, wind direction, U, H, L,
	 * distances, speeds, then bank angles K1 to K4.
	 */
	static final int[] KRUG = { R.id.etKR_MK, R.id.etKR_Vet, R.id.etKR_U, R.id.etKR_H, R.id.etKR_L,
			R.id.etKR_D4, R.id.etKR_D1, R.id.etKR_Vdprm, R.id.etKR_Vvzl, R.id.etKR_V1, R.id.etKR_V2,
			R.id.etKR_V3, R.id.etKR_V4, R.id.etKR_Vgl, R.id.etKR_K1, R.id.etKR_K2, R.id.etKR_K3,
			R.id.etKR_K4 };

	@Test
	public void krugReportSpinnersAndSavedInputs() {
		// Kept so the same list can reopen Krug later and show the saved inputs.
		Spisok_Ras s = section("Маневрирование");
		Krug k = open(s, "Полет по кругу", Krug.class);
		// MK 90, wind to 270 (нав) at 10 м/с = 36 км/ч: Uv = 36·cos180 = -36, Ub ≈ 0.
		set(k, KRUG, "90", "270", "10", "300", "4", "10", "3", "200", "200", "252", "252", "252",
				"252", "216", "45", "45", "45", "45");
		String r = rez(k);
		// Left circuit: leg 2 on MK-90 = 0, УС2 = asin(-36/252) = -8.21° → МК2 = 8°.
		// R1 = (252-36)²/12.96/G/tg45 = 0.3671 км, R2 = 252²/12.96/G = 0.4997, R3 = 288²/12.96/G
		// = 0.6526 (W3 = 252+36), R4 = R2; S3 = 10+R4-R3-4 = 5.847, dКУР = atan(S3/4) = 55.62°,
		// КУР3 = 270-55.62 = 214°, МПР = 270+214.38-360 = 124°; МК4 = 180-8.21 = 172°,
		// dКУР4 = atan(R4/(S3+R3)) = 4.40°, КУР4 = 270+4.40+8.21 = 283°. Vy = (216-36)·0.04652531/3.6
		// = 2.33 → 2.
		has(r, "U встречная = 10.0м/с", "МК взл. = 90°", "МК2 = 8°", "МК3 = 270°", "КУР тр. = 270°",
				"КУР3 = 214°", "МПР = 124°", "МК4 = 172°", "КУР4 = 283°", "МК пос. = 90°",
				"Vy гл. = 2м/с");
		// With the default calculation choice R1 is not reported; spKR_Ras at 1 adds it, as
		// checked below.
		assertFalse(r.contains("R1 ="));
		// Right circuit with the worked data: leg 2 on MK+90 = 180 → МК2 = 180-8.21 = 172°,
		// КУР3 = 90+55.62 = 146°, leg 4 on 0 → МК4 = 8°; R1 = 0.367 км is now listed.
		((Spinner) k.findViewById(R.id.spKR_Vid)).setSelection(1);
		((Spinner) k.findViewById(R.id.spKR_Ras)).setSelection(1);
		r = rez(k);
		has(r, "Правый круг", "МК2 = 172°", "КУР тр. = 90°", "КУР3 = 146°", "МК4 = 8°", "R1 = 0.367км");
		// Started over the outer marker (at Vd 200), turn 1 is still flown at V1 = 252: same R1.
		((Spinner) k.findViewById(R.id.spKR_Tip)).setSelection(1);
		// Over the outer marker the first leg is flown at Vd against the 36 км/ч head wind: W1 =
		// 200 − 36 = 164.
		has(rez(k), "W1 = 164км/ч", "R1 = 0.367км");
		// The form opens again with the saved inputs and spinner choices (MK, wind and U are not
		// kept).
		k = open(s, "Полет по кругу", Krug.class);
		assertEquals("300", text(k, R.id.etKR_H));
		assertEquals("216", text(k, R.id.etKR_Vgl));
		assertEquals("45", text(k, R.id.etKR_K4));
		assertEquals(1, ((Spinner) k.findViewById(R.id.spKR_Vid)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) k.findViewById(R.id.spKR_Ras)).getSelectedItemPosition());
		set(k, new int[] { R.id.etKR_MK, R.id.etKR_Vet, R.id.etKR_U }, "90", "270", "x");
		// An unparsable wind speed.
		assertTrue(rez(k).endsWith(ERR));
	}

	@Test
	public void glissadaOnKnownValues() {
		Glissada g = calc("Глиссада", Glissada.class);
		int[] ids = { R.id.etGlis_MK, R.id.etGlis_Vet, R.id.etGlis_U, R.id.etGlis_V, R.id.etGlis_L,
				R.id.etGlis_H };
		set(g, ids, "90", "150", "10", "250", "10", "300");
		// Wind 60° off the course, U = 36 км/ч: Ub = 31.18 (8.7 м/с), Uv = 18 (5.0 м/с, tail);
		// УС = 31.18/250 rad = 7.1°, МК = 90-7.15 = 83°, W = 250·cos(0.1247)+18 = 266;
		// УНГ = atan(0.3/10) = 1.71836° = 1°43'06'', Vy = 266.06·sin(УНГ)/3.6 = 2.2.
		has(rez(g), "Uбок = 8.7м/с", "Uпопут = 5.0м/с", "УСпос = +7.1°", "MKглис = 83°",
				"Wглис = 266км/ч", "Vy глис = 2.2м/с", "УНГ = 1°43'06''");
		// In feet per minute: 2.2162 м/с · 196.85 = 436.3.
		IxsaVio.Opt.edit().putString("Vy", "Футы в минуту (ft/m)").commit();
		has(rez(g), "Vy глис = 436.3ft/m");
		set(g, ids, "x");
		// Only the МК field becomes unparsable.
		assertTrue(rez(g).endsWith(ERR));
	}

	@Test
	public void turnOnKnownValuesAndVist() {
		Turn t = calc("Разворот", Turn.class);
		// The angle field takes an expression: 10-100 → |−90| = 90°.
		set(t, new int[] { R.id.etTurn_K, R.id.etTurn_V, R.id.etTurn_UR }, "45", "360", "10-100");
		// V = 100 м/с: R = 100²/1000/G/tg45 = 1.0197 км, S = 2π·R/4 = 1.602 км, t = S/360 ч = 16 с,
		// ω = 90/16.02 = 5.6°/с = 0.0981 рад/с, ny = 1/cos45 = 1.41, ЛУР = R·tg45 = 1.02 км, 10 с.
		has(rez(t), "УР = 90°", "R = 1.02км", "S р-та = 1.602км", "t р-та = 0:00:16",
				"w р-та = 5.6°/сек = 0.0981рад/сек", "ny = 1.41g", "ЛУР = 1.02км", "t ЛУР = 0:00:10");
		set(t, new int[] { R.id.etTurn_K }, "x");
		// An unparsable bank angle.
		assertTrue(rez(t).endsWith(ERR));
		// After the error, "Получить Vист" still fills the speed field.
		getVist(t, R.id.etTurn_V);
	}

	@Test
	public void swtSolvesTheEmptyField() {
		SWt a = calc("Скорость, Расстояние", SWt.class);
		int[] ids = { R.id.etSWt_V, R.id.etSWt_S, R.id.etSWt_t };
		set(a, ids, "", "300", "1:30");
		App.menu(a, "считать");
		assertEquals("200", text(a, R.id.etSWt_V)); // 300 км / 1.5 ч
		set(a, ids, "200", "", "2:15");
		App.menu(a, "считать");
		assertEquals("450", text(a, R.id.etSWt_S)); // 200 · 2.25
		set(a, ids, "200", "300", "");
		App.menu(a, "считать");
		assertEquals("1:30", text(a, R.id.etSWt_t)); // 300 / 200 = 1.5 ч
		// All three fields are filled, so nothing is solved and the toast asks for one empty
		// field.
		App.menu(a, "считать");
		assertEquals("Оставьте пустым поле, которое необходимо рассчитать!", ShadowToast.getTextOfLatestToast());
		set(a, ids, "", "x", "1:00");
		App.menu(a, "считать");
		// With V empty, the unparsable S gives the error toast.
		assertEquals(ERR.trim(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swtGetModeReturnsWToTheWindCalculators() {
		// "Получить W" of Vet_W and "Получить W-2" of Vet_2W ask SWt (Mode "Get") for W.
		Vet_W w = App.calc("Навигация", "Ветер по МКф, W", Vet_W.class).get();
		// 90 км in 0:30 gives W = 180, which Vet_W writes into etVetW_W.
		assertEquals("180", wFromSWt(w, "Получить W"));
		assertEquals("180", text(w, R.id.etVetW_W));
		Vet_2W w2 = App.calc("Навигация", "Ветер по 2-м W", Vet_2W.class).get();
		// Vet_2W's "Получить W-2" fills only the second W field; the first stays empty.
		wFromSWt(w2, "Получить W-2");
		assertEquals("", text(w2, R.id.etVet2W_W1));
		assertEquals("180", text(w2, R.id.etVet2W_W2));
	}

	/** Runs the caller's menu item through SWt with 90 in 0:30 and hands SWt's answer back. */
	static String wFromSWt(Activity caller, String item) {
		App.menu(caller, item);
		IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals("Get", req.intent.getStringExtra("Mode"));
		// SWt is built with the request Intent, so it sees Mode "Get".
		SWt a = Robolectric.buildActivity(SWt.class, req.intent).setup().get();
		set(a, new int[] { R.id.etSWt_V, R.id.etSWt_S, R.id.etSWt_t }, "", "90", "0:30");
		App.menu(a, "считать");
		// In Get mode, calculating sets the result and finishes SWt.
		assertTrue(a.isFinishing());
		// The result is handed back to the caller by hand.
		shadowOf(caller).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return shadowOf(a).getResultIntent().getStringExtra("W"); // 90 / 0.5
	}

	@Test
	public void dhVySolvesTheEmptyField() {
		dH_Vy a = calc("dH, Vy", dH_Vy.class);
		int[] ids = { R.id.etdH_H, R.id.etdH_Vy, R.id.etdH_S, R.id.etdH_V };
		// 10 км at 600 км/ч = 60 с; 5 м/с · 60 с = 300 м.
		set(a, ids, "", "5", "10", "600");
		App.menu(a, "считать");
		// The empty H field is solved.
		assertEquals("300", text(a, R.id.etdH_H));
		// Two fields cleared: the earlier Vy is not used again, the error is shown.
		set(a, ids, "", "", "10", "600");
		App.menu(a, "считать");
		assertEquals(ERR.trim(), ShadowToast.getTextOfLatestToast());
		// After the error the H field stays empty.
		assertEquals("", text(a, R.id.etdH_H));
		set(a, ids, "300", "", "10", "600");
		App.menu(a, "считать");
		assertEquals("5", text(a, R.id.etdH_Vy)); // 300 / 60
		set(a, ids, "300", "5", "", "600");
		App.menu(a, "считать");
		assertEquals("10", text(a, R.id.etdH_S)); // 600 км/ч · 60 с
		set(a, ids, "300", "5", "10", "");
		App.menu(a, "считать");
		assertEquals("600", text(a, R.id.etdH_V)); // 10 км / (1/60 ч)
		// Inputs are read in the units shown: 10 nm (18.52 км) at 300 knots (555.6 км/ч) = 120 с,
		// and 1000 ft/m (5.08 м/с) · 120 с = 609.6 м = 2000 ft.
		IxsaVio.Opt.edit().putString("H", "Футы (ft)").putString("Vy", "Футы в минуту (ft/m)")
				.putString("S", "Морские мили (nm)").putString("V", "Узлы (knots)").commit();
		set(a, ids, "", "1000", "10", "300");
		App.menu(a, "считать");
		// 609.6 м / 0.3048 = 2000 ft, shown in the chosen unit.
		assertEquals("2000", text(a, R.id.etdH_H));
		set(a, ids, "300", "x", "10", "");
		App.menu(a, "считать");
		// An unparsable Vy, with V empty.
		assertEquals(ERR.trim(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rubVozOnKnownValuesAndVist() {
		RubVoz a = calc("Рубеж", RubVoz.class);
		int[] ids = { R.id.etRub_Gt, R.id.etRub_dGt, R.id.etRub_Gt_Zem, R.id.etRub_ZMPU, R.id.etRub_V,
				R.id.etRub_Kr, R.id.etRub_Vet, R.id.etRub_U };
		set(a, ids, "5000", "1000", "1000", "90", "400", "45", "90", "10");
		// G = 5000-1000 = 4000 кг (the 1000 кг/ч rate is no mass), t = 4 ч, S = 1600 км;
		// π·R = π·400²/12.96/G/1000 = 3.955 км; (1600-3.955)/2 = 798.0; wind along the track:
		// Uэкв = 36 км/ч = 10 м/с, K = 1-(36/400)² = 99.19 %, 798.02·0.9919 = 791.6 км.
		has(rez(a), "Gтопл.распр. = 4000.0кг", "Время полета = 4:00", "S полета шт. = 1600.0км",
				"S р-та / 2 = 4.0км", "S руб.воз. шт. = 798.0км", "Uэкв = 10м/с", "K = 99.2%",
				"S руб.воз. = 791.6км.");
		set(a, ids, "x");
		// Only the first field, the fuel mass, becomes unparsable.
		assertTrue(rez(a).endsWith(ERR));
		// After the error, "Получить Vист" still fills the speed field.
		getVist(a, R.id.etRub_V);
	}
}
