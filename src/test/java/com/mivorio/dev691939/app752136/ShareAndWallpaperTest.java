/*
 * Checks sharing and setting as wallpaper on all four screens. Each screen opens at position 1,
 * whose photo is the parameter's asset path. choose() reaches an action through a long press on
 * the second grid cell when the screen has a grid, or else through the photo screen's options
 * menu. A fake media store, MediaRows, is registered before each screen starts, so wallpaper
 * copies get known row ids. The tests cover the share intent, the copy under Pictures with its Set
 * as chooser, an empty photo entry, the permission flow, and the fallbacks when no chooser or
 * picker exists.
 */
package com.mivorio.dev691939.app752136;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Share and set as wallpaper, for the second photo, from the grids' context menus and the photo
 * screens' options menus.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareAndWallpaperTest {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // The grid and photo screens of one gallery share the same second photo.
        String warm = "Gallery130443/gallery_752136_691939_130443/orange.jpg";
        String cool = "Gallery130444/gallery_752136_691939_130444/blue.jpg";
        return Arrays.asList(new Object[][] {
                {Gallery130443.class, warm}, {Gallery130443_Content.class, warm},
                {Gallery130444.class, cool}, {Gallery130444_Content.class, cool}});
    }

    private final Class<? extends MivorioActivity> screenClass;
    private final String photo;
    private final Application app = RuntimeEnvironment.getApplication();
    private MivorioActivity screen;
    /**
     * A new instance for each test. Its map starts empty, so the first insert gets id 1.
     */
    private final MediaRows mediaStore = new MediaRows();

    /**
     * The media store as the app uses it: a row is found by its file path, or added. Robolectric's
     * own refuses the file path column.
     */
    static class MediaRows extends ContentProvider {
        /**
         * Maps a file path to a row id.
         */
        final Map<String, Long> ids = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // The first selection argument is taken as the file path, so args must hold at least
            // one element. A known path returns its id; otherwise an empty cursor tells the app to
            // insert.
            if (ids.containsKey(args[0])) {
                rows.addRow(new Object[] {ids.get(args[0])});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The next id is one more than the number of rows: 1 for the first copy, 2 for the
            // next, and so on.
            long id = ids.size() + 1;
            ids.put(values.getAsString(MediaStore.MediaColumns.DATA), id);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public ShareAndWallpaperTest(Class<? extends MivorioActivity> screenClass, String photo) {
        this.screenClass = screenClass;
        this.photo = photo;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetImages();
        // Registered before the activity starts, so every query and insert on the media store
        // authority reaches MediaRows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        screen = Robolectric.buildActivity(screenClass,
                new Intent(app, screenClass).putExtra("index_position", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(boolean wallpaper) {
        RecyclerView grid = screen.findViewById(R.id.recycler);
        // Only grid screens have a recycler; on photo screens this lookup gives null.
        if (grid != null) {
            grid.getChildAt(1).performLongClick();
            // In the context menu, item 0 sets the wallpaper and item 1 shares.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(wallpaper ? 0 : 1);
        } else {
            shadowOf(screen).clickMenuItem(wallpaper ? R.id.set_as_wallpaper : R.id.share);
        }
    }

    private Intent startedChooser(String title) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title tells the two flows apart: "Share using" or "Set as".
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private Uri wallpaperChooserData() {
        Intent attach = startedChooser("Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both the read and the write grant must be set. The mask keeps other flags out of the
        // comparison.
        assertEquals(grants, attach.getFlags() & grants);
        return attach.getData();
    }

    /** A copy in the one folder that the app makes under Pictures. */
    private File wallpaperCopy(String name) {
        // Lists the folders in the public Pictures directory.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Fails if the app made anything other than exactly one entry there.
        assertEquals(1, folders.length);
        return new File(folders[0], name);
    }

    @Test
    public void shareOffersThePhotoThroughTheProvider() {
        choose(false);
        Intent send = startedChooser("Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream URI is the provider authority followed by the unchanged asset path.
        assertEquals(Uri.parse("content://com.mivorio.dev691939.app752136.provider.FileAssetProvider/" + photo),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        choose(true);
        // The first copy has no row yet, so MediaRows inserts it as row 1.
        assertEquals(Uri.parse("content://media/external/images/media/1"), wallpaperChooserData());
        try (InputStream asset = app.getAssets().open(photo)) {
            // The copy must match the asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        }
        // The next copy's row is already there, so it is found rather than added.
        mediaStore.ids.put(wallpaperCopy("wallpaper1.jpg").getAbsolutePath(), 7L);
        // The second copy is named wallpaper1.jpg. Its seeded row 7 is found and returned, not
        // inserted again.
        choose(true);
        assertEquals(Uri.parse("content://media/external/images/media/7"), wallpaperChooserData());
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherSharedNorSetAsWallpaper() throws Exception {
        final Resources base = screen.getResources();
        // Swaps the activity's Resources by reflection, so both photo file arrays come back with
        // an empty second entry.
        Field resources = AppCompatActivity.class.getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(screen, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] entries = base.getStringArray(id);
                if (id == R.array.Gallery130443_photo_files || id == R.array.Gallery130444_photo_files) {
                    // An empty entry read from resources is a new string, not the literal "".
                    entries[1] = new String("");
                }
                return entries;
            }
        });
        shadowOf(app).grantPermissions(PERMISSION);
        choose(false);
        choose(true);
        // Neither share nor wallpaper starts any activity for an empty entry.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndGoesOnOnlyWhenGranted() {
        // A rationale is due, so the screen shows its explanation dialog before asking for the
        // permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        choose(true);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing has been requested while the dialog is up.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button asks with request code 2, the same code the results below are sent
        // with.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(PERMISSION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(screen).clearNextStartedActivities();
        // A denial, and then an empty result, both stop the flow.
        screen.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_DENIED});
        screen.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Only a grant resumes the copy and opens the Set as chooser.
        screen.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Uri.parse("content://media/external/images/media/1"), wallpaperChooserData());
    }

    @Test
    public void withoutAChooserThePickerOpens() {
        shadowOf(app).grantPermissions(PERMISSION);
        // With checkActivities on, only installed activities answer intents. Here that is just the
        // ACTION_SET_WALLPAPER picker, so DeviceUtils finds no Set as handler but does find the
        // picker.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        choose(true);
        // openWallpaperFallback starts the picker directly.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAChooserOrPickerThePhotoIsSetDirectlyWithOneToast() {
        // A wallpaper change before the app has set anything must show no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(app).grantPermissions(PERMISSION);
        shadowOf(app).checkActivities(true);
        choose(true);
        // With neither a Set as handler nor a picker, the bitmap goes to WallpaperManager
        // directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after a single set still give only one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
