/*
 * Describes one video file on the device: name, path, parent folder, subtitle path, size and its
 * formatted text, modification time, and a duration and dimensions filled in later by setters.
 * equals treats two entries as the same file when their paths match ignoring case, or when one
 * entry's earlier path matches the other's current path, so lookups still find a renamed file. The
 * earlier name and path can each be set only once.
 */
package com.RalveRel.videoplayer.player.entity;

import app.util.MediaUtils;

import java.io.Serializable;

public class PhoneVideoFileData implements Serializable{

	private String mName;
	private String mOldName;
	private String mPath;
	private String mOldPath;
	private String mParent;
	private String mSubTitlePath;
	private long mSize;
	/**
	 * Public, and set together through setVideoDimension.
	 */
	public int mVideoHeight;
	public int mVideoWidth;
	public int mVideoRotation;
	private String mVideoTimeString;
	private String mSizeInStr;
	private long mLastModified;
	private long mVideoTimeMillisecond;

	public PhoneVideoFileData(String name,String path,String parent,String subTitlePath,long size,long lastModified)
	{
		mName=name;
		mPath=path;
		mParent=parent;
		mSubTitlePath=subTitlePath;
		mSize=size;
		// The formatted size text is computed only here; the no-argument constructor leaves it
		// null.
		mSizeInStr= MediaUtils.formatFileSize(size);
		mLastModified=lastModified;
	}

	public PhoneVideoFileData() {
	}

	@Override
	public boolean equals(Object value) {
		if(value instanceof PhoneVideoFileData)
		{
			PhoneVideoFileData data=(PhoneVideoFileData) value;
			if(data.mPath!=null && mPath!=null) {
					if (data.mPath.equalsIgnoreCase(mPath))
				{
					return true;
				}
			}
			// a renamed file still matches its previous path
			if(data.mOldPath!=null && mPath!=null )
			{
				if(data.mOldPath.equalsIgnoreCase(mPath))
				{
					return true;
				}
			}
			if(mOldPath!=null && data.mPath!=null )
			{
				if(mOldPath.equalsIgnoreCase(data.mPath))
				{
					return true;
				}
			}
		}
		// Otherwise falls back to Object's identity comparison.
		return super.equals(value);
	}

	public long getLastModified() {
		return mLastModified;
	}

	public String getName() {
		return mName;
	}

	public String getParent() {
		return mParent;
	}

	public String getPath() {
		return mPath;
	}
	public long getSize() {
		return mSize;
	}

	public String getSizeInStr() {
		return mSizeInStr;
	}

	public String getSubTitlePath() {
		return mSubTitlePath;
	}
	public String getVideoTimeString() {
		return mVideoTimeString;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setOldName(String oldName) {
		// Only the first call takes effect, so later renames keep the earliest name.
		if(mOldName==null) {
			mOldName = oldName;
		}
	}

	/**
	 * Likewise keeps only the first old path, which equals relies on.
	 */
	public void setOldPath(String oldPath) {
		if(mOldPath==null) {
			mOldPath = oldPath;
		}
	}

	public void setPath(String path) {
		mPath = path;
	}

	public void setVideoDimension(int height, int width,int rotation) {
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoRotation = rotation;
	}

	public void setVideoTime(String videoTimeText,long videoTime) {
		mVideoTimeString = videoTimeText;
		mVideoTimeMillisecond = videoTime;
	}

	public void setVideoTimeString(String videoTimeString) {
		mVideoTimeString = videoTimeString;
	}

	public void setLastModified(long lastModified) {
		mLastModified = lastModified;
	}
}
