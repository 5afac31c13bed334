/*
 * Serves files bundled in the app's assets to other apps through content URIs, where the URI path
 * minus its leading slash names the asset. onCreate must run first because it fetches the
 * AssetManager that the open and query methods use. openAssetFile and openTypedAssetFile hand back
 * a descriptor for the asset, and query reports its name, size and type in a one-row cursor. Every
 * URI is reported as image/jpeg, and the insert, update and delete methods change nothing.
 */
package com.mivorio.dev691939.app752136;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Exposes files from the app's assets to other apps.
 */
public class FileAssetProvider extends ContentProvider
{
	/**
	 * Set in onCreate and never reset, so every open and query call depends on onCreate having run
	 * first.
	 */
	private AssetManager assetManager;

	private static String unableToOpenMessage(Uri uri)
	{
		// Formats the URI into a string resource, giving the message for every
		// FileNotFoundException thrown here.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public boolean onCreate()
	{
		assetManager = getContext().getAssets();

		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		String path = uri.getPath();
		// Drops the leading slash to give an asset-relative path, e.g. /img/a.jpg becomes
		// img/a.jpg. A URI without a path gives null.
		path = path == null || path.length() == 0 ? null : path.substring(1);

		if (path == null) {
			throw new FileNotFoundException(unableToOpenMessage(uri));
		}

		try {
			// A missing asset makes openFd throw an IOException, which the catch below turns into
			// a FileNotFoundException.
			return assetManager.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(unableToOpenMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
	{
		String path = uri.getPath();
		// The same path rule as openAssetFile applies here, and the MIME filter and options are
		// ignored.
		path = path == null || path.length() == 0 ? null : path.substring(1);

		if (path == null) {
			throw new FileNotFoundException(unableToOpenMessage(uri));
		}

		try {
			return assetManager.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(unableToOpenMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String order)
	{
		String path = uri.getPath();
		path = path == null || path.length() == 0 ? null : path.substring(1);

		// Stays 0 when the path is null, the asset can't be opened or it is empty, so these cases
		// can't be told apart below.
		long size = 0;
		if (path != null) {
			try {
				AssetFileDescriptor fd = assetManager.openFd(path);
				if (fd != null) {
					size = fd.getLength();
					fd.close();
				}
			} catch (IOException e) {
			}
		}

		// When size is 0 the SIZE column is dropped, giving three columns instead of four.
		final String[] cols = size == 0 ?
				new String[]
						{
								OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
								MediaStore.MediaColumns.DATA
						}
				: new String[]
				{
						OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
						MediaStore.MediaColumns.DATA
				};

		MatrixCursor cursor = new MatrixCursor(cols);
		if (size == 0) {
			// The DATA column repeats the last path segment instead of a file path.
			cursor.addRow(new Object[]
					{
							uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
					});
		} else {
			cursor.addRow(new Object[]
					{
							uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()
					});
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
	{
		return 0;
	}
}
