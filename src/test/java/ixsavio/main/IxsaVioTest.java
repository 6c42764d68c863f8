/*
 * Checks what starting IxsaVio does: its title and main list, the folders it makes on the card,
 * and which airport and image bases it loads from assets and from card files, as the lpICAO
 * setting decides. A second test opens the about dialog and then uses the exit item. The bases are
 * static fields of IxsaVio, so each App.start loads them again.
 */
package ixsavio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ixsavio.App;

@RunWith(RobolectricTestRunner.class)
public class IxsaVioTest {

	@Test
	public void startMakesFoldersAndLoadsBases() throws Exception {
		IxsaVio a = App.start();
		assertEquals("IxsaVio v.1.0", a.getTitle().toString());
		ListView lv = (ListView) a.findViewById(R.id.lvMain);
		// Six items, with Выход last at index 5.
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals("Выход", lv.getAdapter().getItem(5));
		assertTrue(new File(Files.sdPath() + "IxsaVio/Routes").isDirectory());
		assertTrue(new File(Files.sdPath() + "IxsaVio/Weather").isDirectory());
		assertEquals("Шереметьево", IxsaVio.iniICAO.get("UUEE", "Имя"));
		assertFalse(IxsaVio.iniSput.isEmpty());
		// With no Airports.txt on the card yet, the user base is empty.
		assertTrue(IxsaVio.iniICAOcust.isEmpty());

		// A card Snimki.txt takes the asset's place; the user base is read from the card.
		Files.writeFile(new File(Files.sdPath() + "IxsaVio/Snimki.txt"), "[Свой]\nURL=http://localhost/s.png\n");
		Files.writeFile(new File(Files.sdPath() + "IxsaVio/Airports.txt"), "[ZZZZ]\nИмя=Свой\n");
		// Started again so that the files just written are read.
		App.start();
		assertEquals(1, IxsaVio.iniSput.size());
		assertEquals("http://localhost/s.png", IxsaVio.iniSput.get("Свой", "URL"));
		assertEquals("Свой", IxsaVio.iniICAOcust.get("ZZZZ", "Имя"));

		// lpICAO chooses which bases load.
		IxsaVio.Opt.edit().putString("lpICAO", "Только база данных пользователя").commit();
		App.start();
		// Only the user base is loaded, so the program base stays empty.
		assertTrue(IxsaVio.iniICAO.isEmpty());
		assertEquals(1, IxsaVio.iniICAOcust.size());
		IxsaVio.Opt.edit().putString("lpICAO", "Только база данных программы").commit();
		App.start();
		assertTrue(IxsaVio.iniICAOcust.isEmpty());
		assertTrue(IxsaVio.iniICAO.containsKey("ULLI"));
	}

	@Test
	public void aboutAndExit() {
		IxsaVio a = App.start();
		ListView lv = (ListView) a.findViewById(R.id.lvMain);
		App.click(lv, "О программе");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("О программе", org.robolectric.Shadows.shadowOf(about).getTitle().toString());
		// The about item only shows a dialog; Выход is the item that finishes the activity.
		assertFalse(a.isFinishing());
		App.click(lv, "Выход");
		assertTrue(a.isFinishing());
	}
}
