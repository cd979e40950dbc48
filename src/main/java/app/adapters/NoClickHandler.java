package app.adapters;

public final class NoClickHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    /**
     * A shared instance whose invoke ignores its argument and returns Unit.INSTANCE.
     */
    public static final NoClickHandler INSTANCE = new NoClickHandler(1);

    public NoClickHandler(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object o) {
        return kotlin.Unit.INSTANCE;
    }
}
