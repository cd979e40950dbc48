package collection;

import java.util.ArrayList;
import java.util.HashMap;

import quran.ui.TafsirModel;

/**
 * The commentary entries of each ayah, by ayatId, in the order they were put.
 */
public final class IntegerMap {
    public final HashMap<Integer, ArrayList<TafsirModel>> items = new HashMap<>();

    public void put(Integer ayatId, TafsirModel model) {
        ArrayList<TafsirModel> list = items.get(ayatId);
        if (list == null) {
            list = new ArrayList<>();
            items.put(ayatId, list);
        }
        list.add(model);
    }

    /** The ayah's entries, or null when it has none. */
    public ArrayList<TafsirModel> get(Object ayatId) {
        return items.get(ayatId);
    }
}
