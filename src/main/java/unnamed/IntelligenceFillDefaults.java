/*
 * Fills in the defaults that Kotlin's $default bridges ask for on the two volunteer-form requests,
 * then forwards the call to the service. Each bridge passes a bit mask and a marker. A non-null
 * marker fails before any request is made. Only bits 7 and 8 (pageSize and pageNum) are read, so
 * every other argument, type included, goes through exactly as given.
 */
package unnamed;

import com.allalix.yxrequest.career.Intelligence.IntelligenceFillService;

import io.reactivex.Flowable;

/**
 * Default arguments of the volunteer-form requests, as Kotlin's $default bridges pass them: bit i
 * of mask set means parameter i (counted from province) takes its default. Only the paging
 * parameters have defaults, the same as ZntbFormReq's: page 1, ten rows.
 */
public final class IntelligenceFillDefaults {
    /**
     * Counting province as parameter 0, pageSize is parameter 7 and pageNum is parameter 8, hence
     * these two bits.
     */
    private static final int PAGE_SIZE_BIT = 1 << 7;
    private static final int PAGE_NUM_BIT = 1 << 8;
    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int DEFAULT_PAGE_NUM = 1;

    private IntelligenceFillDefaults() {
    }

    public static Flowable getZntbVolunteerFormPageDefault(IntelligenceFillService service, String province,
            String collegeLevel, String majorCategory, String batch, String subjectList, String score, String rank,
            int pageSize, int pageNum, int mask, Object marker) {
        checkNoSuperCall(marker);
        return service.getZntbVolunteerFormPage(province, collegeLevel, majorCategory, batch, subjectList, score,
                rank, pageSize(pageSize, mask), pageNum(pageNum, mask));
    }

    public static Flowable getZntbVolunteerFormDefault(IntelligenceFillService service, String province,
            String collegeLevel, String majorCategory, String batch, String subjectList, String score, String rank,
            int pageSize, int pageNum, int type, int mask, Object marker) {
        checkNoSuperCall(marker);
        return service.getZntbVolunteerForm(province, collegeLevel, majorCategory, batch, subjectList, score,
                rank, pageSize(pageSize, mask), pageNum(pageNum, mask), type);
    }

    /**
     * Example: mask 0x180 (384) sets both bits, so a passed pageSize of 0 becomes 10 and a pageNum
     * of 0 becomes 1, while mask 0 keeps both passed values.
     */
    private static int pageSize(int pageSize, int mask) {
        return (mask & PAGE_SIZE_BIT) != 0 ? DEFAULT_PAGE_SIZE : pageSize;
    }

    private static int pageNum(int pageNum, int mask) {
        return (mask & PAGE_NUM_BIT) != 0 ? DEFAULT_PAGE_NUM : pageNum;
    }

    private static void checkNoSuperCall(Object marker) {
        // A non-null marker stands for a super call, and the exception says this target cannot
        // serve one.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target");
        }
    }
}
