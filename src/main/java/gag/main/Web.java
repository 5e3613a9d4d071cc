/*
 * Scrapes post lists and images over HTTP. Each list method downloads one page, joins it into a
 * single line and pulls the post link, title and image address out with a regular expression. It
 * then looks for a next-page link and returns a map with the keys lista, contador and, when found,
 * next, which GagActivity reads. descargarImagen decodes a single image into a Bitmap.
 */
package gag.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import gag.beans.HTMLEntities;
import gag.beans.Vineta;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class Web {

	/**
	 * Fetches the hot page when pagina is null; otherwise pagina is a path on the same host, as
	 * returned under next by an earlier call.
	 */
	public HashMap<String, Object> descargarLista(String pagina)
			throws Exception {
		HashMap<String, Object> retorno = new HashMap<String, Object>();
		ArrayList<Vineta> lista;
		Integer contador = 0;
		URL url;
		BufferedReader in;
		StringBuilder sb;
		URLConnection tc;
		String line;
		Pattern p;
		Matcher m;

		try {
			p = Pattern
					.compile("<a href=\"(.*?)\".*?<h1>(.*?)</h1>.*?<img.*?src=\"(.*?)\"");

			if (pagina == null) {
				url = new URL("http://m.9gag.com/hot");
			} else {
				url = new URL("http://m.9gag.com" + pagina);
			}

			tc = url.openConnection();
			tc.setDoInput(true);
			in = new BufferedReader(new InputStreamReader(tc.getInputStream()));

			sb = new StringBuilder();

			try {
				while ((line = in.readLine()) != null) {
					sb.append(line).append("\n");
				}

				// Newlines are removed because . in the pattern does not match them, so a post
				// whose tags span lines would otherwise be missed.
				m = p.matcher(sb.toString().trim().replace("\n", ""));
			} finally {
				IOUtils.closeQuietly(in);
			}

			lista = new ArrayList<Vineta>();

			// Group 1 is the link, group 2 the title with HTML entities decoded, group 3 the image
			// source; contador ends equal to the list size.
			while (m.find()) {
				Vineta v = new Vineta();
				v.setUrl(m.group(1));
				v.setTitulo(HTMLEntities.unhtmlentities(m.group(2)));
				v.setUrlImagen(m.group(3));

				lista.add(v);

				contador++;
			}

			retorno.put("lista", lista);
			retorno.put("contador", contador);

			// A second pattern over the same text finds the next-page link.
			p = Pattern
					.compile("<a id=\"jump_next\".*?href=\"(.*?)\">");

			m = p.matcher(sb.toString().trim()
					.replace("\n", ""));

			// With no next link the "next" key is absent, and the caller's get returns null.
			if (m.find()) {
				retorno.put("next", m.group(1));
			}
		} catch (Exception e) {
			// Errors are logged and rethrown; the callers in GagActivity catch them and fall back
			// to an empty list.
			Log.e("provincia", e.getMessage());
			throw e;
		}

		return retorno;
	}

	/**
	 * Same flow as descargarLista, against the trending page with its own markup patterns.
	 */
	public HashMap<String, Object> descargarTrending(String pagina)
			throws Exception {
		HashMap<String, Object> retorno = new HashMap<String, Object>();
		ArrayList<Vineta> lista;
		Integer contador = 0;
		URL url;
		BufferedReader in;
		StringBuilder sb;
		URLConnection tc;
		String line;
		Pattern p;
		Matcher m;

		try {
			// href="/trending#3" data-url="/gag/29394435?ref=hpg" data-target=
			// title="Yes, Daddy!"><div class="img-wrap"><img
			// src="http://img-9gag-fun.9cache.com/9gag/29394435_700b.jpg"
			// alt="Yes, Daddy!"/>

			p = Pattern
					.compile("<li.*?data-url=\"(.*?)\".*?<div class=\"img-wrap\">.*?<img src=\"(.*?)\" alt=\"(.*?)\"/>.*?</div>");

			if (pagina == null) {
				url = new URL("http://9gag.com/trending");
			} else {
				url = new URL("http://9gag.com" + pagina);
			}

			tc = url.openConnection();
			tc.setDoInput(true);
			in = new BufferedReader(new InputStreamReader(tc.getInputStream()));

			sb = new StringBuilder();

			try {
				while ((line = in.readLine()) != null) {
					sb.append(line).append("\n");
				}

				m = p.matcher(sb.toString().trim().replace("\n", ""));
			} finally {
				IOUtils.closeQuietly(in);
			}

			lista = new ArrayList<Vineta>();

			// Here the groups come in a different order: group 1 is data-url, group 2 the image
			// source and group 3 the alt text used as title.
			while (m.find()) {
				Vineta v = new Vineta();
				v.setUrl(m.group(1));
				v.setTitulo(HTMLEntities.unhtmlentities(m.group(3)));
				v.setUrlImagen(m.group(2));

				lista.add(v);

				contador++;
			}

			retorno.put("lista", lista);
			retorno.put("contador", contador);

			// This pattern also requires class='next' right after the id, unlike the one in
			// descargarLista.
			p = Pattern
					.compile("<a id=\"jump_next\" class='next' href=\"(.*?)\">");

			m = p.matcher(sb.toString().trim()
					.replace("\n", ""));

			if (m.find()) {
				retorno.put("next", m.group(1));
			}
		} catch (Exception e) {
			Log.e("provincia", e.getMessage());
			throw e;
		}

		return retorno;
	}

	/**
	 * Returns null for a malformed address or when the download fails before decoding;
	 * BitmapFactory also yields null for data it cannot decode.
	 */
	public Bitmap descargarImagen(String url) {
		Bitmap bmImg = null;
		URL myFileUrl = null;

		try {
			myFileUrl = new URL(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bmImg = BitmapFactory.decodeStream(is);
			conn.disconnect();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmImg;
	}

}
