/*
 * Sorts video files by parent folder first, then, within one folder, by the sort type
 * MediaUtils.getSortType returns. Any exception in the comparison, such as a null value, yields 0.
 */
package app.sort;

import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;

import java.util.Comparator;

import app.util.MediaUtils;

public class PhoneVideoFileComparator implements Comparator {
	@Override
	public int compare(Object arg0, Object arg1) {
		PhoneVideoFileData o1 = (PhoneVideoFileData) arg0;
		PhoneVideoFileData o2 = (PhoneVideoFileData) arg1;
		int result = 0;
		try {
			// Folders count as the same ignoring case, yet different folders are ordered by
			// case-sensitive compareTo.
			if (o1.getParent().equalsIgnoreCase(o2.getParent())) {

				// Sort type codes as returned by MediaUtils.getSortType()
				int type = MediaUtils.getSortType();
				
				// 1014 and 1015 order by time ascending and descending, 1012 and 1013 by size,
				// 1011 by name descending, and any other code by name ascending.
				if (type == 1014) {
					result = MediaUtils.compareLong(o1.getLastModified(), o2.getLastModified());
				} else if (type == 1015) {
					result = MediaUtils.compareLong(o2.getLastModified(), o1.getLastModified());
				} 
				else if (type == 1012) {
					result = MediaUtils.compareLong(o1.getSize(), o2.getSize());
				}
				else if (type == 1013) {
					result = MediaUtils.compareLong(o2.getSize(), o1.getSize());
				}
				else if (type == 1011) {
					result = o2.getName().compareTo(o1.getName());
				}
				else {
					result = o1.getName().compareTo(o2.getName()); 
				}

				 
			} else {
				result = o1.getParent().compareTo(o2.getParent());
			}
		} catch (Exception e) {
		}
		return result;
	}
}
