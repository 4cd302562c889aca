/*
 * Finds up to five text fragments in a page, each following a start marker and ending with an end
 * marker. It picks the fragment at a configured index and injects a script that calls it into the
 * page before a replace key. parse must run before getFunctionNameList or getmWebData hold
 * results. When too few fragments are found, the list stays null and the page stays unchanged.
 */
package com.RalveRel.videoplayer.player.entity;

import j.a.a.network.StringParser;

import java.util.ArrayList;

public class JavascriptFunctionReplacerData implements StringParser{

	private final String mSearchStart;
	private final String mSerachEnd;
	private String mReplaceKey;
	private String mWebData;
	private ArrayList<String> mFunctionNameList;
	private int mIndex;
	private final String mScriptText;
	/**
	 * Token in custom script text that is swapped for the chosen fragment.
	 */
	private static final String PLACEHOLDER_TO_FUNCTION = "%%funcplacehold%%";

	public JavascriptFunctionReplacerData(String startKey,String endKey,String replacerKey,String scriptText,int index)
	{
		mSearchStart=startKey;
		mSerachEnd=endKey;
		// Defaults to the closing body tag, so the script lands at the end of the page.
		mReplaceKey=replacerKey!=null?replacerKey:"</body>";
		mIndex=index;
		mScriptText=scriptText;
	}

	public ArrayList<String> getFunctionNameList() {
		return mFunctionNameList;
	}

	public String getmWebData() {
		return mWebData;
	}


	@Override
	public boolean parse(String data) {
		mWebData=data;
		// Searching runs on a copy with newlines and spaces removed, so markers must be given
		// without spaces, while the injection is applied to the untouched data.
		String trimmedData=data.replaceAll("\n", "").replaceAll(" ", "");
		String startText=mSearchStart!=null?mSearchStart:"\"file\":";
		String endText=mSerachEnd!=null?mSerachEnd:")";
		int index=trimmedData.indexOf(startText);
		ArrayList<String> functionNameList=new ArrayList<String>();
		// collect at most five candidates between the start and end markers
		for (int i = 0; (index > -1) && (i <5) ; i++) {
			int bufferIndex=trimmedData.indexOf(endText, index);
			// An end marker found exactly at the start position stops the scan, and so does a
			// missing one.
			if(bufferIndex>index)
			{
				bufferIndex+=endText.length();
				// The fragment keeps the end marker: with start "a(" and end ")" over "a(x)b",
				// index is 0, bufferIndex becomes 4, and the result is "x)".
				functionNameList.add(trimmedData.substring(index+startText.length(), bufferIndex));
				index=trimmedData.indexOf(startText, bufferIndex);
			}
			else
			{
				break;
			}
		}
		if(!functionNameList.isEmpty() && (functionNameList.size()>mIndex))
		{
			mFunctionNameList=functionNameList;
			String functionName=functionNameList.get(mIndex);
			String replacedString=null;
			replacedString="<script>window.LIVEVIDEOLOADER.parseVideoLink("+functionName+")</script>";
			if(mScriptText!=null && !mScriptText.trim().isEmpty()) {
				replacedString = mScriptText.replace(PLACEHOLDER_TO_FUNCTION, functionName);
			}

			// inject the script right before the replace key
			mWebData=mWebData.replace(mReplaceKey,replacedString+mReplaceKey);
		}
		return false;
	}


}
