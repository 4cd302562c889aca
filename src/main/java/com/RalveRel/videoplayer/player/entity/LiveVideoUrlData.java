/*
 * Bundles the settings of one live stream source: a string map of settings, request headers, token
 * headers and player headers held in an Android Bundle. The constructor reads four ad settings
 * from the map once, passing -1 as the UrlParser.parseIntOr fallback, so later putKeyValue calls
 * do not update them. getValue is the null-tolerant read used by the parser classes. The put
 * methods ignore null or empty keys and values.
 */
package com.RalveRel.videoplayer.player.entity;

import android.os.Bundle;
import android.text.TextUtils;

import app.live.parse.UrlParser;

import java.util.HashMap;

public class LiveVideoUrlData {

	private HashMap<String, String> header;

	private HashMap<String, String> keyValue;

	private final HashMap<String, String> tokenHeaders;

	private final Bundle playerHeader;

	private int mAdmobAdType;
	private int mAdmobAdPosition;
	private int mAdmobRewaredAdDelay;
	private int mAdmobBannerAdDelay;

    public LiveVideoUrlData(HashMap<String,String> keyValue,HashMap<String, String> header,HashMap<String, String> tokenHeaders,Bundle playerHeader)
    {
    	this.header=header;
    	this.keyValue=keyValue;
    	this.tokenHeaders=tokenHeaders;
		this.playerHeader=playerHeader;

		// With a null map, the ad fields stay at the int default 0, not -1.
		if(keyValue!=null)
		{
			mAdmobAdType=UrlParser.parseIntOr(keyValue.get("adm-typ"),-1);
			mAdmobAdPosition=UrlParser.parseIntOr(keyValue.get("adm-pos"),-1);
			mAdmobRewaredAdDelay=UrlParser.parseIntOr(keyValue.get("adm-rwd-dly"),-1);
			mAdmobBannerAdDelay=UrlParser.parseIntOr(keyValue.get("adm-ban-dly"),-1);
		}
    }

	public int getAdmobAdPosition() {
		return mAdmobAdPosition;
	}

	public int getAdmobAdType() {
		return mAdmobAdType;
	}

	public int getAdmobBannerAdDelay() {
		return mAdmobBannerAdDelay;
	}

	public int getAdmobRewaredAdDelay() {
		return mAdmobRewaredAdDelay;
	}

	public HashMap<String, String> getHeader() {
		return header;
	}

	public HashMap<String, String> getKeyValue() {
		return keyValue;
	}

	public Bundle getPlayerHeader() {
		return playerHeader;
	}

	public HashMap<String, String> getTokenHeaders() {
		return tokenHeaders;
	}

	/**
	 * Returns null for a null map or key instead of throwing.
	 */
	public String getValue(String key)
	{
		if(keyValue==null || key==null)
		{
			return null;
		}
		return keyValue.get(key);
	}

	public void putHeader(String key,String value)
	{
		if(key!=null && value!=null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
		{
			// Writes straight into the map passed to the constructor, so the caller's map changes
			// too. A null header map throws here.
			header.put(key, value);
		}
	}

	public void putKeyValue(String key,String value)
	{
		if(key!=null && value!=null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
		{
		keyValue.put(key, value);
		}
	}
}
