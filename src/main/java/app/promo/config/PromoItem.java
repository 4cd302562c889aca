/*
 * Holds one promoted app's title, image and icon URLs, package name, description and enabled flag,
 * all set once in the constructor.
 */
package app.promo.config;

public class PromoItem {

	public final String title;
	public final String imageUrl;
	public final String packageName;
	public final String description;
	public final String iconUrl;

	public final boolean enabled;
	
	public PromoItem(String title, String imageUrl, String packageName, String description, int enabled, String iconUrl, boolean supported) {
		this.title = title;
		this.imageUrl = imageUrl;
		this.packageName = packageName;
		this.enabled = supported;
		this.description = description;
		this.iconUrl = iconUrl;
	}
}
