/*
 * Tests the "Специальное применение" calculators (dropping parachutists and cargo, and two ways of
 * building a battle order) and holds helpers that MiscTest imports: calc, fill, rez, has and ERR.
 * Each test fills its fields in a fixed order, reads the Rez text through rez and checks pieces of
 * it with has. Then it turns one field into a non-number to get the error text.
 */
package ixsavio.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ixsavio.App;
import ixsavio.main.R;

/** "Специальное применение" with the default units (м, км/ч, ветер нав, U м/с). */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {
	/**
	 * No leading newline, so has finds it anywhere in a result; MiscTest prefixes "\n" itself when
	 * the whole result has to be the error alone.
	 */
	static final String ERR = "Ошибка! Проверьте исходные данные для расчета!";

	/** Main menu → "Навигационные расчеты" → section → item; returns the calculator it opened. */
	static <T extends Activity> T calc(String section, String item, Class<T> cls) {
		return App.calc(section, item, cls).get();
	}

	/**
	 * The TextView cast also fits EditText and AutoCompleteTextView, which extend it; values pair
	 * with ids by index, and a shorter values array throws ArrayIndexOutOfBoundsException.
	 */
	static void fill(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++)
			((TextView) a.findViewById(ids[i])).setText(values[i]);
	}

	/** Picks the calculate item and returns the text that Rez shows. */
	static String rez(Activity a) {
		// Every calculator here and in MiscTest is run with the menu text "считать"; the Rez it
		// started is then opened to read tvRez.
		App.menu(a, "считать");
		Rez r = App.open(a, Rez.class).get();
		return ((TextView) r.findViewById(R.id.tvRez)).getText().toString();
	}

	static void has(String text, String... parts) {
		// Each part is asserted on its own with the whole text as message, so a failure shows the
		// full result.
		for (String p : parts)
			assertTrue(text, text.contains(p));
	}

	@Test
	public void desParDropPointAndWFromNts() {
		Des_Par a = calc("Специальное", "парашютистов", Des_Par.class);
		int[] ids = { R.id.etDPar_H, R.id.etDPar_W, R.id.etDPar_MPU, R.id.etDPar_Vet, R.id.etDPar_U,
				R.id.etDPar_t };
		// Fields in order: H, W, МПУ, wind, U, t.
		fill(a, ids, "1000", "300", "0", "90", "10", "3");
		// 420-300=120; Ao=(208-14400/848+sqrt(2700))*(0.25+0.15*3)=242.98*0.7=170; H=1000-(3*35+50)=845;
		// t=845/5=169; U=36 км/ч, Z=36*845/18=1690; wind 90-0: sin=1 → left 1690, cos=0 → short 170.
		has(rez(a), "Штилевой относ (Ao) = 170м.\nН сниж. под куполом = 845м.\nt сниж. под куполом = 169сек."
				+ "\nZ боковое = 1690м.\nБросаем левее 1690м, c недолетом 170м, от желаемой");
		fill(a, new int[] { R.id.etDPar_H }, "x");
		// The error result still echoes the bad input as "H дес. =xм." ahead of the error text.
		has(rez(a), "H дес. =xм.", ERR);

		// "Получить W" opens NTS in Mode "W" (request 2); NTS's answer comes back as the extra "W".
		App.menu(a, "Получить W");
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(NTS.class.getName(), req.intent.getComponent().getClassName());
		assertEquals("W", req.intent.getStringExtra("Mode"));
		// The answer is supplied directly, RESULT_OK with a "W" extra of "280", without running
		// NTS; NavigationTest checks NTS's own side of this exchange.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("W", "280"));
		assertEquals("280", ((TextView) a.findViewById(R.id.etDPar_W)).getText().toString());
	}

	@Test
	public void desGrDropPointBothSidesAndError() {
		Des_Gr a = calc("Специальное", "грузов", Des_Gr.class);
		int[] ids = { R.id.etDGr_H, R.id.etDGr_HPad, R.id.etDGr_Ao, R.id.etDGr_Vy, R.id.etDGr_MPU,
				R.id.etDGr_Vet, R.id.etDGr_U };
		// Fields in order: H, H of the drop site, Ao, Vy, МПУ, wind, U.
		fill(a, ids, "1000", "200", "150", "5", "30", "90", "5");
		// H=800, t=800/5=160; U=18 км/ч, Z=18*800/5/3.6=800; angle 90-30=60:
		// 800*sin60=692.8 → left 693, 800*cos60+150=550 → short.
		has(rez(a), "Н сниж. под куполом = 800м.\nt сниж. под куполом = 160сек.\nZ боковое = 800м."
				+ "\nБросаем левее 693м, c недолетом 550м,");
		// Angle 270-30=240: sin<0 → right 693; 800*cos240+150=-250 → overshoot.
		fill(a, new int[] { R.id.etDGr_Vet }, "270");
		// Only the wind field changed; the other inputs stay from the first run.
		has(rez(a), "Бросаем правее 693м, c перелетом 250м,");
		fill(a, new int[] { R.id.etDGr_Vy }, "x");
		has(rez(a), ERR);
	}

	@Test
	public void bpDogTimesDistanceAndError() {
		BPdog a = calc("Специальное", "догоном", BPdog.class);
		int[] ids = { R.id.etBPdog_n, R.id.etBPdog_To, R.id.etBPdog_Tbp, R.id.etBPdog_V, R.id.etBPdog_dV,
				R.id.etBPdog_Tr, R.id.etBPdog_Tt };
		// Three aircraft, To 2 min, Tbp 1 min, V 600 км/ч, dV 60 км/ч, acceleration and
		// deceleration 30 s each.
		fill(a, ids, "3", "0:02", "0:01", "600", "60", "0:00:30", "0:00:30");
		// trt=(30+30)/2 s; t_i=600/60*(1/60 h)*(i-1)+30 s: 0:10:30, 0:20:30; S=0.341667 h*600=205 км.
		String s = rez(a);
		has(s, "1-й самолет: Ведущий\n2-й самолет: tсм=0:10:30\n3-й самолет: tсм=0:20:30\nS постр. БП = 205.0км.");
		// The note about acceleration and deceleration is left out while both times are given.
		assertTrue(s, !s.contains("не учитывает"));
		// Empty acceleration and deceleration: 0:20:00 → S=200 км and the note.
		fill(a, new int[] { R.id.etBPdog_Tr, R.id.etBPdog_Tt }, "", "");
		has(rez(a), "S постр. БП = 200.0км.\nРасчет не учитывает время на разгон/торможение.");
		// A count written as a word is not a number, so the result carries the error.
		fill(a, new int[] { R.id.etBPdog_n }, "три");
		has(rez(a), ERR);
	}

	@Test
	public void bp180TimesDistanceAndError() {
		BP180 a = calc("Специальное", "петлей", BP180.class);
		int[] ids = { R.id.etBP180_n, R.id.etBP180_To, R.id.etBP180_Tbp, R.id.etBP180_V };
		// Three aircraft, To 2 min, Tbp 1 min, V 600 км/ч.
		fill(a, ids, "3", "0:02", "0:01", "600");
		// t=(2-1) min*(i-1): leader 2 min + 0.5 min, then 1 and 0 min; S=(2+0.5)/60 h*600=25 км.
		has(rez(a), "1-й ведущий: tвыд=0:02:30\n2-й самолет: tвыд=0:01:00\n3-й самолет: tвыд=0:00:00"
				+ "\nS постр. БП = 25.0км + R.");
		// A non-numeric speed gives the error.
		fill(a, new int[] { R.id.etBP180_V }, "abc");
		has(rez(a), ERR);
	}
}
