/*
 * Holds one favourited video: id, display name, thumbnail and playback urls, time added and
 * subtitle path. It has no setters. getFavItem builds one from a PhoneVideoFileData, using the
 * file path for the id hash, the thumbnail and the url, and stamping the current time.
 */
package com.RalveRel.videoplayer.player.entity;

public class FavouriteVideoData {
    private int mId;
    private String mName;
    private String mUrl;
    private long mInsertedTime;
    private String mThumbUrl;
    private String mSubTitlePath;

    /**
     * The third argument is stored as the thumbnail url, not as the playback url.
     */
    public FavouriteVideoData(int id,String name,String path,String url,
    						  long insertedTime,String subTitilePath)
    {
    	mId=id;
    	mName=name;
    	mThumbUrl=path;
    	mUrl=url;
    	mInsertedTime=insertedTime;
    	mSubTitlePath=subTitilePath;
    }


	public static FavouriteVideoData getFavItem(PhoneVideoFileData data)
    {
       try {

            // Any exception, for example from a null data or a null path, makes this return null,
            // so callers must check the result.
            return new FavouriteVideoData(data.getPath().hashCode(),data.getName(),
                data.getPath(),data.getPath(),System.currentTimeMillis(),data.getSubTitlePath());
        }
        catch (Exception e)
        {
          return null;
        }
    }

	public int getId() {
		return mId;
	}

	public long getInsertedTime() {
		return mInsertedTime;
	}

	public String getName() {
		return mName;
	}

	public String getSubTitlePath() {
		return mSubTitlePath;
	}

	public String getThumbUrl() {
		return mThumbUrl;
	}

	public String getUrl() {
		return mUrl;
	}


}
