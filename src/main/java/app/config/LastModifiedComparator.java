/*
 * Orders files newest first: a later lastModified sorts before an earlier one, and equal times
 * compare as 0.
 */
package app.config;

import java.io.File;
import java.util.Comparator;

/** Compares file by last modified date. */
public final class LastModifiedComparator implements Comparator<File> {
  @Override
  public int compare(File f1, File f2) {
    long lastModified1 = f1.lastModified();
    long lastModified2 = f2.lastModified();
    return (lastModified2 < lastModified1 ? -1 : (lastModified2 == lastModified1 ? 0 : 1));
  }
}
