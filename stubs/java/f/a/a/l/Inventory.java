package f.a.a.l;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing helper's inventory: the purchases owned, by SKU. */
public class Inventory {
    public final Map<String, Purchase> mPurchaseMap = new HashMap<>();
}
