package com.velsavel.alquranulkareem;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * The app's settings store: the default preferences and the Gson that writes the cached server
 * answers into them.
 */
public final class SettingsStore {
    public final SharedPreferences preferences;
    public final Gson gson = new Gson();

    public SettingsStore(Context context, int kind) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
