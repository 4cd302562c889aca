/*
 * Holds the set of video extensions that the scan filters compare against, and a helper that
 * strips the last extension from a file name.
 */
package app.media;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * File name helpers for the storage scan.
 */
public final class FileNameUtils {

    /**
     * Video file extensions, lower case and with the leading dot, as VideoFileFilter and
     * MediaFileFilter compare them.
     */
    public static final Set<String> VIDEO_EXTENSIONS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ".3g2", ".3gp", ".3gpp", ".avi", ".divx", ".f4v", ".flv", ".m2ts", ".m4v", ".mkv", ".mov",
            ".mp4", ".mpeg", ".mpg", ".mts", ".ogv", ".ts", ".vob", ".webm", ".wmv")));

    private FileNameUtils() {
    }

    /**
     * The file name without its last extension: "clip.en.srt" gives "clip.en", "clip" stays
     * "clip". Null for a null file.
     */
    public static String getBaseName(File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        // Only the last dot counts, so a name with a leading dot such as ".nomedia" gives an empty
        // base name.
        int index = name.lastIndexOf('.');
        return index == -1 ? name : name.substring(0, index);
    }
}
