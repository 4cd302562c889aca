/*
 * Groups the videos of one folder for display: the folder name, the video list, a thumbnail path
 * taken from the first video with a path, the parent folder and a cached count with its text, such
 * as "3 Videos". setVideoList replaces the list and refreshes the count and its text, and sets the
 * parent only if it is still unset. equals matches on folder name, and also on parent when both
 * parents are known.
 */
package com.RalveRel.videoplayer.player.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCollectionData implements Serializable{

	private String mVideoFolderName;
	private ArrayList<PhoneVideoFileData> mVideoList;
	private String mNoOfVideosTxt;
	private int mNoOfVideos;
	private long mLastModified;
	private String mParent;
	private String mThumbPath;

	public VideoCollectionData(String name,ArrayList<PhoneVideoFileData> videoList,long lastModified)
	{
		mVideoFolderName=name;
		mVideoList=videoList;
		// Picks the first entry with a non-null path, so it must run after mVideoList is set.
		mThumbPath=getFirstVideoPath();
		mLastModified=lastModified;
		setNoOfVideos();
	}

	public VideoCollectionData() {
	}

	@Override
	public boolean equals(Object value) {
		try {
			if(value instanceof VideoCollectionData)
			{
				VideoCollectionData data=(VideoCollectionData) value;
				// Folders with the same name count as equal when either side's parent is unknown.
				if(data.getVideoFolderName()!=null && data.getVideoFolderName().equals(mVideoFolderName))
				{
					if(data.getParent()!=null && mParent!=null)
					{
						return data.getParent().equals(mParent);
					}
					return true;
				}
			}
		}
		catch (Exception e)
		{

		}
		return super.equals(value);
	}

	public long getLastModified() {
		return mLastModified;
	}

	public int getNoOfVideos() {
		return mNoOfVideos;
	}

	public String getNoOfVideosTxt(boolean force) {
		// The text is rebuilt only when forced or never built; forcing with a null list throws a
		// NullPointerException.
		if((mNoOfVideosTxt==null && mVideoList!=null) || force)
		{
			mNoOfVideos=mVideoList.size();
		// Exactly one video gives "1 Video"; any other count, including 0, gives for example "0
		// Videos".
		if(mNoOfVideos==1) {
			mNoOfVideosTxt = mNoOfVideos + " Video";
		}
		else
		{
			mNoOfVideosTxt = mNoOfVideos + " Videos";
		}
		}
		return mNoOfVideosTxt;
	}

	public String getParent() {
		return mParent;
	}

	public String getPath() {
		return mThumbPath;
	}

	public String getFirstVideoPath() {
		if(mVideoList==null)
		{
			return null;
		}
		for (int i = 0; i < mVideoList.size(); i++) {
			PhoneVideoFileData data=mVideoList.get(i);
			if(data!=null && data.getPath()!=null)
			{
				return data.getPath();
			}
		}
		return null;
	}

	public String getVideoFolderName() {
		return mVideoFolderName;
	}

	public ArrayList<PhoneVideoFileData> getVideoList() {
		return mVideoList;
	}

	public void setNoOfVideos() {
		try {
			// The parent is copied from the first video only once, so later lists do not change
			// it. A null first entry throws, and the empty catch swallows it.
			if (mParent == null && mVideoList != null && mVideoList.size() > 0) {
				mParent = mVideoList.get(0).getParent();
			}
			// An empty list changes nothing here; setVideoList has already set the count to 0
			// through getNoOfVideosTxt.
			if (mVideoList != null && mVideoList.size() > 0) {
				mNoOfVideos = mVideoList.size();
				if (mNoOfVideos == 1) {
					mNoOfVideosTxt = mNoOfVideos + " Video";
				} else {
					mNoOfVideosTxt = mNoOfVideos + " Videos";
				}
			}
		}
		catch (Exception e)
		{}
	}
	/**
	 * A null list is ignored. The thumbnail path chosen at construction is kept.
	 */
	public void setVideoList(ArrayList<PhoneVideoFileData> list)
	{
		if(list!=null) {
			mVideoList=list;
			getNoOfVideosTxt(true);
			setNoOfVideos();
		}
	}

}
