package app.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.models.PluginInfo;
import com.velsavel.alquranulkareem.net.PluginService;
import com.google.android.gms.internal.measurement.a0_2;

import d6.l_2;

import h1.a_2;
import h1.b_2;

import views.ViewBindings;

import app.quran.db.DataInstallTask;
import app.quran.db.PluginDatabase;

import quran.ui.QuranData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import appstate.AppState;

import strings.PathBuilder;

import w7.g_2;

/**
 * Handles a finished download. Mode 0 installs the plugin tracked under that download id; any
 * other mode only opens the system downloads screen.
 */
public final class PluginInstallReceiver extends BroadcastReceiver {
  public final int mode;
  public final PluginService service;

  public PluginInstallReceiver(PluginService pluginService, int mode) {
    this.mode = mode;
    service = pluginService;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // any mode other than 0 only opens the system downloads screen
    if (mode != 0) {
      Intent viewDownloads = new Intent();
      viewDownloads.setAction("android.intent.action.VIEW_DOWNLOADS");
      viewDownloads.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(viewDownloads);
      String tag = service.tag;
      return;
    }
    // A missing extra gives id 0, which is only installed if 0 is a key in the tracked downloads.
    long downloadId = intent.getLongExtra("extra_download_id", 0L);
    String status = QuranData.getDownloadStatus(downloadId);
    // This is a string switch: the hash picks a case and equals confirms it. Statuses other than
    // these three are ignored.
    switch (status.hashCode()) {
      case -248539494:
        if (status.equals("SUCCESSFUL")) {
          PluginService pluginService = service;
          AppState state = QuranApp.thirdState;
          Long id = downloadId;
          // Only downloads recorded in thirdState are installed, so a repeated or unknown id does
          // nothing.
          if (state.downloads.containsKey(id)) {
            PluginInfo plugin = (PluginInfo) state.downloads.get(id);
            String packageName = plugin.packageName;
            String databaseFileName = plugin.databaseFileName;
            String tempZipPath = pluginService.getTempZipPath(plugin);
            String folderPath = QuranData.getStorageRoot(pluginService) + "/alquranulkareemv3/.temp/" + plugin.label + "/";
            // Any IOException, including the traversal check below, stops extraction. The copy,
            // database update and cleanup steps still run after it.
            try {
              new File(folderPath).mkdirs();
              FileInputStream fileInputStream = new FileInputStream(tempZipPath);
              ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
              ZipEntry zipEntry = null;
              byte[] buffer = new byte[1024];
              while (true) {
                ZipEntry entry = zipInputStream.getNextEntry();
                if (entry != null) {
                  zipEntry = entry;
                }
                if (entry == null) {
                  break;
                } else {
                  // The path comes from the entry name inside the archive, so the canonical-path
                  // check below must run before anything is written.
                  File newFile = new File(folderPath, zipEntry.getName());

                  // this one checks for "directory traversal" - location of the unzipped file should be under the target directory. If it is not, there's an attempt of malicious zip!
                  String destDirPath = new File(folderPath).getCanonicalPath();
                  String destFilePath = newFile.getCanonicalPath();
                  if (!g_2.U(destFilePath, destDirPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                  }

                  if (zipEntry.isDirectory()) {
                    newFile.mkdirs();
                  } else {
                    File parent = newFile.getParentFile();
                    if (parent != null) {
                      parent.mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                    try {
                      while (true) {
                        int read = zipInputStream.read(buffer);
                        if (read != -1) {
                          fileOutputStream.write(buffer, 0, read);
                        } else {
                          break;
                        }
                      }
                    } catch (Throwable error) {
                      l_2.g(fileOutputStream, error);
                      throw error;
                    }
                    l_2.g(fileOutputStream, null);
                    // The entry is closed only after a file entry. Directory entries move straight
                    // to the next entry.
                    zipInputStream.closeEntry();
                  }
                }
              }
              zipInputStream.close();
              fileInputStream.close();
              // The downloaded zip is deleted only when every entry was extracted without an
              // exception.
              new File(tempZipPath).delete();
            } catch (IOException e) {
              e.printStackTrace();
            }
            // The database file is expected at the root of the extracted folder, under the
            // plugin's databaseFileName.
            File temporaryDatabase = new File(PathBuilder.builderFrom(folderPath).append(plugin.databaseFileName).toString());
            File realDatabase = new File(pluginService.getDatabasePath(databaseFileName).getPath());
            boolean copyDbResult = PluginService.copyFileOrDir(temporaryDatabase, realDatabase);
            // A failed copy only shows a toast. The version row is still updated and the install
            // still reported.
            if (!copyDbResult) {
              Toast.makeText(pluginService, "Unable to copy DB", Toast.LENGTH_SHORT).show();
            }

            File temporaryFontsFolder = new File(folderPath + "fonts");
            File realFonts = new File(pluginService.getFontsDirectory(plugin));
            realFonts.mkdirs();
            boolean copyFontsResult = PluginService.copyFileOrDir(temporaryFontsFolder, realFonts);
            if (!copyFontsResult) {
              Toast.makeText(pluginService, "Unable to copy fonts", Toast.LENGTH_SHORT).show();
            }

            String table = plugin.isTranslationPlugin ? "translation" : "commentary";
            PluginDatabase pluginDb = QuranApp.pluginDb;
            // The plugin version must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            int parsedVersion = Integer.parseInt(plugin.version);
            String query =
                "UPDATE " + table + " SET dbVer=?,dbName=? WHERE package=?";
            // The table name can only be one of two fixed literals. The values go in as bound
            // arguments, not text.
            pluginDb.db.execSQL(query, new Object[] {parsedVersion, databaseFileName, packageName});

            ViewBindings.runTask(new DataInstallTask(pluginService, 0), new Void[0]);

            // delete temp data
            new File(folderPath).delete();

            // Both state stores drop the id, so a second broadcast for the same download fails the
            // containsKey check.
            QuranApp.secondState.removeDownload(downloadId);
            QuranApp.thirdState.remove(downloadId);
            b_2 localBroadcast = b_2.a(pluginService);
            Intent changeIntent = new Intent("PLUGINCHANGE");
            // queue the intent for every registered local receiver whose filter matches it
            synchronized (localBroadcast.b) {
              String action = changeIntent.getAction();
              String type = changeIntent.resolveTypeIfNeeded(localBroadcast.a.getContentResolver());
              Uri data = changeIntent.getData();
              String scheme = changeIntent.getScheme();
              Set<String> categories = changeIntent.getCategories();
              boolean debug = (changeIntent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
              if (debug) {
                changeIntent.toString();
              }
              ArrayList receivers = (ArrayList) localBroadcast.c.get(changeIntent.getAction());
              if (receivers != null) {
                if (debug) {
                  receivers.toString();
                }
                ArrayList matched = null;
                for (int i = 0; i < receivers.size(); i++) {
                  a_2 record = (a_2) receivers.get(i);
                  if (debug) {
                    Objects.toString(record.a);
                  }
                  // Records already flagged are skipped, so the same record object is added to the
                  // matched list at most once.
                  if (!record.c) {
                    int match = record.a.match(action, type, scheme, data, categories, "LocalBroadcastManager");
                    if (match >= 0) {
                      if (debug) {
                        Integer.toHexString(match);
                      }
                      if (matched == null) {
                        matched = new ArrayList<>();
                      }
                      matched.add(record);
                      record.c = true;
                    }
                  }
                }
                if (matched != null) {
                  // Flags are cleared before queuing, so the next broadcast can match these
                  // records again.
                  for (int i = 0; i < matched.size(); i++) {
                    ((a_2) matched.get(i)).c = false;
                  }
                  localBroadcast.d.add(new a0_2(changeIntent, 9, matched));
                  // Message 1 is sent only when none is pending, so a burst of broadcasts queues
                  // one message.
                  if (!localBroadcast.e.hasMessages(1)) {
                    localBroadcast.e.sendEmptyMessage(1);
                  }
                }
              }
            }

            Toast.makeText(pluginService, "Installed", Toast.LENGTH_SHORT).show();
          }
        }
        break;
      case 1980572282:
        if (status.equals("CANCEL")) {
          // Cancelled and failed downloads only lose their bookkeeping. No files are touched.
          cleanState(downloadId);
        }
        break;
      case 2066319421:
        if (status.equals("FAILED")) {
          cleanState(downloadId);
        }
        break;
    }
  }

  /**
   * This does nothing when the id is not tracked in thirdState.
   */
  private void cleanState(long downloadId) {
    AppState state = QuranApp.thirdState;
    Long id = downloadId;
    if (state.downloads.containsKey(id)) {
      QuranApp.secondState.removeDownload(downloadId);
      state.removeEntry(downloadId);
    }
  }
}
