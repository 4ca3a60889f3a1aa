/*
 * Reads fields from ad slots and ad loaders for callers. buildAdInfo copies a bitmask-selected
 * subset of a BaseAdSlot into a ResultBean.AdInfo. The other helpers each answer one yes/no
 * question or fetch one value behind null checks and swallowed exceptions. Only isUserAdvertiser
 * reads global state, through SdkConfigHolder.adConfig(). hasVideoStart and isExposed read the
 * same append-info object, so both return false whenever that object is absent or the slot is not
 * a BaseAdSlot.
 */
package com.hy.richmob.ms.core.utils;

import com.hy.richmob.ms.base.SdkConfigHolder;
import com.hy.richmob.ms.core.ad.AdSlot;
import com.hy.richmob.ms.core.ad.BaseAdSlot;
import com.hy.richmob.ms.core.domain.SdkAdInfo;
import com.hy.richmob.ms.core.loader.AdLoader;

public class AdSlotUtil {
    /**
     * Each set bit of the mask, from bit 0 to bit 10, copies one field. For example, a mask of 3
     * sets only creative_type and title, and every other field keeps its AdInfo default. A null
     * result means either there is no slot or no bit is selected.
     */
    public static ResultBean.AdInfo buildAdInfo(BaseAdSlot baseAdSlot) {
        if (baseAdSlot == null) {
            return null;
        }
        Integer fieldExport = baseAdSlot.getFieldExport();
        // A slot without its own mask falls back to the shared default. If that is also null, or
        // the mask is 0, no AdInfo is built.
        if (fieldExport == null) {
            fieldExport = DefaultSlotConfig.defaultFieldExport;
        }
        if (fieldExport == null || fieldExport == 0) {
            return null;
        }
        ResultBean.AdInfo adInfo = new ResultBean.AdInfo();
        try {
            if ((fieldExport & 1 << 0) != 0) {
                // Pattern type 2 is reported as creative type 2, and every other pattern as 1.
                adInfo.setCreative_type((baseAdSlot.getAdPatternType() == 2) ? 2 : 1);
            }

            if ((fieldExport & 1 << 1) != 0) {
                adInfo.setTitle(baseAdSlot.getTitle());
            }

            if ((fieldExport & 1 << 2) != 0) {
                adInfo.setDesc(baseAdSlot.getDesc());
            }

            if ((fieldExport & 1 << 3) != 0) {
                // Slots of pattern type 2 skip this step, because bit 4 fills their image list
                // instead.
                if (baseAdSlot.getAdPatternType() != 2) {
                    adInfo.setImgUrls(baseAdSlot.getImageUrls());
                }
            }

            if ((fieldExport & 1 << 4) != 0) {
                if (baseAdSlot.getAdPatternType() == 2) {
                    // For pattern type 2, the image URL array is exported as the video URLs and
                    // the video cover becomes the only image, so with bits 3 and 4 both set the
                    // image list holds just the cover. With bit 4 alone and any other pattern,
                    // nothing is set.
                    adInfo.setVideoUrls(baseAdSlot.getImageUrls());
                    adInfo.setImgUrls(new String[]{baseAdSlot.getVideo_cover()});
                }
            }

            if ((fieldExport & 1 << 5) != 0) {
                adInfo.setIconUrl(baseAdSlot.getIcon());
            }

            if ((fieldExport & 1 << 6) != 0) {
                adInfo.setCid(baseAdSlot.getCid());
            }

            if ((fieldExport & 1 << 7) != 0) {
                adInfo.setAct_ext(baseAdSlot.getAct_ext());
            }

            if ((fieldExport & 1 << 8) != 0) {
                adInfo.setDeepLink(baseAdSlot.getDeep_link());
            }

            if ((fieldExport & 1 << 9) != 0) {
                // Only the first landing URL is exported; a null or empty array gives null.
                adInfo.setLandingPageUrl((baseAdSlot.getdUrl() == null || baseAdSlot.getdUrl().length <= 0) ? null : baseAdSlot.getdUrl()[0]);
            }

            if ((fieldExport & 1 << 10) != 0) {
                adInfo.setPackageName(baseAdSlot.getPackageName());
            }
        } catch (Exception e) {
            // A failure part-way through still returns the AdInfo, with whatever fields were set
            // before it.
            e.printStackTrace();
        }
        return adInfo;
    }

    public static boolean hasVideoStart(AdSlot baseAdSlot) {
        try {
            if (baseAdSlot instanceof BaseAdSlot && ((BaseAdSlot) baseAdSlot).getAppendInfo() != null) {
                return ((BaseAdSlot) baseAdSlot).getAppendInfo().isHasVideoStart();
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static String getFirstImageUrl(BaseAdSlot baseAdSlot) {
        try {
            if (baseAdSlot != null && baseAdSlot.getImageUrls() != null && baseAdSlot.getImageUrls().length >= 1) {
                return baseAdSlot.getImageUrls()[0];
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Compares advId with each configured user advertiser id. With no config or no id list the
     * result is false.
     */
    public static boolean isUserAdvertiser(String advId) {
        if (SdkConfigHolder.adConfig() != null
                && SdkConfigHolder.adConfig().userAdvertiserId() != null) {
            String[] strings = SdkConfigHolder.adConfig().userAdvertiserId();
            for (String id : strings) {
                if (id.equals(advId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isExposed(AdSlot baseAdSlot) {
        try {
            if (baseAdSlot instanceof BaseAdSlot && ((BaseAdSlot) baseAdSlot).getAppendInfo() != null) {
                return ((BaseAdSlot) baseAdSlot).getAppendInfo().isHasExposed();
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isLoaderExposed(AdLoader loader) {
        SdkAdInfo sdkAdInfo = loader != null ? loader.getSdkAdInfo() : null;
        try {
            if (sdkAdInfo != null && sdkAdInfo.getAppendInfo() != null) {
                return sdkAdInfo.getAppendInfo().isHasExposed();
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
