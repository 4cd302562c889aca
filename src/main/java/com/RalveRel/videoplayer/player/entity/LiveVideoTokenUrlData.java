/*
 * Reads extraction settings from a LiveVideoUrlData and pulls a url prefix and a token url out of
 * a page body with UrlParser.extractBetween. A start marker missing from the settings leaves its
 * field null. Ends default to a quote followed by a semicolon, with true as the default passed for
 * the trim flag.
 */
package com.RalveRel.videoplayer.player.entity;

import app.live.parse.UrlParser;
import j.a.a.network.StringParser;

public class LiveVideoTokenUrlData implements StringParser {

	private final LiveVideoUrlData mUrlInfo;
	/**
	 * Copied from the raw setting at construction, before any parse.
	 */
	public final String mRefrerUrl;
	public String mUrlPrefix;
	public String mTokenUrlpart;


	public LiveVideoTokenUrlData(LiveVideoUrlData urlInfo)
	{
		mUrlInfo=urlInfo;
		mRefrerUrl=urlInfo.getValue("raw");
	}

	@Override
	public boolean parse(String data) {
		boolean trim = true;
		String bsstart = mUrlInfo.getValue("bsstart");
		String bsend = UrlParser.nonEmptyOr(mUrlInfo.getValue("bsend"), "\";");
		boolean bslink = UrlParser.parseFlag(mUrlInfo.getValue("bslink"), true);
		boolean bstoken=UrlParser.parseFlag(mUrlInfo.getValue("bstoken"), false);

		String tknstart = mUrlInfo.getValue("tknstart");
		String tknend = UrlParser.nonEmptyOr(mUrlInfo.getValue("tknend"), "\";");
		String tknsrch = mUrlInfo.getValue("tknsrch");

		 trim = UrlParser.parseFlag(mUrlInfo.getValue("trim"), true);

		if(trim)
		{
			data=data.replaceAll("\n", "").replaceAll(" ", "");
		}

		if(bsstart!=null)
			mUrlPrefix = UrlParser.extractBetween(data, bsstart, bsend, bslink);

		if(tknstart!=null)
		{
			String tokenUrlPart=UrlParser.extractBetween(data, tknstart, tknend, bstoken);
			if(tokenUrlPart!=null && !tokenUrlPart.trim().startsWith("http"))
			{
				// relative token url: resolve against the directory of the raw url
				String fullUrl = mUrlInfo.getValue("raw");
				fullUrl = fullUrl==null?null:fullUrl.lastIndexOf("/")>-1?fullUrl.substring(0, fullUrl.lastIndexOf("/")+1):null;
				tokenUrlPart = fullUrl + tokenUrlPart;
			}
			mTokenUrlpart = tokenUrlPart;
		}

		return false;
	}

}
