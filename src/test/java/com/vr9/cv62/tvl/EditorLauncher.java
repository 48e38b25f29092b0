package com.vr9.cv62.tvl;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.photo.core.shared.util.AppUtils;
import app.photo.core.shared.util.PhotoCache;

/**
 * The start of the editor under Robolectric, its host here. It does the part of the app's photo
 * screen, which is not in this project: the photo file's bytes go to PhotoCache, the -D
 * properties named like the extras go on the Intent. It then writes a PNG of the screen under
 * target/ and prints its path. Surefire's default includes leave it out of `mvn test`; the
 * README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorLauncher {

    @Test
    public void start() throws Exception {
        PhotoCache.photoData = Files.readAllBytes(Paths.get(System.getProperty("photo")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class)
                .putExtra("title", System.getProperty("title", ""))
                .putExtra("background", System.getProperty("background", ""));
        for (String extra : new String[]{"type", "pixelWidth", "pixelHeight", "printWidth", "printHeight", "printStandard"}) {
            intent.putExtra(extra, Integer.getInteger(extra, 0));
        }
        PhotoEditActivity activity = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        File screenshot = new File("target/editor-type" + activity.photoType + ".png");
        Files.write(screenshot.toPath(), AppUtils.bitmapToBytes(
                AppUtils.viewToBitmap(activity.getWindow().getDecorView())));
        System.out.println("Screenshot of the editor: " + screenshot.getAbsolutePath());
    }
}
