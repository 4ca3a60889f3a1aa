/*
 * Reports a bid outcome to an IBidding object. A win notice sends a value taken from the list. A
 * loss notice sends the list's first entry plus a reason code chosen by state. Both methods do
 * nothing when bid is null.
 */
package cn.jiguang.jgssp.adapter.octopus.bidding;

import com.octopus.ad.IBidding;

import java.util.ArrayList;

public class BiddingNoticeSender {

    /**
     * 胜利发送Win Notice
     */
    public static void sendWinNotice(IBidding bid, ArrayList<Integer> ads) {
        if (ads != null) {
            // With two or more entries, the entry at index 1 is sent, or 0 if that entry is null.
            // A list of exactly one entry, or a null list, sends 0. An empty list sends nothing.
            if (ads.size() > 1) {
                if (bid != null) {
                    Integer integer = ads.get(1);
                    if (integer != null) {
                        bid.sendWinNotice(integer);
                    } else {
                        bid.sendWinNotice(0);
                    }
                }
            } else if (ads.size() == 1) {
                if (bid != null) {
                    bid.sendWinNotice(0);
                }
            }
        } else {
            if (bid != null) {
                bid.sendWinNotice(0);
            }
        }
    }

    /**
     * 失败发送LossNotice
     */
    public static void sendLossNotice(IBidding bid, int state, ArrayList<Integer> ads) {
        // The price is 0 for a null or empty list. States 1, 2 and 3 pick codes 1002, 1005 and
        // 1006, and any other state sends no notice.
        int winPrice = 0;
        if (ads != null && ads.size() > 0) {
            winPrice = ads.get(0);
        }
        if (bid != null) {
            if (state == 1){
                bid.sendLossNotice(winPrice, "1002", "OTHER");
            } else if (state == 2) {
                bid.sendLossNotice(winPrice, "1005", "OTHER");
            } else if (state == 3) {
                bid.sendLossNotice(winPrice, "1006", "OTHER");
            }
        }
    }
}
