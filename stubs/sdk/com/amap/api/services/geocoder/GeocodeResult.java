// Stand-in for the AMap search SDK (a server, not served): the result of an address-to-point search (no such search is made).
package com.amap.api.services.geocoder;

/**
 * Empty in this stub, unlike AMap's GeocodeResult, which carries the query and the list of
 * addresses found.
 */
public class GeocodeResult {
}
