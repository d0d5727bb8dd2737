/*
 * Serves image rows from a list in memory: insert stores a copy of the values and re-sorts by
 * DATE_ADDED, query returns the requested columns of every stored row, and delete and update
 * change nothing. Rows are visible only through the external images URI, and only while the
 * calling context holds the read permission for its API level.
 */
package com.obdelor.unity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store (authority "media"), the part the system plays: images kept in memory, newest added first.
 * As on a device, an app without the media permission reads none of them. Each insert notifies the image URI's
 * observers.
 */
public class MediaStoreStandIn extends ContentProvider {

    private final List<ContentValues> images = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is stored, so the caller's values can change later without touching the store.
        // Adding at the front and then sorting with List.sort, which is stable, keeps the newest
        // insert ahead of older rows with the same DATE_ADDED; a row without DATE_ADDED fails the
        // sort on unboxing.
        images.add(0, new ContentValues(values));
        images.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED), a.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED)));
        // The id is the row count after the insert, so the third insert returns id 3.
        Uri row = ContentUris.withAppendedId(uri, images.size());
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // API 33 and above read images with READ_MEDIA_IMAGES, older levels with
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Any other URI, or a missing permission, gives an empty cursor that still has the
        // requested columns.
        if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                || getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return cursor;
        }
        for (ContentValues image : images) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A projected column that the row lacks comes out null.
                row[i] = image.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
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
