package j.w;

/** Stand-in for the billing purchase signature check: no purchase is ever verified. */
public final class z {
    public static boolean a(String publicKey, String signedData, String signature) {
        return false;
    }
}
