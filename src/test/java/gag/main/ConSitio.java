/*
 * Base for Robolectric tests that talk to the replacement site. One server starts before a class's
 * tests and stops after them, and every HTTP request of the JVM reaches it through the proxy
 * properties. A test may cut the site by moving the proxy port; the @After step puts the port back
 * so the next test reaches the site again. The waiting helpers step the main looper and poll,
 * because the app loads on its own threads and posts its results back.
 */
package gag.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import website.Website;

/**
 * Runs its subclasses under Robolectric against the website's replacement, with the helpers that
 * wait for the app's worker threads and read its list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConSitio {

	static HttpServer site;

	@BeforeClass
	public static void startSite() throws Exception {
		site = Website.startAsProxy();
	}

	@AfterClass
	public static void stopSite() {
		site.stop(0);
	}

	/** Points the HTTP proxy at a port where nothing listens, as when the site can't be reached. */
	static void cortarSitio() throws IOException {
		// The port comes from a server that has just stopped, so connecting to it is refused,
		// which WebTest expects as a ConnectException.
		HttpServer closed = Website.start(0);
		closed.stop(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getAddress().getPort()));
	}

	@After
	public void volverAlSitio() {
		// Runs after every test, so a cut made by cortarSitio never carries over to the next test.
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
	}

	/** Runs the main looper until done holds, while the app's worker threads do their part. */
	static void esperar(BooleanSupplier done) throws InterruptedException {
		// Polls up to 400 times with 25 ms between tries, about ten seconds in all, before the
		// test fails.
		for (int i = 0; i < 400; i++) {
			// idle() runs the tasks that worker threads posted with runOnUiThread; without it, the
			// views the condition reads would never change.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until the latest loading dialog is dismissed, as a list load ends. */
	static void esperarCarga() throws InterruptedException {
		// getLatestDialog is the last dialog shown in the process, so this relies on the load
		// having already shown its dialog.
		esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static GagActivity start() throws InterruptedException {
		// setup() takes the activity through create, start and resume, which begins the first list
		// load that esperarCarga then waits for.
		GagActivity activity = Robolectric.buildActivity(GagActivity.class).setup().get();
		esperarCarga();
		return activity;
	}

	/** The titles that the list's rows show. */
	static List<String> titulos(GagActivity activity) {
		// This is the adapter the activity set, without the footer that the ListView's own adapter
		// adds, so the footer row is never counted.
		ListAdapter adapter = activity.getListAdapter();
		List<String> titulos = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view and cast straight to TextView, which
			// assumes the row layout is a bare TextView.
			TextView row = (TextView) adapter.getView(i, null, activity.getListView());
			titulos.add(row.getText().toString());
		}
		return titulos;
	}
}
