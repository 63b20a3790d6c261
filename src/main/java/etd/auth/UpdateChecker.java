/*
 * isUpdateAvailable downloads the feed JSON, remembers its url field and compares version numbers
 * part by part. showUpdateNotice offers that url in a snackbar that stays until dismissed, so it
 * should only follow a check that returned true.
 */
package etd.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Compares the installed versionName with the latest version named by the update feed, whose
 * address is the "etd.updates" setting (a system property); without it there is no check.
 */
public final class UpdateChecker {
    public final Activity activity;
    /**
     * Set by isUpdateAvailable and null until then.
     */
    public String downloadUrl;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isUpdateAvailable() throws Exception {
        String feed = System.getProperty("etd.updates");
        if (feed == null) {
            return false;
        }
        JsonObject latest = JsonParser.parseString(
                WebFetcher.readBody((HttpURLConnection) new URL(feed).openConnection())).getAsJsonObject();
        downloadUrl = latest.get("url").getAsString();
        String installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        String[] latestParts = latest.get("version").getAsString().split("\\.");
        String[] installedParts = installed.split("\\.");
        // Parts missing from the shorter version count as 0. Example: latest 1.2.1 against
        // installed 1.2 compares 1 with 1, 2 with 2, then 1 with 0, so true; 1.10 against 1.9 is
        // also true because parts compare as integers.
        for (int i = 0; i < Math.max(latestParts.length, installedParts.length); i++) {
            // A non-numeric part throws NumberFormatException to the caller.
            int latestPart = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;
            int installedPart = i < installedParts.length ? Integer.parseInt(installedParts[i]) : 0;
            if (latestPart != installedPart) {
                return latestPart > installedPart;
            }
        }
        // Equal versions, such as 2.0 and 2.0.0, give false.
        return false;
    }

    // May be called off the UI thread: the snackbar is shown on the activity's UI thread.
    public void showUpdateNotice(View container) {
        activity.runOnUiThread(() -> Snackbar.make(container, "Доступна новая версия", Snackbar.LENGTH_INDEFINITE)
                .setAction("Скачать", v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                .show());
    }
}
