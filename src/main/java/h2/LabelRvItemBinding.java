package h2;

/**
 * The views of label_rv_item: c the root RelativeLayout, n label_check, o label_color, p label_name.
 */
public final class LabelRvItemBinding {
    public final Object c, n, o, p;

    public LabelRvItemBinding(Object c, Object n, Object o, Object p) {
        this.c = c;
        this.n = n;
        this.o = o;
        this.p = p;
    }
}
