package app.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Path;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import assets.loader.LoadCallback;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.TajwidConfig;
import com.google.android.gms.internal.measurement.a0_2;
import com.google.gson.Gson;
import com.google.gson.internal.ObjectConstructor;

import app.quran.db.DataInstallTask;

import concurrent.WrappedExecutor;
import config.DefaultValues;

import http.AyatUpdates;
import http.ContentType;
import httputil.CharsetResolver;

import inject.InstanceProvider;

import menu.MenuCallback;
import menu.MenuModel;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import net.HttpResult;
import net.RequestCall;
import net.ResponseCallback;

import pref.SummarySource;

import ref.RefHolder;

import sqlite.DatabaseWrapper;

import state.StateController;
import state.StateOwner;

import stream.TextSource;

import tasks.TaskRunner;

public class CompatHelper implements MenuCallback, SummarySource, LoadCallback, InstanceProvider, ResponseCallback, ObjectConstructor {
    public static CompatHelper sInstance;
    public static CompatHelper sSecondaryInstance;


    public CompatHelper(int kind) {
        this.kind = kind;
    }

    public static StateController forOwner(StateOwner owner) {
        d6.u_2.l(owner, "owner");
        return new StateController(owner);
    }

    public static void dispatchLifecycleEvent(Activity activity, Lifecycle.Event event) {
        d6.u_2.l(activity, "activity");
        d6.u_2.l(event, "event");
        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    public static Path linePath(float x1, float y1, float x2, float y2) {
        Path tempPath = new Path();
        tempPath.moveTo(x1, y1);
        tempPath.lineTo(x2, y2);

        return tempPath;
    }

    public static String triggerName(String tableName, String onWhat) {
        d6.u_2.l(tableName, "tableName");
        d6.u_2.l(onWhat, "triggerType");
        StringBuilder sb = new StringBuilder();
        sb.append("`room_table_modification_trigger_");
        sb.append(tableName);
        sb.append('_');
        sb.append(onWhat);
        sb.append('`');
        return sb.toString();
    }

    public static DatabaseWrapper obtainCache(RefHolder ref, SQLiteDatabase db) {
        d6.u_2.l(ref, "refHolder");
        d6.u_2.l(db, "sqLiteDatabase");
        DatabaseWrapper obj = (DatabaseWrapper) ref.value;
        if (obj == null || !d6.u_2.b(obj.database, db)) {
            obj = new DatabaseWrapper(db);
            ref.value = obj;
        }
        return obj;
    }

    public static boolean deleteEmojiAroundCursor(InputConnection inputConnection, Editable editable, int leftDeleteCount, int rightDeleteCount, boolean inCodePoints) {
        Object lock = androidx.emoji2.text.m_2.j;
        boolean deleted = false;
        if (editable != null && inputConnection != null && leftDeleteCount >= 0 && rightDeleteCount >= 0) {
            int start = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (start != -1 && selectionEnd != -1 && start == selectionEnd) {
                int end;
                if (inCodePoints) {
                    // Step back over leftDeleteCount code points; -1 marks an unpaired surrogate
                    int remaining = Math.max(leftDeleteCount, 0);
                    int length = editable.length();
                    findStart:
                    {
                        if (start >= 0 && length >= start && remaining >= 0) {
                            invalidStart:
                            while (true) {
                                boolean awaitingHigh = false;
                                while (true) {
                                    if (remaining == 0) {
                                        break findStart;
                                    }
                                    if (--start < 0) {
                                        if (awaitingHigh) {
                                            break invalidStart;
                                        }
                                        start = 0;
                                        break findStart;
                                    }
                                    char ch = editable.charAt(start);
                                    if (awaitingHigh) {
                                        if (!Character.isHighSurrogate(ch)) {
                                            break invalidStart;
                                        }
                                        remaining--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(ch)) {
                                        remaining--;
                                        continue;
                                    }
                                    if (Character.isHighSurrogate(ch)) {
                                        break invalidStart;
                                    }
                                    awaitingHigh = true;
                                }
                            }
                        }
                        start = -1;
                    }

                    // Step forward over rightDeleteCount code points; -1 marks an unpaired surrogate
                    int remainingAfter = Math.max(rightDeleteCount, 0);
                    end = editable.length();
                    findEnd:
                    {
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            invalidEnd:
                            while (true) {
                                boolean awaitingLow = false;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        end = selectionEnd;
                                        break findEnd;
                                    }
                                    if (selectionEnd >= end) {
                                        if (awaitingLow) {
                                            break invalidEnd;
                                        }
                                        break findEnd;
                                    }
                                    char ch = editable.charAt(selectionEnd);
                                    if (awaitingLow) {
                                        if (!Character.isLowSurrogate(ch)) {
                                            break invalidEnd;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(ch)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(ch)) {
                                        break invalidEnd;
                                    }
                                    selectionEnd++;
                                    awaitingLow = true;
                                }
                            }
                        }
                        end = -1;
                    }
                    if (start == -1 || end == -1) {
                        return deleted;
                    }
                } else {
                    start = Math.max(start - leftDeleteCount, 0);
                    end = Math.min(selectionEnd + rightDeleteCount, editable.length());
                }

                EmojiSpan[] spans = editable.getSpans(start, end, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        final int spanStart = editable.getSpanStart(span);
                        final int spanEnd = editable.getSpanEnd(span);
                        start = Math.min(spanStart, start);
                        end = Math.max(spanEnd, end);
                    }

                    final int deleteStart = Math.max(start, 0);
                    final int deleteEnd = Math.min(end, editable.length());

                    inputConnection.beginBatchEdit();
                    editable.delete(deleteStart, deleteEnd);
                    inputConnection.endBatchEdit();
                    deleted = true;
                }
            }
        }

        return deleted;
    }

    public static void registerLifecycleDispatcher(Activity activity) {
        d6.u_2.l(activity, "activity");

        if (Build.VERSION.SDK_INT >= 29) {
            ReportFragment.LifecycleCallbacks dispatcher = new ReportFragment.LifecycleCallbacks();
            activity.registerActivityLifecycleCallbacks(dispatcher);
        }

        FragmentManager manager = activity.getFragmentManager();
        if (manager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            android.app.FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(new ReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            fragmentTransaction.commit();
            manager.executePendingTransactions();
        }
    }

    public List queryActivities(PackageManager packageManager, Intent activityIntent) {
        return Collections.EMPTY_LIST;
    }

    public boolean hasFeature() {
        return false;
    }
    @Override
    public void onMenuClosed(MenuModel menu, boolean allMenusAreClosing) {
    }
    @Override
    public boolean onSubMenuOpened(MenuModel menu) {
        return false;
    }
    @Override
    public void onLoadStarted() {
    }
    public void clearState() {
    }

    public ProviderInfo getProviderInfo(ResolveInfo resolveInfo) {
        throw new IllegalStateException("Unable to get provider info prior to API 19");
    }

    public void onFirstFlag(boolean razorpayRS) {
    }

    public Signature[] getPackageSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

        return packageInfo.signatures;
    }

    public void onSecondFlag(boolean isPlatform) {
    }

    public void onThirdFlag(boolean arg0) {
    }

    public void onFourthFlag(boolean arg0) {
    }

    public TransformationMethod passThroughTransformation(TransformationMethod base) {
        return base;
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        return TextUtils.isEmpty(editTextPreference.b0) ? editTextPreference.j.getString(R.string.not_set) : editTextPreference.b0;
    }

    public InputFilter[] wrapFilters(InputFilter[] inputFilter) {
        return inputFilter;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 28:
                return new WrappedExecutor(Executors.newSingleThreadExecutor());
            default:
                return DefaultValues.DEFAULT;
        }
    }

    @Override
    public void onFailure(RequestCall call, Throwable t) {
    }

    @Override
    public void onResult(int resultCode, Object data) {
    }

    @Override
    public void onResponse(RequestCall call, HttpResult response) {
        switch (this.kind) {
            case 0:

                try {
                    AyatUpdates body = (AyatUpdates) response.body;
                    TextSource gss = body.source();
                    String ss = null;
                    try {
                        ContentType ms = body.contentType();
                        Charset chs = StandardCharsets.UTF_8;
                        if (ms != null) {
                            try {
                                String ms2 = ms.charset;
                                if (ms2 != null) {
                                    chs = Charset.forName(ms2);
                                }
                            } catch (IllegalArgumentException unused) {

                                chs = StandardCharsets.UTF_8;
                            }
                        }

                        ss = gss.readString(CharsetResolver.resolve(gss, chs));

                        if (gss != null) {
                            gss.close();
                        }
                        //здесь имеем строку из json

                        String destPath = Environment.getDataDirectory().getAbsolutePath() + "/data/"
                                + "com.example.holybook" + "/json.json";
                        File file = new File(destPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        FileWriter fileWriter = new FileWriter(file);
                        fileWriter.write(ss);
                        fileWriter.flush();
                        fileWriter.close();

                    } catch (Throwable th) {
                        if (gss != null) {
                            try {
                                gss.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                } catch (Exception es) {

                    es.printStackTrace();
                }

                DataInstallTask dataInstaller = new DataInstallTask(QuranApp.instance, 0);
                TaskRunner.execute(dataInstaller, new Void[0]);

                break;
            default:
                if (response.raw.isSuccessful()) {
                    TajwidConfig replacements = (TajwidConfig) response.body;

                    a0_2 prefs = QuranApp.settingsStore;
                    String body = ((Gson) prefs.o).toJson(replacements);
                    ((SharedPreferences)prefs.n).edit().putString("KEY_REPLACEMENTS", body).apply();
                    QuranApp.replacements = replacements;
                }
        }
    }

    public int kind;

    public CompatHelper(int kind, int variant) {
        this((kind != 1 ? 0 : 1));
    }

    public CompatHelper(int kind, Object variant) {
        this.kind = kind;

    }

    @Override
    public Object construct() {
        switch (this.kind) {
            case 0:
                return new ConcurrentHashMap();

            case 1:
                return new LinkedHashMap();

            case 2:
                return new TreeSet();

            default:
                return new ArrayDeque();

        }
    }
}
