/*
 * Drives the user airport base through the Airports list, opened from the settings, and the
 * Change_Airport editor it starts for results. After each change, the shown rows are checked
 * against the section order of Airports.txt on the card. At the end the base is loaded again at
 * start and offered by the Sun calculator. Results are fed back with receiveResult, or with
 * onActivityResult after a recreate.
 */
package ixsavio.pog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ini4j.Ini;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import ixsavio.App;
import ixsavio.main.Files;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;
import ixsavio.ras.Sun;
import ixsavio.route.RoutesTest;

@RunWith(RobolectricTestRunner.class)
public class AirportsTest {

	/**
	 * The editor fields in the order that edit's values follow: code, name, town, B, L, H, then
	 * the two fields stored as Пояс and ИК.
	 */
	static final int[] IDS = { R.id.etICAO, R.id.etName, R.id.etTown, R.id.etB_Airport, R.id.etL_Airport,
			R.id.etH_Airport, R.id.etHour_Airport, R.id.etK_Airport };

	static File file() {
		return new File(Files.sdPath() + "IxsaVio/Airports.txt");
	}

	/**
	 * Opens the editor that a last started, checks its first fields against shown, fills in the
	 * given values (null keeps a field), saves and hands the result back to a.
	 */
	static void edit(Airports a, String shown, String... values) {
		// The intent the Airports screen started for a result, consumed from Robolectric's queue.
		IntentForResult in = shadowOf(a).getNextStartedActivityForResult();
		Change_Airport c = Robolectric.buildActivity(Change_Airport.class, in.intent).setup().get();
		// A new airport shows two empty fields, which join to a single space.
		assertEquals(shown, text(c, 0) + " " + text(c, 1));
		for (int i = 0; i < values.length; i++)
			if (values[i] != null) ((EditText) c.findViewById(IDS[i])).setText(values[i]);
		c.findViewById(R.id.btSaveAir).performClick();
		// Hands the editor's result code and intent back to the same Airports instance.
		shadowOf(a).receiveResult(in.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	static String text(Change_Airport c, int i) {
		return ((EditText) c.findViewById(IDS[i])).getText().toString();
	}

	/** The rows shown as "ICAO name", checked to be the file's sections in the same order. */
	static String rows(Airports a) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.lvA);
		List<String> icao = new ArrayList<>(), shown = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) lv.getAdapter().getItem(i);
			icao.add(row.get("ICAO").toString());
			// Name holds the name and the town joined by a space, so each row reads "CODE name
			// town".
			shown.add(row.get("ICAO") + " " + row.get("Name"));
		}
		// The ICAO column must match the file's section order, so the list and the file stay in
		// step after every save.
		assertEquals(new ArrayList<>(new Ini(file()).keySet()), icao);
		return String.join(", ", shown);
	}

	@Test
	public void userAirportsAddInsertEditMoveDelete() throws Exception {
		ActivityController<Airports> screen = App.settings("База аэропортов пользователя", Airports.class);
		Airports a = screen.get();
		App.menu(a, "Создать новый аэропорт");
		// The code is stored trimmed and in capitals.
		edit(a, " ", " uaaa ", "Алматы", "Алматы", "43:21:11", "77:02:26", "681", "6:00", "52");
		App.menu(a, "Создать новый аэропорт");
		edit(a, " ", "UACC", "Астана", "Нур-Султан");
		assertEquals("UAAA Алматы Алматы, UACC Астана Нур-Султан", rows(a));
		// Insert on row 0 puts the new airport first.
		RoutesTest.ctx(a, (ListView) a.findViewById(R.id.lvA), 0, "Вставить аэропорт");
		edit(a, " ", "UAKK", "Караганда", "Караганда");
		assertEquals("UAKK Караганда Караганда, UAAA Алматы Алматы, UACC Астана Нур-Султан", rows(a));
		// Editing keeps the code and the row's place.
		App.click((ListView) a.findViewById(R.id.lvA), "UAAA");
		edit(a, "UAAA Алматы", null, "Алма-Ата");
		assertEquals("UAKK Караганда Караганда, UAAA Алма-Ата Алматы, UACC Астана Нур-Султан", rows(a));
		assertEquals("6:00 52", IxsaVio.iniICAOcust.get("UAAA", "Пояс") + " " + IxsaVio.iniICAOcust.get("UAAA", "ИК"));
		// Row 2 is UACC, and moving it up puts it before UAAA.
		RoutesTest.ctx(a, (ListView) a.findViewById(R.id.lvA), 2, "Переместить вверх");
		assertEquals("UAKK Караганда Караганда, UACC Астана Нур-Султан, UAAA Алма-Ата Алматы", rows(a));
		// Row 0, UAKK, is removed.
		RoutesTest.ctx(a, (ListView) a.findViewById(R.id.lvA), 0, "Удалить аэропорт");
		assertEquals("UACC Астана Нур-Султан, UAAA Алма-Ата Алматы", rows(a));
		// An empty code saves nothing.
		String before = Files.readFile(file());
		App.menu(a, "Создать новый аэропорт");
		edit(a, " ", "", "Без кода");
		// The toast says "Отмена", and the file stays exactly the same.
		assertEquals("Отмена", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Files.readFile(file()));
		// The list is made anew (a rotation) while the editor of an insert is open: the airport
		// still goes before the pressed row.
		RoutesTest.ctx(a, (ListView) a.findViewById(R.id.lvA), 1, "Вставить аэропорт");
		IntentForResult in = shadowOf(a).getNextStartedActivityForResult();
		Change_Airport c = Robolectric.buildActivity(Change_Airport.class, in.intent).setup().get();
		((EditText) c.findViewById(R.id.etICAO)).setText("UAKK");
		c.findViewById(R.id.btSaveAir).performClick();
		// A new Airports instance receives the result with the original request code.
		a = screen.recreate().get();
		a.onActivityResult(in.requestCode, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// Name and town are both empty, so the joined Name is one space and the row ends in two
		// spaces.
		assertEquals("UACC Астана Нур-Султан, UAKK  , UAAA Алма-Ата Алматы", rows(a));
		// At the next start the user base is loaded from the card, and the Sun screen offers it.
		IxsaVio.iniICAOcust.clear();
		App.start();
		assertEquals("[UACC, UAKK, UAAA]", IxsaVio.iniICAOcust.keySet().toString());
		assertEquals("43:21:11", IxsaVio.iniICAOcust.get("UAAA", "B"));
		ListAdapter offered = ((AutoCompleteTextView) App.calc("Разное", "Солнце", Sun.class).get()
				.findViewById(R.id.actvAer)).getAdapter();
		// The user airport comes last in the dropdown, after the program base.
		assertEquals("UAAA Алма-Ата Алматы", offered.getItem(offered.getCount() - 1));
	}
}
