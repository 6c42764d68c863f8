/*
 * Opens the dM calculator through App.calc, fills the date, latitude, longitude, height and
 * magnetic heading, runs "Расчитать" and reads the text Rez shows. check takes dM and ИК out of
 * that text with regexes. It compares dM with a known declination within 0.5°, and ИК with МК + dM
 * wrapped into 0..360. The airport test picks adapter entries by code prefix, then writes a user
 * Airports.txt on the card and reopens the activity. It checks that this file joins the list and
 * its coordinates win, and that a height unit changed in the options shows after a pause and
 * resume.
 */
package ixsavio.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ixsavio.App;
import ixsavio.main.Files;
import ixsavio.main.IxsaVio;
import ixsavio.main.Options;
import ixsavio.main.R;

/** "Расчет dM и ИК" in the Navigation section. */
@RunWith(RobolectricTestRunner.class)
public class DMTest {
	/**
	 * Ends every report with bad input; the leading newline puts it on a line after "Решение:".
	 */
	private static final String ERR = "\nОшибка! Проверьте исходные данные для расчета!";

	/** Main menu, "Навигационные расчеты", "Навигация", "Расчет dM и ИК". */
	private static ActivityController<dM> open() {
		return App.calc("Навигация", "Расчет dM", dM.class);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Fills the date (month from 0) and B, L, H, МК, picks "Расчитать" and gives Rez's text. */
	private static String ras(dM a, int y, int m, int d, String... f) {
		((DatePicker) a.findViewById(R.id.dp_dM_Date)).updateDate(y, m, d);
		// The order of ids matches f: B, L, H, МК.
		int[] ids = {R.id.etdM_B, R.id.etdM_L, R.id.etdM_H, R.id.etdM_MK};
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(ids[i])).setText(f[i]);
		App.menu(a, "Расчитать");
		// The menu item starts Rez, and its tvRez text is returned.
		return text(App.open(a, Rez.class).get(), R.id.tvRez);
	}

	private static float num(String rez, String re) {
		Matcher m = Pattern.compile(re).matcher(rez);
		// On failure the whole report is shown in the message.
		assertTrue(rez, m.find());
		return Float.parseFloat(m.group(1));
	}

	/** dM near the published WMM value, and ИК = МК + dM (in 0..360). */
	private static void check(String rez, float known, float mk) {
		// The pattern requires a sign, so a report without a signed dM fails here.
		float dm = num(rez, "dM = ([-+][0-9.]+)°");
		assertEquals(known, dm, 0.5f);
		// Adding 360 before % keeps negative sums in range: МК 5 with dM -10.8 gives 354.2. The
		// 0.11 tolerance covers the rounding of the shown value.
		assertEquals((mk + dm + 360) % 360, num(rez, "ИК = ([0-9.]+)°"), 0.11f);
	}

	@Test
	public void declinationAndTrueHeading() {
		dM a = open().get();
		// Moscow, mid-2022: about 11.7° E (WMM2020).
		String r = ras(a, 2022, 5, 15, "55:45", "37:37", "150", "100");
		// The report starts by echoing the inputs; DatePicker month 5 is June.
		assertTrue(r, r.startsWith("Дано:\nДата = 15.06.2022.\nШирота = 55:45.\nДолгота = 37:37.\nH = 150м.\nМК = 100°."));
		check(r, 11.7f, 100);
		// Washington DC, 2021: about 10.8° W, so ИК = 5 − 10.8 = 354.2.
		check(ras(a, 2021, 0, 1, "38:54", "-77:02", "0", "5"), -10.8f, 5);
	}

	@Test
	public void badOrEmptyFieldGivesError() {
		dM a = open().get();
		// Each row leaves exactly one field empty or unparsable.
		String[][] bad = {{"55:45", "37:37", "150", ""}, {"", "37:37", "150", "100"}, {"55:45", "3x", "150", "100"},
				{"55:45", "37:37", "", "100"}};
		for (String[] f : bad) {
			String r = ras(a, 2022, 5, 15, f);
			// Nothing comes between "Решение:" and the error.
			assertTrue(r, r.endsWith("Решение:\n" + ERR));
		}
	}

	private static void pick(dM a, String code) {
		AutoCompleteTextView actv = (AutoCompleteTextView) a.findViewById(R.id.actv_dM_Aer);
		ArrayAdapter<?> ad = (ArrayAdapter<?>) actv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++)
			if (ad.getItem(i).toString().startsWith(code + " ")) {
				// The listener is called as a tap would call it; parent and view are null.
				actv.getOnItemClickListener().onItemClick(null, null, i, i);
				return;
			}
		throw new AssertionError("no airport " + code);
	}

	private static String fields(dM a) {
		return text(a, R.id.etdM_B) + " " + text(a, R.id.etdM_L) + " " + text(a, R.id.etdM_H);
	}

	@Test
	public void airportFillsFieldsUserBaseWins() throws IOException {
		ActivityController<dM> c = open();
		dM a = c.get();
		assertEquals("Высота H, м", text(a, R.id.tv_dM_H));
		pick(a, "UUEE");
		// Values from the built-in base: coordinates for UUEE and H 192 м.
		assertEquals("55:58:22 37:24:53 192", fields(a));

		// A user base on the card with UUEE and an entry whose name is its city.
		File f = new File(Files.sdPath() + "IxsaVio/Airports.txt");
		// Written before the second open, so the new activity reads it.
		FileOutputStream o = new FileOutputStream(f);
		o.write("[UUEE]\nИмя=Шереметьево\nГород=Москва\nB=56:00:00\nL=37:30:00\nH=200\n\n[ZZZZ]\nИмя=Тест\nГород=Тест\nB=1\nL=2\nH=3\n"
				.getBytes("UTF-8"));
		o.close();
		c = open();
		a = c.get();
		ArrayAdapter<?> ad = (ArrayAdapter<?>) ((AutoCompleteTextView) a.findViewById(R.id.actv_dM_Aer)).getAdapter();
		// Ten entries, with the user's UUEE first and ZZZZ last. ZZZZ shows only code and name
		// because its city equals its name.
		assertEquals(10, ad.getCount());
		assertEquals("UUEE Шереметьево Москва", ad.getItem(0).toString());
		assertEquals("ZZZZ Тест", ad.getItem(9).toString());

		// "Настройки": back with H in feet, the label shows ft and the picked H is in feet (200 м = 656 ft).
		App.menu(a, "Настройки");
		// "Настройки" starts Options.
		assertEquals(Options.class.getName(), App.started(a).getComponent().getClassName());
		IxsaVio.Opt.edit().putString("H", "Футы (ft)").commit();
		// Pause and resume make dM pick up the new unit, as the label check shows.
		c.pause().resume();
		assertEquals("Высота H, ft", text(a, R.id.tv_dM_H));
		pick(a, "UUEE");
		// B and L now come from the user file, and 200 м × 3.28084 = 656.2 rounds to 656 ft.
		assertEquals("56:00:00 37:30:00 656", fields(a));
	}
}
