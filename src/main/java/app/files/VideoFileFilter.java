/*
 * Accepts visible regular files whose lowercase extension, dot included, appears in
 * FileNameUtils.VIDEO_EXTENSIONS.
 */
package app.files;

import app.media.FileNameUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class VideoFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if (file.isHidden() || !file.isFile()) return false;

        String name = file.getName().toLowerCase(Locale.ENGLISH);
        int index = name.lastIndexOf(".");

        if (index == -1) {
            return false;
        }

        // The dot is kept, so "Movie.MKV" is checked as ".mkv".
        String ext = name.substring(index);

        return FileNameUtils.VIDEO_EXTENSIONS.contains(ext);
    }
}
