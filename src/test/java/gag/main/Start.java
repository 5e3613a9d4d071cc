/*
 * Loads the app once through ConSitio's start, then prints the three button labels in brackets and
 * one line per title on the first page. It asserts nothing, so it fails only if the load times out
 * or throws.
 */
package gag.main;

import android.widget.Button;

import org.junit.Test;

/**
 * The start: runs GagActivity, the launcher activity, with Robolectric as its host against the
 * website's replacement, and prints what its screen shows. mvn -q test -Dtest=Start
 */
public class Start extends ConSitio {

	@Test
	public void printScreen() throws Exception {
		GagActivity activity = start();
		for (int id : new int[] { R.id.btUltimos, R.id.btTrending, R.id.btFavoritos }) {
			System.out.println("[" + ((Button) activity.findViewById(id)).getText() + "]");
		}
		for (String titulo : titulos(activity)) {
			System.out.println(titulo);
		}
	}
}
