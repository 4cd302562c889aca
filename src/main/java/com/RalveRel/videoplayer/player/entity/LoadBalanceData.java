/*
 * Extracts a load balancer address from a response. JSON containing channelsList yields the first
 * non-empty fmsUrl among its items. Any other text yields everything after the first equals sign,
 * or the whole text when there is none. Errors are swallowed, and parse always returns false.
 */
package com.RalveRel.videoplayer.player.entity;

import j.a.a.network.StringParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadBalanceData implements StringParser {
	
	public String mLoadBalanceAddress;
	
	@Override
	public boolean parse(String data) {
		try {
			if(data.contains("channelsList")){
				JSONObject jsObject=new JSONObject(data);
				JSONArray jsonArray=jsObject.getJSONArray("channelsList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObject=jsonArray.getJSONObject(i);
					// If no item has a non-empty fmsUrl, the field keeps the last item's value,
					// possibly null or empty.
					mLoadBalanceAddress=itemObject.optString("fmsUrl", null);
					if(mLoadBalanceAddress!=null && !mLoadBalanceAddress.isEmpty())
					{
						return false;
					}
				}
			}
			else
			{
			
				int index=data.indexOf("=");
				if(index>-1)
				{
					mLoadBalanceAddress=data.substring(index+1, data.length());
				}
				else
				{
					mLoadBalanceAddress=data;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

}
