/*
 * Static holder for a list of folder collections, shared across the process and null until
 * assigned.
 */
package com.RalveRel.videoplayer.player.entity;

import java.util.ArrayList;

public class VideoCollectionDataCache {

	public static ArrayList<VideoCollectionData> smVideoCollectionDataList=null;
}
