/*
 * An immutable pair of a title and a category page address.
 */
package tune.me.solid;

/**
 * A video as the site's index lists it: its title and its category page.
 */
public final class Video {

	private final String title;
	private final String categoryURL;

	Video(final String title, final String categoryURL) {
		this.title = title;
		this.categoryURL = categoryURL;
	}

	public String GetTitle() {
		return title;
	}

	/**
	 * Returns the category page address, not a file; Utility.GetVideoURL takes that address to
	 * find the file.
	 */
	public String GetVideoURL() {
		return categoryURL;
	}
}
