package f.a.a.l;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the billing helper's purchase, read from the store's purchase JSON. */
public class Purchase {
    public final String mSku, mDeveloperPayload;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
    }
}
