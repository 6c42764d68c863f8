/*
 * Drives the "Разное" calculators through their real screens under Robolectric: the time and
 * expression calculator, the sun calculator for an airport picked from its drop-down, and the
 * meeting-point calculator, which takes sunrise and sunset times back from Sun. The helpers place
 * and fromSun chain VstrSun to a real Sun started for a result. The order matters: pick the menu
 * item, take the started intent, build Sun from that same intent, calculate, then hand Sun's
 * result back. Filling fields, reading Rez and the error text come from SpecialTest.
 */
package ixsavio.ras;

import static ixsavio.ras.SpecialTest.ERR;
import static ixsavio.ras.SpecialTest.calc;
import static ixsavio.ras.SpecialTest.fill;
import static ixsavio.ras.SpecialTest.has;
import static ixsavio.ras.SpecialTest.rez;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ixsavio.App;
import ixsavio.main.R;

/**
 * "Разное (калькулятор)". Sun times are worked from F's formulas in float by hand
 * (own working); the almanac (NOAA formulas) agrees within 1 min: UUEE 20.03.2024 UTC+3 dawn 5:55,
 * rise 6:32 az 88.7, set 18:45 az 271.6, dusk 19:22; ИК 90 5:26-7:49, 270 17:25-19:49; UNNT rise
 * 3:31, set 15:44.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Chooses the airport line starting with icao as a user does in the drop-down, sets the date. */
	static void place(Sun s, String icao, int month, int day, String zone) {
		AutoCompleteTextView v = (AutoCompleteTextView) s.findViewById(R.id.actvAer);
		// Scans the adapter from position 0 for the first line that begins with the code followed
		// by a space, so a code cannot match a longer one with the same first letters; the code
		// has to be in the list.
		int i = 0;
		while (!v.getAdapter().getItem(i).toString().startsWith(icao + " "))
			i++;
		// Calls the item-click listener directly with the found position, which is the path a tap
		// in the drop-down takes and is what fills the coordinate fields for that airport.
		v.getOnItemClickListener().onItemClick(null, null, i, i);
		((DatePicker) s.findViewById(R.id.dp_Sun_Date)).updateDate(2024, month - 1, day);
		// A null zone leaves etSun_H as the screen had it; the date was set just above with month
		// - 1 because DatePicker counts months from 0, so March goes in as 2.
		if (zone != null)
			fill(s, new int[] { R.id.etSun_H }, zone);
	}

	/** A "Восход/Заход аэр. …" item: runs the real Sun in the Mode it is given, hands back its result. */
	static void fromSun(VstrSun vs, String item, String mode, String icao) {
		App.menu(vs, item);
		// Takes the request that App.menu has just started; the Mode extra shows whether Sun was
		// asked for a sunrise ("Vos") or a sunset ("Zah") time.
		IntentForResult req = shadowOf(vs).getNextStartedActivityForResult();
		assertEquals(mode, req.intent.getStringExtra("Mode"));
		// Sun is built from the request's own intent, so it sees the same Mode and finishes with
		// its answer instead of only showing it.
		Sun s = Robolectric.buildActivity(Sun.class, req.intent).setup().get();
		place(s, icao, 3, 20, "3");
		App.menu(s, "считать");
		// Sun must already be finishing before its result code and intent are read; receiveResult
		// then delivers them to VstrSun as the answer to that same request.
		assertTrue(s.isFinishing());
		shadowOf(vs).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	@Test
	public void timeAndExpressionCalculator() {
		Time a = calc("Разное", "Калькулятор", Time.class);
		fill(a, new int[] { R.id.etTime }, "1:30+2:45");
		a.findViewById(R.id.btnTime_Ras).performClick();
		// 1.5 h + 2.75 h = 4.25 h
		assertEquals("Время: 4:15", text(a, R.id.tv_Time_Otvet));
		// The money line is the time in hours times this rate: 4.25 · 1000 = 4250.0.
		fill(a, new int[] { R.id.etTime_Mani }, "1000");
		a.findViewById(R.id.btnTime_Ras).performClick();
		assertEquals("Время: 4:15, Денег = 4250.0", text(a, R.id.tv_Time_Otvet));
		// A money field that is not a number turns the whole answer into the error, the time
		// included.
		fill(a, new int[] { R.id.etTime_Mani }, ".");
		a.findViewById(R.id.btnTime_Ras).performClick();
		assertEquals("Время: Ошибка!", text(a, R.id.tv_Time_Otvet));
		a.findViewById(R.id.btnTime_Clear).performClick();
		// The two fields joined give the empty string only when both are empty.
		assertEquals("", text(a, R.id.etTime) + text(a, R.id.etTime_Mani));

		// (1+1)=2, 2^2=4, 3+4=7, 2*7=14
		fill(a, new int[] { R.id.etCalc }, "2*(3+(1+1)^2)");
		a.findViewById(R.id.btnCalc_Ras).performClick();
		assertEquals("Ответ: 14.0", text(a, R.id.tv_Calc_Otvet));
		// 5-(2^2) = 1; 2*3 + 12*3 = 42, the product "2*3" inside "12*3" left alone; a bracket
		// without its pair, an operator without an operand or a letter gives the error.
		String[][] cases = { { "5-2^2", "1.0" }, { "2*3+12*3", "42.0" }, { "(2+3", "Ошибка!" },
				{ "2*", "Ошибка!" }, { "(2a)", "Ошибка!" } };
		for (String[] c : cases) {
			fill(a, new int[] { R.id.etCalc }, c[0]);
			a.findViewById(R.id.btnCalc_Ras).performClick();
			// The expression is passed as the message, so a failure names the case.
			assertEquals(c[0], "Ответ: " + c[1], text(a, R.id.tv_Calc_Otvet));
		}
		a.findViewById(R.id.btnCalc_Clear).performClick();
		assertEquals("", text(a, R.id.etCalc));
	}

	@Test
	public void sunDayAndRunwayForPickedAirport() {
		Sun s = calc("Разное", "Солнце", Sun.class);
		place(s, "UUEE", 3, 20, null);
		// With a null zone place leaves the zone field untouched, and the empty ИК field shows as
		// the trailing space; the coordinates come from the chosen airport line.
		assertEquals("55:58:22 37:24:53 ", text(s, R.id.etSun_B) + " " + text(s, R.id.etSun_L) + " "
				+ text(s, R.id.etSun_IK));
		// The zone +3 and runway heading 90 are set only now, so the result below is worked with
		// them.
		fill(s, new int[] { R.id.etSun_H, R.id.etSun_IK }, "3", "90");
		// Day length 18:44 - 6:32 = 12:12; runway lines from azimuth ИК±15 (75/105, 255/285).
		assertEquals("Дано:\nДата = 20.03.2024.\nШирота = 55:58:22.\nДолгота = 37:24:53.\nЧасовой пояс = +3:00."
				+ "\nИК ВПП = 90°00'00''.\n\nРешение:\nРассвет = 5:55.\nВосход = 6:32, Азм = 89°."
				+ "\nЗаход = 18:44, Азм = 272°.\nТемнота = 19:21.\nДолгота дня = 12:12."
				+ "\nВ створе ИК-90° = 5:26-7:49, H = 0°.\nВ створе ИК-270° = 17:24-19:48, H = 0°.", rez(s));
	}

	@Test
	public void sunPolarDayAndBadLatitude() {
		Sun s = calc("Разное", "Солнце", Sun.class);
		// Норильск 69.3° N on 21 June: the lowest sun is 69.3+23.4-90 = +2.7°, so every event is
		// "полярный день" and there is no day length.
		place(s, "UOOO", 6, 21, null);
		assertEquals("69:18:40 87:19:56", text(s, R.id.etSun_B) + " " + text(s, R.id.etSun_L));
		// The result is kept so that both the polar-day lines and the missing day-length line are
		// checked on one and the same output.
		String r = rez(s);
		has(r, "Рассвет = полярный день.\nВосход = полярный день, Азм = нет.\nЗаход = полярный день, Азм = нет."
				+ "\nТемнота = полярный день.");
		assertTrue(r, !r.contains("Долгота дня"));
		// A latitude that is not a number leaves nothing but a newline before the error text.
		fill(s, new int[] { R.id.etSun_B }, "abc");
		assertEquals("\n" + ERR, rez(s));
	}

	@Test
	public void vstrSunMeetsSunriseFromSunTimes() {
		VstrSun vs = calc("Разное", "Место встречи", VstrSun.class);
		fromSun(vs, "Восход аэр. вылета", "Vos", "UUEE");
		fromSun(vs, "Восход аэр. прилета", "Vos", "UNNT");
		// Departure sunrise lands in etVst_AVil and arrival sunrise in etVst_APril; Sun gives 3:30
		// for UNNT where the almanac in the class comment gives 3:31, within its minute.
		assertEquals("6:32 3:30", text(vs, R.id.etVst_AVil) + " " + text(vs, R.id.etVst_APril));
		fill(vs, new int[] { R.id.etVst_TVil, R.id.etVst_S, R.id.etVst_W }, "5:00", "2800", "800");
		// t=2800/800=3.5 h, arrive 8:30; t1=6:32-5:00=1.5333, t2=8:30-3:30=5;
		// S1=2800*1.5333/6.5333=657.1 км; 657.1/800=0.8214 h=0:49 → 5:49; 3.5-0.8214=2:41.
		has(rez(vs), "t пол = 3:30.\nT прилета = 8:30.\nS до места встречи = 657км.\nT места встречи = 5:49."
				+ "\nt1 (tпол. до места встречи) = 0:49.\nt2 (tпол. после места встречи) = 2:41.");
		// The arrival sunset overwrites etVst_APril, replacing the sunrise taken before, so the
		// field now holds 15:43.
		fromSun(vs, "Заход аэр. прилета", "Zah", "UNNT");
		assertEquals("15:43", text(vs, R.id.etVst_APril));
		// A distance that is not a number makes the meeting-point result carry the error text.
		fill(vs, new int[] { R.id.etVst_S }, "x");
		has(rez(vs), ERR);
	}
}
