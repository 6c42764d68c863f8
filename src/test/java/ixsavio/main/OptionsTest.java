/*
 * Robolectric tests of the Options settings screen, driven through its list and dialogs. They
 * cover unit choices and what F then returns, the stored defaults, every unit entry, Sun values
 * with their reset, the colour picker with its reset, and deleting the weather cache. The helpers
 * idle the main looper after each tap, so dialogs and change listeners have run before the
 * asserts.
 */
package ixsavio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixsavio.App;
import ixsavio.colorpicker.ColorPickerPreference;
import ixsavio.ras.NTS;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	/**
	 * Parallel arrays: DEF_COLORS[i] is the default of preference key COLORS[i], in the form its
	 * summary shows.
	 */
	static final String[] COLORS = { "color_PPM", "color_Dano", "color_Otvet", "color_Dano_text", "color_Otvet_text" };
	static final String[] DEF_COLORS = { "#FFFFFF00", "#FF600000", "#FF000060", "#FFBEBEBE", "#FFBEBEBE" };

	/** Main menu → "Настройки" → Options. */
	Options open() {
		IxsaVio a = App.start();
		App.click((ListView) a.findViewById(R.id.lvMain), "Настройки");
		Options o = App.open(a, Options.class).get();
		shadowOf(Looper.getMainLooper()).idle();
		return o;
	}

	/** Clicks the preference whose title contains title, as a user taps it. */
	void tap(Options o, String title) {
		App.click(o.getListView(), title);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks entry i of a list preference in its dialog. */
	void choose(Options o, String key, int i) {
		// Tapping the title opens the list dialog, and i is the entry index, so 3 for V picks
		// "Узлы (knots)".
		tap(o, o.findPreference(key).getTitle().toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types text into an edit-text preference's dialog and presses OK. */
	void type(Options o, String key, String text) {
		EditTextPreference p = (EditTextPreference) o.findPreference(key);
		tap(o, p.getTitle().toString());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The text goes into the preference's own EditText before OK is pressed, as typing would
		// put it there.
		p.getEditText().setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unitChoiceChangesWhatFReturns() {
		Options o = open();
		// Entry 3 of V and entry 1 of T are the knots and Fahrenheit choices the asserts below
		// expect.
		choose(o, "V", 3);
		choose(o, "T", 1);
		assertEquals("Узлы (knots)", o.findPreference("V").getSummary());
		assertEquals("knots", F.getV());
		assertEquals("F", F.getT());
		// 185.2 km/h / 1.852 = 100 knots; 100 °C * 9/5 + 32 = 212 °F
		assertEquals(100f, F.toV(185.2f, "км/ч", F.getV()), 1e-3f);
		assertEquals(212f, F.toT(100f, "С", F.getT()), 1e-3f);
		// A calculator opened afterwards labels its fields in the chosen unit.
		TextView v = (TextView) App.calc("Навигация", "УС, W", NTS.class).get().findViewById(R.id.tvNTS_V);
		assertEquals("Истинная скорость V, knots", v.getText().toString());
	}

	@Test
	public void defaultsEqualTheFallbacksOfTheCode() {
		Options o = open();
		// Opening the screen stores the xml defaults: they must read as the getters' fallbacks.
		assertEquals("км/ч км м м/с нав м/с кг кг/ч С мм.рт.ст.", F.getV() + " " + F.getS() + " " + F.getH() + " "
				+ F.getVy() + " " + F.getVeter() + " " + F.getU() + " " + F.getG() + " " + F.getGt() + " " + F.getT()
				+ " " + F.getP());
		assertEquals("Как на НЛ-10", IxsaVio.Opt.getString("dVsj", ""));
		assertEquals("чч:мм", IxsaVio.Opt.getString("Time", ""));
		assertEquals("База данных программы + база пользователя", IxsaVio.Opt.getString("lpICAO", ""));
		assertEquals("http://localhost:8080/", IxsaVio.Opt.getString("Pog_Site", ""));
		for (int i = 0; i < COLORS.length; i++)
			assertEquals(DEF_COLORS[i], o.findPreference(COLORS[i]).getSummary());
		// The second entries are the strings the calculators and Route compare.
		choose(o, "dVsj", 1);
		choose(o, "Time", 1);
		assertEquals("С учетом dVсж", IxsaVio.Opt.getString("dVsj", ""));
		// For Time, the test only checks that the value is no longer the first entry.
		assertNotEquals("чч:мм", IxsaVio.Opt.getString("Time", ""));
	}

	@Test
	public void everyUnitEntryIsACodeThatFConverts() throws Exception {
		Options o = open();
		// Each key names a pair in F, to<key>(Float, String, String) and get<key>(), which are
		// called below by reflection.
		String[] keys = { "V", "S", "H", "Vy", "Veter", "U", "G", "Gt", "T", "P" };
		for (String key : keys) {
			ListPreference lp = (ListPreference) o.findPreference(key);
			CharSequence[] v = lp.getEntryValues();
			for (int i = 0; i < v.length; i++) {
				// The change path Options installs, then the stored value, as the dialog does.
				assertTrue(lp.getOnPreferenceChangeListener().onPreferenceChange(lp, v[i].toString()));
				lp.setValue(v[i].toString());
				assertEquals(v[i], lp.getSummary());
				// 1 unit of the first entry differs from 1 in every other unit, so F knows the code
				// (Veter: 1° нав is 181° мет).
				String first = v[0].toString().replaceAll(".*\\((.*)\\)", "$1");
				float x = (Float) F.class.getMethod("to" + key, Float.class, String.class, String.class)
						.invoke(null, 1f, first, F.class.getMethod("get" + key).invoke(null));
				// 1 in the first unit, converted into the unit now stored, must be exactly 1 for
				// the first entry and more than 1e-4 away from 1 for every other entry.
				if (i == 0) assertEquals(key, 1f, x, 0f);
				else assertNotEquals(key + " " + v[i], 1f, x, 1e-4f);
			}
		}
	}

	@Test
	public void sunValuesAreStoredAndDefaultSunRestoresThem() {
		Options o = open();
		// Each value goes through the dialog's OK, so the change path of Options runs as it would
		// for a user.
		type(o, "Ref_Atm", "0:40:00");
		type(o, "Ugol_S", "12");
		assertEquals("0:40:00", IxsaVio.Options.getString("Ref_Atm", ""));
		assertEquals("12", IxsaVio.Options.getString("Ugol_S", ""));
		assertEquals("Текущее значение - 0:40:00", o.findPreference("Ref_Atm").getSummary());
		tap(o, "Параметры Солнца по умолчанию");
		assertEquals("0:35:24 0:31:50 6", IxsaVio.Options.getString("Ref_Atm", "") + " "
				+ IxsaVio.Options.getString("Razm_Sun", "") + " " + IxsaVio.Options.getString("Ugol_S", ""));
		// The reset also updates the shown preference, not only the stored value.
		assertEquals("6", ((EditTextPreference) o.findPreference("Ugol_S")).getText());
	}

	@Test
	public void pickedColourIsStoredAndDefaultColoursRestoreAllFive() {
		Options o = open();
		tap(o, "Цвет фона результатов");
		Dialog d = ShadowDialog.getLatestDialog();
		View picker = d.findViewById(R.id.color_picker_view);
		// A laid-out size is needed because the touch position is divided by the width and the
		// height.
		picker.layout(0, 0, 360, 100);
		// x=240 of 360 is hue 240 (blue), y=0 is full value: #FF0000FF
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240f, 0f, 0));
		// The new panel is what commits the colour and closes the dialog.
		d.findViewById(R.id.new_color_panel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertEquals(0xFF0000FF, IxsaVio.Options.getInt("color_Otvet", 0));
		assertEquals("#FF0000FF", o.findPreference("color_Otvet").getSummary());
		// Options opened again shows the stored colour.
		assertEquals(0xFF0000FF, ((ColorPickerPreference) open().findPreference("color_Otvet")).getValue());
		tap(o, "Цвета по умолчанию");
		for (int i = 0; i < COLORS.length; i++) {
			// Long.parseLong is used because "FFFFFF00" is beyond int range; the cast keeps its 32
			// bits, giving 0xFFFFFF00.
			assertEquals(COLORS[i], (int) Long.parseLong(DEF_COLORS[i].substring(1), 16), IxsaVio.Options.getInt(COLORS[i], 0));
			assertEquals(DEF_COLORS[i], o.findPreference(COLORS[i]).getSummary());
		}
	}

	@Test
	public void deleteCacheAsksFirstThenEmptiesWeather() throws Exception {
		Options o = open();
		File f = new File(Files.sdPath() + "IxsaVio/Weather/UUEE.txt");
		// createNewFile needs the Weather folder, which App.start has made.
		assertTrue(f.createNewFile());
		tap(o, "Удалить кэш погоды");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(f.exists());
		// Cancel keeps the file.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(f.exists());
		tap(o, "Удалить кэш погоды");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(f.exists());
		// Only the contents go; the Weather folder itself stays.
		assertTrue(f.getParentFile().isDirectory());
		assertEquals("Кэш погоды очищен.", ShadowToast.getTextOfLatestToast());
	}
}
