/*
 * Tests the "Высоты полета" calculators with ManoeuvringTest's helpers: open a calculator from the
 * section list, fill fields, run the calculation and look for expected pieces in Rez's text. Each
 * test traces known inputs through the formulas, with the arithmetic written out beside the
 * checks. It then changes a spinner or a unit and ends with an empty or unparsable field that must
 * end the report with ERR. The last test opens the flight-level list and checks its line count and
 * chosen rows against F.FL rounding.
 */
package ixsavio.ras;

import static ixsavio.ras.ManoeuvringTest.ERR;
import static ixsavio.ras.ManoeuvringTest.has;
import static ixsavio.ras.ManoeuvringTest.open;
import static ixsavio.ras.ManoeuvringTest.rez;
import static ixsavio.ras.ManoeuvringTest.section;
import static ixsavio.ras.ManoeuvringTest.set;
import static ixsavio.ras.ManoeuvringTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixsavio.App;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

/**
 * The "Высоты полета" calculators and the list of flight levels, with the default
 * units (м, °C, мм.рт.ст.). F.FL(n) = round(n·100/3.28084/50)·50: FL10 300, FL20 600, FL30 900,
 * FL40 1200, FL50 1500, FL60 1850, FL70 2150 м.
 */
@RunWith(RobolectricTestRunner.class)
public class HeightsTest {
	/**
	 * Opens the section, then the item within it.
	 */
	static <T extends Activity> T calc(String item, Class<T> cls) {
		return open(section("Высоты полета"), item, cls);
	}

	/**
	 * The spinner position chooses a tabulated safe height, as the comments in the tests show (0 →
	 * 100 м, 2 → 300 м).
	 */
	static void spin(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
	}

	@Test
	public void hDprmOnKnownValues() {
		H_DPRM a = calc("Н ДПРМ", H_DPRM.class);
		// Defaults: ДПРМ 200, БПРМ 60, УНГ 2:40.
		assertEquals("200", text(a, R.id.etHD_HD));
		set(a, new int[] { R.id.etHD_t0, R.id.etHD_HKr }, "35", "300");
		// (35-15)/300 = 1/15: 200-13.3 = 187, 60-4 = 56, 300+20 = 320;
		// Sтвг = 320/tg(2°40') = 320/0.046576 = 6870.5 м.
		has(rez(a), "УНГ = 2°40'", "H дпрм = 187м.", "H бпрм = 56м.", "Hкр факт. = 320м.",
				"Sтвг факт. = 6.871км.");
		set(a, new int[] { R.id.etHD_t0 }, "");
		// An empty temperature still gives a report, but it ends with the error.
		assertTrue(rez(a).endsWith(ERR));
		// A bad angle shows the error alone, not after the last result.
		set(a, new int[] { R.id.etHD_t0, R.id.etHD_UNG }, "35", "x");
		assertEquals(ERR, rez(a));
	}

	@Test
	public void hBezAerodromeOnKnownValues() {
		Hbez_A a = calc("аэродрома", Hbez_A.class);
		int[] ids = { R.id.etHA_P, R.id.etHA_R, R.id.etHA_Pr, R.id.etHA_to };
		set(a, ids, "100", "50", "20", "-15");
		// 300+50+20 = 370; dНt = round(-30/300·370) = -37; 370+37 = 407.
		has(rez(a), "H ист. без. = 300м", "Н испр. = 370м", "dНt = -37м", "Н без. аэр. = 407м.");
		// In Fahrenheit, 5°F is the same -15°C.
		IxsaVio.Opt.edit().putString("T", "Фаренгейт (F)").commit();
		set(a, ids, "100", "50", "20", "5");
		// (5 − 32) · 5/9 = −15, so the results match the Celsius run.
		has(rez(a), "dНt = -37м", "Н без. аэр. = 407м.");
		set(a, ids, "");
		// set with one value clears only the first field, etHA_P.
		assertTrue(rez(a).endsWith(ERR));
	}

	@Test
	public void hBezCircleOnKnownValuesAndSpinner() {
		Hbez_K a = calc("круга", Hbez_K.class);
		int[] ids = { R.id.etHK_P, R.id.etHK_R, R.id.etHK_Pr, R.id.etHK_to };
		set(a, ids, "100", "220", "30", "5");
		// Position 0 = 100 м; dH рел. = 220-100 = 120; 100+120+30 = 250;
		// dНt = round(-10/300·250 = -8.33) = -8; 250+8 = 258.
		has(rez(a), "H ист. без. 100 м.", "H ист. без. = 100м", "dH рел. = 120м", "H испр. = 250м",
				"dНt = -8м", "Н мин. без. круга = 258м.");
		// Position 2 = 300 м: 300+150 = 450, dНt = -15, 465.
		spin(a, R.id.sp_HK, 2);
		has(rez(a), "H ист. без. = 300м", "H испр. = 450м", "dНt = -15м", "Н мин. без. круга = 465м.");
		set(a, ids, "x");
		// Only the first field, etHK_P, becomes unparsable.
		assertTrue(rez(a).endsWith(ERR));
	}

	@Test
	public void hBezRouteOnKnownValuesSpinnerAndTerrain() {
		Hbez_M a = calc("маршрута", Hbez_M.class);
		int[] ids = { R.id.etHM_Rmin, R.id.etHM_Rmax, R.id.etHM_Pr, R.id.etHM_to };
		set(a, ids, "100", "250", "50", "-15");
		// Relief difference 150 < 200: plain, 100 м; 100+250+50 = 400; dНt = -30/300·400 = -40;
		// 440 → FL30 (900) for 0-179°, FL20 (600) for 180-359°.
		has(rez(a), "равнинная.", "Н ист. без. = 100м", "Н испр. = 400м", "dНt = -40м",
				"Н мин. без. м-та = 440м", "(0°-179°) => FL30 (900м)", "(180°-359°) => FL20 (600м).");
		// Position 1 = 200 м: 500, dНt = -50, 550.
		spin(a, R.id.sp_HM, 1);
		has(rez(a), "Н ист. без. = 200м", "Н мин. без. м-та = 550м");
		// Relief above 999 м: mountains, 300 м whatever the spinner; 300+1500+50 = 1850 at 15°
		// → FL70 (2150); FL60 gives exactly 1850, which is enough.
		set(a, ids, "100", "1500", "50", "15");
		has(rez(a), "горная.", "Н ист. без. = 300м", "dНt = 0м", "Н мин. без. м-та = 1850м",
				"(0°-179°) => FL70 (2150м)", "(180°-359°) => FL60 (1850м).");
		set(a, ids, "100", "250", "50", "x");
		// An unparsable temperature.
		assertTrue(rez(a).endsWith(ERR));
	}

	@Test
	public void hBezLevelOnKnownValues() {
		Hbez_E a = calc("эшелона", Hbez_E.class);
		int[] ids = { R.id.etHE_R, R.id.etHE_Pr, R.id.etHE_to, R.id.etHE_P };
		set(a, ids, "100", "50", "-15", "740");
		// 100+600+50+11·(760-740) = 970; dНt = -30/300·970 = -97; 1067 → FL50 (1500), FL40 (1200).
		has(rez(a), "Н ист. без. = 600м", "Н испр. = 970м", "dНt = -97м", "Н мин. без. = 1067м",
				"(0°-179°) => FL50 (1500м)", "(180°-359°) => FL40 (1200м).");
		set(a, ids, "100", "50", "-15", "");
		// An empty pressure field.
		assertTrue(rez(a).endsWith(ERR));
	}

	@Test
	public void flightLevelsList() {
		// section returns the list activity itself, whose list now shows the section's items.
		Spisok_Ras s = section("Высоты полета");
		App.click((ListView) s.findViewById(R.id.lvSp), "Список эшелонов РФ");
		Rez r = App.open(s, Rez.class).get();
		assertEquals("Эшелоны РФ", r.getTitle().toString());
		String t = text(r, R.id.tvRez);
		String[] lines = t.split("\n");
		// 20 pairs up to FL400, 9 pairs FL410..FL750 by 40, and the closing line.
		assertEquals(59, lines.length);
		assertEquals("FL10  ( 0° - 179° ) - 300м.", lines[0]);
		assertEquals("FL20  (180°-359°) - 600м.", lines[1]);
		// FL100 = 10000 ft = 3048 м → 3050; FL410 → 12496.8 → 12500; FL750 → 22860 → 22850.
		assertEquals("FL100 (180°-359°) - 3050м.", lines[9]);
		// The second block starts right after the first 40 lines.
		assertEquals("FL410 ( 0° - 179° ) - 12500м.", lines[40]);
		assertEquals("FL750 (180°-359°) - 22850м.", lines[57]);
		assertEquals("и т.д. ...", lines[58]);
	}
}
