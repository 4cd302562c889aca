/*
 * File filter that rejects hidden entries and accepts every other directory. It accepts a regular
 * file only when its lower-cased last extension, dot included, is in the extension set.
 */
package app.helpers;

import app.media.FileNameUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.Set;

/**
 * FileFilter of the storage scan (MediaUtils.scanVideoFiles): accepts visible folders, which the
 * scan queues, and visible files with a video extension, which the scan takes as videos.
 */
public class MediaFileFilter implements FileFilter {

    public final Set<String> extensions;

    /**
     * A null set means FileNameUtils.VIDEO_EXTENSIONS.
     */
    public MediaFileFilter(Set<String> extensions) {
        this.extensions = extensions != null ? extensions : FileNameUtils.VIDEO_EXTENSIONS;
    }

    @Override
    public boolean accept(File file) {
        if (file.isHidden()) return false;
        // Directories pass without any extension check, so the scan can descend into them.
        if (file.isDirectory()) return true;
        if (!file.isFile()) return false;

        // A fixed locale makes "CLIP.MP4" match ".mp4" whatever the device language is.
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        int index = name.lastIndexOf(".");
        if (index == -1) {
            return false;
        }
        // The extension keeps its dot, so "a.tar.mkv" gives ".mkv". A name ending in a dot gives
        // ".", which is not in the default set.
        return extensions.contains(name.substring(index));
    }
}
