package app.play;

import java.util.Arrays;

/**
 * Keeps the whole byte array but hashes only its first 25 bytes.
 */
public final class PackedCertificateHash extends CertificateHash {
    public final byte[] bytes;

    public PackedCertificateHash(byte[] bytes) {
        // copyOfRange pads with zeros when bytes has fewer than 25 elements, so the superclass
        // always receives exactly 25.
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    public final byte[] getBytes() {
        return this.bytes;
    }
}
