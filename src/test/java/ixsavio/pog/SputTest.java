/*
 * Follows a satellite map from Pog's spinner into Sput. sput writes a two-entry Snimki.txt on the
 * card that points at a server and opens Pog. It selects the second entry, sets the offline box
 * and clicks load, then checks the Intent's Title and Url extras before opening Sput and idling
 * the looper so its download task completes. Tests compare the saved copy in IxsaVio/Weather byte
 * for byte with what was served, and check the decoded bitmap size and the static Sput_View.Scale.
 * Because Scale is static it survives between Sput instances, so one test resets it before reusing
 * it.
 */
package ixsavio.pog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

import ixsavio.App;
import ixsavio.main.R;
import weather.WeatherServer;

/**
 * A satellite map chosen in Pog, downloaded by Sput into IxsaVio/Weather and decoded.
 * Robolectric's SurfaceView gives no canvas, so PaintSput itself is not followed here.
 */
@RunWith(RobolectricTestRunner.class)
public class SputTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	WeatherServer server;

	@Before
	public void setUp() throws Exception {
		// As in PogTest, task work runs on the calling thread, and only the posted result waits
		// for the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Serves the temporary folder; tests put maps/rain.png under it before calling sput when a
		// download should succeed.
		server = WeatherServer.start(tmp.getRoot(), 0);
		// card("") is the IxsaVio/Weather folder, where saved copies go; its parent IxsaVio
		// receives Snimki.txt.
		PogTest.card("").mkdirs();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A blank RGB image: only its width and height are checked after decoding.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", bos);
		return bos.toByteArray();
	}

	/**
	 * With the user's list on the card naming the stand-in's pictures, goes main menu, "Погода",
	 * picks the second map, sets the check box and clicks "Загрузить": the Sput started.
	 */
	Sput sput(boolean offLine) throws Exception {
		// Uses the shared server's port; the drop test passes its own.
		return sput(server.port(), offLine);
	}

	Sput sput(int port, boolean offLine) throws Exception {
		String site = "http://localhost:" + port + "/";
		// Two sections, so spinner position 1 picks Осадки. Its address lies in a maps subfolder,
		// and the saved copy is named by the last path part, rain.png.
		Files.write(new File(PogTest.card("").getParent(), "Snimki.txt").toPath(), ("[Европа]\nURL=" + site + "eu.png\n\n[Осадки]\nURL=" + site
				+ "maps/rain.png\n").getBytes(StandardCharsets.UTF_8));
		Pog pog = PogTest.pog(site);
		((Spinner) pog.findViewById(R.id.spSput)).setSelection(1);
		((CheckBox) pog.findViewById(R.id.cb_Pog_OffLine)).setChecked(offLine);
		pog.findViewById(R.id.btnLoad).performClick();
		Intent in = shadowOf(pog).peekNextStartedActivity();
		// Offline, " (кэш)" is appended to the title.
		assertEquals(offLine ? "Осадки (кэш)" : "Осадки", in.getStringExtra("Title"));
		assertEquals(site + "maps/rain.png", in.getStringExtra("Url"));
		// Idling runs the download and the decode before the checks.
		Sput s = App.open(pog, Sput.class).get();
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	/** The picture decoded has w x h pixels and the scale fits the view's width. */
	static void shows(Sput s, int w, int h) {
		assertEquals(w, s.imageView.bitmap.getWidth());
		assertEquals(h, s.imageView.bitmap.getHeight());
		assertTrue(s.imageView.getWidth() > 0);
		// Scale is view width over picture width: a 480-pixel-wide view and a 40-pixel picture
		// give 12.0. The tolerance absorbs float rounding.
		assertEquals((float) s.imageView.getWidth() / w, Sput.Sput_View.Scale, 1e-6f);
	}

	@Test
	public void mapFromServerIsSavedAndDecodedToFitWidth() throws Exception {
		byte[] png = png(40, 20);
		new File(tmp.getRoot(), "maps").mkdir();
		Files.write(new File(tmp.getRoot(), "maps/rain.png").toPath(), png);
		Sput s = sput(false);
		// The downloaded bytes are saved unchanged.
		assertArrayEquals(png, Files.readAllBytes(PogTest.card("rain.png").toPath()));
		shows(s, 40, 20);
	}

	@Test
	public void offlineOpensSavedCopyAndFailedDownloadFallsBackToIt() throws Exception {
		// The server has no maps/rain.png: only the saved copy can give 30 x 60.
		byte[] png = png(30, 60);
		// Only the card copy exists; the server has no maps/rain.png in this test.
		Files.write(PogTest.card("rain.png").toPath(), png);
		Sput s = sput(true);
		assertNull(s.imageView.bitmap); // no download has set it
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(s.imageView).getFakeSurfaceHolder();
		// The fake holder's callbacks are called by hand; surfaceCreated is what makes the offline
		// Sput decode the saved copy.
		for (SurfaceHolder.Callback c : h.getCallbacks()) c.surfaceCreated(h);
		shows(s, 30, 60);

		// Zeroing Scale proves that the next Sput computes it again rather than keeping the old
		// static value.
		Sput.Sput_View.Scale = 0f;
		// Online, but the server lacks the file: the download fails and Sput falls back to the
		// saved copy, which stays unchanged.
		s = sput(false);
		shows(s, 30, 60);
		assertArrayEquals(png, Files.readAllBytes(PogTest.card("rain.png").toPath()));

		// A server that drops the connection halfway through the picture leaves the copy whole.
		try (ServerSocket drop = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket c = drop.accept()) {
					// Reads the request first, so the reply comes after the client has sent it.
					c.getInputStream().read(new byte[4096]);
					// The chunk header promises 0x400 = 1024 bytes, but only 10 are sent before
					// the socket closes, so the download ends early.
					c.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n"
							+ "0123456789").getBytes(StandardCharsets.US_ASCII));
				} catch (IOException ignored) {
				}
			}).start();
			// Called inside the try block so the socket is still open while Sput connects.
			s = sput(drop.getLocalPort(), false);
		}
		// The truncated body did not replace the saved copy, which still decodes to 30 x 60.
		shows(s, 30, 60);
		assertArrayEquals(png, Files.readAllBytes(PogTest.card("rain.png").toPath()));
	}

	@Test
	public void offlineWithoutPictureIgnoresFitAndDrag() throws Exception {
		// Offline, no picture is loaded (and on a device none comes from a missing copy).
		Sput s = sput(true);
		// Offline with no saved copy, the bitmap stays null. The fit menus and touch events below
		// must still return true on a null bitmap.
		assertNull(s.imageView.bitmap);
		assertTrue(App.menu(s, "По ширине"));
		assertTrue(App.menu(s, "100%"));
		assertTrue(s.imageView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0)));
		assertTrue(s.imageView.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 50f, 5f, 0)));
	}
}
