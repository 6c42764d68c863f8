/*
 * Checks Snimki, the editor for the satellite picture list, by reading its list field directly and
 * comparing it with IxsaVio/Snimki.txt on the card after each change. Context-menu actions are
 * fired by calling onContextItemSelected with a RoboMenuItem whose menu info carries the row
 * position. Adding, inserting, cloning and editing go through a dialog filled via etZag and etSite
 * and confirmed with its positive button. The bundled list is shown while the file is absent, and
 * the first change writes the file. "Удалить все" removes the file and finishes the activity.
 */
package ixsavio.pog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.ini4j.Ini;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import ixsavio.App;
import ixsavio.main.Files;
import ixsavio.main.IxsaVio;

/** The satellite list editor; IxsaVio/Snimki.txt follows the list after every change. */
@RunWith(RobolectricTestRunner.class)
public class SnimkiTest {
	// Context-menu ids as Snimki declares them.
	static final int INS = 4, DELETE = 5, CLONE = 6, UP = 7, DOWN = 8;
	/**
	 * Common address prefix of the bundled entries; ASSET and the tests append file names to it,
	 * so rows can be compared as exact title=address strings.
	 */
	static final String A = "http://localhost:8080/";
	// The bundled list, assets/Snimki.txt, in its order.
	static final List<String> ASSET = Arrays.asList("Европа - облачность (ИК-канал)=" + A + "europe_ir.jpg",
			"Европа - облачность (видимый канал)=" + A + "europe_vis.jpg",
			"Центральная Россия - облачность=" + A + "central_russia.jpg",
			"Россия - осадки (радар)=" + A + "russia_radar.png",
			"Карта особых явлений погоды=" + A + "sigwx.png");
	/**
	 * Reassigned by open and by the activity rebuilt at the end of the delete test.
	 */
	Snimki s;

	/** Main menu, "Настройки", "Список спутниковых снимков". */
	void open() {
		s = App.fromSettings("Список спутниковых снимков", Snimki.class);
	}

	/** The rows shown, as title=url. */
	List<String> rows() {
		List<String> r = new ArrayList<String>();
		// Each list row is a map whose "z" key is the title and "s" key the address.
		for (Map<String, String> m : s.list) r.add(m.get("z") + "=" + m.get("s"));
		return r;
	}

	static File file() {
		return new File(Files.sdPath() + "IxsaVio/Snimki.txt");
	}

	/** Asserts that the rows are expected and that Snimki.txt holds the same, in order. */
	void check(List<String> expected) throws Exception {
		assertEquals(expected, rows());
		Ini ini = new Ini(file());
		List<String> r = new ArrayList<String>();
		// Section names are the titles and each section's URL key is the address. Comparing as
		// lists makes the order in the file part of the check.
		for (String k : ini.keySet()) r.add(k + "=" + ini.get(k, "URL"));
		assertEquals(expected, r);
	}

	void context(int id, final int position) {
		// The anonymous subclass supplies the AdapterContextMenuInfo from which Snimki takes the
		// row; only the position is set.
		s.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
	}

	/** Checks what the dialog offers, types title and url, clicks "Сохранить". */
	void save(String offered, String title, String url) {
		// For new and inserted rows the dialog offers an empty title and the bare scheme prefix; a
		// clone offers the original title with "(Клон)" appended and the same address.
		assertEquals(offered, s.etZag.getText() + "=" + s.etSite.getText());
		s.etZag.setText(title);
		s.etSite.setText(url);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the save finish and the file be written before check reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addInsertCloneAndEditFollowTheFile() throws Exception {
		open();
		assertEquals(ASSET, rows());
		// The file appears only with the first change.
		assertFalse(file().exists());
		List<String> e = new ArrayList<String>(ASSET);

		App.menu(s, "Создать новый");
		save("=http://", "Азия", A + "asia.png");
		e.add("Азия=" + A + "asia.png");
		check(e);

		context(INS, 1); // goes before row 1
		save("=http://", "Арктика", A + "arctic.png");
		e.add(1, "Арктика=" + A + "arctic.png");
		check(e);

		context(CLONE, 0); // a copy under a new title, before the original
		// For example, "Европа - облачность (ИК-канал)" is offered as "Европа - облачность
		// (ИК-канал)(Клон)" with the same address, and the test keeps both as offered.
		save(ASSET.get(0).replace("=", "(Клон)="), "Европа - облачность (ИК-канал)(Клон)", A + "europe_ir.jpg");
		e.add(0, ASSET.get(0).replace("=", "(Клон)="));
		check(e);

		// Tapping row 2 (Арктика) edits it; the old title leaves the file.
		s.lvS.performItemClick(null, 2, 2);
		// After the clone and the insert, the rows are [clone, ИК, Арктика, ...], so row 2 is
		// Арктика.
		save("Арктика=" + A + "arctic.png", "Арктика и Север", A + "north.png");
		e.set(2, "Арктика и Север=" + A + "north.png");
		check(e);
	}

	@Test
	public void deleteMoveAndDeleteAllFollowTheFile() throws Exception {
		open();
		List<String> e = new ArrayList<String>(ASSET);
		context(DELETE, 0);
		// Four rows remain, at positions 0 to 3, which the move checks below rely on.
		e.remove(0);
		check(e);

		context(UP, 0); // the top row stays
		context(DOWN, 3); // so does the bottom one
		check(e);
		context(DOWN, 0);
		context(UP, 3);
		// [vis, central, radar, sigwx] -> [central, vis, radar, sigwx] -> [central, vis, sigwx, radar]
		check(Arrays.asList(ASSET.get(2), ASSET.get(1), ASSET.get(4), ASSET.get(3)));

		App.menu(s, "Удалить все");
		// Deleting everything finishes the editor and removes the file.
		assertTrue(s.isFinishing());
		assertFalse(file().exists());
		// Opened again (the main menu keeps its list): the bundled one is back.
		s = Robolectric.buildActivity(Snimki.class).setup().get();
		assertEquals(ASSET, rows());
	}
}
