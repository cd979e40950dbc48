/*
 * Compares certificate bytes through the zzz and zzaa types: the constructor hashes a 25-byte
 * value, c() and hashCode() return that hash, d() wraps the subclass's full bytes, and equals
 * checks the hash before comparing the unwrapped bytes.
 */
package app.play;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzaa;
import com.google.android.gms.common.internal.zzz;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertificateHash extends zzz {
    /**
     * Hash of the 25-byte array passed to the constructor.
     */
    public final int hashValue;

    public CertificateHash(byte[] value) {
        Preconditions.b(value.length == 25);
        // Arrays.hashCode depends on content, so two instances built from equal 25-byte values get
        // the same hash.
        this.hashValue = Arrays.hashCode(value);
    }

    /**
     * ISO-8859-1 maps each char to one byte, and every Java platform must support it, so the
     * AssertionError path is not expected.
     */
    public static byte[] toIso88591Bytes(String value) {
        try {
            return value.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final int c() {
        return this.hashValue;
    }

    @Override
    public final IObjectWrapper d() {
        return new ObjectWrapper(getBytes());
    }

    @Override
    public final boolean equals(Object o) {
        IObjectWrapper wrapper;
        if (o != null && (o instanceof zzaa)) {
            try {
                zzaa other = (zzaa) o;
                // Comparing the cheap hash first avoids fetching the other side's bytes when the
                // hashes already differ; any RemoteException means not equal.
                if (other.c() != hashValue) {
                    return false;
                }
                wrapper = other.d();
                if (wrapper == null) {
                    return false;
                }
            } catch (RemoteException e) {
                return false;
            }
            byte[] otherBytes = (byte[]) ObjectWrapper.n(wrapper);
            // The full arrays are compared, not only the hashed prefix, so a 30-byte array with
            // equal first 25 bytes but different tail is unequal.
            return Arrays.equals(getBytes(), otherBytes);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return hashValue;
    }

    /**
     * Must return the bytes that d() wraps and equals compares.
     */
    public abstract byte[] getBytes();
}
