// Replacement of the website that Web.java reads, for tests and the start: an HTTP server on
// loopback that the app's JVM reaches as its HTTP proxy (http.proxyHost, http.proxyPort), so the
// URLs in Web.java stay as written. It serves the posts of posts.txt beside it, ten a page: the hot
// list on a host whose name begins with "m." in the markup descargarLista reads, the trending list
// elsewhere in the markup descargarTrending reads, and each post's picture as a PNG that it draws.
// Alone: java stubs/site/website/Website.java [port]   (from the project's root)
package website;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Website {

	static final int PAGINA = 10;
	static final Pattern LISTA = Pattern.compile("/(hot|trending)(?:\\?page=(\\d+))?");
	static final Pattern IMAGEN = Pattern.compile("/img/(\\d+)\\.png");

	final List<String[]> posts = new ArrayList<String[]>();

	Website() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/site/website/posts.txt"))) {
			if (!line.startsWith("#")) {
				posts.add(line.split(" ", 3));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Serving on 127.0.0.1:" + server.getAddress().getPort()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
				+ server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		final Website site = new Website();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> site.responder(exchange));
		server.start();
		return server;
	}

	/** Starts the replacement on a free port and points this JVM's HTTP proxy at it. */
	public static HttpServer startAsProxy() throws IOException {
		HttpServer server = start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	void responder(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String host = exchange.getRequestHeaders().getFirst("Host");
		Matcher lista = LISTA.matcher(query == null ? path : path + "?" + query);
		Matcher imagen = IMAGEN.matcher(path);
		byte[] body;
		String type;

		if (lista.matches() && (host != null && host.startsWith("m.")) == lista.group(1).equals("hot")) {
			int page = lista.group(2) == null ? 1 : Integer.parseInt(lista.group(2));
			body = pagina(host, lista.group(1), page).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else if (imagen.matches()) {
			body = dibujar(Integer.parseInt(imagen.group(1)));
			type = "image/png";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	String pagina(String host, String section, int page) {
		List<String[]> enSeccion = new ArrayList<String[]>();
		for (String[] post : posts) {
			if (post[1].equals(section)) {
				enSeccion.add(post);
			}
		}
		boolean movil = host != null && host.startsWith("m.");
		int desde = Math.min((page - 1) * PAGINA, enSeccion.size());
		int hasta = Math.min(desde + PAGINA, enSeccion.size());
		StringBuilder sb = new StringBuilder("<html>\n<body>\n<ul>\n");

		for (String[] post : enSeccion.subList(desde, hasta)) {
			String img = "http://" + host + "/img/" + post[0] + ".png";
			if (movil) {
				sb.append("<li><a href=\"/gag/" + post[0] + "\">\n<h1>" + post[2] + "</h1>\n<img src=\""
						+ img + "\"></a></li>\n");
			} else {
				sb.append("<li><a href=\"/" + section + "\" data-url=\"/gag/" + post[0]
						+ "\">\n<div class=\"img-wrap\"><img src=\"" + img + "\" alt=\"" + post[2]
						+ "\"/></div></a></li>\n");
			}
		}
		sb.append("</ul>\n");
		if (hasta < enSeccion.size()) {
			sb.append("<a id=\"jump_next\" class='next' href=\"/" + section + "?page=" + (page + 1)
					+ "\">Next</a>\n");
		}
		return sb.append("</body>\n</html>\n").toString();
	}

	static byte[] dibujar(int id) throws IOException {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(id * 0x9E3779B1));
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
