/*
 * Shows photos bundled as app assets in a grid of square thumbnails, opens a detail screen on tap,
 * and offers a long-press menu to set a photo as wallpaper or share it. The context menu stores
 * the adapter position as the menu item id and the action as the group id, and
 * onContextItemSelected reads both back. Setting a wallpaper needs the external storage write
 * permission, so the position is kept in pendingItemId until onRequestPermissionsResult can
 * resume. Depending on the device, the asset is either streamed straight to WallpaperManager, with
 * a broadcast receiver reporting success while wallpaperPending is set, or copied into public
 * storage, registered in MediaStore and handed to a "set as" chooser.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery130443 extends MivorioActivity {
    /**
     * Request code for the storage permission; it is also copied into permissionRequestCode so the
     * rationale dialog's listener can send it, and onRequestPermissionsResult matches on it.
     */
    private static final int WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER_PERMISSION = 2;

    /**
     * Shared by every instance of this screen; isParentReachable asks it with the key "material".
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;
    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it only in that case.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Read once when the activity is constructed; it controls the wallpaper menu entry, its
     * handler and setWallpaper itself.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Set just before a direct WallpaperManager.setStream, and cleared either by WallpaperReceiver
     * after its success toast or by the IOException handler.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side of each square thumbnail in pixels, and the grid's column count; both are computed in
     * onCreate from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1; // 0 = list, 1 = grid
    /**
     * Read inside the rationale dialog's click listener, so it must be assigned before that dialog
     * is shown.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo waiting for the permission result.
     */
    private int pendingItemId;

    /**
     * Builds an asset path by adding the gallery folder prefix to the entry at photoIndex in
     * photo_files. An empty entry gives "", which every caller treats as "no photo". The index
     * must be within that array. The adapter counts its items from photo_index_files, and its
     * positions are used to index this array.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String[] assetFiles = getResources().getStringArray(R.array.Gallery130443_photo_files);
        final String assetPrefix = "Gallery130443/gallery_752136_691939_130443/";
        return !"".equals(assetFiles[photoIndex]) ? assetPrefix + assetFiles[photoIndex] : "";
    }

    private Uri createWallpaperUri(int photoIndex, boolean wallpaper) {
        String assetPath = getPhotoAssetPath(photoIndex);
        if (assetPath == "") return null;
        Uri sourceUri = Uri.parse(assetPath);
        if (sourceUri == null) return null;

        // The last segment is the bare file name, for example "beach.png", and the extension runs
        // from its last dot, giving ".png".
        String filePath = sourceUri.getLastPathSegment();
        String extension = filePath.substring(sourceUri.getLastPathSegment().lastIndexOf("."));

        String basename = null;
        if (wallpaper) {
            basename = "wallpaper";
            if (filePath != null && !"".equals(filePath)) {
                extension = filePath.substring(filePath.lastIndexOf("."));
            } else {
                extension = ".jpg";
            }
        } else {
            basename = filePath;
            if (filePath == null || "".equals(filePath)) {
                basename = "image";
                extension = ".jpg";
            }
        }

        File wallpaperDir;
        // From FROYO on, the platform API gives the public Pictures directory; older releases
        // build the same path by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "One Piece Wallpaper");
        } else {
            wallpaperDir = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Pictures" + File.separator + "One Piece Wallpaper");
        }
        // Creates the folder, and any missing parents, on first use.
        if (!wallpaperDir.exists()) {
            wallpaperDir.mkdirs();
        }

        String wallpaperDirStr = wallpaperDir.getAbsolutePath();
        String wallpaperUriStr = null;
        if (wallpaperDirStr != null) {
            wallpaperUriStr = buildUniqueFileUri(wallpaperDirStr, basename, extension);
        }

        Uri wallpaperUri = null;
        if (wallpaperUriStr != null) {
            wallpaperUri = Uri.parse(wallpaperUriStr);
        }

        File wallpaperFile = null;
        if (wallpaperUri != null) {
            wallpaperFile = new File(wallpaperUri.getPath());
        }

        if (wallpaperFile != null) {
            try {
                AssetManager am = getResources().getAssets();
                // AssetManager.openFd only works for assets stored uncompressed in the APK; for
                // other assets it throws an IOException, which the catch below logs.
                AssetFileDescriptor afd = am.openFd(assetPath);
                copyAssetToFile(afd, wallpaperFile);

                // Asks the media scanner to index the new file. setWallpaper then looks the file
                // up in MediaStore by its path.
                Intent scanIntent =
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The Uri is returned even when the copy threw, so setWallpaper checks that the file
        // exists before inserting it into MediaStore.
        return wallpaperUri;
    }

    private static String buildUniqueFileUri(String basePath, String filename, String extension) {
        String uniqueFilename = filename + extension;
        File wallpaperFile = new File(basePath, uniqueFilename);
        int counter = 0;
        while (wallpaperFile.exists()) {
            counter++;
            uniqueFilename = filename + counter + extension;
            wallpaperFile = new File(basePath, uniqueFilename);
        }

        return "file://" + basePath + File.separator + uniqueFilename;
    }

    /**
     * Streams the asset into the file in 8 KB chunks and overwrites any existing content.
     * IOExceptions are logged and then rethrown, so the caller's catch still sees them.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        BufferedOutputStream outStream = null;
        BufferedInputStream inStream = null;
        try {
            byte[] buf = new byte[8192];
            inStream = new BufferedInputStream(afd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            int c;
            while ((c = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last partial chunk to the file.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ACTION_WALLPAPER_CHANGED lets WallpaperReceiver confirm a wallpaper that was set
        // directly.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Gallery130443_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // A thumbnail starts at a third of the shorter display side. The column count is the
            // width divided by that size, rounded up, and the size is then recomputed so the
            // columns fill the width exactly. For 1080x1920: size min(360,640)=360, 1080/360=3
            // exactly, so 3 columns of 360. For 1920x1080: size 360, 1920/360=5 with 5.33 > 5, so
            // 6 columns, and the size becomes 1920/6=320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1 in this class, so the grid branch is the one taken.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; an unregistered receiver would leak with
        // the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Title and type strings reported for analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery130443_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items of its own; returning false when the superclass declines keeps the options
        // menu from being shown.
        if (!super.onCreateOptionsMenu(menu)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        return false;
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position given to menu.add in onCreateContextMenu, and
        // the group id picks the action (1 = wallpaper, 3 = share). RecyclerView.NO_POSITION is
        // passed to the superclass.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is accepted
        // and does nothing.
        switch (item.getGroupId()) {
            case 1:
                // Checked again here because the flag also decides whether the entry was added at
                // all.
                if (!wallpaperEnabled) break;
                // Stored before any permission request so the position survives until
                // onRequestPermissionsResult.
                pendingItemId = position;
                permissionRequestCode = WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER_PERMISSION;
                // With the permission already granted, the wallpaper is set at once.
                if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                        PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                } else {
                    // Shown after an earlier denial. OK requests the permission with
                    // permissionRequestCode, and Cancel drops the action.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener onClickListener =
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery130443.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, onClickListener)
                                .setNegativeButton(android.R.string.cancel, onClickListener)
                                .create()
                                .show();
                    } else {
                        // First request, or the user chose not to be asked for a rationale: the
                        // system dialog is shown directly.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER_PERMISSION);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                // Shares the asset as image/jpeg through a content URI on the app's
                // FileAssetProvider, with the asset path appended, wrapped in a chooser. A photo
                // with no asset starts nothing.
                if (!shareEnabled) break;
                Intent share = null;
                share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                        "content://com.mivorio.dev691939.app752136.provider.FileAssetProvider/" + assetPath));
                    share = Intent.createChooser(share, getString(R.string.share_using));
                } else {
                    share = null;
                }
                if (share != null) {
                    startActivity(share);
                }
                break;
            default:
                // Groups other than 1, 2 and 3 go to the superclass.
                return super.onContextItemSelected(item);
        }

        // The item counts as handled even when its action was disabled or nothing was started.
        return true;
    }

    /**
     * Sets the photo at the given position as wallpaper. Callers reach it only after the storage
     * permission is granted, either in onContextItemSelected or in onRequestPermissionsResult.
     */
    private void setWallpaper(int position) {
        if (!wallpaperEnabled) return;

        // Old devices set the wallpaper directly; others go through the "set as" chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceUtils.prefersWallpaperChooser()) {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                try {
                    // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows
                    // triggers the success toast.
                    wallpaperPending = true;
                    AssetManager am = getResources().getAssets();
                    InputStream assetInputStream = am.open(assetPath);
                    WallpaperManager wallpaperManager =
                            WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(assetInputStream);
                    // The asset stream is closed once setStream has read it.
                    assetInputStream.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                Uri wallpaperUri = null;
                // wallpaperEnabled is always true here because of the early return, so the copy is
                // named "wallpaper" plus a counter if needed.
                Uri wallpaperFileUri = createWallpaperUri(position, wallpaperEnabled);
                File wallpaperFile = new File(wallpaperFileUri.getPath());
                String wallpaperPath = wallpaperFile.getAbsolutePath();
                // Finds the MediaStore row whose DATA column equals the copy's absolute path; a
                // match with _ID 57 gives EXTERNAL_CONTENT_URI/57.
                Cursor c = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                                MediaStore.Images.ImageColumns._ID },
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] { wallpaperPath }, null);
                if (c != null && c.moveToFirst()) {
                    int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                    wallpaperUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (wallpaperFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, wallpaperPath);
                    wallpaperUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The cursor is closed whichever branch was taken.
                if (c != null) c.close();

                if (wallpaperUri != null) {
                    Intent backgroundIntent =
                            new Intent(Intent.ACTION_ATTACH_DATA);
                    backgroundIntent.setDataAndType(wallpaperUri, "image/*");
                    backgroundIntent.putExtra("mimeType", "image/*");
                    backgroundIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String chooserTitle = getString(R.string.set_as_chooser_title);
                    Intent startBackground =
                            Intent.createChooser(backgroundIntent, chooserTitle);
                    startBackground.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(startBackground);
                    } catch (ActivityNotFoundException e) {
                        if (DeviceUtils.hasWallpaperFallback()) {
                            DeviceUtils.openWallpaperFallback(Gallery130443.this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        AssetManager am = getResources().getAssets();
                                        InputStream assetInputStream = am.open(assetPath);
                                        WallpaperManager wallpaperManager =
                                                WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(assetInputStream);
                                        assetInputStream.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ne) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the success toast only while a direct set is pending, so wallpaper changes from other
     * sources pass silently.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    /**
     * Binds one thumbnail per entry of photo_index_files and loads each image through the shared
     * ImageCache.
     */
    public final class PhotoAdapter
            extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;

        private ImageCache imageLoader = null;
        int photoFilesResId = R.array.Gallery130443_photo_index_files;
        String[] photoFiles;
        /**
         * Field initializers run before the constructor body, so resources is set by the time the
         * constructor reads photoFiles.
         */
        Resources resources = getResources();

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.photoFiles = resources.getStringArray(photoFilesResId);
        }

        @Override
        public int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder v = (ThumbnailViewHolder) holder;
            if (v == null) return;
            if (v.thumbnailView == null) return;
            final String imagePrefix = "Gallery130443/gallery_752136_691939_130443/";
            final String photoIndexItem = imagePrefix + photoFiles[position];
            ImageLoadCallback callback =
                    new ImageLoadCallback(v.thumbnailView, photoIndexItem);
            v.thumbnailView.setTag(photoIndexItem);
            BitmapDrawable image =
                    this.imageLoader.loadDrawable(photoIndexItem, callback);
            if (image != null) {
                v.thumbnailView.setImageDrawable(image);
                v.thumbnailView.setTag(null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from index_grid_entry without being attached, because
            // RecyclerView adds it itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(v);
        }

        /**
         * Holds one thumbnail cell; it opens the detail screen on tap and builds the context menu
         * on long press.
         */
        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnailView = null;

            public ThumbnailViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled;
                // otherwise a long press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnailView = view.findViewById(R.id.thumbnail);
                if (thumbnailView != null) {
                    // Each cell is a square of thumbnailSize pixels, so the grid fills the display
                    // width exactly.
                    thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Loads the detail activity class by name and starts it with CLEAR_TOP and the adapter
             * position as "index_position". If the class cannot be found, the tap does nothing.
             */
            public void onClick(View view) {
                int position = getAdapterPosition();
                Class detailClass = null;
                try {
                    detailClass = Class.forName("com.mivorio.dev691939.app752136.Gallery130443_Content");
                    Intent detailClick = new Intent(Gallery130443.this, detailClass);
                    detailClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailClick.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery130443.this, detailClick);
                } catch (ClassNotFoundException cnfe) {
                }
            }

            /**
             * The adapter position becomes the item id and the action becomes the group id, which
             * is the pair onContextItemSelected reads back.
             */
            public void onCreateContextMenu(ContextMenu menu, View view,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
