/*
 * Continues the event identifiers for two later releases, using the same naming scheme as
 * EventsV2_4; the public static final modifiers are what interface fields get anyway. No field
 * name here repeats one in EventsV2_4, so a class implementing both interfaces can use every
 * constant unqualified without an ambiguity error.
 */
package com.allalix.fudao.common.log;

/**
 * 埋点事件 v2.5 与 v2.6
 */
public interface EventsV2_5AndV2_6 {

    public static final String KF_SBJC_BZDJC = "kf_sbjc_Bzdjc";
    public static final String COURSE_CYTX_TCFS_BTC = "course_cytx_tcfs_Btc";
    public static final String COURSE_CYTX_TCFS_BQX = "course_cytx_tcfs_Bqx";
    public static final String COURSE_SKJM_BSKDF = "course_skjm_Bskdf";
    public static final String COURSE_SKJM_BDF = "course_skjm_Bdf";
    public static final String COURSE_SKJM_BLJDF = "course_skjm_Bljdf";
    public static final String COURSE_SKJM_SKDF_BPJBJSRK = "course_skjm_skdf_Bpjbjsrk";
    public static final String COURSE_SKJM_SKDF_BQX = "course_skjm_skdf_Bqx";
    public static final String COURSE_SKJM_SKDF_BQD = "course_skjm_skdf_Bqd";
    public static final String COURSE_SKJM_ZXJYXZTTS_BZDL = "course_skjm_zxjyxztts_Bzdl";
    public static final String COURSE_SKJM_XSDT_BSQ = "course_skjm_xsdt_Bsq";
    public static final String COURSE_SKJM_XSDT_BZK = "course_skjm_xsdt_Bzk";
    public static final String COURSE_SKJM_XSDT_BTJ = "course_skjm_xsdt_Btj";
    public static final String COURSE_SKJM_XSDT_BXX = "course_skjm_xsdt_Bxx";

    /**
     * These two values end in a segment starting with capital P instead of the B used by most
     * constants, as does OTHER_LXSK_PLSSKJM below.
     */
    public static final String COURSE_SKJM_XSDT_PDDTS = "course_skjm_xsdt_Pddts";
    public static final String COURSE_SKJM_XSDT_PDCTS = "course_skjm_xsdt_Pdcts";
    public static final String COURSE_SKJM_XSZDJG_BZDL = "course_skjm_xszdjg_Bzdl";
    public static final String COURSE_SKJM_BXPC = "course_skjm_Bxpc";
    /**
     * course_skjm_Bby is a different value from course_skjm_cytx_Bby in EventsV2_4, even though
     * the last segment matches.
     */
    public static final String COURSE_SKJM_BBY = "course_skjm_Bby";
    /**
     * The course_skjm_by_ group uses spelled-out English words for its last two values rather than
     * abbreviations.
     */
    public static final String COURSE_SKJM_BY_BDZ = "course_skjm_by_Bdz";
    public static final String COURSE_SKJM_BY_BLLL = "course_skjm_by_Blll";
    public static final String COURSE_SKJM_BY_BBBD = "course_skjm_by_Bbbd";
    public static final String COURSE_SKJM_BY_BPERFECT = "course_skjm_by_Bperfect";
    public static final String COURSE_SKJM_BY_BVERYGOOD = "course_skjm_by_Bverygood";
    public static final String COURSE_SKJM_BGX = "course_skjm_Bgx";
    public static final String COURSE_SKJM_BSH = "course_skjm_Bsh";
    public static final String COURSE_SKJM_BBX = "course_skjm_Bbx";
    public static final String COURSE_SKJM_BTBL = "course_skjm_Btbl";
    public static final String COURSE_SKJM_BXXLS = "course_skjm_Bxxls";
    public static final String OTHER_LXSK_PLSSKJM = "other_lxsk_Plsskjm";
    public static final String OTHER_YDYLX_LXTC_BXSSKJM = "other_ydylx_lxtc_Bxsskjm";
}
