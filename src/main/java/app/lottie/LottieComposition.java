package app.lottie;

import android.graphics.Rect;

import app.lottie.model.Font;
import app.lottie.model.FontCharacter;
import app.lottie.model.Marker;
import app.lottie.model.layer.Layer;
import app.lottie.utils.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parsed animation data: frame range and rate, layers, fonts, images and warnings.
 */
public class LottieComposition {
    public Rect bounds;
    public Map<String, FontCharacter> characters;
    public i.f.e<Layer> colorSpaces;
    public i.f.i_2<Marker> dashPatternCache;
    public float startFrame;
    public Map<String, ImageAsset> images;
    public float endFrame;
    public List<Font> fonts;
    public List<Layer> frameBuffer;
    public float frameRate;
    public boolean hasDashPattern;
    public Map<String, List<Layer>> precomps;
    public final PerformanceTracker performanceTracker = new PerformanceTracker();
    public final HashSet<String> warnings = new HashSet<>();
    public int counter = 0;

    /**
     * Every call is logged, but the set stores each distinct message only once.
     */
    public void addWarning(String str) {
        Logger.warning(str);
        this.warnings.add(str);
    }

    public float getDuration() {
        // Gives milliseconds with the fraction dropped. For 0 to 100 frames at 30 fps, 3333.33
        // becomes 3333.
        return (long) ((getDurationFrames() / this.frameRate) * 1000.0f);
    }

    public float getDurationFrames() {
        return this.endFrame - this.startFrame;
    }

    public Font getFont(String str) {
        int size = this.fonts.size();
        for (int i = 0; i < size; i++) {
            Font font = this.fonts.get(i);
            // A name may carry a trailing carriage return
            if (font.name.equalsIgnoreCase(str) || (font.name.endsWith("\r") && font.name.substring(0, font.name.length() - 1).equalsIgnoreCase(str))) {
                return font;
            }
        }
        return null;
    }

    public Layer getLayerForId(long id) {
        return colorSpaces.g(id, null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LottieComposition:\n");
        // frameBuffer must be non-null here.
        Iterator it = frameBuffer.iterator();
        while (it.hasNext()) {
            Layer layer = (Layer) it.next();
            sb.append(layer.describe("\t"));
        }
        return sb.toString();
    }
}
