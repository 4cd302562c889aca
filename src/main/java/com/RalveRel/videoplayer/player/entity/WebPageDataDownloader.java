/*
 * Pulls up to two marker-delimited snippets out of page text and keeps the raw text in mWebData.
 * parse removes all newlines and spaces first, then searches that compacted text. Each entry in
 * mFunctionNameList runs from just after the start marker up to and including the end marker,
 * which is ")" when no end marker was given.
 */
package com.RalveRel.videoplayer.player.entity;

import j.a.a.network.StringParser;

import java.util.ArrayList;

public class WebPageDataDownloader implements StringParser
{
    private final String mFunctionEndString;
    public ArrayList<String> mFunctionNameList;
    private final String mFunctionStartString;
    public String mWebData;
    
    public WebPageDataDownloader(final String functionStartString, final String functionEndString) {
        this.mFunctionStartString = functionStartString;
        this.mFunctionEndString = functionEndString;
    }
    
    @Override
    public boolean parse(String webData) {
        this.mWebData = webData;
        // With a null start marker, only mWebData changes and mFunctionNameList keeps its earlier
        // value.
        if (this.mFunctionStartString != null) {
            webData = webData.replaceAll("\n", "").replaceAll(" ", "");
            String endMarker;
            if (this.mFunctionEndString != null) {
                endMarker = this.mFunctionEndString;
            }
            else {
                endMarker = ")";
            }
            int startIndex = webData.indexOf(this.mFunctionStartString);
            this.mFunctionNameList = new ArrayList<String>();
            int nextStart;
            // Example with start "f(", end ")" and input "a f(x) b f(y)": the compacted text is
            // "af(x)bf(y)", and the list becomes "x)" then "y)". The loop stops after two matches.
            for (int count = 0; startIndex > -1 && count < 2; ++count, startIndex = webData.indexOf(this.mFunctionStartString, nextStart)) {
                final int endIndex = webData.indexOf(endMarker, startIndex);
                // indexOf gives -1 when no end marker follows. In that case the method stops
                // early, and the list keeps only the snippets already found.
                if (endIndex <= startIndex) {
                    return false;
                }
                nextStart = endIndex + endMarker.length();
                this.mFunctionNameList.add(webData.substring(this.mFunctionStartString.length() + startIndex, nextStart));
            }
            // The return value is false on every path, so results are read from mFunctionNameList.
            return false;
        }
        return false;
    }
}
