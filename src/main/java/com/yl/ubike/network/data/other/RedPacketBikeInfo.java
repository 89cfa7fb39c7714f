/*
 * Groups a red packet bike's rule, map icons, title, tags and style number.
 */
package com.yl.ubike.network.data.other;

import java.util.List;

public class RedPacketBikeInfo {

    public RedPacketBikeRule rule;
    public String mapIcon;
    public String mapIconLarge;
    public RedPacketBikeTitle title;
    public List<RedPacketBikeTag> tags;
    public String styleNo;
}
