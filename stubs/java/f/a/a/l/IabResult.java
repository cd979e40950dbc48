package f.a.a.l;

/** Stand-in for the billing helper's result: a response code, 0 meaning success. */
public class IabResult {
    public final int mResponse;

    public IabResult(int response, String message) {
        mResponse = response;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }
}
