/*
 * Forwards a searchLecture call to self, filling in a defaulted last argument, and refuses the
 * call when o is not null.
 */
package unnamed;

import com.allalix.hfs.sy.contract.LectureSearchPresent;

public final class LectureSearchDefaults {
  public static void searchLectureWithDefaults(LectureSearchPresent self, String grade,
      String phase, Integer subject, Integer version, Integer minorVersion,
      Integer difficulty, int level, int minGrade, int maxGrade, String includeCloseClasses,
      int bitmask, Object o) {
    // Only a null o lets the call through. Example: bitmask 512 (1<<9) replaces
    // includeCloseClasses with an empty string, bitmask 0 passes it unchanged, and every other bit
    // is ignored.
    if (o == null) {
      // bit 9 of the mask marks the last argument as defaulted
      self.searchLecture(grade, phase, subject, version, minorVersion, difficulty, level,
          minGrade, maxGrade, (bitmask & (1<<9)) != 0
              ? "" : includeCloseClasses);
    } else {
      // Reached whenever o is not null; searchLecture is skipped and a fixed message naming it is
      // passed to DefaultArgumentsThrower.fail.
      DefaultArgumentsThrower.fail("Super calls with default arguments not supported in this target, function: searchLecture");
    }
  }
}
