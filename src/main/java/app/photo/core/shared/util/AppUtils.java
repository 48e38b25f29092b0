package app.photo.core.shared.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * The date and time shown to a person, e.g. "2026-12-16 13:20".
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The timestamp to the second, e.g. "20261216132000".
     */
    public static String formatCurrentTime(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Draws the view, children included, into a bitmap of its own size.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes the bytes to a new file in the app's picture folder on external storage and returns
     * its absolute path. Each call gets a file of its own, even within the same millisecond.
     */
    public static String saveImage(Context context, byte[] bytes) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            throw new IOException("external storage is not available");
        }
        File file = File.createTempFile("photo_" + System.currentTimeMillis() + "_", ".png", dir);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getAbsolutePath();
    }

    /**
     * Records an analytics event. No analytics library is part of this project, so the event id
     * goes to the log.
     */
    public static void onEvent(Context context, String eventId) {
        Log.i("AppUtils", "event " + eventId);
    }
}
