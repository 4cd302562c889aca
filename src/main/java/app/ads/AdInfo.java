/*
 * Holds the display data for one ad slot: name, position, count, title, label, description and
 * ratio. All fields are public and can be changed later, except ratio, which is fixed when the
 * object is built.
 */
package app.ads;

public class AdInfo {
    public String name;
    public int position;
    public int count;
    public String title;
    public String label;
    public String description;
    public final float ratio;

    public AdInfo(final int position, final String title, final String name,
                  final String label, final String description,
                  final boolean coverMode, final int count,
                  final float ratio) {
        this.position    = position;
        this.title       = title;
        this.label       = label;
        this.description = description;
        this.count       = count;
        this.ratio       = ratio;
        this.name        = name;
    }
}
