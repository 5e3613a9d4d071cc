/*
 * A plain mutable holder for one post's three strings. Its fields are set one by one after
 * construction and none is checked, so any of them may stay null.
 */
package gag.beans;

/**
 * One picture post: its title, the link to its page and the link to its picture.
 */
public class Vineta {
	private String titulo;
	/**
	 * In the tests this holds a path on the site, such as /gag/101, while urlImagen holds a full
	 * address.
	 */
	private String url;
	private String urlImagen;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlImagen() {
		return urlImagen;
	}

	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}
}
