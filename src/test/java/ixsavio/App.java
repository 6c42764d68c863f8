/*
 * Test helpers that reach screens the way a user does: they start the main activity under
 * Robolectric, click list items by their text, take the intent an activity started and build the
 * activity that intent names. Each start builds a new IxsaVio, so the static state it loads is
 * loaded again. The helpers chain together: settings and calc both begin with start, and open
 * consumes the intent it follows.
 */
package ixsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import ixsavio.main.IxsaVio;
import ixsavio.main.Options;
import ixsavio.main.R;
import ixsavio.ras.Spisok_Ras;

/** Drives the app as a user does: from the main menu on, one screen after another. */
public final class App {
	private App() {
	}

	/** Starts IxsaVio with the card mounted. */
	public static IxsaVio start() {
		// The card is marked as mounted before the activity is built, so its start runs with the
		// card present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(IxsaVio.class).setup().get();
	}

	/** Clicks the first item of the list whose text contains label. */
	public static void click(ListView lv, String label) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A match is a substring of String.valueOf(item), and the first match wins.
			if (String.valueOf(lv.getAdapter().getItem(i)).contains(label)) {
				lv.performItemClick(lv.getChildAt(i), i, lv.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** The intent that from started last. */
	public static Intent started(Activity from) {
		// Robolectric consumes the intent from its queue, so each call returns the next start, and
		// a second call for the same start fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	/** Starts the activity that from started last, which must be of the given class. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent intent = started(from);
		// Only the class name of the target component is compared.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Main menu, "Настройки", then the settings entry whose title contains title: the screen it opens. */
	public static <T extends Activity> T fromSettings(String title, Class<T> cls) {
		return settings(title, cls).get();
	}

	/** As fromSettings, giving the controller of the screen opened. */
	public static <T extends Activity> ActivityController<T> settings(String title, Class<T> cls) {
		IxsaVio main = start();
		click((ListView) main.findViewById(R.id.lvMain), "Настройки");
		Options o = open(main, Options.class).get();
		// Lets the work posted while Options starts finish before its list is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(o.getListView(), title);
		return open(o, cls);
	}

	/** Main menu, "Навигационные расчеты": the sections of calculations. */
	public static Spisok_Ras sections() {
		IxsaVio main = start();
		click((ListView) main.findViewById(R.id.lvMain), "Навигационные");
		return open(main, Spisok_Ras.class).get();
	}

	/** Main menu, "Навигационные расчеты", section, item: the calculator it opens. */
	public static <T extends Activity> ActivityController<T> calc(String section, String item, Class<T> cls) {
		Spisok_Ras sp = sections();
		ListView lv = (ListView) sp.findViewById(R.id.lvSp);
		// Both clicks go to the same list: the item is looked up among what the list shows after
		// the section click.
		click(lv, section);
		click(lv, item);
		return open(sp, cls);
	}

	/** Chooses the options-menu item whose title contains title. */
	public static boolean menu(Activity a, String title) {
		// The activity builds a fresh menu itself, so the items match what its onCreateOptionsMenu
		// adds.
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			MenuItem item = m.getItem(i);
			// Returns what onOptionsItemSelected returns, which is false for an item that no case
			// handles.
			if (item.getTitle().toString().contains(title)) return a.onOptionsItemSelected(item);
		}
		throw new AssertionError("no menu item " + title);
	}
}
