// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp): members the app calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.entity;

public class ADJgAdSize {
    public final int width;
    public final int height;

    public ADJgAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
