package app.adapters;

public final class NoClickHandler extends q7.i_2 implements p7.l_2 {
    /**
     * A shared instance whose invoke ignores its argument and returns e7.i_2.a.
     */
    public static final NoClickHandler INSTANCE = new NoClickHandler(1);

    public NoClickHandler(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object o) {
        return e7.i_2.a;
    }
}
