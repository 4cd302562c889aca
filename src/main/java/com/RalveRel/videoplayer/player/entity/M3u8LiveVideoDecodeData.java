/*
 * Collects up to five stream urls from a page by finding a search term, m3u8 by default, and
 * taking the quoted string around each hit. Each pass cuts the page after the quote it used, so
 * the next search starts later. When the term is absent, the list is empty and both flags are set,
 * one of them from MediaUtils.isNotHtml.
 */
package com.RalveRel.videoplayer.player.entity;

import j.a.a.network.StringParser;
import app.util.MediaUtils;

import java.util.ArrayList;

public class M3u8LiveVideoDecodeData implements StringParser {

	private ArrayList<String> mUrlsInPage;
	private String mSearchTerm = "m3u8";
	private String nextRefererUrl;
	public boolean mIsNotPresentAtStart;
	public boolean mIsGovBlocked;

	public M3u8LiveVideoDecodeData(String searchTerm)
	{
		if(searchTerm!=null)
		{
			mSearchTerm=searchTerm;
		}
	}

	public String getNextRefererUrl()
	{
		return nextRefererUrl;
	}

	public ArrayList<String> getUrlsInPage() {
		return mUrlsInPage;
	}

	@Override
	public boolean parse(String data) {
		int index= data.indexOf(mSearchTerm);
		if(index==-1)
		{
			mIsNotPresentAtStart=true;

			mIsGovBlocked= MediaUtils.isNotHtml(data);
		}
			mUrlsInPage=new ArrayList<String>();
			// take the quoted string around each occurrence, at most five
			for (int i = 0; (index > -1) && (i <5) ; i++) {
				int quoteIndex= data.indexOf("\"", index);
				// Double-quoted text ending at the first double quote after the hit is used if it
				// starts with http, rtmp or rtsp. Otherwise the single-quoted text around the hit
				// is added without that check.
				String quotedText=quoteIndex==-1?"":data.substring(data.lastIndexOf("\"", quoteIndex - 1) + 1, quoteIndex);
				quotedText=quotedText.trim();
				if(quotedText.startsWith("http") || quotedText.startsWith("rtmp") || quotedText.startsWith("rtsp"))
				{
					mUrlsInPage.add(quotedText);
				}
				else {
					int singleQuoteIndex = data.indexOf("'", index);
					mUrlsInPage.add(data.substring(data.lastIndexOf("'", singleQuoteIndex - 1) + 1, singleQuoteIndex).trim());
					// Without any double quote, the cut falls back to the single quote position.
					if(quoteIndex==-1) quoteIndex=singleQuoteIndex;
				}
				data=data.substring(quoteIndex+1);
				index=data.indexOf(mSearchTerm);
			}
		return false;
	}


	public void setNextReferer(String referer)
	{
		nextRefererUrl=referer;
	}

}
