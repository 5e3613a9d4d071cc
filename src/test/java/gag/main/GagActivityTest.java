/*
 * Drives GagActivity through its buttons, scroll callbacks and row taps, and checks the titles
 * shown against the replacement site's posts. Every test waits for the worker-thread load with
 * esperarCarga or esperar before reading the list, because the views change only when the main
 * looper runs the posted results. Scrolling is simulated by calling the activity's scroll listener
 * methods directly. An opened picture is built as an ImagenActivity from the intent the tap
 * started. Favorites go through the real SQLite insert, so the order in which vinetas are saved is
 * the order expected back.
 */
package gag.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import gag.beans.Vineta;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class GagActivityTest extends ConSitio {

	@Test
	public void startShowsButtonsAdAndLatestPageOne() throws Exception {
		GagActivity activity = start();

		assertEquals("Últimos", ((Button) activity.findViewById(R.id.btUltimos)).getText().toString());
		assertEquals("Trending", ((Button) activity.findViewById(R.id.btTrending)).getText().toString());
		assertEquals("Favoritos", ((Button) activity.findViewById(R.id.btFavoritos)).getText().toString());
		assertTrue(activity.findViewById(R.id.ad1) instanceof AdView);
		List<String> titulos = titulos(activity);
		// Ten rows are one page of the site; the footer is not among them.
		assertEquals(10, titulos.size());
		assertEquals("Cats & dogs", titulos.get(0));
		assertEquals("It's Monday again", titulos.get(1));
		assertEquals("Grandma's new phone", titulos.get(9));
	}

	@Test
	public void trendingShowsTrendingPageOne() throws Exception {
		GagActivity activity = start();

		// performClick runs the button's listener, which starts a new load with its dialog;
		// esperarCarga then waits for that dialog to close.
		activity.findViewById(R.id.btTrending).performClick();
		esperarCarga();

		List<String> titulos = titulos(activity);
		assertEquals(10, titulos.size());
		assertEquals("Snow day & cocoa", titulos.get(0));
		assertEquals("The cake is a lie", titulos.get(9));
	}

	/** Scrolls a list of ten vinetas and the footer to its end, as the user does. */
	static void llegarAlFinal(GagActivity activity) {
		ListView list = activity.getListView();
		// The arguments are first visible 5, visible count 6 and total 11: 5 + 6 = 11 means the
		// last item, the footer after ten rows, is on screen.
		activity.onScroll(list, 5, 6, 11);
		// Reporting the idle state after that scroll is what these tests rely on to start the next
		// page's load.
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void reachingTheEndShowsFooterAndAppendsPageTwo() throws Exception {
		final GagActivity activity = start();
		ListView list = activity.getListView();

		llegarAlFinal(activity);

		// Position 10 of the ListView's own adapter is the footer, just past the ten vinetas.
		assertEquals(View.VISIBLE, list.getAdapter().getView(10, null, list).getVisibility());
		shadowOf(list).performItemClick(10);
		// A tap on the footer starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A count of 11 is the ten first rows plus the one vineta of page two, appended after
		// them.
		esperar(() -> activity.getListAdapter().getCount() == 11);
		assertEquals("Cats & dogs", titulos(activity).get(0));
		assertEquals("Page two \"starts\" here", titulos(activity).get(10));
	}

	@Test
	public void reachingTheEndOfTrendingAppendsTrendingPageTwo() throws Exception {
		final GagActivity activity = start();
		activity.findViewById(R.id.btTrending).performClick();
		esperarCarga();

		llegarAlFinal(activity);

		esperar(() -> activity.getListAdapter().getCount() == 11);
		assertEquals("Snow day & cocoa", titulos(activity).get(0));
		assertEquals("Trending page two", titulos(activity).get(10));
	}

	@Test
	public void aPageThatFailsToLoadAddsNothing() throws Exception {
		final GagActivity activity = start();
		// The site is cut only after the first load has finished, so only the page-two request
		// fails.
		cortarSitio();

		llegarAlFinal(activity);

		// Waits until the private changePage field reads true again, which this test takes as the
		// end of the failed load, and then checks that no row was added.
		esperar(() -> ReflectionHelpers.<Boolean>getField(activity, "changePage"));
		assertEquals(10, activity.getListAdapter().getCount());
	}

	@Test
	public void ultimosAfterEmptyFavoritosReloadsPageOneWithFooter() throws Exception {
		GagActivity activity = start();
		ListView list = activity.getListView();

		activity.findViewById(R.id.btFavoritos).performClick();
		esperarCarga();
		// With nothing saved, Favoritos shows no rows and removes the footer.
		assertEquals(0, activity.getListAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());

		activity.findViewById(R.id.btUltimos).performClick();
		esperarCarga();
		// Ultimos puts the single footer back along with page one.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(10, titulos(activity).size());
		assertEquals("Cats & dogs", titulos(activity).get(0));
	}

	/** Taps the row at position and opens the ImagenActivity that the tap starts. */
	static ImagenActivity abrir(GagActivity activity, int position) {
		// performItemClick goes through the list's item listener, and the intent it starts is
		// recorded on the activity's shadow.
		shadowOf(activity.getListView()).performItemClick(position);
		// Building from that intent carries its IMG, URL and TITLE extras into onCreate.
		return Robolectric.buildActivity(ImagenActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	@Test
	public void tappingARowShowsItsTitleAndPicture() throws Exception {
		ImagenActivity imagen = abrir(start(), 1);

		assertEquals("It's Monday again", ((TextView) imagen.findViewById(R.id.title)).getText().toString());
		final ImageView picture = (ImageView) imagen.findViewById(R.id.imageViewVineta);
		// The picture arrives from a worker thread, so a drawable appears only once esperar has
		// run the looper.
		esperar(() -> picture.getDrawable() != null);
	}

	@Test
	public void savedVinetasAreListedInFavoritosWithoutFooter() throws Exception {
		GagActivity activity = start();

		// Saves row 2 first and then row 0, which is the order Favoritos is expected to list them
		// in.
		abrir(activity, 2).findViewById(R.id.button2).performClick();
		abrir(activity, 0).findViewById(R.id.button2).performClick();
		activity.findViewById(R.id.btFavoritos).performClick();
		esperarCarga();

		assertEquals(Arrays.asList("When the code compiles", "Cats & dogs"), titulos(activity));
		Vineta vineta = (Vineta) activity.getListAdapter().getItem(1);
		// url keeps the site path, while the image address is absolute and includes the host, so
		// only its end is checked.
		assertEquals("/gag/101", vineta.getUrl());
		assertTrue(vineta.getUrlImagen().endsWith("/img/101.png"));
		assertEquals(0, activity.getListView().getFooterViewsCount());
	}
}
