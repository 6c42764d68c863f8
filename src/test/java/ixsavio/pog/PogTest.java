/*
 * Drives Pog under Robolectric against a local WeatherServer that serves report files from a
 * temporary folder, or against a port with nothing listening. Each test opens Pog from the main
 * menu with Pog_Site pointing at that site, then uses ask to type a code, press a report button
 * and idle the main looper. Because setUp runs AsyncTask work on the calling thread, one idle is
 * enough for the result to reach tvInfo. Tests then compare the shown text, the cache file under
 * IxsaVio/Weather on the card, and the newest toast. The server is started lazily by serve and
 * stopped in tearDown.
 */
package ixsavio.pog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ixsavio.App;
import ixsavio.main.IxsaVio;
import ixsavio.main.R;
import weather.WeatherServer;

/** METAR, TAF, NOTAM from the weather stand-in, cached on the card, offline from the cache. */
@RunWith(RobolectricTestRunner.class)
public class PogTest {
	/**
	 * Each test gets a fresh root folder, so files served in one test never appear in another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Stays null in tests that never call serve, which is why tearDown checks it.
	 */
	WeatherServer server;
	/**
	 * Set by each test before ask, which reads its views.
	 */
	Pog pog;

	@Before
	public void setUp() {
		// The task runs at once; its result waits on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// The offline test uses deadSite and never starts this shared server.
		if (server != null) server.stop();
	}

	/** Puts a file into the stand-in's folder (the server starts on first use) and gives its site. */
	String serve(String path, byte[] body) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body);
		// Port 0 lets the system choose a free port. Later calls only add files to the same root,
		// so every call returns the same site. That is why the loop in the first test can keep
		// just the last value.
		if (server == null) server = WeatherServer.start(tmp.getRoot(), 0);
		return "http://localhost:" + server.port() + "/";
	}

	/** A site on which nothing listens. */
	static String deadSite() throws Exception {
		// The server is stopped at once, leaving a port with nothing listening, so any download
		// from the returned site fails.
		WeatherServer s = WeatherServer.start(new File("."), 0);
		s.stop();
		return "http://localhost:" + s.port() + "/";
	}

	/** Main menu, Pog_Site set, "Погода" clicked: the Pog it started. */
	static Pog pog(String site) {
		IxsaVio main = App.start();
		// Committed before the click so the site is already stored when Pog starts.
		IxsaVio.Opt.edit().putString("Pog_Site", site).commit();
		App.click((ListView) main.findViewById(R.id.lvMain), "Погода");
		return App.open(main, Pog.class).get();
	}

	static File card(String name) {
		// Cache files join the server folder and the code with an underscore: METAR/UUEE.TXT on
		// the server becomes METAR_UUEE.TXT here, as the replace in the first test shows.
		return new File(ixsavio.main.Files.sdPath() + "IxsaVio/Weather/" + name);
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Types text, clicks the button, lets the download end; gives the report shown. */
	String ask(String text, int button) {
		((AutoCompleteTextView) pog.findViewById(R.id.actvICAO)).setText(text);
		// The click starts the download; idling then delivers the posted result, so tvInfo holds
		// the final text.
		pog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) pog.findViewById(R.id.tvInfo)).getText().toString();
	}

	/** The latest toast, then forgets it. */
	static String toast() {
		String s = ShadowToast.getTextOfLatestToast();
		// Resetting keeps an older toast from satisfying a later assertNull(toast()).
		ShadowToast.reset();
		return s;
	}

	@Test
	public void reportsOfTwoAirportsComeFromServerIntoViewAndCache() throws Exception {
		// Row i pairs a server path with its body, and is fetched with typed[i] and btn[i].
		String[][] r = { { "METAR/UUEE.TXT", "UUEE 011200Z 27005MPS 9999 BKN030 M02/M05 Q1015" },
				{ "TAF/UUEE.TXT", "TAF UUEE 011100Z 0112/0212 27006MPS 9999 BKN020" },
				{ "METAR/ULLI.TXT", "ULLI 011200Z 18003MPS CAVOK 05/01 Q1009" },
				{ "TAF/ULLI.TXT", "TAF ULLI 011100Z 0112/0212 18004MPS CAVOK" } };
		String site = null;
		for (String[] f : r) site = serve(f[0], f[1].getBytes(StandardCharsets.UTF_8));
		pog = pog(site);
		// Airports as Sun lists them: code, name, city
		assertEquals("UUEE Шереметьево Москва",
				((AutoCompleteTextView) pog.findViewById(R.id.actvICAO)).getAdapter().getItem(0));
		// The code is the first word, upper-cased; Files.readFile ends every line with "\n".
		String[] typed = { "UUEE Шереметьево Москва", "UUEE Шереметьево Москва", "ulli", " ulli" };
		int[] btn = { R.id.btnMETAR, R.id.btnTAF, R.id.btnMETAR, R.id.btnTAF };
		for (int i = 0; i < 4; i++) {
			// The view adds a trailing newline, while the cache file holds the body exactly as
			// served.
			assertEquals(r[i][1] + "\n", ask(typed[i], btn[i]));
			assertEquals(r[i][1], read(card(r[i][0].replace('/', '_'))));
		}
		// No toast means every download succeeded and none fell back to the cache.
		assertNull(toast());
		// Clear empties both the code field and the report.
		pog.findViewById(R.id.btnClear).performClick();
		assertEquals("", ((TextView) pog.findViewById(R.id.actvICAO)).getText().toString());
		assertEquals("", ((TextView) pog.findViewById(R.id.tvInfo)).getText().toString());
	}

	@Test
	public void offlineReadsCacheWithoutServer() throws Exception {
		pog = pog(deadSite());
		// The cache is written by hand as if from an earlier session; only the METAR for UUEE
		// exists.
		Files.write(card("METAR_UUEE.TXT").toPath(), "UUEE old".getBytes(StandardCharsets.UTF_8));
		((CheckBox) pog.findViewById(R.id.cb_Pog_OffLine)).setChecked(true);
		assertEquals("UUEE old\n", ask("uuee", R.id.btnMETAR));
		assertNull(toast()); // a download would have failed with a toast
		// No TAF for UUEE is cached, so the report is empty and the cache-miss toast appears.
		assertEquals("", ask("UUEE", R.id.btnTAF));
		assertEquals("Данные не получены!\nАэропорт не найден  в кэше на SD.", toast());
	}

	@Test
	public void reportTheServerLacksFallsBackToCacheAndEmptyCodeIsRefused() throws Exception {
		// The server has only METAR/UUEE, so every request for UUDD fails.
		pog = pog(serve("METAR/UUEE.TXT", "UUEE new".getBytes(StandardCharsets.UTF_8)));
		Files.write(card("METAR_UUDD.TXT").toPath(), "UUDD old".getBytes(StandardCharsets.UTF_8));
		// The download fails, so Pog shows the cached copy and says so in a toast.
		assertEquals("UUDD old\n", ask("UUDD", R.id.btnMETAR));
		assertEquals("Ошибка загрузки из интернета!\nОткрыта сохраненная копия с SD.", toast());
		// The failed download leaves the cached file as it was.
		assertEquals("UUDD old", read(card("METAR_UUDD.TXT")));
		assertEquals("UUDD old\n", ask("  ", R.id.btnMETAR)); // the report stays
		assertEquals("Введите код аэропорта ИКАО!", toast());
		// A NOTAM for UUDD is neither on the server nor in the cache.
		assertEquals("", ask("UUDD", R.id.btnNOTAM));
		assertEquals("Данные не получены!\nАэропорт не найден  в кэше на SD.", toast());
	}
}
