/*
 * Calls Web's download methods directly on the test thread against the replacement site. It checks
 * the map a list load returns, with its lista, contador and next keys, the error raised when the
 * site can't be reached, and the picture fetch.
 */
package gag.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import gag.beans.Vineta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class WebTest extends ConSitio {

	@Test
	public void lastPageHasNoNext() throws Exception {
		HashMap<String, Object> page = new Web().descargarLista("/hot?page=2");

		assertFalse(page.containsKey("next"));
		// Page two of hot holds a single vineta, so contador is 1 and there is no next link.
		assertEquals(1, page.get("contador"));
		assertEquals("/gag/111", ((ArrayList<Vineta>) page.get("lista")).get(0).getUrl());
	}

	@Test
	public void unreachableSiteThrows() throws Exception {
		cortarSitio();
		try {
			new Web().descargarLista(null);
			// Reached only if no exception was thrown; the expected ConnectException is the
			// refusal from cortarSitio's closed port.
			fail("no exception");
		} catch (java.net.ConnectException expected) {
		}
	}

	@Test
	public void loadsOnTwoThreadsKeepTheirOwnResults() throws Exception {
		final Web web = new Web();
		// Trending loads run on a second thread while list loads run here, both through the same
		// Web object. Fifty loads of ten vinetas must add up to 500 on each side, so any count
		// that leaks between the threads shows up.
		Future<Integer> trending = Executors.newSingleThreadExecutor().submit(() -> {
			int vinetas = 0;
			for (int i = 0; i < 50; i++) {
				vinetas += (Integer) web.descargarTrending(null).get("contador");
			}
			return vinetas;
		});
		int vinetas = 0;
		for (int i = 0; i < 50; i++) {
			vinetas += (Integer) web.descargarLista(null).get("contador");
		}

		assertEquals(500, vinetas);
		assertEquals(500, (int) trending.get());
	}

	@Test
	public void descargarImagenReturnsThePictureOrNull() throws Exception {
		Bitmap bitmap = new Web().descargarImagen("http://m.example.com/img/101.png");

		assertNotNull(bitmap);
		// 40 is the width at which the replacement site draws every picture.
		assertEquals(40, bitmap.getWidth());
		// none.png is not a numeric picture name, so the site answers 404 and descargarImagen
		// gives null.
		assertNull(new Web().descargarImagen("http://m.example.com/img/none.png"));
	}
}
