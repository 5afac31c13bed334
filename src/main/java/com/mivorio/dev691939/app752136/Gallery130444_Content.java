/*
 * Shows the photos listed in a string-array resource in a swipeable pager and lets the user share
 * the current photo or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per
 * array entry and keeps weak references to live pages. The caption toggle and the page-change
 * callbacks use those references to push the shared captionsVisible flag into each page. Setting a
 * wallpaper first checks the storage permission, then copies the asset into the public pictures
 * folder, finds or inserts its MediaStore row and starts an attach-data chooser, falling back to
 * WallpaperManager when no activity handles it. The caption flag survives recreation through the
 * saved-instance bundle, and a receiver registered in onCreate and unregistered in onDestroy
 * reports a finished wallpaper change.
 */
package com.mivorio.dev691939.app752136;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos listed in R.array.Gallery130444_photo_files, with menus to set
 * the current photo as wallpaper, share it and toggle captions. The pager callbacks
 * onPageScrolled and onPageSelected below keep caption visibility in step while paging.
 */
public class Gallery130444_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable is
     * its only user here.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    int startIndex = -1;
    /**
     * When true, onCreate reads the "index_position" intent extra and opens the pager on that
     * page.
     */
    private boolean useIntentIndex = true;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * Set once in the constructor. wallpaperEnabled is false when FeatureFlags reports wallpapers
     * disabled, and it gates the context-menu entry, the options-menu item and setWallpaper
     * itself.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean defaultCaptionState;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and cleared on IOException or when
     * WallpaperSetReceiver sees the change, so the success toast only follows a change this
     * activity started directly.
     */
    private boolean wallpaperPending = false;

    /**
     * Current caption state: new fragments get it in getItem, and live fragments get it on toggle
     * and while paging.
     */
    private boolean captionsVisible;

    /**
     * Null until onCreate assigns it, which happens before the adapter is attached, so every
     * fragment built by getItem receives the shared cache.
     */
    private ImageCache imageCache = null;

    /**
     * Reset to 2 on each request so the dialog's request matches case 2 in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    public Gallery130444_Content() {
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        shareEnabled = true;
        defaultCaptionState = true;
        captionsVisible = defaultCaptionState;
    }

    // Copies the photo asset into the public pictures folder and returns the URI of the copy.
    private Uri saveImageToGallery(int position, boolean isWallpaper) {
        File imageFile = null;
        // getPhotoPath returns an empty path for an out-of-range position or an empty array entry,
        // and the method then returns null.
        String fileName = getPhotoPath(position);
        if (fileName != "") {
            Uri assetUri = Uri.parse(fileName);
            if (assetUri != null) {
                // The last path segment is the asset file name, and ext keeps the dot:
                // "sunset.png" gives ".png".
                String name = assetUri.getLastPathSegment();
                String ext = name.substring(name.lastIndexOf("."));
                // Wallpaper copies keep the extension but take the base name "wallpaper", so
                // "sunset.png" is saved as "wallpaper.png", or "wallpaper1.png" if that name is
                // taken.
                if (isWallpaper) {
                    if (name != null && !"".equals(name)) {
                        ext = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    ext = ".jpg";
                }
                File dstDir;
                // From API 8 the public pictures directory is used. Older releases build the same
                // Pictures path by hand under the external storage root, so both branches end in
                // the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dstDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "One Piece Wallpaper");
                } else {
                    dstDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "One Piece Wallpaper");
                }
                // Creates the folder and any missing parents the first time a photo is saved.
                if (!dstDir.exists()) {
                    dstDir.mkdirs();
                }
                String newFile = dstDir.getAbsolutePath();
                if (newFile != null) {
                    newFile = uniqueFilePath(newFile, name, ext);
                }
                Uri imageUri;
                if (newFile != null) {
                    imageUri = Uri.parse(newFile);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }
                if (imageFile != null) {
                    try {
                        // Copies the asset bytes, then asks the media scanner to index the new
                        // file so gallery apps can see it.
                        copyAssetToFile(getResources().getAssets().openFd(fileName), imageFile);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        // The stack trace is printed and the exception swallowed; imageUri is
                        // still returned afterwards.
                        e.printStackTrace();
                    }
                }
                return imageUri;
            }
        }
        return null;
    }

    // Appends a counter to the name until no file with that name exists; ext includes the dot.
    private static String uniqueFilePath(String destDir, String name, String ext) {
        String fullName = name + ext;
        File file = new File(destDir, fullName);
        int count = 0;
        while (file.exists()) {
            ++count;
            fullName = name + count + ext;
            file = new File(destDir, fullName);
        }
        return "file://" + destDir + File.separator + fullName;
    }

    /**
     * With the write-storage permission already granted, it goes straight to setWallpaper for the
     * current page. Otherwise it shows a rationale dialog when the system asks for one, or
     * requests the permission directly. A grant arrives in onRequestPermissionsResult under
     * request code 2.
     */
    private void requestWallpaperPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String note = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    // The dialog uses this listener for both buttons, but only the positive button
                    // requests the permission; cancel does nothing.
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery130444_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

                            default:
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(note).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // Uses the literal 2, the same code set in permissionRequestCode above and handled
                // in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * The bounds check lets onPageScrolled pass position + 1 on the last page without effect. The
     * fragment is fetched through the adapter's instantiateItem, so its entry in fragmentRefs is
     * refreshed too.
     */
    private void updateFragmentCaptions(int position, boolean showCaption, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (frag != null) {
                frag.setCaptionsVisible(showCaption, animate);
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then closes both streams in finally. An
     * IOException from copying or closing is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Returns null when sharing is off or the position has no photo. Otherwise it returns a
     * chooser wrapping ACTION_SEND with the MIME type fixed to image/jpeg. Callers check for null
     * before startActivity.
     */
    private Intent createShareIntent(int currentItem) {
        Intent intent = null;
        if (shareEnabled) {
            Intent shareIntent = null;
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String fileName = getPhotoPath(currentItem);
            if (fileName != "") {
                // The stream URI is the app's provider authority followed by the asset-relative
                // path from getPhotoPath.
                Uri fileUri = Uri.parse("content://com.mivorio.dev691939.app752136.provider.FileAssetProvider/" + fileName);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            } else {
                shareIntent = null;
            }
            if (shareIntent != null) {
                intent = Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a pager index to an asset path under the gallery folder. Entry "a.jpg" at index 0
     * becomes "Gallery130444/gallery_752136_691939_130444/a.jpg". An out-of-range index or an
     * empty entry yields "", which every caller treats as no photo.
     */
    private String getPhotoPath(int currentItem) {
        String photoFile = "";
        String[] photos = getResources().getStringArray(R.array.Gallery130444_photo_files);
        if (currentItem >= 0 && currentItem < photos.length && !"".equals(photos[currentItem])) {
            photoFile = "Gallery130444/gallery_752136_691939_130444/" + photos[currentItem];
        }
        return photoFile;
    }

    /**
     * Does nothing unless wallpaperEnabled is set. On API 9 and later, or when DeviceUtils prefers
     * a chooser, the photo is saved, given a content URI and offered through an ACTION_ATTACH_DATA
     * chooser. Otherwise the asset stream goes straight to WallpaperManager.
     */
    private void setWallpaper(int currentItem) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceUtils.prefersWallpaperChooser()) {
                final String imagePath = getPhotoPath(currentItem);
                if (imagePath != "") {
                    // wallpaperEnabled is always true inside this branch, so the copy is saved
                    // under the "wallpaper" base name.
                    Uri fileUri = saveImageToGallery(currentItem, wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String filePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path. A match with _ID 42 gives EXTERNAL_CONTENT_URI/42; with no
                    // match, a row is inserted as long as the file exists.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    Uri contentUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor
                                .getInt(cursor
                                        .getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        contentUri = getContentResolver()
                                .insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        values);
                    }
                    if (cursor != null) cursor.close();
                    // If neither the lookup nor the insert produced a URI, the method ends without
                    // any visible result.
                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grants let the receiving app open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        );
                        intent = Intent
                                .createChooser(
                                        intent,
                                        getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser intent itself, after it wraps the
                        // attach-data intent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // When no activity can take the chooser, a device-specific fallback is
                            // used if one exists; otherwise the asset is written to
                            // WallpaperManager directly.
                            if (DeviceUtils.hasWallpaperFallback()) {
                                DeviceUtils.openWallpaperFallback(this);
                            } else {
                                try {
                                    if (imagePath != "") {
                                        try {
                                            // The flag is set before setStream, so the
                                            // ACTION_WALLPAPER_CHANGED broadcast from this call
                                            // produces the success toast.
                                            wallpaperPending = true;
                                            InputStream imageStream = getResources()
                                                    .getAssets().open(imagePath);
                                            WallpaperManager.getInstance(this)
                                                    .setStream(imageStream);
                                            imageStream.close();
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(
                                                    this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    }
                                } catch (NullPointerException npEx) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Releases that don't use the chooser path set the wallpaper directly from the
                // asset stream, with the same pending flag and failure toast.
                final String imagePath = getPhotoPath(currentItem);
                if (imagePath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets()
                                .open(imagePath);
                        WallpaperManager.getInstance(this).setStream(imageStream);
                        imageStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Stateful pager adapter with one page per photo-file entry. It records each instantiated
     * fragment by position so the activity can reach live pages without forcing new ones.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references keep the map from holding destroyed fragments alive. Entries are cleared
         * but never removed, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The count is read from resources on each call, so it always matches the array that
         * getPhotoPath indexes.
         */
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery130444_photo_files).length;
        }

        /**
         * Builds a new fragment from the three parallel arrays at index i, so the title and
         * caption arrays need at least as many entries as the file array. The current
         * captionsVisible is passed in, so a new page starts in the current caption state.
         */
        public final Fragment getItem(int i) {
            PhotoViewerFragment item = null;
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery130444_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery130444_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery130444_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String filePath = photoFiles[i];
                    String title = photoTitles[i];
                    String caption = photoCaptions[i];
                    item = PhotoViewerFragment.newInstance(
                            "Gallery130444/gallery_752136_691939_130444/" + filePath, title, caption, captionsVisible, imageCache);
                }
            }
            return item;
        }

        /**
         * Clears any older reference for this position before storing the fragment just returned,
         * so each position maps to its newest fragment.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) item;
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return item;
        }

        /**
         * Clears the reference but leaves the key, so later lookups for this position see a null
         * referent.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery130444_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style ID is
     * returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group IDs match those added in onCreateContextMenu: 1 is the wallpaper entry and 3 is
     * share. Group 2 is consumed without an action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        int currentItem = pager.getCurrentItem();
        if (currentItem != -1) {
            handled = true;
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestWallpaperPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent newIntent = createShareIntent(currentItem);
                        if (newIntent != null) {
                            startActivity(newIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * The caption state is restored and the image cache fetched before the adapter is created, so
     * the first fragments built get both. The wallpaper receiver registered here is unregistered
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery130444_activity_title);
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = defaultCaptionState;
        }
        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16 dp page gap to pixels for the current density; at density 2.0 that is 32
        // px.
        int photoMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(photoMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Intent intent = getIntent();
            int indexPosition = -1;
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A missing extra gives -1, which leaves the pager on its first page. Any
                    // other value jumps there without a scroll animation.
                    indexPosition = extras.getInt("index_position", -1);
                }
            }
            if (indexPosition != -1) {
                pager.setCurrentItem(indexPosition, false);
            }
        }
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdConfig.AdPosition.CONTENT);
    }

    /**
     * Group 1 (wallpaper) and group 3 (share) are added only when enabled, and
     * onContextItemSelected dispatches on these same group IDs.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * The captions and wallpaper items come from the inflated menu and are removed when their
     * features are off. Share is added in code with the R.id.share ID and always shown as a
     * toolbar action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!defaultCaptionState) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.captions:
                // The flag flips first, so both the current page and other live pages receive the
                // new value.
                captionsVisible = !captionsVisible;
                final int currentItem = pager.getCurrentItem();
                // The current page animates its change. The other live pages below do not, and
                // pages whose reference has been cleared are skipped.
                updateFragmentCaptions(currentItem, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment frag = (PhotoViewerFragment) (fragRef != null ? fragRef.get() : null);
                    if (i != currentItem && frag != null) {
                        frag.setCaptionsVisible(captionsVisible, false);
                    }
                }
                handled = true;
                break;
            // No shareEnabled check is needed here, since this item is only added to the menu when
            // sharing is enabled.
            case R.id.share:
                Intent newIntent = createShareIntent(pager.getCurrentItem());
                if (newIntent != null) {
                    startActivity(newIntent);
                }
                handled = true;
                break;
            // This item is removed from the menu when wallpapers are disabled, and setWallpaper
            // checks the flag again.
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Code 2 comes from requestWallpaperPermission. The wallpaper is set for the current page only
     * when the first result is a grant; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The flag is restored before super, and a missing key falls back to showing captions.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * During a swipe the page on the left (position) and the page on the right (position + 1) are
     * both visible. Each gets the current caption state without animation, and an index past the
     * last page is dropped by the bounds check.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.e = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. It only toasts when wallpaperPending was set by a
     * direct setStream call, so changes made through the chooser or by other apps stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The layout supplies the pager and contentAdLayout views that onCreate looks up by ID.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
}
