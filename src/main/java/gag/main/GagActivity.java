/*
 * Shows a list of image posts in three views: latest and trending, which are scraped page by page
 * through Web, and favorites, which are read from a local SQLite table. Each button resets state,
 * shows a progress dialog and starts a worker thread. That thread fills the shared lista field and
 * posts returnRes to the UI thread, which replaces the adapter contents and dismisses the dialog.
 * Scrolling onto the footer row of a paged view starts a GetPage task that fetches nextPage and
 * appends its items. Tapping a post opens ImagenActivity.
 */
package gag.main;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import gag.beans.Vineta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GagActivity extends ListActivity implements AbsListView.OnScrollListener {

	/**
	 * Backs the list on screen; returnRes replaces its contents and GetPage extends them.
	 */
	private VinetasArrayAdapter vinetasAdapter;
	private Runnable viewLatest;
	private Runnable viewFavorites;
	private Runnable viewTrending;
	/**
	 * Runs on the UI thread: swaps the adapter contents for lista and dismisses the current
	 * dialog, so every worker load ends by posting it.
	 */
	private Runnable returnRes;
	/**
	 * Index of the last visible row, counting the footer; it is compared with the adapter count to
	 * detect the end of the list.
	 */
	private int lastItem = 0;
	private ProgressDialog dialog;
	/**
	 * True for the paged views (latest and trending), false for favorites; it decides whether the
	 * footer is in the list and whether scrolling loads more.
	 */
	private boolean ultimosBol = true;
	/** True while trending is shown, so that paging reads trending's next page. */
	private boolean trendingBol = false;
	private Integer elementosPagina;
	/**
	 * Relative path of the next page from the last scrape; it is null when that page had no next
	 * link, which stops paging.
	 */
	private String nextPage;
	private int cont;
	/**
	 * Hand-off between worker threads and the UI: each load assigns it, and returnRes or
	 * onPostExecute reads it.
	 */
	ArrayList<Vineta> lista;
	private Web web;
	private int numPagina = 1;
	private View footerView;
	/**
	 * Cleared while a GetPage runs, so repeated scroll events start only one fetch at a time.
	 */
	private boolean changePage = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		AdView ad = this.findViewById(R.id.ad1);
		AdRequest adRequest = new AdRequest();
		ad.loadAd(adRequest);

		// The dialog is shown before the first load starts; returnRes dismisses it once the list
		// is filled.
		dialog = ProgressDialog.show(GagActivity.this, "", "Loading...", false);
		dialog.setCancelable(true);

		// The table has to exist before the favorites query runs.
		this.createDatabase();

		returnRes = new Runnable() {
			@Override
			public void run() {
				Iterator<Vineta> itLista = lista.iterator();

				vinetasAdapter.clear();

				while (itLista.hasNext()) {
					vinetasAdapter.add(itLista.next());
				}

				vinetasAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		};

		viewLatest = new Runnable() {
			@Override
			public void run() {
				bajarHistorias();
			}
		};

		viewFavorites = new Runnable() {
			@Override
			public void run() {
				bajarFavoritos();
			}
		};

		viewTrending = new Runnable() {
			@Override
			public void run() {
				bajarTrending();
			}
		};

		lista = new ArrayList<Vineta>();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		// The footer is added once but stays hidden until the user scrolls to the end of a paged
		// view.
		footerView.setVisibility(View.GONE);

		this.getListView().addFooterView(footerView);

		// Later loads assign new lists to the field and reach the adapter only through its clear
		// and add calls.
		this.vinetasAdapter = new VinetasArrayAdapter(this, R.layout.vineta,
				lista);
		this.setListAdapter(this.vinetasAdapter);

		this.web = new Web();

		getListView().setOnScrollListener(this);

		// The latest view loads first, on a worker thread so the network call stays off the UI
		// thread.
		Thread t = new Thread(null, viewLatest, "Latest");
		t.start();

		Button ultimos = this.findViewById(R.id.btUltimos);

		ultimos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numPagina = 1;
				// Only favorites removes the footer, so it is added back only when coming from
				// there.
				if (!ultimosBol) {
					getListView().addFooterView(footerView);
				}
				ultimosBol = true;
				trendingBol = false;
				dialog = ProgressDialog.show(GagActivity.this, "", "Loading...",
						false);
				dialog.setCancelable(true);
				Thread t = new Thread(null, viewLatest, "Latest");
				t.start();
			}
		});

		Button favoritos = this.findViewById(R.id.btFavoritos);

		favoritos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ultimosBol = false;
				// Favorites are not paged, so the footer row is taken out and ultimosBol turns off
				// scroll loading.
				getListView().removeFooterView(footerView);
				footerView.setVisibility(View.GONE);
				dialog = ProgressDialog.show(GagActivity.this, "", "Loading...",
						false);
				dialog.setCancelable(true);
				Thread t = new Thread(null, viewFavorites, "Favorites");
				t.start();
			}
		});

		Button trending = this.findViewById(R.id.btTrending);

		trending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ultimosBol) {
					getListView().addFooterView(footerView);
				}
				ultimosBol = true;
				// Makes GetPage fetch the next trending page instead of the next latest page.
				trendingBol = true;
				numPagina = 1;
				footerView.setVisibility(View.GONE);
				dialog = ProgressDialog.show(GagActivity.this, "", "Loading...",
						false);
				dialog.setCancelable(true);
				Thread t = new Thread(null, viewTrending, "Trending");
				t.start();
			}
		});
	}

	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
	}

	/**
	 * Creates the database file and the table if absent; the column names imagen, url and title
	 * must match those read in descargarListaFavoritos. Failures are only logged.
	 */
	private void createDatabase() {
		SQLiteDatabase myDB = null;

		try {
			myDB = this.openOrCreateDatabase("gag", MODE_PRIVATE, null);

			myDB.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.tableName
					+ " (imagen VARCHAR, url VARCHAR,title VARCHAR);");
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (myDB != null)
				myDB.close();
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position,
			long id) {
		// Builds an explicit intent for ImagenActivity carrying the tapped post's image address,
		// title and link.
		Intent intent = new Intent();
		intent.setClass(GagActivity.this, ImagenActivity.class);
		Vineta vineta = (Vineta) listView.getAdapter().getItem(position);
		// The footer row holds no vineta.
		if (vineta == null) {
			return;
		}
		intent.putExtra("IMG", vineta.getUrlImagen());
		intent.putExtra("TITLE", vineta.getTitulo());
		intent.putExtra("URL", vineta.getUrl());
		startActivity(intent);

		super.onListItemClick(listView, v, position, id);
	}

	/**
	 * Runs on a worker thread: fetches the first latest page, keeps its next link and posts
	 * returnRes. On failure an empty list is posted, so the list empties and the dialog still
	 * closes.
	 */
	private void bajarHistorias() {
		try {
			HashMap<String, Object> retorno = web.descargarLista(null);

			nextPage = (String) retorno.get("next");
			lista = (ArrayList<Vineta>) retorno.get("lista");
			elementosPagina = (Integer) retorno.get("contador");
		} catch (Exception e) {
			e.printStackTrace();
			lista = new ArrayList<Vineta>();
		}
		runOnUiThread(returnRes);
	}

	/**
	 * Same flow as bajarHistorias for the first trending page, so nextPage then points into
	 * trending.
	 */
	private void bajarTrending() {
		try {
			HashMap<String, Object> retorno = web.descargarTrending(null);

			nextPage = (String) retorno.get("next");
			lista = (ArrayList<Vineta>) retorno.get("lista");
			elementosPagina = (Integer) retorno.get("contador");
		} catch (Exception e) {
			e.printStackTrace();
			lista = new ArrayList<Vineta>();
		}
		runOnUiThread(returnRes);
	}

	/**
	 * Reads the saved rows on the worker thread and posts them through returnRes.
	 */
	private void bajarFavoritos() {
		try {
			lista = descargarListaFavoritos();

			runOnUiThread(returnRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	/**
	 * Opens the database and builds one Vineta per row of the table. Errors inside are printed
	 * rather than thrown, so callers get whatever list was built up to that point.
	 */
	public ArrayList<Vineta> descargarListaFavoritos() throws Exception {
		ArrayList<Vineta> listaFavoritos = new ArrayList<Vineta>();
		SQLiteDatabase myDB = null;
		Cursor c = null;
		try {
			myDB = this.openOrCreateDatabase("gag", MODE_PRIVATE, null);

			c = myDB.rawQuery("SELECT * FROM " + Constants.tableName, null);
			// Column indexes are looked up once by name and reused for every row.
			int columnImage = c.getColumnIndex("imagen");
			int columnUrl = c.getColumnIndex("url");
			int columnTitle = c.getColumnIndex("title");

			c.moveToFirst();

			if (c != null) {
				do {

					// A row with a null url ends the read; only the rows before it are returned.
					if (c.getString(columnUrl) == null) {
						return listaFavoritos;
					}

					Vineta v = new Vineta();
					v.setTitulo(c.getString(columnTitle));
					v.setUrl(c.getString(columnUrl));
					v.setUrlImagen(c.getString(columnImage));

					listaFavoritos.add(v);
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			myDB.close();
		}

		return listaFavoritos;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Updated only in paged views; in favorites lastItem keeps its last value.
		if (ultimosBol) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	/**
	 * The footer sits at index getCount(), so the end is reached when lastItem equals it. With 10
	 * posts, rows 3 to 10 visible give 3 + 8 - 1 = 10, which matches. lastItem != 0 skips an empty
	 * list, and a null nextPage means there is no further page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When the last item is reached and there is a next page, show the footer and load it
		if (this.lastItem == vinetasAdapter.getCount() && lastItem != 0
				&& ultimosBol && nextPage != null) {
			footerView.setVisibility(View.VISIBLE);

			if (this.changePage) {
				new GetPage().execute();
				this.changePage = false;
			}
		}
	}

	/**
	 * Loads the page at nextPage, of trending or of latest, off the UI thread and appends it in
	 * onPostExecute, so pages build up in the list.
	 */
	class GetPage extends AsyncTask<Object, Object, Object> {
		protected Object doInBackground(Object... uri) {
			// Counts pages loaded since the last button press, which reset it to 1.
			numPagina++;
			try {
				// The mode chosen by the last button decides which listing the next link belongs
				// to.
				HashMap<String, Object> retorno = trendingBol ? web.descargarTrending(nextPage)
						: web.descargarLista(nextPage);
				nextPage = (String) retorno.get("next");
				lista = (ArrayList<Vineta>) retorno.get("lista");
				elementosPagina = (Integer) retorno.get("contador");

			} catch (Exception e) {
				// A page that fails adds nothing; the next scroll to the end tries it again.
				lista = new ArrayList<Vineta>();
			}

			return null;
		}

		/**
		 * Runs on the UI thread, so the adapter is changed only here; items are appended, whereas
		 * returnRes clears the list first.
		 */
		protected void onPostExecute(Object result) {
			if (lista != null) {
				Iterator<Vineta> it = lista.iterator();

				while (it.hasNext()) {
					vinetasAdapter.add(it.next());
				}

			}

			cont = lista.size();
			// Reopens loading for the next scroll to the end.
			changePage = true;
		}
	}

}
