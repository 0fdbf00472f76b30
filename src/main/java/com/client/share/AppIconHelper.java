/*
 * Draws an installed app's icon into a new bitmap on every call, so that a caller may recycle it
 * after use; null when the package is not installed.
 */
package com.client.share;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AppIconHelper {
    public static Bitmap getAppIcon(PackageManager packageManager, String packageName) {
        try {
            Drawable icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
            int width = Math.max(icon.getIntrinsicWidth(), 1);
            int height = Math.max(icon.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, width, height);
            icon.draw(new Canvas(bitmap));
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
