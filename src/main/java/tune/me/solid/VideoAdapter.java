/*
 * Loads the site's index over the network and serves it to a grid as plain title cells. GetVideos
 * does the blocking fetch and swaps in the new list. getCount, getItem and getView read whatever
 * list the last successful call left, which is empty before any call.
 */
package tune.me.solid;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.http.client.ClientProtocolException;

/**
 * The site's videos for the grid, a cell per video showing its title.
 */
public class VideoAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Replaced whole by GetVideos; a failed fetch leaves the old list in place.
	 */
	private List<Video> videos = new ArrayList<Video>();

	public VideoAdapter(final Context context) {
		this.context = context;
	}

	/**
	 * Reads the site's index: a video per link to a category page, in page order.
	 */
	public List<Video> GetVideos() throws ClientProtocolException, URISyntaxException, IOException {
		final String site = Utility.SiteURL();
		final Matcher m = Utility.LINK.matcher(Utility.GetPage(site));
		final List<Video> list = new ArrayList<Video>();
		while (m.find()) {
			// fromHtml turns the anchor's inner HTML into text, dropping tags and decoding
			// entities, and trim removes whitespace left by the markup.
			final String title = Html.fromHtml(m.group(2)).toString().trim();
			// Every anchor on the index becomes a Video, unfiltered, with its href resolved
			// against the site address.
			list.add(new Video(title, new URI(site).resolve(m.group(1)).toString()));
		}
		// Assigned only after the whole page has parsed, so an exception midway keeps the previous
		// list.
		videos = list;
		return list;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Video getItem(final int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Reuses the recycled cell when offered; every cell made here is a TextView.
		final TextView cell = (null == convertView) ? new TextView(context) : (TextView)convertView;
		cell.setText(getItem(position).GetTitle());
		return cell;
	}
}
