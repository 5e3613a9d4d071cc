package gag.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GagActivityTest {

	@Test
	public void startShowsButtonsListAndAd() {
		GagActivity activity = Robolectric.buildActivity(GagActivity.class).setup().get();

		assertEquals("Últimos", ((Button) activity.findViewById(R.id.btUltimos)).getText().toString());
		assertEquals("Trending", ((Button) activity.findViewById(R.id.btTrending)).getText().toString());
		assertEquals("Favoritos", ((Button) activity.findViewById(R.id.btFavoritos)).getText().toString());
		assertTrue(activity.findViewById(R.id.ad1) instanceof AdView);
		assertEquals(1, activity.getListView().getFooterViewsCount());
	}
}
