/*
 * Queries the device's MediaStore images on an AsyncTask worker thread, then groups the rows into
 * folders on the UI thread. Rows arrive newest first, so each folder's preview is its newest
 * image. Every image also goes into a synthetic folder with bucket id ALL, which is placed first.
 * The listener gets the list only when the query returned a cursor.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import photo.video.music.maker.slide.show.sgpixel.R;

public class ImageFolderLoader extends AsyncTask<String, Integer, Cursor> {
    /**
     * Columns read for each row: id, file path, bucket id, bucket name and date added.
     */
    final String[] projection = new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "date_added"};
    boolean gifEnabled;
    private OnFoldersLoadedListener listener;
    Context context;

    public ImageFolderLoader(Context context, Bundle args, OnFoldersLoadedListener listener) {
        // args must be non-null. A missing GIF key means JPEG and PNG only.
        this.gifEnabled = args.getBoolean("GIF", false);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Cursor doInBackground(String... args) {
        String[] mimeTypes;
        if (this.gifEnabled) {
            mimeTypes = new String[]{"image/jpeg", "image/png", "image/gif"};
        } else {
            mimeTypes = new String[]{"image/jpeg", "image/png"};
        }
        // The selection has one placeholder per MIME type. With GIF on it reads mime_type=? or
        // mime_type=? or mime_type=? against three types; otherwise it has two placeholders
        // against two types.
        Cursor cursor = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, "mime_type=? or mime_type=? " + (this.gifEnabled ? "or mime_type=?" : ""), mimeTypes, "date_added DESC");
        if (cursor != null) {
            // The count is discarded; the call makes the cursor load its rows here on the worker
            // thread rather than later in onPostExecute.
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        super.onPostExecute(cursor);
        // A null cursor ends the task without calling the listener.
        if (cursor != null) {
            List<ImageFolder> folders = new ArrayList();
            ImageFolder imageFolder = new ImageFolder();
            imageFolder.setDisplayName(this.context.getString(R.string.all_image));
            imageFolder.setBucketId("ALL");
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                try {
                    ImageFolder folder = new ImageFolder();
                    folder.setBucketId(bucketId);
                    folder.setDisplayName(folderName);
                    ImageItem imageItem = new ImageItem(id, path);
                    // contains and indexOf match by bucket id and name, scanning the folder list
                    // once for every row.
                    if (folders.contains(folder)) {
                        folders.get(folders.indexOf(folder)).addImage(imageItem);
                    } else {
                        // Only the first row of a bucket reaches this branch. With the DESC order
                        // that row is the bucket's newest image, so it becomes the preview.
                        folder.setPreviewPath(path);
                        folder.addImage(imageItem);
                        folder.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow("date_added")));
                        folders.add(folder);
                    }
                    imageFolder.addImage(imageItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            // With no rows, the ALL folder keeps its blank default preview.
            if (imageFolder.getImagePaths().size() > 0) {
                imageFolder.setPreviewPath(imageFolder.getImagePaths().get(0));
            }
            // The ALL folder goes in front even when it is empty, so a non-null cursor always
            // yields at least one folder.
            folders.add(0, imageFolder);
            if (this.listener != null) {
                this.listener.onFoldersLoaded(folders);
            }
        }
    }
}
