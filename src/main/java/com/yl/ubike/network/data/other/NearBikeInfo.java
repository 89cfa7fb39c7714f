/*
 * Holds one bike's id, number, extra strings, status, type and price, with price as a BigDecimal.
 */
package com.yl.ubike.network.data.other;

import java.math.BigDecimal;

public class NearBikeInfo
{
    public int        id;
    public String     number;    //车编号
    public String[] ext;
    public int        status;    //状态
    public int        type;
    public BigDecimal price;
}
