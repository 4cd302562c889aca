/*
 * Pulls a token from a token response between start and end markers read from LiveVideoUrlData,
 * with the end defaulting to a quote followed by a brace. Without a start marker, the whole
 * response is the token.
 */
package com.RalveRel.videoplayer.player.entity;

import app.live.parse.UrlParser;
import j.a.a.network.StringParser;

public class TokenRequestDecodeData implements StringParser {

	public String mToken;
	private String mStart;
	private String mEnd;
	private boolean mIsbase64Encodec;

	public TokenRequestDecodeData(LiveVideoUrlData urlData)
	{
		mStart = urlData.getValue("tknrspstart");
		mEnd = UrlParser.nonEmptyOr(urlData.getValue("tknrspend"), "\"}");
		// Passed to extractBetween as its final flag; false is the default passed to parseFlag.
		mIsbase64Encodec=UrlParser.parseFlag(urlData.getValue("tknresponseencod"), false);
	}

	@Override
	public boolean parse(String data) {
		if(mStart!=null)
		{
			mToken=UrlParser.extractBetween(data, mStart, mEnd , mIsbase64Encodec);
		}
		else
		{
			mToken=data;
		}


		return false;
	}

}
