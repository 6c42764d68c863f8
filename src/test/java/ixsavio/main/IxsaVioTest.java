package ixsavio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixsavio.App;

@RunWith(RobolectricTestRunner.class)
public class IxsaVioTest {
	@Test
	public void startsWithTitleAndMenu() {
		IxsaVio a = App.start();
		assertEquals("IxsaVio v.1.0", a.getTitle().toString());
		ListView lv = (ListView) a.findViewById(R.id.lvMain);
		assertEquals(6, lv.getAdapter().getCount());
		assertTrue(new java.io.File(Files.sdPath() + "IxsaVio/Routes").isDirectory());
	}
}
