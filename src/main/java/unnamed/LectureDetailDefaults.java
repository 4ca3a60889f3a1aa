/*
 * Resolves a default for the fav flag and then asks the presenter to load the course pack detail.
 */
package unnamed;

import com.allalix.hfs.sy.contract.LectureDetailContract;

public final class LectureDetailDefaults {
  public static void getLectureDetail(LectureDetailContract.Presenter presenter,
      String lectureUuid, boolean fav, int mask, Object funNameCallKey) {
    // Only a null key proceeds. Bit value 2 in mask forces fav to true, so mask 2 with fav false
    // loads with true, while mask 0 keeps fav as passed.
    if (funNameCallKey == null) {
      if ((mask & 2) != 0) {
        fav = true;
      }
      presenter.loadCoursePackDetail(lectureUuid, fav);
    } else {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLectureDetail");
    }
  }
}
