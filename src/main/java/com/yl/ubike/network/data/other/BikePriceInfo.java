/*
 * Carries a bike's cost price and cost rule, both as strings.
 */
package com.yl.ubike.network.data.other;

public class BikePriceInfo {
	public String costprice;
	public String costrule;
}
