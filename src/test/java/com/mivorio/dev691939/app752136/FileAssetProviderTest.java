/*
 * Reads the app's asset provider the way another app would, through the ContentResolver under
 * Robolectric. Each test builds a content URI from the provider authority plus an asset path. It
 * then checks the served bytes, the MIME type and the OpenableColumns row against the asset read
 * straight from the assets. A missing path and attempted writes are checked as well.
 */
package com.mivorio.dev691939.app752136;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The provider as another app reads it, through the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The asset path follows the authority unchanged, so the URI path equals the file's path
     * inside the assets folder.
     */
    private static final String BASE = "content://com.mivorio.dev691939.app752136.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery130444/gallery_752136_691939_130444/green.jpg";

    /**
     * The resolver of the Robolectric application, where the manifest's provider is registered.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The expected bytes, read directly from the assets without going through the provider.
     */
    private byte[] asset() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void servesThePhotoWithItsNameSizeAndType() throws Exception {
        Uri uri = Uri.parse(BASE + PHOTO);
        // Opening with "r" asks only to read; the stream must give exactly the asset's bytes.
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
             InputStream in = fd.createInputStream()) {
            assertArrayEquals(asset(), in.readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            // The display name is the last segment of the path.
            assertEquals("green.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size must equal the asset's full byte length.
            assertEquals(asset().length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
    }

    @Test
    public void missingPhotoIsNotFoundAndHasNoSize() {
        Uri uri = Uri.parse(BASE + "Gallery130444/missing.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exception message carries the whole URI after "Unable to open ".
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            // A missing file still gives a cursor, but one with no size column. getColumnIndex
            // returns -1 for an absent column.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void writesChangeNothing() throws Exception {
        Uri uri = Uri.parse(BASE + PHOTO);
        ContentValues values = new ContentValues();
        values.put(OpenableColumns.DISPLAY_NAME, "other.jpg");
        // Insert returns null, and update and delete each report zero rows. The query afterwards
        // shows that the display name is unchanged.
        assertNull(resolver.insert(uri, values));
        assertEquals(0, resolver.update(uri, values, null, null));
        assertEquals(0, resolver.delete(uri, null, null));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("green.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
