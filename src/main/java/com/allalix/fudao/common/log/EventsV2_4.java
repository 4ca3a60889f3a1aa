/*
 * Holds one release's analytics event identifiers as String constants. As interface fields they
 * are implicitly public static final compile-time constants, so the compiler copies each value
 * into the code that uses it, and changing a value means rebuilding those callers. Each name is
 * its value in upper case. Each value is lowercase segments joined by underscores, and its last
 * segment starts with a capital B, so the exact casing is part of the identifier.
 */
package com.allalix.fudao.common.log;

/**
 * 埋点事件 v2.4
 */
public interface EventsV2_4 {
    /**
     * Constants from here to the next blank line share the kf_lsxq_ prefix; grouping by prefix is
     * the only structure the values carry.
     */
    String KF_LSXQ_BJXTS = "kf_lsxq_Bjxts";
    String KF_LSXQ_BJXAL = "kf_lsxq_Bjxal";
    String KF_LSXQ_BJXPJ = "kf_lsxq_Bjxpj";
    String KF_LSXQ_BFXX = "kf_lsxq_Bfxx";
    String KF_LSXQ_BYYYDY = "kf_lsxq_Byyydy";

    String KF_LSXQ_BKSDY = "kf_lsxq_Bksdy";

    String KF_YYYDY_BTJYY = "kf_yyydy_Btjyy";

    /**
     * This block and those below it use the course_skjm_ prefix, so a prefix match on it covers
     * the nested cytx and kjgj groups as well.
     */
    String COURSE_SKJM_BHSHB1 = "course_skjm_Bhshb1";
    String COURSE_SKJM_BHSHB2 = "course_skjm_Bhshb2";
    String COURSE_SKJM_BLSHB1 = "course_skjm_Blshb1";
    String COURSE_SKJM_BLSHB2 = "course_skjm_Blshb2";
    String COURSE_SKJM_BCYTX = "course_skjm_Bcytx";
    /**
     * These course_skjm_cytx_ values sit one segment deeper than the course_skjm_ ones around
     * them.
     */
    String COURSE_SKJM_CYTX_BZX = "course_skjm_cytx_Bzx";
    String COURSE_SKJM_CYTX_BXX = "course_skjm_cytx_Bxx";
    String COURSE_SKJM_CYTX_BZFX = "course_skjm_cytx_Bzfx";
    String COURSE_SKJM_CYTX_BY = "course_skjm_cytx_By";
    String COURSE_SKJM_CYTX_BBY = "course_skjm_cytx_Bby";
    String COURSE_SKJM_CYTX_BZJZBX = "course_skjm_cytx_Bzjzbx";
    String COURSE_SKJM_CYTX_BDBSJX = "course_skjm_cytx_Bdbsjx";
    String COURSE_SKJM_CYTX_BDYZJSJX = "course_skjm_cytx_Bdyzjsjx";
    String COURSE_SKJM_CYTX_BPXSBX = "course_skjm_cytx_Bpxsbx";
    String COURSE_SKJM_CYTX_BLX = "course_skjm_cytx_Blx";
    String COURSE_SKJM_CYTX_BDYTX = "course_skjm_cytx_Bdytx";
    String COURSE_SKJM_CYTX_BZJTX = "course_skjm_cytx_Bzjtx";
    String COURSE_SKJM_CYTX_BTC = "course_skjm_cytx_Btc";
    String COURSE_SKJM_CYTX_BFS = "course_skjm_cytx_Bfs";
    String COURSE_SKJM_BXJ = "course_skjm_Bxj";
    String COURSE_SKJM_BXZTX = "course_skjm_Bxztx";
    String COURSE_SKJM_BSDHB = "course_skjm_Bsdhb";
    String COURSE_SKJM_BSKXQ = "course_skjm_Bskxq";

    String COURSE_SKJM_BTC = "course_skjm_Btc";
    String COURSE_SKJM_BXSFY = "course_skjm_Bxsfy";
    String COURSE_SKJM_BXXFY = "course_skjm_Bxxfy";
    String COURSE_SKJM_BHBYL = "course_skjm_Bhbyl";
    String COURSE_SKJM_BFSZL = "course_skjm_Bfszl";

    String COURSE_SKJM_KJGJ_BXYZ = "course_skjm_kjgj_Bxyz";
    String COURSE_SKJM_KJGJ_BXLKJM = "course_skjm_kjgj_Bxlkjm";
    String COURSE_SKJM_KJGJ_BXLSJ = "course_skjm_kjgj_Bxlsj";
    String COURSE_SKJM_KJGJ_BKJYL = "course_skjm_kjgj_Bkjyl";

    /**
     * Three parallel sets follow for the xxdy, czdy and gzdy segments, reusing the same final
     * segments. xxdy has six, czdy has ten, and gzdy has nine, since it lacks the Bas suffix found
     * in the other two.
     */
    String KF_XXDY_BSX = "kf_xxdy_Bsx";
    String KF_XXDY_BAS = "kf_xxdy_Bas";
    String KF_XXDY_BYW = "kf_xxdy_Byw";
    String KF_XXDY_BYY = "kf_xxdy_Byy";
    String KF_XXDY_BWL = "kf_xxdy_Bwl";
    String KF_XXDY_BHX = "kf_xxdy_Bhx";
    String KF_CZDY_BSX = "kf_czdy_Bsx";
    String KF_CZDY_BAS = "kf_czdy_Bas";
    String KF_CZDY_BYW = "kf_czdy_Byw";
    String KF_CZDY_BYY = "kf_czdy_Byy";
    String KF_CZDY_BWL = "kf_czdy_Bwl";
    String KF_CZDY_BHX = "kf_czdy_Bhx";
    String KF_CZDY_BSW = "kf_czdy_Bsw";
    String KF_CZDY_BLS = "kf_czdy_Bls";
    String KF_CZDY_BDL = "kf_czdy_Bdl";
    String KF_CZDY_BZZ = "kf_czdy_Bzz";

    String KF_GZDY_BSX = "kf_gzdy_Bsx";
    String KF_GZDY_BYW = "kf_gzdy_Byw";
    String KF_GZDY_BYY = "kf_gzdy_Byy";
    String KF_GZDY_BWL = "kf_gzdy_Bwl";
    String KF_GZDY_BHX = "kf_gzdy_Bhx";
    String KF_GZDY_BSW = "kf_gzdy_Bsw";
    String KF_GZDY_BLS = "kf_gzdy_Bls";
    String KF_GZDY_BDL = "kf_gzdy_Bdl";
    String KF_GZDY_BZZ = "kf_gzdy_Bzz";

    String KF_DY_BKMLS = "kf_dy_Bkmls";

    /**
     * This is the only constant in this interface with the other_ prefix.
     */
    String OTHER_JCSB_BRGJC = "other_jcsb_Brgjc";
}
