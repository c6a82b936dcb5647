// Stand-in for the app's server (android.acme-labs.example), which can't be had here. The JVM
// reaches it through the settings http.proxyHost=127.0.0.1 and http.proxyPort=<port>.
// It draws each day's strip, and records and prints what the app reports.
// java server.ComicServer PORT [CLASS]: serves on 127.0.0.1:PORT; with CLASS, runs its main, then stops.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ComicServer
{
	private static final Pattern	STRIP		= Pattern.compile("/strips/zits/(\\d{8})\\.png");
	/** Each request's path and query, in the order they came. */
	public static final List<String>	requests	= Collections.synchronizedList(new ArrayList<String>());

	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ComicServer::answer);
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException
	{
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		String request = uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery();
		requests.add(request);
		System.out.println("stand-in: " + request);

		int status = 200;
		Matcher strip = STRIP.matcher(path);
		byte[] body = strip.matches() ? picture(strip.group(1)) : null;
		if (body != null)
		{
			// Not image/*: the JDK's getContent() would turn that into an image source, not a stream.
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		}
		else if (path.equals("/activation.php") || path.equals("/setversion.php"))
		{
			body = "OK".getBytes();
		}
		else
		{
			status = 404;
			body = "Not found".getBytes();
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** A strip-shaped PNG with the date on it, in a colour of that day; null for a date that isn't one. */
	private static byte[] picture(String yyyymmdd) throws IOException
	{
		LocalDate date;
		try
		{
			date = LocalDate.parse(yyyymmdd, DateTimeFormatter.BASIC_ISO_DATE);
		}
		catch (DateTimeParseException e)
		{
			return null;
		}
		BufferedImage image = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(date.getDayOfYear() / 366f, 0.3f, 1f));
		g.fillRect(0, 0, 600, 200);
		g.setColor(Color.BLACK);
		for (int x = 10; x + 185 < 600; x += 195)
		{
			g.drawRect(x, 10, 185, 180);
		}
		g.drawString(date.toString(), 20, 30);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	public static void main(String[] args) throws Exception
	{
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("stand-in: serving on 127.0.0.1:" + args[0]);
		if (args.length > 1)
		{
			Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			server.stop(0);
			System.exit(0);
		}
	}
}
