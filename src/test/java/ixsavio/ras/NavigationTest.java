/*
 * Runs each Navigation calculator the way a user does: open it from the main menu, fill its
 * fields, pick the calculate item, then read the Rez screen that item started. Most checks compare
 * only the "Решение" part, cut out by solution, against values worked by hand in the comments.
 * getsVist is shared by the wind and NTS tests: it starts Vist for a result from a calculator,
 * fills Vist, and checks that the true airspeed lands in that calculator's speed field.
 */
package ixsavio.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ixsavio.App;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

/**
 * The calculators of the Navigation section, reached from the main menu; results in
 * Rez. Default units: speed км/ч, distance км, Gt кг/ч, mass кг, wind нав and м/с, H м, t °С.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/**
	 * Begins with a newline, unlike SpecialTest's ERR, so endsWith checks that the error stands on
	 * its own line after whatever precedes it, and assertEquals against it holds only when nothing
	 * precedes it.
	 */
	private static final String ERR = "\nОшибка! Проверьте исходные данные для расчета!";

	/** Main menu, "Навигационные расчеты", "Навигация", then the item; gives the calculator started. */
	private static <T extends Activity> T calc(String item, Class<T> cls) {
		return App.calc("Навигация", item, cls).get();
	}

	/**
	 * Values pair with ids by index; a values array shorter than ids throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(ids[i])).setText(values[i]);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the menu item and gives the text that the Rez started shows. */
	private static String rez(Activity a, String item) {
		// The item is passed exactly as each screen spells it, which is why the tests use
		// "Расчитать" for NTS and "Рассчитать" elsewhere; App.open then gives the Rez the item
		// started.
		App.menu(a, item);
		return text(App.open(a, Rez.class).get(), R.id.tvRez);
	}

	/** The "Решение" part of a result. */
	private static String solution(String rez) {
		// 9 is the length of "Решение:\n" (seven letters, the colon and the newline), so the slice
		// starts at the first solution line.
		return rez.substring(rez.indexOf("Решение:\n") + 9);
	}

	/**
	 * Field order V, H, T, dV; fill takes values in this same order.
	 */
	private static final int[] VIST = {R.id.etVist_V, R.id.etVist_H, R.id.etVist_T, R.id.etVist_dV};

	/**
	 * "Получить Vист": Vist in mode "Get" works out Vпр 300 at 5000 м and -17.5° (387, see vist) and
	 * closes; its result goes into the caller's field.
	 */
	private static void getsVist(Activity caller, int field) {
		App.menu(caller, "Получить Vист");
		ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(Vist.class.getName(), req.intent.getComponent().getClassName());
		// Vist is built from the request's intent, so it runs in the mode the caller asked for and
		// finishes with RESULT_OK instead of opening Rez.
		Vist v = Robolectric.buildActivity(Vist.class, req.intent).setup().get();
		// dV is left empty; the vist test shows an empty correction counted as 0 (the "dVинстр +
		// dVa = 0км/ч." line).
		fill(v, VIST, "300", "5000", "-17.5", "");
		App.menu(v, "Рассчитать");
		assertTrue(v.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
		// The answer reaches the caller only through receiveResult with the same request intent;
		// the caller then writes it into the given field as a rounded whole number.
		shadowOf(caller).receiveResult(req.intent, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
		assertEquals("387", text(caller, field));
	}

	/**
	 * Field order: ЗМПУ, S, V, Gt, wind direction, U; the values in nts follow it.
	 */
	private static final int[] NTS_F = {R.id.etNTS_ZMPU, R.id.etNTS_S, R.id.etNTS_V, R.id.etNTS_Gt, R.id.etNTS_Veter,
			R.id.etNTS_U};

	@Test
	public void nts() {
		NTS a = calc("УС, W, МКсл, tпол", NTS.class);
		// U 10 м/с = 36 км/ч, wind 0° нав: УВ = 0-90 -> 270; УС = asin(36/400·sin 270°) = -5.16°;
		// W = 400·cos 5.16° + 36·cos 270° = 398.4; MKсл = 90-(-5) = 95; t = 200/398.4 h = 30.1 min;
		// G = 1000 кг/ч · 0.502 h = 502.
		fill(a, NTS_F, "90", "200", "400", "1000", "0", "10");
		assertEquals("УВ = 270°.\nУС = -5.2°.\nW = 398км/ч.\nMKсл = 95°.\ntпол = 0:30.\nGтопл = 502кг.",
				solution(rez(a, "Расчитать")));
		// A non-numeric ЗМПУ ends the result with the error line.
		fill(a, NTS_F, "x", "200", "400", "1000", "0", "10");
		assertTrue(rez(a, "Расчитать").endsWith(ERR));
		getsVist(a, R.id.etNTS_V);

		// Called with Mode "W" (as Des_Par's "Получить W" does) it returns W and closes.
		NTS w = Robolectric.buildActivity(NTS.class, new Intent(a, NTS.class).putExtra("Mode", "W")).setup().get();
		fill(w, NTS_F, "90", "200", "400", "1000", "0", "10");
		App.menu(w, "Расчитать");
		assertTrue(w.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		// W comes back as the string "398", rounded to whole км/ч just as W is shown in Rez.
		assertEquals("398", shadowOf(w).getResultIntent().getStringExtra("W"));
		// Without Vист there is no W to hand back: the result screen opens and NTS stays.
		w = Robolectric.buildActivity(NTS.class, new Intent(a, NTS.class).putExtra("Mode", "W")).setup().get();
		fill(w, NTS_F, "90", "200", "", "1000", "0", "10");
		assertTrue(rez(w, "Расчитать").startsWith("Дано:"));
		assertFalse(w.isFinishing());
	}

	@Test
	public void vist() {
		Vist a = calc("Истинная скорость", Vist.class);
		// k = sqrt((−17.5+273.15)/288.15) / (1−2.26e-5·5000)^2.628 = 0.94192/0.72972 = 1.29080;
		// Vист = 300·k = 387.2; Va = 3.6·sqrt(401.38783·255.65) = 1153.21; M = 387.2/1153.2 = 0.34.
		fill(a, VIST, "300", "5000", "-17.5", "");
		// Kept so that the corrections line in "Дано" and the solution are both checked on one
		// result.
		String r = rez(a, "Рассчитать");
		assertTrue(r.contains("dVинстр + dVa = 0км/ч."));
		assertEquals("Vист = 387км/ч.\nVa = 1153.21км/ч.\nM = 0.34.", solution(r));
		// With "С учетом dVсж": H 5 (thousands), V 3 (hundreds): k1 = 0.6121, k2 = 1.5068,
		// k3 = 2.1394; dVсж = 0.6121·9 − 1.5068·3 + 2.1394 = 3.13; Vист = (300−3.13)·k = 383.2.
		IxsaVio.Opt.edit().putString("dVsj", "С учетом dVсж").commit();
		assertTrue(solution(rez(a, "Рассчитать")).startsWith("dVсж = -3км/ч.\nVист = 383км/ч."));
		// The instrument corrections add to V: (300+10−3.13)·k = 396.1.
		fill(a, VIST, "300", "5000", "-17.5", "10");
		assertTrue(solution(rez(a, "Рассчитать")).startsWith("dVсж = -3км/ч.\nVист = 396км/ч."));
		// An empty altitude gives exactly the error text, with no "Дано" part before it.
		fill(a, VIST, "300", "", "-17.5", "0");
		assertEquals(ERR, rez(a, "Рассчитать"));
	}

	/**
	 * Field order МК, V, УС, W; the values in vetDiss follow it.
	 */
	private static final int[] DISS = {R.id.etDISS_MK, R.id.etDISS_V, R.id.etDISS_US, R.id.etDISS_W};

	@Test
	public void vetDiss() {
		Vet_DISS a = calc("Ветер по ДИСС", Vet_DISS.class);
		// dU = 532.4 − 500·cos 10° = 40.0; angle = atan(500·sin 10°/40) = 65.27° -> 65;
		// U = 40/cos 65.27° = 95.6 км/ч = 26.6 м/с; wind = МК+УС+65 = 80+10+65 = 155 нав, 335 мет.
		fill(a, DISS, "80", "500", "10", "532.4");
		// Wind speed 26.6 м/с shows as 27 and the angles as whole degrees.
		assertEquals("dU=40км/ч, Ветер=155°(нав)=335°(мет), U=27м/с.", solution(rez(a, "Рассчитать")));
		// Headwind: dU = 452.4 − 492.4 = −40.0; angle −65.26° -> −65; U = −40/cos 65.26° = −95.6 км/ч,
		// so the wind turns by 180: 90+180−65 = 205 нав, 25 мет, speed 26.6 м/с.
		fill(a, DISS, "80", "500", "10", "452.4");
		assertEquals("dU=-40км/ч, Ветер=205°(нав)=25°(мет), U=27м/с.", solution(rez(a, "Рассчитать")));
		// An empty УС gives the error at the end of the result.
		fill(a, DISS, "80", "500", "", "532.4");
		assertTrue(rez(a, "Рассчитать").endsWith(ERR));
		getsVist(a, R.id.etDISS_V);
	}

	/**
	 * Field order МК, ЗМПУ, V, W.
	 */
	private static final int[] VETW = {R.id.etVetW_MK, R.id.etVetW_ZMPU, R.id.etVetW_V, R.id.etVetW_W};

	@Test
	public void vetW() {
		Vet_W a = calc("Ветер по МКф, W", Vet_W.class);
		// УС = 10−350 = −340 -> +360 = 20; dU = 300 − 400·cos 20° = −75.9 (headwind);
		// angle = atan(400·sin 20°/−75.9) = −60.99° -> −61; U = −75.9/cos 60.99° = −156.4 км/ч,
		// so the wind is the other way: 350+20+180−61 = 489 -> 129 нав, 309 мет; |U| = 43.5 м/с.
		fill(a, VETW, "350", "10", "400", "300");
		assertEquals("УСф=20°, dU=-76км/ч, Ветер=129°(нав)=309°(мет), U=43м/с.", solution(rez(a, "Рассчитать")));
		fill(a, VETW, "350", "10", "x", "300");
		assertTrue(rez(a, "Рассчитать").endsWith(ERR));
		getsVist(a, R.id.etVetW_V);
	}

	/**
	 * Field order: first heading, first УС, second heading, second УС, V.
	 */
	private static final int[] V2US = {R.id.etVet2US_Z1, R.id.etVet2US_US1, R.id.etVet2US_Z2, R.id.etVet2US_US2,
			R.id.etVet2US_V};

	@Test
	public void vet2US() {
		Vet_2US a = calc("Ветер по 2-м УС", Vet_2US.class);
		// Wind to 45° at 72 км/ч, V 360 (scaled: wind 20 of 100): heading 0 gives track
		// atan2(100+14.14, 14.14) = 7.06°, heading 120 gives atan2(86.60+14.14, −50+14.14) = 109.59°,
		// УС −10.41. Lines through (−100, 0) at 7.06° and (50, −86.60) at 109.59° cross at
		// (14.15, 14.14): 45° нав, 225° мет, U = 360·20.0/100 = 72 км/ч = 20 м/с.
		fill(a, V2US, "0", "7.06", "120", "-10.41", "360");
		assertEquals("Ветер (нав) = 45°.\nВетер (мет) = 225°.\nU = 20м/с.", solution(rez(a, "Рассчитать")));
		// An empty second УС gives the error at the end of the result.
		fill(a, V2US, "0", "7.06", "120", "", "360");
		assertTrue(rez(a, "Рассчитать").endsWith(ERR));
		getsVist(a, R.id.etVet2US_V);
	}

	/**
	 * Field order: first heading, first W, second heading, second W, V.
	 */
	private static final int[] V2W = {R.id.etVet2W_Z1, R.id.etVet2W_W1, R.id.etVet2W_Z2, R.id.etVet2W_W2,
			R.id.etVet2W_V};

	@Test
	public void vet2W() {
		Vet_2W a = calc("Ветер по 2-м W", Vet_2W.class);
		// Scaled to V = 100: circles of radius 108 at (−100, 0) and 92 at (0, −100) cross at
		// (7.68, −8.32) and (−91.68, −107.68); the smaller, 500·11.32/100 = 56.6 -> 57 км/ч = 15.8
		// м/с, lies at atan2(−8.32, 7.68) = −47° -> 313 нав, 133 мет.
		fill(a, V2W, "0", "540", "90", "460", "500");
		assertEquals("Ветер (нав) = 313°.\nВетер (мет) = 133°.\nU = 16м/с.", solution(rez(a, "Рассчитать")));
		// Radii 20 and 20 at (−100, 0) and (100, 0): 200 apart, no crossing.
		fill(a, V2W, "0", "100", "180", "100", "500");
		// The message is the whole result, with no "Дано" or "Решение" part.
		assertEquals("В нашей Вселенной, таких исходных данных быть не может! :)", rez(a, "Рассчитать"));
		// Radii 20 and 180, centres 17.4 apart: the small circle lies inside the large one.
		fill(a, V2W, "0", "100", "10", "900", "500");
		assertEquals("В нашей Вселенной, таких исходных данных быть не может! :)", rez(a, "Рассчитать"));
		// An empty V gives the error, even though the two W values are the ones that worked above.
		fill(a, V2W, "0", "540", "90", "460", "");
		assertTrue(rez(a, "Рассчитать").endsWith(ERR));
		getsVist(a, R.id.etVet2W_V);
	}
}
