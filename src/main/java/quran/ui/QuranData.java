/*
 * Static lookup tables and helpers that the app's screens share. The surah tables have 114 entries
 * and are indexed by surah number minus one. The para tables have 30 entries and are indexed by
 * para number minus one, so surah 2 reads index 1 in every surah table. For recitations,
 * getAudioUrl picks a link from QuranApp.audioLinks, and startDownload hands that link to
 * enqueueDownload and files the returned id under it in QuranApp.audioDownloads. getDownloadStatus
 * and progressPercent later query the system download manager by that id. getApi builds the
 * content API client once, and every caller reuses it.
 */
package quran.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.QuranText;

import app.plugin.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's shared data and helpers: the content API, the network check and the download manager.
 */
public final class QuranData {
    /**
     * Shared handle on the system download manager. Nothing in this class assigns it, so it must
     * be set before enqueueDownload, getDownloadStatus or progressPercent runs, or those calls
     * fail on a null field.
     */
    public static DownloadManager downloadManager;
    /**
     * Filled by the first getApi call and kept for the life of the process. It is read and written
     * only inside the synchronized getApi.
     */
    private static ApiService api;
    /** Surah names as "N. NAME"; index n-1 is surah n. */
    public static final String[] suraNames = {
            "1. AL-FATIHA", "2. AL-BAQARA", "3. AL-IMRAN", "4. AL-NISA", "5. AL-MAIDA", "6. AL-ANAAM",
            "7. AL-ARAF", "8. AL-ANFAL", "9. AL-TAUBA", "10.  YUNUS", "11. HUD", "12. YUSUF",
            "13. AL-RAAD", "14. IBRAHIM", "15. AL-HIJR", "16. AN-NAHL", "17. BANI-ISRAEL", "18. AL-KAHF",
            "19. AL-MARYAM", "20. AL-TAHA", "21. AL-AMBIA", "22. AL-HAJJ", "23. AL-MOMINOON", "24. AL-NOOR",
            "25. AL-FURQAN", "26. AL-SHUA'RA", "27. AL-NAML", "28. AL-QASAS", "29. AL-ANKABUT", "30. AL-RUM",
            "31. LUQMAN", "32. AL-SAJDA", "33. AL-AHZAB", "34. SHEBA", "35. FATIR", "36. YASIN",
            "37. AL-SAFFAT", "38. AL-SAD", "39. AL-ZUMAR", "40. AL-MOMIN", "41. HA MIM-SAJDAH", "42. AL-SHURA",
            "43. AL-ZUKHRUF", "44. AL-DOKHAN", "45. AL-JATHIAH", "46. AL-AHQAF", "47. MUHAMMED", "48. AL-FATH",
            "49. AL-HUJURAT", "50. QAF", "51. AL-ZARIAT", "52. AL-TUR", "53. AL-NAJM", "54. AL-QAMAR",
            "55. AL-RAHMAN", "56. AL-WAQIAH", "57. AL-HADID", "58. AL-MUJADILAH", "59. AL-HASHR", "60. AL-MUMTAHINAH",
            "61. AL-SAFF", "62. AL-JUMA'H", "63. AL-MUNAFIQOON", "64. AL-TAGHABUN", "65. AL-TALAQ", "66. AL-TAHRIM",
            "67. AL-MULK", "68. AL-QALAM", "69. AL-HAQQAH", "70. AL-MAARIJ", "71. NUH", "72. AL-JINN",
            "73. AL-MOZZAMMIL", "74. AL-MUDDATHTHIR", "75. AL-QIYAMAH", "76. AL-DAHR", "77. AL-MURSALAT", "78. AL-NABA",
            "79. AL-NAZIA'T", "80. ABASA", "81. AL-TAKWEER", "82. AL-INFITAR", "83. AL-MUTAFFIFEEN", "84. AL-INSHIQAQ",
            "85. AL-BUROOJ", "86. AL-TARIQ", "87. AL-AA'LA", "88. AL-GHASHIYAH", "89. AL-FAJR", "90. AL-BALAD",
            "91. AL-SHAMS", "92. AL-LAYL", "93. AL-DUHA", "94. AL-INSHIRAH", "95. AL-TEEN", "96. AL-ALAQ",
            "97. AL-QADR", "98. AL-BAYYINAH", "99. AL-ZILZAL", "100. AL-A'ADIYAT", "101. AL-QARIA'H", "102. AL-TAKATHUR",
            "103. AL-A'SR", "104. AL-HUMAZAH", "105. AL-FEEL", "106. AL-QURAISH", "107. AL-MAO'ON", "108. AL-KAUSAR",
            "109. AL-KAFIROON", "110. AL-NASR", "111. AL-LAHAB", "112. AL-IKHLAS", "113. AL-FALAQ", "114. AL-NAAS"
    };
    /** Para names as "N. Name"; index n-1 is para n. */
    public static final String[] paraNames = {
            "1. Alif Lam Mim", "2. Sayaqul", "3. Tilkal Rusul", "4. Lan Tanalu", "5. Wal Muhsanat",
            "6. La Yuhibbullah", "7. Wa Iza Samiu", "8. Wa Lau Annana", "9. Qalal Malau", "10. Wa Alamu",
            "11. Yatazirun", "12. Wa Ma Min Dabbah", "13. Wa Ma Ubarriu", "14. Rubama", "15. Subhanallazi",
            "16. Qal Alam", "17. Iqtaraba", "18. Qad Aflaha", "19. Wa Qalallazina", "20. Amman Khalaq",
            "21. Utlu Ma Uhiya", "22. Wa Man Yaqnut", "23. Wa Mali", "24. Faman Azlamu", "25. Ilaihi Yuraddu",
            "26. Ha Mim", "27. Qala Fama Khatbukum", "28. Qad Samiallahu", "29. Tabarakallazi", "30. Amma"
    };
    /** Arabic surah names, from the npm package quran-json. */
    public static final String[] arabicSuraNames = {
            "الفاتحة", "البقرة", "آل عمران", "النساء", "المائدة", "الأنعام", "الأعراف", "الأنفال",
            "التوبة", "يونس", "هود", "يوسف", "الرعد", "ابراهيم", "الحجر", "النحل",
            "الإسراء", "الكهف", "مريم", "طه", "الأنبياء", "الحج", "المؤمنون", "النور",
            "الفرقان", "الشعراء", "النمل", "القصص", "العنكبوت", "الروم", "لقمان", "السجدة",
            "الأحزاب", "سبإ", "فاطر", "يس", "الصافات", "ص", "الزمر", "غافر",
            "فصلت", "الشورى", "الزخرف", "الدخان", "الجاثية", "الأحقاف", "محمد", "الفتح",
            "الحجرات", "ق", "الذاريات", "الطور", "النجم", "القمر", "الرحمن", "الواقعة",
            "الحديد", "المجادلة", "الحشر", "الممتحنة", "الصف", "الجمعة", "المنافقون", "التغابن",
            "الطلاق", "التحريم", "الملك", "القلم", "الحاقة", "المعارج", "نوح", "الجن",
            "المزمل", "المدثر", "القيامة", "الانسان", "المرسلات", "النبإ", "النازعات", "عبس",
            "التكوير", "الإنفطار", "المطففين", "الإنشقاق", "البروج", "الطارق", "الأعلى", "الغاشية",
            "الفجر", "البلد", "الشمس", "الليل", "الضحى", "الشرح", "التين", "العلق",
            "القدر", "البينة", "الزلزلة", "العاديات", "القارعة", "التكاثر", "العصر", "الهمزة",
            "الفيل", "قريش", "الماعون", "الكوثر", "الكافرون", "النصر", "المسد", "الإخلاص",
            "الفلق", "الناس"
    };
    /** Each para's opening words, as it is named. */
    public static final String[] arabicJuzNames = {
            "بِسۡمِ ٱللَّهِ", "۞سَيَقُولُ ٱلسُّفَهَآءُ", "۞تِلۡكَ ٱلرُّسُلُ", "۞كُلُّ ٱلطَّعَامِ", "۞وَٱلۡمُحۡصَنَٰتُ مِنَ",
            "۞لَّا يُحِبُّ", "۞لَتَجِدَنَّ أَشَدَّ", "۞وَلَوۡ أَنَّنَا", "۞قَالَ ٱلۡمَلَأُ", "۞وَٱعۡلَمُوٓاْ أَنَّمَا",
            "۞إِنَّمَا ٱلسَّبِيلُ", "۞وَمَا مِن", "۞وَمَآ أُبَرِّئُ", "الٓرۚ تِلۡكَ", "سُبۡحَٰنَ ٱلَّذِيٓ",
            "۞قَالَ أَلَمۡ", "ٱقۡتَرَبَ لِلنَّاسِ", "قَدۡ أَفۡلَحَ", "۞وَقَالَ ٱلَّذِينَ", "۞فَمَا كَانَ",
            "۞وَلَا تُجَٰدِلُوٓاْ", "۞وَمَن يَقۡنُتۡ", "۞وَمَآ أَنزَلۡنَا", "۞فَمَنۡ أَظۡلَمُ", "۞إِلَيۡهِ يُرَدُّ",
            "حمٓ", "۞قَالَ فَمَا", "قَدۡ سَمِعَ", "تَبَٰرَكَ ٱلَّذِي", "عَمَّ يَتَسَآءَلُونَ"
    };
    /** What each surah's name means. */
    public static final String[] suraMeanings = {
            "The Opener", "The Cow", "Family of Imran", "The Women", "The Table Spread",
            "The Cattle", "The Heights", "The Spoils of War", "The Repentance", "Jonah",
            "Hud", "Joseph", "The Thunder", "Abraham", "The Rocky Tract",
            "The Bee", "The Night Journey", "The Cave", "Mary", "Ta-Ha",
            "The Prophets", "The Pilgrimage", "The Believers", "The Light", "The Criterion",
            "The Poets", "The Ant", "The Stories", "The Spider", "The Romans",
            "Luqman", "The Prostration", "The Combined Forces", "Sheba", "Originator",
            "Ya Sin", "Those who set the Ranks", "The Letter \"Saad\"", "The Troops", "The Forgiver",
            "Explained in Detail", "The Consultation", "The Ornaments of Gold", "The Smoke", "The Crouching",
            "The Wind-Curved Sandhills", "Muhammad", "The Victory", "The Rooms", "The Letter \"Qaf\"",
            "The Winnowing Winds", "The Mount", "The Star", "The Moon", "The Beneficent",
            "The Inevitable", "The Iron", "The Pleading Woman", "The Exile", "She that is to be examined",
            "The Ranks", "The Congregation, Friday", "The Hypocrites", "The Mutual Disillusion", "The Divorce",
            "The Prohibition", "The Sovereignty", "The Pen", "The Reality", "The Ascending Stairways",
            "Noah", "The Jinn", "The Enshrouded One", "The Cloaked One", "The Resurrection",
            "The Man", "The Emissaries", "The Tidings", "Those who drag forth", "He Frowned",
            "The Overthrowing", "The Cleaving", "The Defrauding", "The Sundering", "The Mansions of the Stars",
            "The Nightcommer", "The Most High", "The Overwhelming", "The Dawn", "The City",
            "The Sun", "The Night", "The Morning Hours", "The Relief", "The Fig",
            "The Clot", "The Power", "The Clear Proof", "The Earthquake", "The Courser",
            "The Calamity", "The Rivalry in world increase", "The Declining Day", "The Traducer", "The Elephant",
            "Quraysh", "The Small kindnesses", "The Abundance", "The Disbelievers", "The Divine Support",
            "The Palm Fiber", "The Sincerity", "The Daybreak", "Mankind"
    };
    /** Where each surah was revealed: Makki or Madani. */
    public static final String[] suraTypes = {
            "مَکِّیْ", "مَدَنِیْ", "مَدَنِیْ", "مَدَنِیْ", "مَدَنِیْ", "مَکِّیْ",
            "مَکِّیْ", "مَدَنِیْ", "مَدَنِیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَدَنِیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَدَنِیْ", "مَکِّیْ", "مَدَنِیْ",
            "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَکِّیْ", "مَدَنِیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَدَنِیْ", "مَدَنِیْ",
            "مَدَنِیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَدَنِیْ", "مَکِّیْ", "مَدَنِیْ", "مَدَنِیْ", "مَدَنِیْ", "مَدَنِیْ",
            "مَدَنِیْ", "مَدَنِیْ", "مَدَنِیْ", "مَدَنِیْ", "مَدَنِیْ", "مَدَنِیْ",
            "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَدَنِیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَدَنِیْ", "مَدَنِیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ",
            "مَکِّیْ", "مَدَنِیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ", "مَکِّیْ"
    };
    /**
     * Verse count of each surah, index n-1 for surah n, in the same order as suraNames. There are
     * 114 entries, so surah 2 reads index 1, which holds 286.
     */
    public static final int[] suraVerseCounts = {
            7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43, 52, 99, 128, 111, 110, 98, 135,
            112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83, 182, 88, 75, 85,
            54, 53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24, 13,
            14, 11, 11, 18, 12, 12, 30, 52, 52, 44, 28, 28, 20, 56, 40, 31, 50, 40, 46, 42,
            29, 19, 36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11, 8, 8, 19, 5, 8, 8, 11,
            11, 8, 3, 9, 5, 4, 7, 3, 6, 3, 5, 4, 5, 6
    };
    /**
     * Verse count of each para, index n-1 for para n, matching paraNames. There are 30 entries, so
     * para 30 reads index 29, which holds 564.
     */
    public static final int[] paraVerseCounts = {
            148, 111, 126, 131, 124, 110, 149, 142, 159, 127, 151, 170, 154, 227, 185,
            269, 190, 202, 339, 171, 178, 169, 357, 175, 246, 195, 399, 137, 431, 564
    };

    /** The content API at the base URL that the resource api_base_url sets. */
    public static synchronized ApiService getApi() {
        // The method is synchronized on the class, so two threads calling at once cannot both see
        // null and build two clients.
        if (api == null) {
            // The base URL is read from the app resources through QuranApp.instance, so the
            // application object must exist before the first call. Gson turns the JSON answers
            // into the model types that ApiService declares.
            api = new Retrofit.Builder()
                    .baseUrl(QuranApp.instance.getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers are handled on the main thread, as on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiService.class);
        }
        // Every later call returns this same instance.
        return api;
    }

    /** The folder under which alquranulkareemv3 lives: the stored "newstorage", or the default. */
    public static String getStoragePath(Context context) {
        // A "newstorage" string in the default preferences wins. When the key is absent, the
        // app-specific folder from defaultStorage is used.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("newstorage", defaultStorage(context));
    }

    /**
     * Returns the app-specific files folder on external storage when it is available, otherwise
     * the internal files folder.
     */
    public static String defaultStorage(Context context) {
        // getExternalFilesDir returns null when shared storage is not available, for example when
        // it is unmounted.
        File dir = context.getExternalFilesDir(null);
        // Falling back to getFilesDir keeps the result non-null, so callers can build paths on it
        // without a check.
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }

    /**
     * The recitation of a surah or para, with or without the Urdu translation, from
     * QuranApp.audioLinks; null before the links are fetched. It is also the key of its download.
     */
    public static String getAudioUrl(int number, boolean isSura, boolean withKI) {
        // The field is read once into a local, so the null check and the list lookup see the same
        // object even if the static field is replaced meanwhile.
        QuranText links = QuranApp.audioLinks;
        // The links arrive from the server asynchronously; until they do, callers get null and
        // have nothing to download.
        if (links == null) return null;
        // Two flags choose among four lists. For example, isSura true with withKI false picks
        // suraArabic, and isSura false with withKI true picks paraArabicUrdu.
        ArrayList<String> urls = isSura ? (withKI ? links.suraArabicUrdu : links.suraArabic)
                : (withKI ? links.paraArabicUrdu : links.paraArabic);
        // Numbers are 1-based: surah 1 is element 0 and para 30 is element 29. A number outside 1
        // to the list size throws IndexOutOfBoundsException.
        return urls.get(number - 1);
    }

    /** Starts a recitation download and records it in QuranApp.audioDownloads under its url. */
    public static void startDownload(String title, String url, String destPath) {
        // The URL is the key, so a screen can find a recitation's download id by calling
        // getAudioUrl again with the same arguments.
        QuranApp.audioDownloads.put(url, enqueueDownload(title, url, destPath));
    }

    /** Starts a system download of url into destPath, making its folder, and returns its id. */
    public static long enqueueDownload(String title, String url, String destPath) {
        File dest = new File(destPath);
        // mkdirs creates every missing folder on the way and does nothing when the folder already
        // exists, so the download manager has a folder to write into.
        dest.getParentFile().mkdirs();
        // enqueue returns at once with the id of the queued download. The file then arrives in the
        // background at exactly the path given.
        return downloadManager.enqueue(new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDestinationUri(Uri.fromFile(dest)));
    }

    /** SUCCESSFUL, FAILED, PAUSED, PENDING or RUNNING; CANCEL once the download is gone. */
    public static String getDownloadStatus(long id) {
        // The query is filtered to this single id, so at most one row comes back.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        try {
            // No row means the download manager no longer knows the id, for example after the
            // download was removed; that case is reported as CANCEL.
            if (!cursor.moveToFirst()) return "CANCEL";
            // Maps the numeric status column to a name; for example, STATUS_PAUSED gives "PAUSED".
            switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_SUCCESSFUL: return "SUCCESSFUL";
                case DownloadManager.STATUS_FAILED: return "FAILED";
                case DownloadManager.STATUS_PAUSED: return "PAUSED";
                case DownloadManager.STATUS_PENDING: return "PENDING";
                // STATUS_RUNNING, and any status not listed above, both end up here.
                default: return "RUNNING";
            }
        } finally {
            // The cursor is closed in finally, so it is released on every return path, including
            // the early CANCEL.
            cursor.close();
        }
    }

    /** How much of a download has arrived, in percent; 0 while its size is unknown. */
    public static int progressPercent(Long id) {
        // Same single-row query as in getDownloadStatus.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        try {
            // An unknown id gives 0 rather than an error.
            if (!cursor.moveToFirst()) return 0;
            // The total size can be -1 or 0 before the server reports a length, which is why the
            // total > 0 check below exists.
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // Multiplying before dividing keeps integer precision: 512,000 of 2,048,000 bytes
            // gives 51,200,000 / 2,048,000 = 25. The long arithmetic matters because done * 100
            // would overflow an int once more than about 21 MB had arrived.
            return total > 0 ? (int) (done * 100 / total) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Asks for a rating: below 4 stars the button sends feedback, otherwise it opens the store page.
     * Either way the prompt is not shown again.
     */
    public static void showRateDialog(final Activity activity) {
        // The dialog content is built in code: a vertical layout with the stars above the button.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final RatingBar bar = new RatingBar(activity);
        // The bar has five stars in whole-star steps and starts at 5, so a plain tap on the button
        // counts as a top rating.
        bar.setNumStars(5);
        bar.setStepSize(1);
        bar.setRating(5);
        Button button = new Button(activity);
        button.setText("Rate 5 Star");
        // The listener is handed the button, so star changes can reach it.
        bar.setOnRatingBarChangeListener(new RatingFeedbackListener(button));
        // -2 is WRAP_CONTENT for both width and height, which keeps the bar at the size of its
        // five stars.
        layout.addView(bar, new LinearLayout.LayoutParams(-2, -2));
        layout.addView(button);
        // The dialog is created here but not shown yet, so the click handler below can capture it
        // and dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Rate us").setView(layout).create();
        button.setOnClickListener(v -> {
            // The flag goes into the same "apprater" preferences that hold the launch count. It is
            // written before the intent is started, so the prompt stays off even when no app can
            // handle the intent.
            activity.getSharedPreferences("apprater", 0).edit().putBoolean("dontshowagain", true).apply();
            // Below 4 means 1 to 3 stars: 3 stars gives the mail intent, while 4 or 5 opens the
            // store page for this package.
            Intent intent = bar.getRating() < 4
                    ? new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"))
                    : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            // If no mail or store app is installed, startActivity throws
            // ActivityNotFoundException. It is swallowed so the dialog still closes.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Returns true only when there is an active network and it reports itself connected; any
     * missing piece gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null system service is treated like having no network, instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
