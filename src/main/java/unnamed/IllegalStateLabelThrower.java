package unnamed;

public final class IllegalStateLabelThrower {

    /**
     * 拼接提示文本与详情并抛出
     * 
     * @param label  提示文本
     * @param detail 详情
     */
    public static void throwIllegalState(String label, Object detail) {
        // Label and detail are joined with no separator in between.
        throw new IllegalStateException(label +detail);
    }

}
