/*
 * Robolectric tests of the photo editor for its two modes, type 0 and type 8. open() makes a 40 by
 * 40 solid-colour PNG, puts it in the static PhotoCache, launches the editor with the size and
 * background extras, and idles the main looper so layout has run. Helpers read tab titles and grid
 * cells, idling again before each read so that redraws from a tap are applied. The tests cover the
 * starting state, tab switching, picking a background, export with and without storage permission,
 * the download screen and its result, and back.
 */
package com.vr9.cv62.tvl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.bean.BackgroundBean;
import com.vr9.cv62.tvl.bean.HistoryInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.photo.core.shared.util.PhotoCache;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {

    /**
     * Both storage permissions in the order the editor is expected to request them; the permission
     * test compares arrays, so the order matters.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Opaque, so every portrait pixel in the composed export should equal it exactly.
     */
    private static final int PHOTO_COLOR = 0xFF8D6E63;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The bytes of the photo from the last open(); the export test looks for a saved file equal to
     * them.
     */
    private byte[] photo;

    /** Does the part of the screen that opens the editor: the photo in PhotoCache, the extras. */
    private PhotoEditActivity open(int type, String background, int pixelWidth, int pixelHeight) {
        // 40 pixels wide so the tests can check the decoded portrait's width; eraseColor fills
        // every pixel with PHOTO_COLOR.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so pixels read back still equal PHOTO_COLOR.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        photo = out.toByteArray();
        // Set before the activity is built, because the editor takes the photo from this static
        // field rather than from the Intent.
        PhotoCache.photoData = photo;
        Intent intent = new Intent(app, PhotoEditActivity.class).putExtra("type", type)
                .putExtra("title", "一寸").putExtra("background", background)
                .putExtra("pixelWidth", pixelWidth).putExtra("pixelHeight", pixelHeight)
                .putExtra("printWidth", 25).putExtra("printHeight", 35).putExtra("printStandard", 300);
        // setup() drives the activity through create, start and resume and makes it visible, so
        // its views get measured and laid out.
        PhotoEditActivity activity = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Runs ButterKnife's posted re-enable of clicks, which is static and outlives the test. */
    @After
    public void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The resource id Robolectric recorded for the drawable, so assertions can compare against
     * R.mipmap ids.
     */
    private static int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static View cell(RecyclerView grid, int position) {
        // Idles first, because a notifyDataSetChanged from the preceding tap only shows after the
        // next layout pass.
        shadowOf(getMainLooper()).idle();
        // Child index stands for the adapter position here because the lists are not scrolled.
        return grid.getChildAt(position);
    }

    private static List<String> tabTitles(PhotoEditActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.rc_background_type.getChildCount(); i++) {
            titles.add(((TextView) cell(activity.rc_background_type, i)).getText().toString());
        }
        return titles;
    }

    /** The grid shows the list when each cell holds that entry's thumbnail and mark. */
    private static void assertGridShows(PhotoEditActivity activity, List<BackgroundBean> list) {
        // Every list shown in these tests has five entries; a different count fails before the
        // per-cell checks.
        assertEquals(5, activity.rc_background.getChildCount());
        for (int i = 0; i < list.size(); i++) {
            View cell = cell(activity.rc_background, i);
            // The thumbnail must come from the bean's color field, which is a drawable id.
            assertEquals(list.get(i).getColor(), resourceOf(((ImageView) cell.findViewById(R.id.iv_background)).getDrawable()));
            assertEquals(list.get(i).isSelect() ? View.VISIBLE : View.GONE, cell.findViewById(R.id.iv_background_select).getVisibility());
        }
    }

    @Test
    public void opensWithTheModesTabsDefaultBackgroundAndPhoto() {
        // Type 0 at 358 by 441 pixels: the frame's height to width should follow that, 441 / 358 ≈
        // 1.23.
        PhotoEditActivity editor = open(0, "蓝底", 358, 441);
        assertEquals(Arrays.asList("证件常用", "时尚潮搭", "专业形象", "轻奢正装"), tabTitles(editor));
        assertEquals(R.mipmap.bg_blue, resourceOf(editor.csl_photo_background.getBackground()));
        assertEquals("标准蓝", editor.backgroundColor);
        assertTrue(editor.standardBackgrounds.get(0).isSelect());
        assertGridShows(editor, editor.standardBackgrounds);
        // A tolerance of 0.01 absorbs rounding in the laid-out pixel sizes.
        assertEquals(441 / 358f, editor.csl_photo_background.getHeight() / (float) editor.csl_photo_background.getWidth(), 0.01);
        assertEquals(View.GONE, editor.iv_edit_marker.getVisibility());
        Bitmap shown = ((BitmapDrawable) editor.iv_portrait.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(PHOTO_COLOR, shown.getPixel(20, 20));
        assertEquals(40, ((BitmapDrawable) editor.iv_portrait_origin_photo.getDrawable()).getBitmap().getWidth());

        // Type 8 with a pixel width of 0: the expected ratio is a fixed 1.4, and the tab order and
        // default background differ from type 0 for the same "蓝底" request.
        editor = open(8, "蓝底", 0, 413);
        assertEquals(Arrays.asList("专业形象", "轻奢正装", "时尚潮搭", "证件常用"), tabTitles(editor));
        assertEquals(R.mipmap.bg_subai, resourceOf(editor.csl_photo_background.getBackground()));
        assertEquals("素白", editor.backgroundColor);
        // The default here comes from imageBackgrounds, so the standard list's first entry stays
        // unmarked.
        assertFalse(editor.standardBackgrounds.get(0).isSelect());
        assertGridShows(editor, editor.imageBackgrounds);
        assertTrue(editor.imageBackgrounds.get(0).isSelect());
        assertEquals(1.4f, editor.csl_photo_background.getHeight() / (float) editor.csl_photo_background.getWidth(), 0.01);
    }

    @Test
    public void aWhiteBackgroundRequestPreselectsStandardWhiteInBothModes() {
        for (int type : new int[]{0, 8}) {
            PhotoEditActivity editor = open(type, "白底", 295, 413);
            assertEquals(R.mipmap.bg_white, resourceOf(editor.csl_photo_background.getBackground()));
            assertEquals("标准白", editor.backgroundColor);
            // Entry 1 of the standard list, not entry 0, carries the mark for this request.
            assertFalse(editor.standardBackgrounds.get(0).isSelect());
            assertTrue(editor.standardBackgrounds.get(1).isSelect());
        }
    }

    @Test
    public void eachTabShowsItsOwnListInBothModes() {
        PhotoEditActivity editor = open(0, "蓝底", 295, 413);
        // Type 0 maps its tabs to these lists in this order; tab 0 is visited last so that
        // switching back to the first tab is checked too.
        List<List<BackgroundBean>> order = Arrays.asList(editor.standardBackgrounds, editor.fashionBackgrounds,
                editor.imageBackgrounds, editor.formalBackgrounds);
        for (int tab : new int[]{1, 2, 3, 0}) {
            cell(editor.rc_background_type, tab).performClick();
            assertGridShows(editor, order.get(tab));
            // The tapped tab takes the selected blue text colour that CertificateTypeAdapter
            // applies.
            assertEquals(0xFF2E7DFF, ((TextView) cell(editor.rc_background_type, tab)).getCurrentTextColor());
        }

        editor = open(8, "蓝底", 295, 413);
        // Type 8 reverses which list sits under each tab, in line with its reversed tab titles.
        order = Arrays.asList(editor.imageBackgrounds, editor.formalBackgrounds,
                editor.fashionBackgrounds, editor.standardBackgrounds);
        for (int tab : new int[]{1, 2, 3, 0}) {
            cell(editor.rc_background_type, tab).performClick();
            assertGridShows(editor, order.get(tab));
        }
    }

    @Test
    public void aPickSetsFrameAndTipMarksItAndClearsTheOldMark() {
        for (int type : new int[]{0, 8}) {
            PhotoEditActivity editor = open(type, "蓝底", 295, 413);
            List<BackgroundBean> fashion = editor.fashionBackgrounds;
            // 1 + type / 8 is tab 1 for type 0 and tab 2 for type 8, where the fashion list sits
            // in each mode.
            cell(editor.rc_background_type, 1 + type / 8).performClick();
            // Picks entry 4 and then entry 2, so the checks below prove that the second pick
            // cleared the first.
            cell(editor.rc_background, 4).performClick();
            cell(editor.rc_background, 2).performClick();

            assertEquals(R.mipmap.bg_tea, resourceOf(editor.csl_photo_background.getBackground()));
            assertEquals("茶绿", editor.tv_filter_tip.getText().toString());
            assertEquals("茶绿", editor.backgroundColor);
            assertEquals(View.VISIBLE, editor.ll_filter_tip.getVisibility());
            // The default marks of both modes are gone as well, so a pick clears selection across
            // lists, not only in the list shown.
            assertFalse(editor.standardBackgrounds.get(0).isSelect());
            assertFalse(editor.imageBackgrounds.get(0).isSelect());
            for (int i = 0; i < 5; i++) {
                assertEquals(i == 2, fashion.get(i).isSelect());
            }
            assertGridShows(editor, fashion);
        }
    }

    /** Grants storage, taps export and answers the intent that it started for a result. */
    private Intent export(PhotoEditActivity editor) {
        shadowOf(app).grantPermissions(STORAGE);
        editor.iv_edit_export.performClick();
        // Export is expected to start the next screen for a result, with request code 0.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        return started.intent;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportSavesTheComposedAndSourcePhotosAndTheRecordThenOpensTheDownloadScreen() throws Exception {
        File folder = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Each row holds the type, the expected download screen, the table the record goes to, and
        // the colour expected at the frame's corner.
        Object[][] modes = {{0, DownloadActivity.class, "IDPhoto", 0xFF438EDB}, {8, DownloadImageActivity.class, "ImagePhoto", 0xFFFAF6EC}};
        for (Object[] mode : modes) {
            PhotoEditActivity editor = open((int) mode[0], "蓝底", 295, 413);
            Intent next = export(editor);

            assertEquals(((Class<?>) mode[1]).getName(), next.getComponent().getClassName());
            // Exactly 14 digits, the length of AppUtils.formatCurrentTime's output.
            assertTrue(next.getStringExtra("time").matches("\\d{14}"));
            // The type extra is 0 in both modes.
            assertEquals(0, next.getIntExtra("type", -1));
            HistoryInfo history = (HistoryInfo) next.getSerializableExtra("historyBean");
            assertEquals("一寸", history.getTitle());
            assertEquals(mode[0].equals(8) ? "素白" : "标准蓝", history.getBackgroundColor());
            assertEquals(Arrays.asList(295, 413, 25, 35), Arrays.asList(history.getPixelWidth(),
                    history.getPixelHeight(), history.getPrintWidth(), history.getPrintHeight()));
            Bitmap composed = BitmapFactory.decodeFile(history.getFilePath());
            // The composed file is as wide as the on-screen frame, because the export draws that
            // view at its own size.
            assertEquals(editor.csl_photo_background.getWidth(), composed.getWidth());
            // Pixel (2, 2) lies in the frame's corner, where the background shows rather than the
            // portrait.
            assertEquals((int) mode[3], composed.getPixel(2, 2));
            // The centre holds the portrait, so it must equal the source photo's colour.
            assertEquals(PHOTO_COLOR, composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2));

            // Leaves out the composed file; one of the remaining files must hold the source
            // photo's exact bytes.
            File[] saved = folder.listFiles((dir, name) -> !name.equals(new File(history.getFilePath()).getName()));
            assertTrue(Arrays.stream(saved).anyMatch(file -> {
                try {
                    return Arrays.equals(photo, Files.readAllBytes(file.toPath()));
                } catch (Exception e) {
                    return false;
                }
            }));
            SQLiteDatabase db = app.openOrCreateDatabase("litepal.db", 0, null);
            // Exactly one row per mode, since each mode writes to its own table.
            assertEquals(1, DatabaseUtils.queryNumEntries(db, (String) mode[2]));
            db.close();

            // A second tap right after an export starts nothing; the editor ignores exports that
            // follow too closely.
            shadowOf(getMainLooper()).idle();
            editor.iv_edit_export.performClick();
            assertNull(shadowOf(editor).getNextStartedActivityForResult());
        }
        // Two modes, each saving a composed image and a copy of the source, give four files.
        assertEquals(4, folder.listFiles().length);
    }

    @Test
    public void withoutStorageTheDialogExplainsThenTheAnswerDecides() {
        PhotoEditActivity editor = open(0, "蓝底", 295, 413);
        String noPermission = editor.getString(R.string.no_permission);
        editor.iv_edit_export.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Declining in the explanation dialog toasts no_permission and never asks the system.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(noPermission, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getLastRequestedPermission());

        // Resets the editor's timer so the next tap isn't ignored as coming too soon after the
        // first.
        editor.lastExportTime = 0;
        editor.iv_edit_export.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The editor asks for both permissions with request code 101.
        assertEquals(101, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started intent with this action; taking
        // it off the queue here keeps it out of the later empty-queue check.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());

        ShadowToast.reset();
        // A denied result toasts and starts no export.
        editor.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(noPermission, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        // A granted result goes on with the export and opens the download screen.
        editor.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(DownloadActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theDownloadScreenShowsTheExportAndItsResultClosesTheEditor() {
        for (int type : new int[]{0, 8}) {
            PhotoEditActivity editor = open(type, "蓝底", 295, 413);
            Intent next = export(editor);
            Class<? extends DownloadActivity> screen = type == 8 ? DownloadImageActivity.class : DownloadActivity.class;
            // Builds the download screen from the very Intent the editor sent, as the system
            // would.
            DownloadActivity download = Robolectric.buildActivity(screen, next).setup().get();
            assertEquals("一寸", download.tv_download_title.getText().toString());
            Bitmap shown = ((BitmapDrawable) download.iv_download_photo.getDrawable()).getBitmap();
            // The shown bitmap is the composed file, as wide as the editor's frame.
            assertEquals(editor.csl_photo_background.getWidth(), shown.getWidth());
            download.findViewById(R.id.iv_download_back).performClick();
            assertTrue(download.isFinishing());

            // Result code 1002 leaves the editor open in both modes.
            shadowOf(editor).receiveResult(next, 1002, null);
            assertFalse(editor.isFinishing());
            // 1001 + 3 * type / 8 is 1001 for type 0 and 1004 for type 8: the code that closes the
            // editor, which passes it on as its own result.
            shadowOf(editor).receiveResult(next, 1001 + 3 * type / 8, null);
            assertTrue(editor.isFinishing());
            assertEquals(1001 + 3 * type / 8, shadowOf(editor).getResultCode());
        }
    }

    @Test
    public void backClosesTheEditor() {
        PhotoEditActivity editor = open(0, "蓝底", 295, 413);
        // The back button finishes the editor directly, with no confirmation.
        editor.findViewById(R.id.iv_edit_back).performClick();
        assertTrue(editor.isFinishing());
    }
}
