/*
 * Plain holder for coordinates, altitude, accuracy and an integer location type.
 */
package com.yl.ubike.network.data.response.js;

public class JSLocationData
{
    public double lat;
    public double lon;
    public double altitude;
    public double accuracy;
    public int locationType;
}
