/*
 * Static helpers that open Play store pages, open arbitrary URIs and check whether a package is
 * installed, each working through the PackageManager and startActivity of the given Context.
 */
package com.brinedor.mobiledev.commonlibrary.selfads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

public class Util {
    public static void startGooglePlay(String packageName, Context context) {
        if (packageName != null && packageName.length() != 0) {
            startGooglePlayByUrl(context, "market://details?id=" + packageName);
        }
    }

    public static void startGooglePlayByUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        String className = null;
        // Finds the Play store's launcher activity so the view intent can be pinned to that app
        // rather than left for the system to resolve.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage("com.android.vending");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName name = intent.resolveActivity(context.getPackageManager());
        if (name != null) {
            className = name.getClassName();
        }
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The intent is pinned only when a real class name was resolved; otherwise the system
        // chooses who handles the URI.
        if (className != null && !className.equals("") && !className.equals("null")) {
            viewIntent.setClassName("com.android.vending", className);
        }
        context.startActivity(viewIntent);
    }

    public static boolean isInstallGooglePlay(Context context) {
        return isInstalled(context, "com.android.vending");
    }


    public static boolean isInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        boolean ret = false;
        if (packageName != null) {
            try {
                // A missing package throws, and the exception is caught, leaving packageInfo null
                // and the result false; a null packageName also gives false.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (packageInfo != null) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static void showInExplore(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(path));

        // Starts only if some activity can handle the URI; otherwise the call does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
