package cn.jiguang.jgssp.adapter.toutiao.material;

import java.util.Map;

/**
 * Reads the bid price (cents) that Pangle puts into an ad's media extra info under "price".
 */
public class BidPriceParser {

    /**
     * The price as an int; a missing price or one that is no number reads as 0.
     */
    public static int getBidPrice(Map<String, Object> mediaExtraInfo) {
        if (mediaExtraInfo == null) {
            return 0;
        }
        Object price = mediaExtraInfo.get("price");
        if (price instanceof Number) {
            return ((Number) price).intValue();
        }
        if (price instanceof String) {
            try {
                return (int) Double.parseDouble((String) price);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
