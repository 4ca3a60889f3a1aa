// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp): members the app calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.entity;

public class ADJgExtraParams {
    public final ADJgAdSize adSize;

    private ADJgExtraParams(ADJgAdSize adSize) {
        this.adSize = adSize;
    }

    public static class Builder {
        private ADJgAdSize adSize;

        public Builder adSize(ADJgAdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public ADJgExtraParams build() {
            return new ADJgExtraParams(adSize);
        }
    }
}
