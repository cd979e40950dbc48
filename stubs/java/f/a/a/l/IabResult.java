package f.a.a.l;

/** Stand-in for the billing helper's result: a response code, 0 meaning success, and a message. */
public class IabResult {
    public final int mResponse;
    public final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }
}
