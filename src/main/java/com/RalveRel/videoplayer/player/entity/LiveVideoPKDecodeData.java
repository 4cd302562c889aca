/*
 * Extracts a key string and, optionally, a server url from a page body. parse reads the text after
 * the search key up to the nearest quote, deletes characters at listed positions and prefixes a
 * fixed key. If an ip search key is set, it then takes the quoted http value around that key and
 * may append a quoted value found after another marker. Any exception ends parsing with whatever
 * fields were already set, and parse always returns false.
 */
package com.RalveRel.videoplayer.player.entity;

import android.text.TextUtils;

import j.a.a.network.StringParser;
import app.util.MediaUtils;

public class LiveVideoPKDecodeData implements StringParser {

	private String mSearchKey;
	private String mPkString;
	private String mIpUrl;
	private String mIpUrlSearchKey;
	/**
	 * Set only when the search key is missing, from MediaUtils.isNotHtml on the body.
	 */
	public  boolean mIsGovBlocked;
	private final String mPkRemoveDigitsString;
	private String mIpUrlAppendValueStr;
	private final String mPkKeyString;

	public LiveVideoPKDecodeData(String pkRemoveDigits,String pkKeyString,String pkSearchKey,String ipSearchKey,String ipUrlAppendValueStr)
	{
		this.mPkKeyString=pkKeyString;
		mSearchKey=pkSearchKey;
		mIpUrlSearchKey=ipSearchKey;
		mIpUrlAppendValueStr=ipUrlAppendValueStr;
		mPkRemoveDigitsString=pkRemoveDigits;
	}

	// removes the characters at the "&"-separated positions and prefixes the key
	private String handlePkKey(String orgPkString,String searchKey,String pkKey,String removeDigitsString)
	{
		String originalPkString=orgPkString;
		if(removeDigitsString!=null)
		{
			String[] indexArray=removeDigitsString.split("&");
			for (int i = 0; i < indexArray.length; i++) {
				// Positions refer to the original string, and subtracting i offsets earlier
				// deletions. With "abcdef" and "1&3", pass 0 removes index 1 to give "acdef", and
				// pass 1 removes index 2 to give "acef". This holds only for ascending positions.
				// A non-numeric or out-of-range position throws, and parse's catch swallows it.
				int indx=Integer.parseInt(indexArray[i])-i;
				String firstPart=originalPkString.substring(0, indx);
				String secondPart=originalPkString.substring(indx+1);
				originalPkString=firstPart+secondPart;

			}
		}
		return pkKey+originalPkString;
	}

	public String getIpUrl() {
		return mIpUrl;
	}

	public String getPkString() {
		return mPkString;
	}

	@Override
	public boolean parse(String data) {
		try {
			int index=data.indexOf(mSearchKey);
			if(index==-1)
			{
				mIsGovBlocked= MediaUtils.isNotHtml(data);
				return false;
			}

			int dataIndex=index+mSearchKey.length();
			int quotedIndex=data.indexOf("\"", dataIndex);
			int singleQuotedIndex=data.indexOf("'", dataIndex);
			// Picks whichever quote character comes first after the key, and takes the double
			// quote when no single quote exists. If neither exists, the substring throws and
			// mPkString stays unset.
			int nearestIndex= (singleQuotedIndex<0 || (quotedIndex>=0 && quotedIndex<singleQuotedIndex))?quotedIndex:singleQuotedIndex;
			mPkString=data.substring(dataIndex, nearestIndex);
			mPkString=handlePkKey(mPkString,mSearchKey,mPkKeyString,mPkRemoveDigitsString);

			if(mIpUrlSearchKey!=null && !TextUtils.isEmpty(mIpUrlSearchKey)) {
				index = data.indexOf(mIpUrlSearchKey);
				singleQuotedIndex = data.indexOf("'", index);
				// Takes the text between the single quote after the ip key and the single quote
				// before it. When that is not an http url, it retries with double quotes.
				mIpUrl = data.substring(data.lastIndexOf("'", singleQuotedIndex - 1) + 1, singleQuotedIndex);
				mIpUrl = mIpUrl.trim();
				if (!mIpUrl.startsWith("http")) {
					quotedIndex = data.indexOf("\"", index);
					mIpUrl = data.substring(data.lastIndexOf("\"", quotedIndex - 1) + 1, quotedIndex);
				}
				if(mIpUrlAppendValueStr!=null)
				{
					int valueIndex=data.indexOf(mIpUrlAppendValueStr);
					// The appended value is the first double-quoted text between the marker and
					// the next semicolon.
					String valuePart=data.substring(valueIndex, data.indexOf(";", valueIndex));
					int startIndex=valuePart.indexOf("\"")+1;
					valuePart=valuePart.substring(startIndex,valuePart.indexOf("\"", startIndex));
					if(valuePart!=null && !valuePart.isEmpty())
					{
						mIpUrl=mIpUrl+valuePart;
					}
				}
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}

}
