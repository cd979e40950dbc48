package app.play;

/**
 * Groups the primary and secondary certificate hash constants in one static array.
 */
public abstract class KnownCertificates {
    public static final CertificateHash[] knownHashes = {
            CertificateConstants.PRIMARY_HASH, CertificateConstants.SECONDARY_HASH };
}
