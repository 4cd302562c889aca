/*
 * Keeps static, shared lists of media files found in the download folder under external storage,
 * rebuilt by scanFiles, which AppHelper.copyFile calls after each copy. Callers read the lists
 * after scanFiles returns; the status lists are kept here but not filled by this scan.
 */
package app.config;

import android.os.Environment;

import com.RalveRel.videoplayer.act.SplashAct;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileScanner {
	public static ArrayList<File> images = new ArrayList<>();	
	public static ArrayList<File> audioFiles = new ArrayList<>();	
	public static ArrayList<File> videos = new ArrayList<>();
	public static ArrayList<File> statusImages = new ArrayList<>();
	public static ArrayList<File> statusVideos = new ArrayList<>();
	public FileScanner() { }
	/**
	 * Rebuilds only images, audioFiles and videos from the top level of the download folder,
	 * without recursing. statusImages and statusVideos are left as they are.
	 */
	public static void scanFiles() {

		images.clear();
		audioFiles.clear();
		videos.clear();
		File[] files;
		String path = Environment.getExternalStorageDirectory().toString()+SplashAct.downloadPath;
		File folder = new File(path);
		
		// Creating the folder first lets listFiles return an empty array rather than null on a
		// first run.
		if(!folder.exists()) {
			folder.mkdirs();
		}
		
		files = folder.listFiles();
		// listFiles returns null if the path is not a directory or cannot be read; the lists then
		// stay empty.
		if (files != null) {
			// Newest files first
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					long lastModified1 = o1.lastModified();
					long lastModified2 = o2.lastModified();
					return (lastModified2 < lastModified1 ? -1 : (lastModified2 == lastModified1 ? 0 : 1));
				}
			});
			
			for (File f : files) {
				// Suffix checks are case-sensitive, so only these exact spellings match. For
				// example, b.JPG (time 300), a.mp4 (time 200) and c.txt give images [b.JPG] and
				// videos [a.mp4], and c.txt is skipped.
				if (f.getName().endsWith(".jpg") ||
						f.getName().endsWith(".png") || f.getName().endsWith(".JPG")||f.getName().endsWith(".PNG")) {
					if(!images.contains(f))
					{ 
						images.add(f);
					}
				}
				else if(f.getName().endsWith(".gif") || f.getName().endsWith(".mp4")) {
					if(!videos.contains(f)) {
						videos.add(f);
					}
				}
				else if(f.getName().endsWith(".mp3")) {
					audioFiles.add(f);
				}
			}
			
		}

	}
}
