package app.play;

/**
 * Records a size next to the wrapped bytes and resets the inherited state to INITIAL_STATE.
 */
public final class SizedByteArray extends ByteWrapper {
    public final int size;

    public SizedByteArray(int size, byte[] iBinder) {
        super(iBinder);
        this.size = size;
        this.state = INITIAL_STATE;
    }
}
