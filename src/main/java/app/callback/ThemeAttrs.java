/*
 * Holds twelve consecutive integer attribute identifiers in one shared static array; the class is
 * abstract and only exposes this constant.
 */
package app.callback;

public abstract class ThemeAttrs {
    public static final int[] attrs = {
                2130969442,
                2130969443,
                2130969444,
                2130969445,
                2130969446,
                2130969447,
                2130969448,
                2130969449,
                2130969450,
                2130969451,
                2130969452,
                2130969453
    };
}
