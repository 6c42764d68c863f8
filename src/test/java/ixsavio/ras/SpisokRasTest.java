/*
 * Checks the section list screen. The main level shows five sections and "Назад"; choosing a
 * section relists that section's items under its title. From a section, "Назад" or the Back key
 * returns to the main level; on the main level either one closes the screen. One activity is
 * reused throughout, so each check reads whatever list and title it currently shows.
 */
package ixsavio.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixsavio.App;
import ixsavio.main.R;

/** The section menu of the calculators and its way back. */
@RunWith(RobolectricTestRunner.class)
public class SpisokRasTest {
	private static final String MAIN = "Разделы расчетов";

	private static Spisok_Ras open() {
		return App.sections();
	}

	private static ListView lv(Spisok_Ras sp) {
		return (ListView) sp.findViewById(R.id.lvSp);
	}

	/** Shows what the list holds, one item a line. */
	private static String items(Spisok_Ras sp) {
		// Every item is followed by a newline, so the expected string ends with "\n" after
		// "Назад".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv(sp).getAdapter().getCount(); i++)
			b.append(lv(sp).getAdapter().getItem(i)).append('\n');
		return b.toString();
	}

	@Test
	public void sectionsOpenAndBackReturnsThenCloses() {
		Spisok_Ras sp = open();
		assertEquals(MAIN, sp.getTitle().toString());
		assertEquals("Навигация\nМаневрирование\nВысоты полета\nСпециальное применение\nРазное (калькулятор)\nНазад\n",
				items(sp));
		// Each section: title = its label, its first item, "Назад" last, and "Назад" back to the main level.
		String[][] sections = {{"Навигация", "УС, W, МКсл, tпол", "8"}, {"Маневрирование", "Полет по кругу", "7"},
				{"Высоты полета", "Н ДПРМ / БПРМ + дальность ТВГ", "7"},
				{"Специальное применение", "Десантирование парашютистов", "5"},
				{"Разное (калькулятор)", "Калькулятор", "4"}};
		// Each row gives the label, the first item and the item count, and the count includes
		// "Назад", which is checked at index count - 1.
		for (String[] s : sections) {
			App.click(lv(sp), s[0]);
			assertEquals(s[0], sp.getTitle().toString());
			assertEquals(Integer.parseInt(s[2]), lv(sp).getAdapter().getCount());
			assertEquals(s[1], lv(sp).getAdapter().getItem(0));
			assertEquals("Назад", lv(sp).getAdapter().getItem(Integer.parseInt(s[2]) - 1));
			App.click(lv(sp), "Назад");
			assertEquals(MAIN, sp.getTitle().toString());
			// Going back to the main level reuses the activity rather than finishing it.
			assertFalse(sp.isFinishing());
		}
		// The Back key in a section returns to the main level; on the main level it closes.
		App.click(lv(sp), "Навигация");
		sp.onBackPressed();
		assertEquals(MAIN, sp.getTitle().toString());
		// Six items: the five sections and "Назад".
		assertEquals(6, lv(sp).getAdapter().getCount());
		assertFalse(sp.isFinishing());
		sp.onBackPressed();
		assertTrue(sp.isFinishing());
		// "Назад" on the main level closes too.
		Spisok_Ras sp2 = open();
		App.click(lv(sp2), "Назад");
		assertTrue(sp2.isFinishing());
	}
}
