package app.play;

public final class SizedByteArray extends ByteWrapper {
    public final int size;

    public SizedByteArray(int size, byte[] iBinder) {
        this.size = size;
        super(iBinder);
        this.state = INITIAL_STATE;
    }
}
