/*
 * Keeps the raw text handed to parse as script data; parse stores it and always returns false.
 */
package com.RalveRel.videoplayer.player.entity;

import j.a.a.network.StringParser;

public class JavaScriptData implements StringParser {

	private String mJavaScriptdata;

    public String getJavaScriptdata() {
		return mJavaScriptdata;
	}

	@Override
    public boolean parse(String data) {
    	mJavaScriptdata=data;
        return false;
    }

}
