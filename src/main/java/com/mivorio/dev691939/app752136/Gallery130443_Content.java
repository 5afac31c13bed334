/*
 * Shows a swipeable full-screen gallery whose pages come from parallel string-array resources of
 * asset file names, titles and captions, and lets the user toggle captions, share the current
 * photo or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per page and
 * keeps weak references to them, so caption changes can be pushed to pages that are already built.
 * Setting a wallpaper first passes through a storage permission check, then copies the asset into
 * the public pictures folder, finds or inserts it in the media store and offers a system chooser.
 * If no chooser target exists, the asset is streamed straight to WallpaperManager instead. The
 * wallpaperPending flag is shared with the wallpaper-changed receiver, so a success toast only
 * follows such a direct set. Sharing needs no copy, because it points a content URI at the asset
 * path.
 */
package com.mivorio.dev691939.app752136;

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
import android.view.MenuInflater;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery130443_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int pendingIndex = -1;
    /**
     * When true, onCreate reads the "index_position" extra from the launching intent to choose the
     * first page shown.
     */
    private boolean applyIntentIndex = true;
    /**
     * Read once when the activity is constructed; it hides the wallpaper menu and context items
     * and makes applyPhotoAsWallpaper do nothing.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Gates the share toolbar action, the share context item and createShareIntent, which returns
     * null while it is false.
     */
    private boolean shareEnabled = true;
    /**
     * When false, the captions toggle is removed from the options menu; it is also the caption
     * state used on a fresh start with no saved state.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on IOException or
     * by WallpaperChangedReceiver, so the success toast appears once per direct set and never
     * after the chooser path.
     */
    private boolean wallpaperPending = false;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Static, so one checker instance serves every instance of this activity.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * Current caption visibility; it is passed to each new page fragment and saved under
     * CAPTION_STATE across recreation.
     */
    private boolean captionsVisible = captionsDefault;
    private static final String CAPTION_STATE = "CaptionState";

    /**
     * Shared cache handed to every PhotoViewerFragment the adapter creates.
     */
    private ImageCache imageCache = null;

    // Handles first-time initialization, e.g. from a cold start.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery130443_activity_title);

        // Restore caption visibility
        if (savedInstanceState != null) {
            // A saved state without the key falls back to visible captions, not to
            // captionsDefault.
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
        } else {
            captionsVisible = captionsDefault;
        }

        // Obtain the shared image cache
        imageCache = ImageCache.getInstance(this);

        // Register to receive notifications when wallpaper state changes.
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy, so a wallpaper change while a
        // direct set is pending shows the success toast.
        registerReceiver(wallpaperChangedReceiver, wallpaperIntentFilter);

        // The adapter must exist before setAdapter, and the page change listener feeds
        // onPageScrolled and onPageSelected, which keep captions on visible pages in step with
        // captionsVisible.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels for the current screen density.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // -1 means no requested page; the pager then stays on its first page.
        int newIndex = -1;
        if (applyIntentIndex) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                newIndex = extras.getInt("index_position", -1);
            }
        }

        if (newIndex != -1) {
            // Passing false jumps to the page without a scroll animation.
            viewPager.setCurrentItem(newIndex, false);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdConfig.AdPosition.CONTENT);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared checker with the fixed key "material".
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;

        // Captions toggle flips the shared flag, animates only the page in view, and updates every
        // other already built page without animation.
        switch(item.getItemId()) {
            case R.id.captions:
                // Toggle the captions visibility value
                captionsVisible = !captionsVisible;
                int currentIndex = viewPager.getCurrentItem();
                updateFragmentCaptions(currentIndex, captionsVisible, true);
                for (int ii = 0; ii < pagerAdapter.getCount(); ++ii) {
                    // Only built pages have live references; positions never built or already
                    // destroyed give null and are skipped.
                    WeakReference<Fragment> weakFragmentRef = pagerAdapter.fragmentReferences.get(ii);
                    Fragment fragment = weakFragmentRef != null ? weakFragmentRef.get() : null;
                    if (ii != currentIndex && fragment != null) {
                        ((PhotoViewerFragment)fragment).setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;
            case R.id.share:
                // createShareIntent returns null when sharing is off or the page has no asset
                // path, and then nothing is started.
                Intent intentShareFile = createShareIntent(viewPager.getCurrentItem());
                if (intentShareFile != null) {
                    startActivity(intentShareFile);
                }
                break;
            case R.id.set_as_wallpaper:
                // Goes through the permission check; the wallpaper flow itself runs only once
                // storage write access is held.
                setWallpaperWithPermission();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions and wallpaper items come from the inflated menu resource and are
            // removed here when their features are off.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share action is added in code rather than in the menu resource, and
            // SHOW_AS_ACTION_ALWAYS keeps it as a toolbar icon instead of in the overflow.
            MenuItem actionButton = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (actionButton != null) {
                actionButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                actionButton.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Both items use item id 0, so onContextItemSelected tells them apart by group id: 1 for
        // wallpaper and 3 for share.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Handles the photo context menu: set as wallpaper (group 1) and share (group 3).
     *
     * @param item The selected menu item
     * @return True if the menu item was acted upon, false otherwise.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean returnValue = true;
        // Context actions always act on the page in view, whatever view opened the menu.
        int selectedIndex = viewPager.getCurrentItem();

        if (selectedIndex != -1) {
            Intent shareIntent;
            switch(item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;
                // No group 2 item is added by onCreateContextMenu; if one arrives it is consumed
                // and returns true without any action.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        shareIntent = createShareIntent(selectedIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Unknown groups fall through to the base class, whose result is returned.
                    returnValue = super.onContextItemSelected(item);
            }
        } else {
            returnValue = super.onContextItemSelected(item);
        }

        return returnValue;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled(){
        return true;
    }

    /**
     * Saves caption state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store the caption visibility
        if (outState != null) {
            // Read back in onCreate and in onRestoreInstanceState, both with a default of visible.
            outState.putBoolean(CAPTION_STATE, captionsVisible);
        }
    }

    /**
     * Restores caption state
     *
     * @param savedInstanceState Previously recreated instance state data
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore caption visibility state
        if (savedInstanceState != null) {
            // Set before calling super so the restored value is already in place while the base
            // class restores.
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail theme for its pinned counterpart; any other theme id is
        // returned unchanged.
        int themeId = super.getDetailOverridesResId();

        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }

        return themeId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; the receiver lives for the whole
        // activity lifetime.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    /**
     * Sets the photo at the given page index as wallpaper; callers reach it only after
     * WRITE_EXTERNAL_STORAGE is granted, since the chooser path writes to public storage.
     */
    private void applyPhotoAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // On GINGERBREAD or later, or on devices that prefer a chooser, the photo goes through
            // a copied file and the system "attach data" chooser; otherwise the asset is streamed
            // directly to WallpaperManager in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceUtils.prefersWallpaperChooser()) {
                String filenameAssetUrl = getPhotoAssetPath(index);
                if (filenameAssetUrl != "") {
                    // Make a copy of the asset file for use as the wallpaper
                    Uri fileUri = copyPhotoToPictures(index, wallpaperEnabled);

                    String imageFullPath = new File(fileUri.getPath()).getAbsolutePath();
                    // Now look up the newly added asset Uri in the media store
                    Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{imageFullPath}, null);

                    Uri contentUri = null;
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        // Only the first matching row is used; its id is appended to the external
                        // images URI to form the content URI.
                        int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // Add the asset file to the media store
                        if (new File(fileUri.getPath()).exists()) {

                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, imageFullPath);

                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (imageCursor != null) imageCursor.close();

                    if (contentUri != null) {
                        //Launch the system UI to set the wallpaper
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent openInChooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start as its own task.
                        openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(openInChooser);
                        } catch (ActivityNotFoundException e) {
                            // With no activity for the chooser, a device-specific wallpaper screen
                            // is preferred when DeviceUtils reports one; only otherwise is the
                            // asset set directly.
                            if (DeviceUtils.hasWallpaperFallback()) {
                                DeviceUtils.openWallpaperFallback(this);
                            } else {
                                try {
                                    if (filenameAssetUrl != "") {
                                        try {
                                            // Raised before setStream so that the
                                            // WALLPAPER_CHANGED broadcast produced by the set
                                            // finds the flag and shows the success toast.
                                            wallpaperPending = true;
                                            InputStream inputStream = getResources().getAssets().open(filenameAssetUrl);
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                            inputStream.close();
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // Eat exceptions
                                }
                            }
                        }
                    }
                }
            } else {
                // Older platform path: no file copy or media store entry, the asset stream goes
                // straight to WallpaperManager.
                String filenameAssetUrl = getPhotoAssetPath(index);
                if (filenameAssetUrl != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(filenameAssetUrl);
                        WallpaperManager.getInstance(Gallery130443_Content.this).setStream(inputStream);
                        inputStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        // Cleared so a later wallpaper change made elsewhere does not show the
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(Gallery130443_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Returns the relative asset path for a page, or an empty string when the index is outside the
     * files array or the entry is empty; for example an entry "a.jpg" becomes the gallery folder
     * prefix followed by "/a.jpg".
     */
    private String getPhotoAssetPath(int index) {
        String photoAssetPath = "";
        String[] currentPhotoAssetArray = getResources().getStringArray(R.array.Gallery130443_photo_files);

        if (index >= 0 && index < currentPhotoAssetArray.length) {
            String filename = currentPhotoAssetArray[index];
            if (!"".equals(filename)) {
                photoAssetPath = "Gallery130443/gallery_752136_691939_130443/" + filename;
            }
        }
        return photoAssetPath;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery130443_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Refreshes captions without animation on the page at position and the one after it; for the
     * last page, position+1 is out of range and updateFragmentCaptions ignores it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position+1, captionsVisible, false);
    }

    /**
     * Refreshes captions on the selected page without animation.
     */
    @Override
    public void onPageSelected(int position) {
        // Runs before the caption refresh of the newly selected page.
        viewPager.e = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages are backed by FragmentStatePagerAdapter, so fragments far from the current page may be
     * destroyed and rebuilt; the map tracks which are alive by position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep this map from holding destroyed fragments in memory; an entry may
         * point to a fragment that has already been collected.
         */
        Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing the reference makes later lookups for this position yield null until
            // instantiateItem stores a new one.
            WeakReference fragmentReference = fragmentReferences.get(position);
            if (fragmentReference != null) {
                fragmentReference.clear();
            }
        }

        @Override
        public int getCount() {
            Resources res = getResources();
            // The page count is the length of the asset files array and is read from resources on
            // every call.
            return res.getStringArray(R.array.Gallery130443_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Resources res = getResources();
            if (res != null) {
                String[] currentPhotoAssetArray = res.getStringArray(R.array.Gallery130443_photo_files);
                String[] currentPhotoTitleArray = res.getStringArray(R.array.Gallery130443_photo_titles);
                String[] currentPhotoCaptionArray = res.getStringArray(R.array.Gallery130443_photo_captions);

                if (currentPhotoAssetArray != null && currentPhotoTitleArray != null && currentPhotoCaptionArray != null) {
                    // The title and caption arrays are indexed with the same position, so each
                    // must have at least as many entries as the files array for every page to
                    // build.
                    String filename = currentPhotoAssetArray[position];
                    String filenameAssetUrl = "Gallery130443/gallery_752136_691939_130443/" + filename;
                    fragment = PhotoViewerFragment.newInstance(filenameAssetUrl, currentPhotoTitleArray[position], currentPhotoCaptionArray[position], captionsVisible, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already attached for this position if there is
            // one, and otherwise builds one through getItem.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference weakFragmentRef = fragmentReferences.get(position);
                if (weakFragmentRef != null) {
                    // The old reference is cleared and replaced, so the map holds one reference
                    // per position, pointing at the fragment just returned.
                    weakFragmentRef.clear();
                }
                fragmentReferences.put(position, new WeakReference(fragment));
            }
            return obj;
        }
    }

    /**
     * Out-of-range positions are ignored, which lets callers pass position+1 for the last page or
     * a negative index safely.
     */
    private void updateFragmentCaptions(int captionedFragmentPosition, boolean captionsVisible, boolean animateCaptions) {
        if (captionedFragmentPosition >= 0 && captionedFragmentPosition < pagerAdapter.getCount()) {
            // instantiateItem is used as a fetch-or-create lookup, so a page that is not built yet
            // gets a fragment before its captions are set.
            PhotoViewerFragment currentCaptionedFragment  = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, captionedFragmentPosition);
            if (currentCaptionedFragment != null) {
                currentCaptionedFragment.setCaptionsVisible(captionsVisible, animateCaptions);
            }
        }
    }

    /**
     * Copies the whole asset into outputFile through an 8 KiB buffer until read returns -1; any
     * IOException is logged and rethrown, and both streams are closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            byte buf[] = new byte[8 * 1024];
            int len;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // close all the open streams
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Uri copyPhotoToPictures(int index, boolean wallpaperRequest) {
        Uri fileUri = null;
        String filenameAssetUrl = getPhotoAssetPath(index);

        if (filenameAssetUrl != "") {
            Uri assetUri = Uri.parse(filenameAssetUrl);
            if (assetUri != null) {
                File assetFile = null;
                String urlPathFileName = null;
                String newFileAssetExt;
                String newFileAssetName;
                String assetFileName = assetUri.getLastPathSegment();
                // Takes the extension including its dot from the last '.', so "a.png" gives
                // ".png".
                newFileAssetExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                if (wallpaperRequest) {
                    newFileAssetName = "wallpaper";
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        newFileAssetExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        newFileAssetExt = ".jpg";
                    }
                } else {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        newFileAssetName = assetFileName;
                    } else {
                        newFileAssetName = "image";
                        newFileAssetExt = ".jpg";
                    }
                }

                File destDirectory;
                // On FROYO and later the platform's public Pictures directory is used; before that
                // the same Pictures subfolder is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "One Piece Wallpaper");
                } else {
                    destDirectory = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "One Piece Wallpaper");
                }

                // Make sure the desired save directory exists.
                if (!destDirectory.exists()) {
                    // Creates any missing parent folders so the copy below has a place to land.
                    destDirectory.mkdirs();
                }

                String destDirectoryPath = destDirectory.getAbsolutePath();
                if (destDirectoryPath != null) {
                    urlPathFileName = uniqueFileUrl(destDirectoryPath, newFileAssetName, newFileAssetExt);
                }

                if (urlPathFileName != null) {
                    fileUri = Uri.parse(urlPathFileName);
                    if (fileUri != null) {
                        assetFile = new File(fileUri.getPath());
                    }
                }

                if (assetFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is caught below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filenameAssetUrl);
                        copyAssetToFile(afd, assetFile);
                        // Add the asset file to the media store & broadcast the new file came in.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ioe) {
                        // The target file Uri is still returned
                        ioe.printStackTrace();
                    }
                }
            }
        }

        // The URI is returned even when the copy failed, so callers check that the file exists
        // before relying on it.
        return fileUri;
    }

    /**
     * Generates a unique file url from the fully qualified directory path, filename
     * and extension. If the file specified by path/name/extension already exists, a
     * number is postpended to the end of the file name to make it unique.
     *
     * @param directory The fully qualifieid directory path
     * @param name The base filename
     * @param extension The file extension
     *
     * @return A resolved file url
     */
    private static String uniqueFileUrl(String directory, String name, String extension) {
        int number = 0;
        String filename = name + extension;
        File checkExisting = new File(directory, filename);
        while (checkExisting.exists()) {
            number++;
            filename = name + number + extension;
            checkExisting = new File(directory, filename);
        }
        return "file://" + directory + File.separator + filename;
    }

    /**
     * Request code 2 matches the case in onRequestPermissionsResult; if write access is already
     * held, the wallpaper is applied at once for the page in view, otherwise a rationale dialog or
     * the system permission prompt comes first.
     */
    private void setWallpaperWithPermission() {
        // Kept in a field because the dialog's click listener reads it later, when the user taps
        // OK.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String rationaleMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // OK requests the permission with the same code; Cancel just closes the
                        // dialog and nothing is applied.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery130443_Content.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(rationaleMessage)
                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogClickListener)
                        .create()
                        .show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            // Permission is granted
            applyPhotoAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, from setWallpaperWithPermission, is handled here; any other code goes to
        // the base class.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the page in view when the result arrives, which may differ from the
                    // page shown when the request was made.
                    applyPhotoAsWallpaper(viewPager.getCurrentItem());

                }
                // Returning here keeps a handled result from also reaching the base class.
                return;
            }
        }

        // Only call the super if we don't know how to handle the permission request result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Set by setWallpaperWithPermission before any permission request is made.
     */
    private int permissionRequestCode;

    /**
     * Builds a chooser wrapping an ACTION_SEND of the page's asset, or returns null when sharing
     * is off or the page has no asset path.
     */
    private Intent createShareIntent(int index) {
        Intent intentShareFile = null;

        if (shareEnabled) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type is always image/jpeg, whatever the asset's extension.
            intent.setType("image/jpeg");
            String filenameAssetUrl = getPhotoAssetPath(index);
            Uri fileUri = null;
            if (filenameAssetUrl != "") {
                // Serves the asset through the app's file asset provider by appending the relative
                // asset path to its content URI, so no copy on external storage is needed.
                fileUri = Uri.parse("content://com.mivorio.dev691939.app752136.provider.FileAssetProvider/" + filenameAssetUrl);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intentShareFile = intent;
            }

            if (intentShareFile != null) {
                // Wrapping in a chooser shows the app picker on every share instead of using a
                // remembered default.
                intentShareFile = Intent.createChooser(intentShareFile, getString(R.string.share_using));
            }
        }
        return intentShareFile;
    }

    /**
     * Receives notifications when the home screen's wallpaper changes. When a
     * wallpaper set from this screen is pending, shows a confirmation toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any wallpaper change while a direct set is pending counts as success; the flag is
            // then cleared so the toast shows once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
