/*
 * Takes the picture address, page link and title from the launching intent's IMG, URL and TITLE
 * extras. It shows the title at once and the picture once a worker thread has fetched it. The
 * favorite button writes those same three strings as a new row of the favorites table in the gag
 * database, opening and closing the database on each tap.
 */
package gag.main;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one vineta: its title and its picture, with a button that adds it to the favorites table.
 */
public class ImagenActivity extends Activity {

	private ImageView imagen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagen);

		final String img = getIntent().getStringExtra("IMG");
		final String url = getIntent().getStringExtra("URL");
		final String title = getIntent().getStringExtra("TITLE");

		((TextView) this.findViewById(R.id.title)).setText(title);
		imagen = this.findViewById(R.id.imageViewVineta);

		// The picture is downloaded on a worker thread and shown through runOnUiThread, as
		// GagActivity loads its lists.
		new Thread(null, new Runnable() {
			@Override
			public void run() {
				// descargarImagen can return null, as WebTest shows for a missing picture, so the
				// bitmap handed to the UI thread may be null.
				final Bitmap bitmap = new Web().descargarImagen(img);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imagen.setImageBitmap(bitmap);
					}
				});
			}
		}, "Imagen").start();

		Button favorito = this.findViewById(R.id.button2);

		favorito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SQLiteDatabase myDB = openOrCreateDatabase("gag", MODE_PRIVATE, null);
				try {
					// The three values are passed as bind arguments, not joined into the SQL, so
					// quotes in a title can't break the statement.
					myDB.execSQL("INSERT INTO " + Constants.tableName
							+ " (imagen, url, title) VALUES (?, ?, ?);",
							new Object[] { img, url, title });
				} finally {
					// Runs even when the insert throws, for example if the table does not exist,
					// so the handle is always closed.
					myDB.close();
				}
			}
		});
	}
}
