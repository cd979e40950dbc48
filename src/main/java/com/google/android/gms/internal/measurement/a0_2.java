package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * The app's settings store: the default preferences ({@code n}) and the Gson that writes the
 * cached server answers into them ({@code o}).
 */
public final class a0_2 {
    public final Object n;
    public final Object o = new Gson();

    public a0_2(Context context, int kind) {
        n = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
