/*
 * Robolectric tests that drive the route list (Routes) and one route (Route) through the user
 * interface: they start the main screen, click its menu entry, fire option and context menu items
 * and fill in the dialogs. Each test then checks two things: what the ListView adapters show, and
 * what the route .txt files under the SD path hold when read back with ini4j. The helpers share no
 * fields. They pass state through those files, the static Routes.sRoute and Routes.iniRoute, and
 * Robolectric's latest dialog and toast. So a helper that reads a dialog must run right after the
 * action that showed it, and idle() must follow a button click before anything is checked.
 */
package ixsavio.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ini4j.Ini;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ixsavio.App;
import ixsavio.main.Files;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

	/** Main menu, "Расчет маршрута (ИШР)": the list of routes. */
	static Routes routes() {
		IxsaVio main = App.start();
		App.click((ListView) main.findViewById(R.id.lvMain), "Расчет маршрута");
		return App.open(main, Routes.class).get();
	}

	/** Writes the route file name.txt, then opens it from the list of routes. */
	static Route route(String name, String text) throws Exception {
		IxsaVio main = App.start();
		// The file is written before Routes is opened, so it is already in the folder when the
		// list is filled and the click on name can find it.
		Files.writeFile(file(name), text);
		App.click((ListView) main.findViewById(R.id.lvMain), "Расчет маршрута");
		Routes rs = App.open(main, Routes.class).get();
		App.click((ListView) rs.findViewById(R.id.lvSR), name);
		return App.open(rs, Route.class).get();
	}

	static File file(String name) {
		// The name is joined straight onto sdPath(), so sdPath() must end with a separator;
		// file("A1") is A1.txt in the Routes folder.
		return new File(Files.sdPath() + "IxsaVio/Routes/" + name + ".txt");
	}

	/** Chooses the context-menu item containing title for row pos of lv, as a long press does. */
	public static boolean ctx(Activity a, ListView lv, final int pos, String title) {
		// RoboMenu is not a ContextMenu, so a dynamic Proxy forwards each call to m by reflection.
		// Only methods declared by Menu can pass through; a method declared by ContextMenu alone
		// throws, because m is not an instance of ContextMenu.
		final RoboMenu m = new RoboMenu(a);
		ContextMenu cm = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
				new Class<?>[] { ContextMenu.class }, (p, method, args) -> method.invoke(m, args));
		a.onCreateContextMenu(cm, lv, null);
		for (int i = 0; i < m.size(); i++) {
			// The first item whose title contains title wins, so "Переместить вверх" needs no full
			// match.
			if (m.getItem(i).getTitle().toString().contains(title)) {
				// The menu's own item is replaced by one with the same id whose menu info carries
				// row pos (as position and id) and a null view, which is what the activity reads
				// to learn the row.
				MenuItem item = new RoboMenuItem(m.getItem(i).getItemId()) {
					@Override
					public ContextMenu.ContextMenuInfo getMenuInfo() {
						return new AdapterContextMenuInfo(null, pos, pos);
					}
				};
				return a.onContextItemSelected(item);
			}
		}
		// Reached when no title matches.
		throw new AssertionError("no context item " + title);
	}

	static void idle() {
		// Runs the tasks posted to the main looper, so work started by a dialog button is done
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The name dialog: checks its prefilled text, types text and saves. */
	static void input(String shown, String text) {
		// Takes the latest dialog, so this must follow the action that opened it; for example, the
		// rename of A1 must show "A1" and the clone of B2 must show "B2-[Клон]".
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText et = (EditText) shadowOf(d).getView();
		assertEquals(shown, et.getText().toString());
		et.setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String items(ListView lv) {
		List<String> l = new ArrayList<>();
		// Gives the adapter items as a list string, such as "[B2, C3]".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add(lv.getAdapter().getItem(i).toString());
		return l.toString();
	}

	static ListView lv(Route r) {
		return (ListView) r.findViewById(R.id.lvR);
	}

	/** Field key ("Z" name, "D" given, "O" answer) of row i. */
	static String row(Route r, int i, String key) {
		// Adapter items are maps keyed Z, D and O; a key that is absent gives null and throws
		// here.
		return ((Map<?, ?>) lv(r).getAdapter().getItem(i)).get(key).toString();
	}

	/** The points shown, checked to be the route file's sections in the same order. */
	static String points(Route r) throws Exception {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < lv(r).getAdapter().getCount(); i++) shown.add(row(r, i, "Z"));
		// file(Routes.sRoute) is the route file opened by route(), so matching its section order
		// also proves each edit was saved in the order shown.
		assertEquals(new ArrayList<>(new Ini(file(Routes.sRoute)).keySet()), shown);
		return String.join(",", shown);
	}

	@Test
	public void routeFilesAddRenameCloneDelete() throws Exception {
		Routes rs = routes();
		ListView lv = (ListView) rs.findViewById(R.id.lvSR);
		App.menu(rs, "Добавить маршрут");
		input("", "A1");
		// A new route gets four sections in this order, each with an empty ЗМПУ.
		assertEquals("[Взлет]\nЗМПУ=\n\n[ИПМ]\nЗМПУ=\n\n[КПМ]\nЗМПУ=\n\n[Посадка]\nЗМПУ=\n",
				Files.readFile(file("A1")));
		ctx(rs, lv, 0, "Переименовать маршрут");
		input("A1", "B2");
		// The rename moves the file, and B2 keeps the sections of A1.
		assertFalse(file("A1").exists());
		assertEquals("[Взлет, ИПМ, КПМ, Посадка]", new Ini(file("B2")).keySet().toString());
		// Saved under its own name, the route stays as it is.
		ctx(rs, lv, 0, "Переименовать маршрут");
		input("B2", "B2");
		assertEquals("[Взлет, ИПМ, КПМ, Посадка]", new Ini(file("B2")).keySet().toString());
		ctx(rs, lv, 0, "Клонировать маршрут");
		input("B2-[Клон]", "C3");
		assertEquals("[B2, C3]", items(lv));
		// The clone is the same text as its source, and the list then holds both names.
		assertEquals(Files.readFile(file("B2")), Files.readFile(file("C3")));
		// A new route under a name in use overwrites nothing.
		Files.writeFile(file("C3"), "[X]\nЗМПУ=5\n");
		App.menu(rs, "Добавить маршрут");
		input("", "C3");
		assertEquals("Маршрут с таким названием уже есть", ShadowToast.getTextOfLatestToast());
		assertEquals("[B2, C3]", items(lv));
		assertEquals("[X]\nЗМПУ=5\n", Files.readFile(file("C3")));
		// Row 0 is B2, as items shows.
		ctx(rs, lv, 0, "Удалить маршрут");
		assertFalse(file("B2").exists());
		assertEquals("[C3]", items(lv));
		// A new start lists the route files of the Routes folder by their names, nothing else.
		new File(file("C3").getParentFile(), "notes").mkdir();
		assertEquals("[C3]", items((ListView) routes().findViewById(R.id.lvSR)));
	}

	@Test
	public void withoutCardWarnsAndCloses() {
		IxsaVio main = App.start();
		// Storage is unmounted after the main screen starts but before Routes opens, so the check
		// runs in Routes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		App.click((ListView) main.findViewById(R.id.lvMain), "Расчет маршрута");
		Routes rs = App.open(main, Routes.class).get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Внимание! Ошибка!", shadowOf(d).getTitle());
		assertTrue(shadowOf(d).getMessage().toString().startsWith("Не удалось найти внешнюю SD карту."));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button of the warning closes Routes.
		assertTrue(rs.isFinishing());
	}

	@Test
	public void pointsAddInsertRenameCloneDeleteMove() throws Exception {
		Route r = route("R", "[A]\nЗМПУ=10\n\n[B]\nЗМПУ=20\n\n[C]\nЗМПУ=30\n");
		assertEquals("R", r.getTitle().toString());
		App.menu(r, "Создать новый ППМ");
		input("", "D");
		// A new point is added at the end.
		assertEquals("A,B,C,D", points(r));
		// The new point has no altitude: it passes no meteo, and nothing breaks.
		ctx(r, lv(r), 3, "Передать метеоусловия");
		assertEquals("A,B,C,D", points(r));
		// Inserting at row 1 puts the new point before B's old place: A,E,B,...
		ctx(r, lv(r), 1, "Вставить ППМ");
		input("", "E");
		assertEquals("A,E,B,C,D", points(r));
		ctx(r, lv(r), 0, "Переименовать ППМ");
		input("A", "A2");
		assertEquals("A2,E,B,C,D", points(r));
		// A renamed point keeps its data.
		assertEquals("ЗМПУ=10°.", row(r, 0, "D"));
		// The clone goes before its source, with the source's data.
		ctx(r, lv(r), 3, "Клонировать ППМ");
		input("C-Клон", "C-Клон");
		assertEquals("A2,E,B,C-Клон,C,D", points(r));
		assertEquals("30", new Ini(file("R")).get("C-Клон", "ЗМПУ"));
		// Row 1 is E.
		ctx(r, lv(r), 1, "Удалить ППМ");
		assertEquals("A2,B,C-Клон,C,D", points(r));
		ctx(r, lv(r), 1, "Переместить вверх");
		assertEquals("B,A2,C-Клон,C,D", points(r));
		// Moving row 0 up and the last row down change nothing, as the check below shows.
		ctx(r, lv(r), 0, "Переместить вверх");
		ctx(r, lv(r), 4, "Переместить вниз");
		assertEquals("B,A2,C-Клон,C,D", points(r));
		// C at row 3 swaps with D below it.
		ctx(r, lv(r), 3, "Переместить вниз");
		assertEquals("B,A2,C-Клон,D,C", points(r));
		assertEquals("ЗМПУ=10°.", row(r, 1, "D"));
	}

	/** Taps row i of the route and returns the point editor it started. */
	static Change_PPM editor(Route r, int i, IntentForResult[] started) {
		App.click(lv(r), row(r, i, "Z"));
		// An array slot returns the started intent, so the test can hand the editor's result back
		// to r.
		started[0] = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(100, started[0].requestCode);
		// setup() runs the editor through create, start and resume with the intent that Route
		// built.
		return Robolectric.buildActivity(Change_PPM.class, started[0].intent).setup().get();
	}

	@Test
	public void editPointShowsSummaryWithUnits() throws Exception {
		Route r = route("R", "[Взлет]\nЗМПУ=\n\n[ИПМ]\nЗМПУ=10\n");
		IntentForResult[] in = new IntentForResult[1];
		Change_PPM c = editor(r, 1, in);
		assertEquals("ИПМ", c.getTitle().toString());
		int[] ids = { R.id.etZMPU, R.id.etS, R.id.etV, R.id.etH, R.id.etT, R.id.etGt, R.id.etVeter, R.id.etU };
		// Values pair with ids by index; U is given as " 50 " and is saved trimmed as "50".
		String[] values = { "100", "0:30", "300", "3000", "-5", "600", "190", " 50 " };
		assertEquals("10", ((EditText) c.findViewById(R.id.etZMPU)).getText().toString());
		for (int i = 0; i < ids.length; i++) ((EditText) c.findViewById(ids[i])).setText(values[i]);
		c.findViewById(R.id.btSavePPM).performClick();
		// The data intent is null, so the new summary must come from what the editor saved, not
		// from the result.
		shadowOf(r).receiveResult(in[0].intent, shadowOf(c).getResultCode(), null);
		// A time in S is shown as "t пол"; V with an altitude is indicated speed "Vпр".
		assertEquals("ЗМПУ=100°, t пол=0:30, Vпр=300км/ч, Hпол=3000м, th=-5°С, Gt=600кг/ч, "
				+ "Ветер=190°нав, U=50м/с.", row(r, 1, "D"));
		assertEquals("50", new Ini(file("R")).get("ИПМ", "U"));
		c = editor(r, 0, in);
		((EditText) c.findViewById(R.id.etV)).setText("200");
		// Cancel after typing V=200 must leave row 0 blank and write no V key, so ini.get gives
		// null.
		c.findViewById(R.id.btCanPPM).performClick();
		shadowOf(r).receiveResult(in[0].intent, shadowOf(c).getResultCode(), null);
		assertEquals("Отмена", ShadowToast.getTextOfLatestToast());
		assertEquals("", row(r, 0, "D"));
		assertEquals(null, new Ini(file("R")).get("Взлет", "V"));
	}

	@Test
	public void meteoPassedToEqualAltitudeAndCleared() throws Exception {
		Route r = route("M", "[A]\nV=300\nHпол=3000\nth=-5\nВетер=190\nU=50\n\n"
				+ "[B]\nV=300\nHпол=3000\nth=\nВетер=\nU=\n\n[C]\nV=300\nHпол=1000\nth=\nВетер=\nU=\n");
		// Passing from A fills only B, which shares Hпол=3000; C at 1000 stays empty.
		ctx(r, lv(r), 0, "Передать метеоусловия");
		Ini ini = new Ini(file("M"));
		assertEquals("-5 190 50", ini.get("B", "th") + " " + ini.get("B", "Ветер") + " " + ini.get("B", "U"));
		assertEquals("", ini.get("C", "th") + ini.get("C", "Ветер") + ini.get("C", "U"));
		assertEquals("Vпр=300км/ч, Hпол=3000м, th=-5°С, Ветер=190°нав, U=50м/с.", row(r, 1, "D"));
		App.menu(r, "Очистить метеоданные");
		ini = new Ini(file("M"));
		for (String p : new String[] { "A", "B", "C" })
			assertEquals("300", ini.get(p, "V") + ini.get(p, "th") + ini.get(p, "Ветер") + ini.get(p, "U"));
		// Row 0 keeps only speed and altitude once the meteo parts are cleared.
		assertEquals("Vпр=300км/ч, Hпол=3000м.", row(r, 0, "D"));
	}

	/**
	 * Взлет has no V, so its leg cannot be computed; ИПМ has wind but no altitude; КПМ has
	 * altitude but no wind.
	 */
	static final String LEGS = "[Взлет]\nЗМПУ=0\nS=10\nV=\nHпол=\nth=\nGt=\nВетер=\nU=\n\n"
			+ "[ИПМ]\nЗМПУ=100\nS=156\nV=360\nHпол=\nth=\nGt=600\nВетер=190\nU=50\n\n"
			+ "[КПМ]\nЗМПУ=45\nS=174\nV=300\nHпол=3000\nth=\nGt=600\nВетер=\nU=\n";

	/** Runs the calculation chosen by menu with the given masses. */
	static void calculate(Route r, String menu, String empty, String load, String fuel) {
		App.menu(r, menu);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The label check makes sure the mass dialog, not some other dialog, is the latest one.
		assertEquals("Масса пустого самолета, кг", ((TextView) d.findViewById(R.id.tv_GPustoy)).getText().toString());
		((EditText) d.findViewById(R.id.etGPustoy)).setText(empty);
		((EditText) d.findViewById(R.id.etGGruz)).setText(load);
		((EditText) d.findViewById(R.id.etGToplivo)).setText(fuel);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void calculatesLegsWithRunningTotals() throws Exception {
		Route r = route("L", LEGS);
		calculate(r, "Рассчитать маршрут", "3000", "500", "1000");
		// Взлет fails because it has no V.
		assertEquals("Ошибка! Проверьте исходные данные", row(r, 0, "O"));
		// ИПМ: no altitude, so V=360 is true speed. U=50 m/s=180 km/h, УВ=190-100=90°,
		// УС=asin(180/360·sin90°)=30°, W=360·cos30°=311.77, MK=100-30=70, t=156/311.77=0.50037 h
		// =30.02 min, fuel 600·0.50037=300.22 kg (/156=1.92), left 1000-300.22, mass 3500+1000-300.22.
		assertEquals("УВ=90°, УС=+30.0°, W=312км/ч, MKсл=70°, tэт=0:30, Gтопл.эт=300кг(1.92кг/км), "
				+ "\ntобщ=0:30, Sобщ=156км, Gтопл.израсх.=300кг(1.92кг/км), Gтопл.ост=700кг, Gсамол.=4200кг.",
				row(r, 1, "O"));
		// КПМ: 3000 m, ISA t=15-0.0065·3000=-4.5 °C; Vист=300·sqrt(268.65/288.15)/(1-0.0678)^2.628
		// =300·0.96557/0.83153=348.37; no wind: W=348.37, MK=45, t=174/348.37=0.49948 h=29.97 min,
		// fuel 299.69 (/174=1.72). Totals: t=0.99985 h=59.99 min shown 1:00, S=330, fuel 599.91
		// (/330=1.82), left 400.09, mass 3900.09.
		assertEquals("th(МСА)=-4.5°С, Vист=348км/ч, Ветра - Нет, УС=0.0°, W=348км/ч, MKсл=45°, tэт=0:30, "
				+ "Gтопл.эт=300кг(1.72кг/км), \ntобщ=1:00, Sобщ=330км, Gтопл.израсх.=600кг(1.82кг/км), "
				+ "Gтопл.ост=400кг, Gсамол.=3900кг.", row(r, 2, "O"));
		// Calm: ИПМ W=V=360, t=156/360=0.4333 h=26 min; the wind stays in the file and in memory.
		calculate(r, "Штилевой расчет", "", "", "");
		// With no drift, MKсл equals ЗМПУ=100.
		assertTrue(row(r, 1, "O").startsWith("Ветра - Нет, УС=0.0°, W=360км/ч, MKсл=100°, tэт=0:26, "));
		assertEquals("50", new Ini(file("L")).get("ИПМ", "U"));
		assertEquals("190", Routes.iniRoute.get("ИПМ", "Ветер"));
		// In nm and lb: ИПМ S=156 nm=288.91 km, t=288.91/311.77=0.92669 h=55.6 min, fuel 556.01 kg
		// =1225.80 lb (/156 nm=7.86), left 2000-1225.80, mass 6000+1000+2000-1225.80 lb.
		IxsaVio.Opt.edit().putString("S", "Морские мили (nm)").putString("G", "Фунты (lb)").commit();
		calculate(r, "Рассчитать маршрут", "6000", "1000", "2000");
		// 1225.80 lb is shown as 1226; 2000-1225.80=774.20 is shown as 774; 9000-1225.80=7774.20
		// is shown as 7774.
		assertTrue(row(r, 1, "O").endsWith("tэт=0:56, Gтопл.эт=1226lb(7.86lb/nm), \ntобщ=0:56, Sобщ=156nm, "
				+ "Gтопл.израсх.=1226lb(7.86lb/nm), Gтопл.ост=774lb, Gсамол.=7774lb."));
	}

	@Test
	public void rowColoursComeFromSettings() throws Exception {
		App.start();
		// Five distinct colours, so any two that are swapped fail a check.
		int[] c = { 0xFF010203, 0xFF040506, 0xFF070809, 0xFF0A0B0C, 0xFF0D0E0F };
		// The colours are committed before the route opens, so its adapter builds rows with them.
		IxsaVio.Options_Edit.putInt("color_PPM", c[0]).putInt("color_Dano_text", c[1]).putInt("color_Dano", c[2])
				.putInt("color_Otvet_text", c[3]).putInt("color_Otvet", c[4]).commit();
		Route r = route("K", "[A]\nЗМПУ=10\n");
		// A null convertView makes the adapter inflate a new row.
		View v = lv(r).getAdapter().getView(0, null, lv(r));
		TextView zag = v.findViewById(R.id.tvZag), dano = v.findViewById(R.id.tvDano), otvet = v.findViewById(R.id.tvOtvet);
		assertEquals(c[0], zag.getCurrentTextColor());
		assertEquals(c[1], dano.getCurrentTextColor());
		// The cast holds only if the background is a plain ColorDrawable.
		assertEquals(c[2], ((ColorDrawable) dano.getBackground()).getColor());
		assertEquals(c[3], otvet.getCurrentTextColor());
		assertEquals(c[4], ((ColorDrawable) otvet.getBackground()).getColor());
	}
}
