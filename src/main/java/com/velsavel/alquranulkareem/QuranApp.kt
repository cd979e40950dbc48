/*
 * Application startup that fills companion fields with shared state before any screen runs. It
 * decodes stored JSON settings and builds the Room notes database. It makes sure two SQLite files
 * exist at a usable path, copying them from assets when missing or outdated, and keeps a
 * read-write handle to each on its helper. It also caches font flags, subscribes to messaging
 * topics built from SDK level, country and language, and starts a background task when no
 * KEY_DB_INIT marker is stored; onTerminate closes the two handles.
 */
package com.velsavel.alquranulkareem

import android.app.Application
import android.app.DownloadManager
import android.database.sqlite.SQLiteClosable
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Build
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.room.Room
import app.callback.CallbackDispatcher
import com.velsavel.alquranulkareem.activities.CommonActivity
import com.velsavel.alquranulkareem.database.AppRoomDatabase
import com.velsavel.alquranulkareem.models.QuranText
import com.velsavel.alquranulkareem.models.TajwidConfig
import com.google.firebase.messaging.FirebaseMessaging
import app.quran.db.AppConstants
import app.quran.db.PluginDatabase
import app.quran.db.QuranDbHelper
import events.MessageEvent
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale
import quran.ui.QuranData
import state.StateHolder
import tasks.BackgroundTasks

open class QuranApp : Application() {

    final override fun onCreate() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        instance = this

        settingsStore = SettingsStore(this, 13)

        audioLinks = settingsStore!!.gson.fromJson(
            settingsStore!!.preferences.getString("KEYAUDIOLINKS", ""),
            QuranText::class.java
        )

        settingsStore!!.let {
            // The "{}" default means a missing key still yields a TajwidConfig with default field
            // values instead of null.
            replacements =
                it.gson.fromJson(
                    it.preferences.getString("KEY_REPLACEMENTS", "{}"),
                    TajwidConfig::class.java
                )
        }

        // Room opens the "notes" database file only on first use, so this build does no disk work
        // here.
        appDatabase = Room.databaseBuilder(
            this,
            AppRoomDatabase::class.java,
            "notes"
        ).build()

        // Checks whether a usable database exists, first at the helper's current path and then in
        // the app's own databases directory; the handle only serves as a test and is closed right
        // after.
        quranDb = QuranDbHelper(this)
        var database: SQLiteClosable?
        try {
            val path = QuranDbHelper.databasePath
            if (!File(path).exists()) {
                throw FileNotFoundException(path)
            }
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)
        } catch (e: Exception) {
            // fall back to the default location
            database = try {
                // The path is switched to the data-dir location before that file is checked, so
                // every later copy and open targets this location even when no file is found
                // there.
                QuranDbHelper.databasePath = "${applicationInfo.dataDir}/databases/quran.db"
                if (File("${applicationInfo.dataDir}/databases/quran.db").exists()) {
                    SQLiteDatabase.openDatabase(
                        "${applicationInfo.dataDir}/databases/quran.db",
                        null,
                        SQLiteDatabase.OPEN_READWRITE
                    )
                } else {
                    null
                }
            } catch (ex: SQLiteException) {
                null
            }
        }
        database?.close()
        val prefsInit = PreferenceManager.getDefaultSharedPreferences(quranDb!!.context)
        // True when either location held a database that opened read-write; false means nothing is
        // installed yet and a fresh copy is made below.
        val defaultDB = database != null

        if (defaultDB) {
            val prevDbVer = prefsInit.getInt("dbver", 1)

            // Stored versions below 8 force a fresh copy over the existing file; a missing key
            // reads as 1, so an install that never recorded dbver is recopied, while one that
            // stored 8 is left alone.
            if (prevDbVer < 8) {
                // Opening and closing the helper first leaves it holding no connection while the
                // file is overwritten.
                quranDb!!.readableDatabase
                quranDb!!.close()
                try {
                    quranDb!!.copyDatabaseFromAssets()
                    val editor = prefsInit.edit()
                    editor.putInt("dbver", 8)
                    editor.commit()
                } catch (e: IOException) {
                    // fallback
                    try {
                        // A failed copy is retried once at the data-dir path; a second failure
                        // throws an Error, which aborts startup.
                        QuranDbHelper.databasePath =
                            "${applicationInfo.dataDir}/databases/quran.db"
                        quranDb!!.copyDatabaseFromAssets()
                        val editor = prefsInit.edit()
                        editor.putInt("dbver", 8)
                        editor.commit()
                    } catch (ex: IOException) {
                        throw Error("Error copying database")
                    }
                }
            }
        } else {
            quranDb!!.readableDatabase
            quranDb!!.close()

            try {
                quranDb!!.copyDatabaseFromAssets()
            } catch (e: IOException) {
                // fallback if necessary
                try {
                    QuranDbHelper.databasePath = "${applicationInfo.dataDir}/databases/quran.db"
                    quranDb!!.copyDatabaseFromAssets()
                } catch (ex: IOException) {
                    throw Error("Error copying database")
                }
            }
            // Reached only after a successful copy, since both failures throw, so version 8 is
            // recorded only when a file was written.
            prefsInit.edit().putInt("dbver", 8).commit()
        }

        // Opened from whichever path the steps above settled on, so the helper may point at the
        // fallback location.
        quranDb!!.database =
            SQLiteDatabase.openDatabase(QuranDbHelper.databasePath, null, SQLiteDatabase.OPEN_READWRITE)


        //plugin database
        pluginDb = PluginDatabase(this)
        // Same check-then-copy sequence as above for the plugin database, keyed by pluginDbVer and
        // falling back to plugins.db in the data directory; the check opens read-only, the final
        // handle read-write.
        var pluginDatabase: SQLiteClosable? = null
        try {
            pluginDatabase =
                SQLiteDatabase.openDatabase(PluginDatabase.pluginDbPath, null, SQLiteDatabase.OPEN_READONLY)
        } catch (e: SQLiteException) {
            // a missing database is copied below
        }
        pluginDatabase?.close()
        val pluginPrefs = PreferenceManager.getDefaultSharedPreferences(pluginDb!!.context)
        val defaultPluginDB = pluginDatabase != null

        if (defaultPluginDB) {
            val prevDbVer = pluginPrefs.getInt("pluginDbVer", 1)

            if (prevDbVer < 1) {
                pluginDb!!.readableDatabase
                pluginDb!!.close()
                try {
                    pluginDb!!.copyDatabaseFromAssets()
                    val editor = pluginPrefs.edit()
                    editor.putInt("pluginDbVer", 1)
                    editor.commit()
                } catch (e: IOException) {
                    // fallback
                    try {
                        PluginDatabase.pluginDbPath =
                            "${applicationInfo.dataDir}/databases/plugins.db"
                        pluginDb!!.copyDatabaseFromAssets()
                        val editor = pluginPrefs.edit()
                        editor.putInt("pluginDbVer", 1)
                        editor.commit()
                    } catch (ex: IOException) {
                        throw Error("Error copying database")
                    }
                }
            }
        } else {
            pluginDb!!.readableDatabase
            pluginDb!!.close()

            try {
                pluginDb!!.copyDatabaseFromAssets()
            } catch (e: IOException) {
                // fallback if necessary
                try {
                    PluginDatabase.pluginDbPath = "${applicationInfo.dataDir}/databases/plugins.db"
                    pluginDb!!.copyDatabaseFromAssets()
                } catch (ex: IOException) {
                    throw Error("Error copying database")
                }
            }
        }

        pluginDb!!.db = SQLiteDatabase.openDatabase(
            PluginDatabase.pluginDbPath,
            null,
            SQLiteDatabase.OPEN_READWRITE
        )


        val context = applicationContext
        if (QuranData.downloadManager == null) {
            QuranData.downloadManager = context.getSystemService(DOWNLOAD_SERVICE) as DownloadManager?
        }


        // reset the Arabic font when the font support flag has never been stored
        val sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE)
        sharedPreferences.run {
            if (!contains("isOtherFontSupport")) {
                edit().remove("arabicfont").apply()
            }
        }

        separatePauseMarks = sharedPreferences.getBoolean("separatePauseMarks", false)
        otherFontSupport = sharedPreferences.getBoolean("isOtherFontSupport", false)

        // Topic names combine fixed ones with the SDK level, so API 33 subscribes to sdk33.
        subscribeToTopic("general")
        subscribeToTopic("v35")
        subscribeToTopic("sdk${Build.VERSION.SDK_INT}")

        // This is the locale's display name of the country, such as United States, which
        // subscribeToTopic turns into United_States; only when it is empty does the SIM country
        // code, or else the network code, supply a two-letter lowercase value such as us.
        var countryCode: String? = resources.configuration.locale.displayCountry

        if (countryCode.isNullOrEmpty()) {
            try {
                val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                val iso = tm.simCountryIso

                if (iso != null && iso.length == 2) {
                    countryCode = iso.lowercase(Locale.US)
                } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                    val networkCountry = tm.networkCountryIso

                    if (networkCountry != null && networkCountry.length == 2) {
                        countryCode = networkCountry.lowercase(Locale.US)
                    }
                }

            } catch (ignored: Exception) {
            }
        }

        subscribeToTopic(countryCode)
        subscribeToTopic(resources.configuration.locale.displayLanguage)

        super.onCreate()

        val store = settingsStore!!
        // The marker is written before the task starts, so BackgroundTasks.start runs only on a
        // launch that finds no KEY_DB_INIT key.
        if (!store.preferences.contains("KEY_DB_INIT")) {
            store.preferences.edit().putBoolean("KEY_DB_INIT", true).apply()
            BackgroundTasks.start(
                AppConstants.defaultBounds,
                MessageEvent(2, this)
            )
        }

    }

    /**
     * Skips null and blank topics, replaces spaces with underscores, and routes completion to
     * CallbackDispatcher with code 0; exceptions from the messaging call are swallowed so a failed
     * subscription never stops startup.
     */
    fun subscribeToTopic(topic: String?) {
        topic?.let {
            if (topic.trim().isNotEmpty()) {
                try {
                    FirebaseMessaging.getInstance().subscribeToTopic(
                        topic.replace(
                            " ",
                            "_"
                        )
                    ).addOnCompleteListener(CallbackDispatcher(0, this))
                } catch (ignored: Exception) {
                }
            }
        }
    }

    final override fun onTerminate() {
        quranDb?.let {
            if (it.database.isOpen)
                it.close()
        }

        pluginDb?.let {
            if (it.db.isOpen)
                it.close()
        }
        super.onTerminate()
    }

    companion object {
        @JvmField
        var instance: QuranApp? = null

        @JvmField
        val audioDownloads = StateHolder()
        @JvmField
        val pluginDownloads = StateHolder()
        @JvmField
        val pluginsByDownload = StateHolder()
        @JvmField
        var quranDb: QuranDbHelper? = null
        @JvmField
        var pluginDb: PluginDatabase? = null
        @JvmField
        var audioLinks: QuranText? = null
        @JvmField
        var otherFontSupport = false
        @JvmField
        var separatePauseMarks = false
        @JvmField
        var replacements: TajwidConfig? = null
        @JvmField
        var settingsStore: SettingsStore? = null
        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var appDatabase: AppRoomDatabase

        /**
         * Runs when the companion is first loaded, which can happen before onCreate repeats the
         * same call.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Only the first activity is used for the connectivity check and progress UI; with no
         * network it shows an alert and returns without a request, and with no activities passed
         * the request is sent unchecked. All activities go to CallbackDispatcher with code 3.
         */
        @JvmStatic
        fun fetchAudio(vararg activities: CommonActivity) {
            if (activities.isNotEmpty()) {
                if (!QuranData.isNetworkAvailable(activities[0].applicationContext)) {
                    activities[0].showAlert("No internet connection", "Unable to fetch audio data")
                    return
                } else {
                    activities[0].showLoader("Fetching audio files...", false)
                }
            }
            QuranData.getApi().getAudioLinks().enqueue(CallbackDispatcher(3, activities))
        }
    }
}
