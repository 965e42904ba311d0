/*
 * Fetches pages from the video site with a new Apache HttpClient per call and scans the HTML for
 * anchor tags with one regular expression. The site's address comes from a system property, with a
 * local address as fallback. IsOnline probes the root, GetPage returns a body as UTF-8 text or
 * throws, and GetVideoURL picks the first playable link on a category page.
 */
package tune.me.solid;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Talks to the video site, whose address is the system property tune.me.solid.site.
 */
public final class Utility {

	/**
	 * Group 1 is the href value and group 2 the anchor's inner HTML. DOTALL lets the text span
	 * lines, and the lazy match stops at the first closing tag.
	 */
	static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]+)\"[^>]*>(.*?)</a>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private Utility() {
	}

	static String SiteURL() {
		return System.getProperty("tune.me.solid.site", "http://127.0.0.1:8080/");
	}

	/**
	 * True when the site answers its address with 200.
	 */
	public static boolean IsOnline() throws ClientProtocolException, URISyntaxException, IOException {
		// Network failures surface as exceptions, not as false.
		final HttpResponse response = new DefaultHttpClient().execute(new HttpGet(new URI(SiteURL())));
		// The body is consumed so the connection is released before the status is read.
		EntityUtils.consume(response.getEntity());
		return HttpStatus.SC_OK == response.getStatusLine().getStatusCode();
	}

	static String GetPage(final String url) throws ClientProtocolException, URISyntaxException, IOException {
		final HttpResponse response = new DefaultHttpClient().execute(new HttpGet(new URI(url)));
		if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
			// Any status other than 200 becomes an IOException naming the URL and the status line.
			throw new IOException(url + ": " + response.getStatusLine());
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	/**
	 * The first .mp4 or .3gp link of the category page, made absolute; null when it has none.
	 */
	public static String GetVideoURL(final String categoryURL) throws ClientProtocolException, URISyntaxException,
			IOException {
		final Matcher m = LINK.matcher(GetPage(categoryURL));
		while (m.find()) {
			// matches needs the whole href to end in the extension: "clip.MP4" passes after
			// lowercasing, "clip.mp4?x=1" does not.
			if (m.group(1).toLowerCase().matches(".*\\.(mp4|3gp)")) {
				// Relative hrefs resolve against the category page: href v/1.mp4 on page
				// /cat/a.html gives /cat/v/1.mp4 on the same host.
				return new URI(categoryURL).resolve(m.group(1)).toString();
			}
		}
		return null;
	}
}
