package gag.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import gag.beans.Vineta;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import website.Website;

public class WebTest extends ConSitio {

	@Test
	public void lastPageHasNoNext() throws Exception {
		HashMap<String, Object> page = new Web().descargarLista("/hot?page=2");

		assertFalse(page.containsKey("next"));
		assertEquals(1, page.get("contador"));
		assertEquals("/gag/111", ((ArrayList<Vineta>) page.get("lista")).get(0).getUrl());
	}

	@Test
	public void unreachableSiteThrows() throws Exception {
		HttpServer closed = Website.start(0);
		closed.stop(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getAddress().getPort()));
		try {
			new Web().descargarLista(null);
			fail("no exception");
		} catch (java.net.ConnectException expected) {
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
		}
	}

	@Test
	public void descargarImagenReturnsThePictureOrNull() throws Exception {
		Bitmap bitmap = new Web().descargarImagen("http://m.example.com/img/101.png");

		assertNotNull(bitmap);
		assertEquals(40, bitmap.getWidth());
		assertNull(new Web().descargarImagen("http://m.example.com/img/none.png"));
	}
}
