/*
 * Always throws IllegalArgumentException listing the factor and sourceDims, then heightTo by
 * widthTo under source and heightFrom by widthFrom under target.
 */
package unnamed;

public final class ScaleErrorThrower {
  public static void throwScaleError(float scale, Object sourceDims, int heightTo, int widthTo, int heightFrom, int widthFrom) {
    throw new IllegalArgumentException("Cannot scale with factor: " + scale + " from: "
        + sourceDims + ", source: [" + heightTo + "x" + widthTo + "], target: [" + heightFrom + "x"
        + widthFrom + "]");
  }
}
