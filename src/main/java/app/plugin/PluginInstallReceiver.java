/*
 * Handles download broadcasts for plugin packages. With mode 0 it reads the download's status. On
 * SUCCESSFUL for a tracked download, it unzips the archive into a per-plugin temporary folder and
 * copies the database file and fonts folder into place. It then records the new version and
 * database name in the translation or commentary table and starts DataInstallTask. Finally it
 * deletes the temporary data, removes the id from QuranApp.pluginDownloads and pluginsByDownload,
 * broadcasts PLUGINCHANGE and shows a toast. CANCEL and FAILED only drop the tracking entries
 * through cleanState.
 */
package app.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.models.PluginInfo;
import com.velsavel.alquranulkareem.net.PluginService;

import app.quran.db.DataInstallTask;
import app.quran.db.PluginDatabase;

import quran.ui.QuranData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.io.FilesKt;
import state.StateHolder;

public final class PluginInstallReceiver extends BroadcastReceiver {
  public final int mode;
  public final PluginService service;

  /**
   * mode selects the whole behaviour of onReceive. The service supplies the temp zip path, storage
   * path, database path, fonts directory and the Context used for toasts.
   */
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
      String tag = service.logTag;
      return;
    }
    // A missing extra yields id 0, which is then looked up like any other id.
    long downloadId = intent.getLongExtra("extra_download_id", 0L);
    String status = QuranData.getDownloadStatus(downloadId);
    // The status is matched by hash first, and each case confirms with equals. Any other status
    // string matches no case, and the broadcast is ignored.
    switch (status.hashCode()) {
      case -248539494:
        if (status.equals("SUCCESSFUL")) {
          PluginService pluginService = service;
          StateHolder state = QuranApp.pluginsByDownload;
          Long id = downloadId;
          // Only downloads recorded in pluginsByDownload are installed, so a repeated or unknown id does
          // nothing.
          if (state.downloads.containsKey(id)) {
            PluginInfo plugin = (PluginInfo) state.downloads.get(id);
            String packageName = plugin.packageName;
            String databaseFileName = plugin.databaseFileName;
            // Archive downloaded for this plugin. It is deleted only after every entry has been
            // extracted.
            String tempZipPath = pluginService.getTempZipPath(plugin);
            // Ends in a slash, so folderPath + databaseFileName and folderPath + "fonts" below
            // name paths inside it. For example, label Tafsir and file t.db give
            // .../.temp/Tafsir/t.db.
            String folderPath = QuranData.getStoragePath(pluginService) + "/alquranulkareemv3/.temp/" + plugin.label + "/";
            // Any IOException, including the traversal check below, stops extraction. The plugin
            // is then not installed, and only the cleanup steps run.
            boolean extracted = false;
            try {
              new File(folderPath).mkdirs();
              FileInputStream fileInputStream = new FileInputStream(tempZipPath);
              ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
              ZipEntry zipEntry = null;
              byte[] buffer = new byte[1024];
              // zipEntry always holds the latest non-null entry. The loop ends when getNextEntry
              // returns null at the end of the archive.
              while (true) {
                ZipEntry entry = zipInputStream.getNextEntry();
                if (entry != null) {
                  zipEntry = entry;
                }
                if (entry == null) {
                  break;
                } else {
                  File newFile = new File(folderPath, zipEntry.getName());

                  // this one checks for "directory traversal" - location of the unzipped file should be under the target directory. If it is not, there's an attempt of malicious zip!
                  String destDirPath = new File(folderPath).getCanonicalPath();
                  String destFilePath = newFile.getCanonicalPath();
                  // Appending File.separator makes .temp/Foo2/x fail against .temp/Foo, which a
                  // bare prefix test would accept. An entry that resolves to the folder itself
                  // also fails.
                  if (!destFilePath.startsWith(destDirPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                  }

                  if (zipEntry.isDirectory()) {
                    newFile.mkdirs();
                  } else {
                    // Parents are created per file because an archive may list a file before its
                    // directory entry, or without one at all.
                    File parent = newFile.getParentFile();
                    if (parent != null) {
                      parent.mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                    // The finally block closes the output file even when a read or write throws,
                    // before the IOException reaches the outer catch.
                    try {
                      while (true) {
                        int read = zipInputStream.read(buffer);
                        if (read != -1) {
                          fileOutputStream.write(buffer, 0, read);
                        } else {
                          break;
                        }
                      }
                    } finally {
                      fileOutputStream.close();
                    }
                    zipInputStream.closeEntry();
                  }
                }
              }
              zipInputStream.close();
              fileInputStream.close();
              // Reached only when every entry was written, so a failed extraction leaves the zip
              // in place and extracted false.
              new File(tempZipPath).delete();
              extracted = true;
            } catch (IOException e) {
              e.printStackTrace();
            }
            File temporaryDatabase = new File(folderPath + plugin.databaseFileName);
            File realDatabase = new File(pluginService.getDatabasePath(databaseFileName).getPath());
            // The && skips the database copy when extraction failed, so copyDbResult is then false
            // without a copy attempt.
            boolean copyDbResult = extracted && PluginService.copyFileOrDir(temporaryDatabase, realDatabase);
            // A failed copy shows a toast, and the version row is left as it was.
            if (!copyDbResult) {
              Toast.makeText(pluginService, "Unable to copy DB", Toast.LENGTH_SHORT).show();
            }

            File temporaryFontsFolder = new File(folderPath + "fonts");
            File realFonts = new File(pluginService.getFontsDirectory(plugin));
            realFonts.mkdirs();
            // The fonts copy is attempted even after a database failure, so both toasts can appear
            // for one broadcast.
            boolean copyFontsResult = PluginService.copyFileOrDir(temporaryFontsFolder, realFonts);
            if (!copyFontsResult) {
              Toast.makeText(pluginService, "Unable to copy fonts", Toast.LENGTH_SHORT).show();
            }
            // On either failure, the temp folder and tracking entry are removed, and break leaves
            // the switch before the table update.
            if (!copyDbResult || !copyFontsResult) {
              FilesKt.deleteRecursively(new File(folderPath));
              cleanState(downloadId);
              break;
            }

            // The table name is one of two fixed strings. Only the three values go through ?
            // bindings, in the order dbVer, dbName, package.
            String table = plugin.isTranslationPlugin ? "translation" : "commentary";
            PluginDatabase pluginDb = QuranApp.pluginDb;
            // plugin.version must be a decimal integer string. Otherwise parseInt throws
            // NumberFormatException, which is not caught here, and none of the later steps run.
            int parsedVersion = Integer.parseInt(plugin.version);
            String query =
                "UPDATE " + table + " SET dbVer=?,dbName=? WHERE package=?";
            pluginDb.db.execSQL(query, new Object[] {parsedVersion, databaseFileName, packageName});

            new DataInstallTask(pluginService, 0).execute(new Void[0]);

            // delete temp data
            FilesKt.deleteRecursively(new File(folderPath));

            // Tracking is removed directly rather than through cleanState, since the id is already
            // known to be in pluginsByDownload.
            QuranApp.pluginDownloads.remove(downloadId);
            QuranApp.pluginsByDownload.remove(downloadId);
            // LocalBroadcastManager delivers PLUGINCHANGE only to receivers registered within this
            // app's process.
            LocalBroadcastManager.getInstance(pluginService).sendBroadcast(new Intent("PLUGINCHANGE"));

            Toast.makeText(pluginService, "Installed", Toast.LENGTH_SHORT).show();
          }
        }
        break;
      case 1980572282:
        if (status.equals("CANCEL")) {
          // A cancelled or failed download has nothing to install, so only its tracking entry is
          // dropped. The temp zip is not touched here.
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
   * This does nothing when the id is not tracked in pluginsByDownload.
   */
  private void cleanState(long downloadId) {
    // Removes the id from both pluginDownloads and pluginsByDownload, the same pair the success
    // path clears.
    StateHolder state = QuranApp.pluginsByDownload;
    Long id = downloadId;
    if (state.downloads.containsKey(id)) {
      QuranApp.pluginDownloads.remove(downloadId);
      state.remove(downloadId);
    }
  }
}
