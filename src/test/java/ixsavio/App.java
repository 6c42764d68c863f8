package ixsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import ixsavio.main.IxsaVio;

/** Drives the app as a user does: from the main menu on, one screen after another. */
public final class App {
	private App() {
	}

	/** Starts IxsaVio with the card mounted. */
	public static IxsaVio start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(IxsaVio.class).setup().get();
	}

	/** Clicks the first item of the list whose text contains label. */
	public static void click(ListView lv, String label) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (String.valueOf(lv.getAdapter().getItem(i)).contains(label)) {
				lv.performItemClick(lv.getChildAt(i), i, lv.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** The intent that from started last. */
	public static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	/** Starts the activity that from started last, which must be of the given class. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent intent = started(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Chooses the options-menu item whose title contains title. */
	public static boolean menu(Activity a, String title) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			MenuItem item = m.getItem(i);
			if (item.getTitle().toString().contains(title)) return a.onOptionsItemSelected(item);
		}
		throw new AssertionError("no menu item " + title);
	}
}
