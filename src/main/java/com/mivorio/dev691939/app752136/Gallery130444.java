/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open a photo, share it,
 * or set it as wallpaper from a long-press context menu. onCreate sizes square cells from the
 * display and attaches PhotoAdapter to the RecyclerView. Each cell's holder opens a detail
 * activity on tap and builds a context menu whose item id is the adapter position.
 * onContextItemSelected dispatches on the menu group: share sends a content URI for the asset,
 * while wallpaper first secures write-storage permission and then calls setWallpaper, either
 * directly or through onRequestPermissionsResult. wallpaperPending is shared between setWallpaper
 * and a receiver, registered in onCreate and unregistered in onDestroy, that confirms a completed
 * wallpaper change with a toast.
 */
package com.mivorio.dev691939.app752136;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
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
import java.io.OutputStream;

public class Gallery130444 extends MivorioActivity {
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	PhotoAdapter photoAdapter;

	/**
	 * A single static checker serves every instance of this activity; isParentReachable asks it
	 * with the key "material".
	 */
	private static MivorioActivity.ParentChecker parentChecker =
		new MivorioActivity.ParentChecker();

	/**
	 * Remembers the adapter position chosen for the wallpaper, so it survives the asynchronous
	 * permission request and onRequestPermissionsResult can reuse it.
	 */
	private int selectedItemId;

	private int lastPosition = -1;

	/**
	 * Read once when the activity is constructed; it gates the wallpaper menu entry, the group 1
	 * handler and setWallpaper itself.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;

	int themeId = -1;

	/**
	 * Set to true just before this activity writes the wallpaper directly, and cleared by the
	 * receiver or on an IOException, so the success toast appears only for changes this activity
	 * started.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	/**
	 * thumbnailSize and spanCount stay 0 until onCreate computes them from the display; layoutMode
	 * 1 selects the grid, and any other value selects a vertical list.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	private int layoutMode = 1;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery130444_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(
			R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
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

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The item id is the adapter position stored by onCreateContextMenu.
		// RecyclerView.NO_POSITION is left to the superclass.
		if (itemId != RecyclerView.NO_POSITION)
		{
			// Group ids match the menu.add calls in onCreateContextMenu: 1 is wallpaper and 3 is
			// share. Group 2 adds no entry and does nothing, but all three groups return true as
			// handled.
			switch(item.getGroupId())
			{
				case 1: {
					if (wallpaperEnabled) {
						// Code 2 is the value onRequestPermissionsResult matches; the rationale
						// dialog's positive button reads this field when it requests the
						// permission.
						permissionRequestCode = 2;
						selectedItemId = itemId;
						// Code to handle requesting permissions to write to the external storage
						// on Marshmallow and up devices.
						if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
			
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery130444.this,
														new String[]{
																android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;
										}
									}
								};
								new AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener)
										.create()
										.show();
			
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
			
							} else {
			
								// No explanation needed, we can request the permission.
			
								ActivityCompat.requestPermissions(this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						} else {
							// The permission is already held, so the wallpaper is applied at once
							// without any dialog.
							setWallpaper(selectedItemId);
						}
					}
					break;
				}
				case 2: {
					break;
				}
				case 3: { // Share
					if (shareEnabled) {
						Intent intent = null;
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");

						// An empty result means that position has no file name, so the intent is
						// dropped and nothing is started.
						String assetPath = getAssetPath(itemId);
						if (assetPath != "")
						{
							// The provider authority is followed by the asset-relative path. For
							// example, the entry "a.jpg" yields
							// .../FileAssetProvider/Gallery130444/gallery_752136_691939_130444/a.jpg.
							Uri uri = Uri.parse("content://com.mivorio.dev691939.app752136.provider.FileAssetProvider/" + assetPath);
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							intent = Intent.createChooser(intent, getString(R.string.share_using));
						}
						else
						{
							intent = null;
						}
						if (intent != null) {
							this.startActivity(intent);
						}
					}
					break;
				}
				default:
					return super.onContextItemSelected(item);
			}
		}
		else
		{
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Maps an adapter position to a path inside the APK assets, or returns "" for an empty entry.
	 * The position must be a valid index into the array. Share, copy and wallpaper all resolve
	 * paths through this method.
	 */
	private String getAssetPath(int position) 
	{
		// Extract fields from resources file
		Resources resources = getResources();
		// Positions come from the adapter, which lists R.array.Gallery130444_photo_index_files.
		// The code therefore relies on this array lining up with that one entry for entry.
		String[] fileNames = resources.getStringArray(R.array.Gallery130444_photo_files);
		String assetPath = "";
		if (!"".equals(fileNames[position]))
		{
			assetPath = fileNames[position];
			assetPath = "Gallery130444/gallery_752136_691939_130444/" + assetPath;
		}
		return assetPath;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, filter);

		// themeId starts at -1, so the theme is resolved only once per instance.
		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}
		
		this.setToolbarTitle(R.string.Gallery130444_activity_title);

		// When the layout has no recycler view, no list is built and only the banner is loaded.
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			android.view.Display display = wm.getDefaultDisplay();
			// Find the smaller of the width or height
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			// Example in portrait 1080x1920: min(360, 640) = 360, 1080/360 = 3, which equals the
			// target 3.0, so the width stays 360. In landscape 1920x1080: the minimum is 360,
			// 1920/360 = 5 against a target of 5.33, so the count becomes 6.
			spanCount = display.getWidth() / thumbnailSize;
			double targetSpanCount = (double)display.getWidth() / thumbnailSize;
			if (spanCount < targetSpanCount)
			{
				spanCount++;
			}
			// The size is recomputed so that spanCount cells fill the width. In the landscape
			// example this gives 1920/6 = 320.
			thumbnailSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);

			switch(layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			photoAdapter = new PhotoAdapter(this);
			// The spacing decoration is added only in grid mode.
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(
						new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(photoAdapter);
		}

		// The banner loads even when the recycler view is absent.
		LinearLayout adMobView = findViewById(R.id.contentAdLayout);
		AdBannerLoader.loadBanner(this, adMobView);
}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister wallpaper change
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Set to 2 by the wallpaper menu handler and read later by the rationale dialog's click
	 * listener.
	 */
	int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Matches the request code from the wallpaper menu action. A denial or a cancellation
			// simply ends the request with no message.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Permission was granted, set the wallpaper.
					setWallpaper(selectedItemId);
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private Uri copyAssetToPictures(int position, boolean isWallpaperImage) 
	{
		File destFile = null;
		Uri uri = null;

		String assetPath = getAssetPath(position);
		if ( assetPath != "" ) {
			uri = Uri.parse(assetPath);
			if (uri != null) {
				String filename = uri.getLastPathSegment();
				// The extension keeps its dot, so "a.jpg" gives ".jpg".
				String extension = filename.substring(filename.lastIndexOf("."));

				if (isWallpaperImage) {
					if (filename != null && !"".equals(filename)) {
						extension = filename.substring(filename.lastIndexOf("."));
						// In wallpaper mode only the base name is replaced. For example,
						// ".../b.png" becomes wallpaper.png, or wallpaper1.png when that file
						// already exists.
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (filename != null && !"".equals(filename)) {
					} else {
						filename = "image";
						extension = ".jpg";
					}
				}

				File destFolder = null;
				// From Froyo on, the public Pictures directory comes from the platform API; older
				// builds assemble the same path by hand under external storage.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destFolder = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
							File.separator + "One Piece Wallpaper");
				} else {
					String path = Environment.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator
							+ "One Piece Wallpaper";
					destFolder = new File(path);
				}

				// Creates the folder along with any missing parent folders before a file name is
				// chosen in it.
				if (! destFolder.exists())
					destFolder.mkdirs();

				// buildUniqueFileUrl never returns null, so when the path is non-null the else
				// branch below is not reached.
				String destFileUri = destFolder.getAbsolutePath();
				if (destFileUri != null) {
					destFileUri = buildUniqueFileUrl(destFileUri, filename, extension);
				}

				if (destFileUri != null) {
					uri = Uri.parse(destFileUri);
					if (uri != null) {
						destFile = new File(uri.getPath());
					}
				} else {
					uri = null;
				}

				if (destFile != null) {
					try {
						AssetManager assetManager = getResources().getAssets();
						// AssetManager.openFd works only for assets stored without compression;
						// otherwise it throws an IOException, which is caught below.
						AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetPath);
						copyStream(assetFileDescriptor, destFile);

						// Tell the media scanner about the new file so that it is
						// immediately available to the user.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return uri;
	}
	
	/**
	 * Copies the whole asset to dst in 8 KB chunks and closes both streams in finally. Any
	 * IOException is printed and then rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor afd, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8 * 1024];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));

			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private static String buildUniqueFileUrl( String sdcard, String filename, String extension )
	{
		String newFilename = filename + extension;

		File file = new File( sdcard, newFilename );
		int counter = 0;
		while ( file.exists() )
		{
			newFilename = filename + ++counter + extension;
			file = new File( sdcard, newFilename );
		}

		return "file://" + sdcard + File.separator + newFilename;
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

	/**
	 * Applies the photo at a position as wallpaper by one of two routes. Older devices, or devices
	 * where DeviceUtils.prefersWallpaperChooser() is false, get a direct WallpaperManager write;
	 * otherwise the file is copied out and handed to another app through a chooser.
	 */
	private void setWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceUtils.prefersWallpaperChooser())
			{
				// Extract fields from resources file
				String assetPath = getAssetPath(position);
				if (assetPath != "")
				{
					try
					{
						// The flag is raised before setStream, so the wallpaper-changed broadcast
						// that follows finds it set and shows the success toast.
						wallpaperPending = true;
						AssetManager assetManager = getResources().getAssets();
						InputStream stream = assetManager.open(assetPath);

						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(stream);
						stream.close();
						getActivityTitleForAnalytics();

					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
			else
			{
				String assetPath = getAssetPath(position);
				if (assetPath != "")
				{
					// Copy the asset to the pictures folder so that it can be
					// handed to another app.
					Uri uri = null;
					// wallpaperEnabled is true on this path, so the copy is named "wallpaper" plus
					// the asset's extension.
					Uri externalImageUri = copyAssetToPictures(position, wallpaperEnabled);
					File requestFile = new File(externalImageUri.getPath());
					String filePath = requestFile.getAbsolutePath();

					ContentResolver cr = this.getContentResolver();
					// Looks for an existing MediaStore row whose DATA column equals the copied
					// file's path. If one is found its id is reused; otherwise a new row is
					// inserted, but only when the file exists.
					Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{filePath}, null);

					if (cur != null && cur.moveToFirst()) {
						int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else {
						if (requestFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);

							uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

						}
					}
					// The cursor is closed on both branches, after the id has been read.
					if (cur != null) cur.close();
					if (uri != null) {
						// Use Intent.ACTION_ATTACH_DATA
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						// A MediaStore content URI together with the grant flags lets the app the
						// user picks read the image.
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");

						intent.addFlags(
								Intent.FLAG_GRANT_READ_URI_PERMISSION
										| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent chooser =
								Intent.createChooser(
										intent,
										getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser start as its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();
						try {
							this.startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// With no app able to take the image, the code falls back first to the
							// DeviceUtils route and otherwise to the same direct WallpaperManager
							// write used on older devices.
							if (DeviceUtils.hasWallpaperFallback())
							{
								DeviceUtils.openWallpaperFallback(this);
							}
							else
							{
								try
								{
									if (assetPath != "") {
										wallpaperPending = true;
										AssetManager assetManager = getResources().getAssets();
										InputStream stream = assetManager.open(assetPath);

										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										wallpaperManager.setStream(stream);
										stream.close();
										getActivityTitleForAnalytics();
									}
								}
								catch (IOException e1)
								{
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
											.show();
								}
								catch (NullPointerException npe)
								{
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Receives every system wallpaper-changed broadcast while the activity exists, but shows a
	 * toast only when this activity set the wallpaper itself, then clears the flag.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(
						context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Lists one cell per entry in the index file array and loads each thumbnail through the shared
	 * ImageCache, using the asset path as the key.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageCache imageLoader = null;
		private Context context;
	    private final LayoutInflater inflater;
		int photoArrayId = R.array.Gallery130444_photo_index_files;
		/**
		 * Field initializers use the outer activity's resources, so the adapter must be created
		 * after the activity is set up, as onCreate does.
		 */
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(photoArrayId);

		public PhotoAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder,
										   int position) {
			PhotoViewHolder view = (PhotoViewHolder)holder;
			if ((view != null) && (view.thumbnail != null)) {
				// The asset path serves both as the cache key and as the view's tag.
				String id = "Gallery130444/gallery_752136_691939_130444/" + fileNames[position];
				ImageLoadCallback callback = new ImageLoadCallback(view.thumbnail, id);
				// The tag records which image this recycled view awaits. When the cache returns a
				// drawable immediately, it is shown at once and the tag is cleared.
				view.thumbnail.setTag(id);
				BitmapDrawable drawable = imageLoader.loadDrawable(id, callback);
				if ( drawable != null )
				{
					view.thumbnail.setImageDrawable(drawable);
					view.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

	        public PhotoViewHolder(View view) {
	            super(view);
				view.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its two actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled)
				{
					view.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// Every thumbnail is the square thumbnailSize computed in onCreate, so the
					// grid cells line up with spanCount.
					thumbnail.setLayoutParams(
							new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			@Override
			public final void onClick(View view) {
				int position = getAdapterPosition();

				try {
					// The detail activity is loaded by name and receives the tapped position as
					// "index_position". If the class is absent, the tap does nothing.
					Class<?> cls = Class.forName(
						"com.mivorio.dev691939.app752136.Gallery130444_Content");
					Intent intent = new Intent(Gallery130444.this, cls);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery130444.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				int position = this.getAdapterPosition();
				
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				// Each item's id is the adapter position, so onContextItemSelected can recover
				// which photo was pressed. The group id selects the action.
				if (wallpaperEnabled)	menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)	menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}
	}


}
