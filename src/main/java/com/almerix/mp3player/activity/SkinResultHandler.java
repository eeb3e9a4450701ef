package com.almerix.mp3player.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.util.HashUtil;

/**
 * Main-thread step for skin results. 3021 resolves the picked image and starts the crop, and 3020
 * adds the cropped file to the grid.
 */
class SkinResultHandler extends Handler {
    final SkinActivity activity;

    SkinResultHandler(SkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 3021://相册资源处理完成，裁剪他
                Uri uri = (Uri) msg.obj;
                String path = null;
                // File URIs hold the path directly; content URIs are looked up through the
                // MediaStore DATA column, when their provider gives it.
                if ("file".equals(uri.getScheme())) {
                    path = uri.getPath();
                } else {
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = activity.getContentResolver().query(uri,
                            filePathColumn, null, null, null);
                    if (cursor != null) {
                        try {
                            int columnIndex = cursor
                                    .getColumnIndex(filePathColumn[0]);

                            if (cursor.moveToFirst() && columnIndex >= 0) path = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                    }
                }


                HashUtil hashUtil = new HashUtil();
                // The name is a hash of the source path (or of the URI when there is no path), so
                // cropping the same picture again overwrites the same file but adds another list
                // entry.
                String tarPath = AlbumArtUris.getStorageDir(activity.context, "skin") + "/" + hashUtil.hash(path != null ? path : uri.toString()) + ".jpg";
                // The crop reads from the picked URI, not from the resolved path.
                activity.startCrop(uri,tarPath);
                break;
            case 3020://裁剪完成
                Uri cropUri = (Uri) msg.obj;
                String cropPath = cropUri.getPath();

                activity.skinPaths.add(cropPath);
                activity.skinAdapter.setSkins(activity.skinPaths);
                break;
        }
    }
};
