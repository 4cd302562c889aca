package app.config;

import java.io.File;
import java.util.Comparator;

/** Compares file by last modified date. */
public final class LastModifiedComparator implements Comparator {
  @Override
  public int compare(Object f1, Object f2) {
    long i1 = ((File) f1).lastModified();
    long i2 = ((File) f2).lastModified();
    // Newer files come first, and equal timestamps compare as 0.
    return (i2 < i1 ? -1 : (i2 == i1 ? 0 : 1));
  }
}
