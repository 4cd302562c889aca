/*
 * Orders video folders by the sort type MediaUtils.getSortType returns: time, video count or
 * folder name, ascending or descending. Any exception in the comparison, such as a null name,
 * yields 0.
 */
package app.sort;

import com.RalveRel.videoplayer.player.entity.VideoCollectionData;

import java.util.Comparator;

import app.util.MediaUtils;

public class VideoCollectionComparator implements Comparator{
	@Override
	public int compare(Object arg0, Object arg1) {
		VideoCollectionData o1=(VideoCollectionData)arg0;
		VideoCollectionData o2=(VideoCollectionData)arg1;
		int result = 0;
		try {
			// Sort type codes as returned by MediaUtils.getSortType()
			int type=MediaUtils.getSortType();
			if(type==1014) {
				result = MediaUtils.compareLong(o1.getLastModified(), o2.getLastModified());
			}
			else if(type==1015) {
				result = MediaUtils.compareLong(o2.getLastModified(), o1.getLastModified());
			}
			else if(type==1012) {
				// The count difference is taken as a long and reduced to -1, 0 or 1, e.g. 3 minus
				// 7 gives -4, which returns -1.
				long dif=(long)o1.getNoOfVideos()-o2.getNoOfVideos();
				if(dif==0) {
					return 0;
				}
				else if(dif<0) {
					return -1;
				}
				else {
					return 1;
				}
			}
			else if(type==1013) {
				long dif=(long)o2.getNoOfVideos()-o1.getNoOfVideos();
				if(dif==0) {
					return 0;
				}
				else if(dif<0) {
					return -1;
				}
				else {
					return 1;
				}
			}
			else if(type==1011) {
				// Folder names compare ignoring case, so "Movies" and "movies" compare as 0.
				result=o2.getVideoFolderName().compareToIgnoreCase(o1.getVideoFolderName());
			}
			else {
				result=o1.getVideoFolderName().compareToIgnoreCase(o2.getVideoFolderName());
			}

		} catch (Exception e) {
		}
		return result;
	}
}
