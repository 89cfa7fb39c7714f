/*
 * Map fence geometry: polygons nested three lists deep, with Double values innermost.
 */
package com.yl.ubike.network.data.other;

import java.util.List;

public class MapFenceInfo {
	public List<List<List<Double>>> polygons;
}
