package com.brinedor.mobiledev.commonlibrary.library.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole files given by path. No method throws: a write reports failure as false,
 * and a read that fails gives an empty string.
 */
public class FileCache {

    public static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * Writes data to path, replacing any old content. Missing parent directories are made first.
     * Returns false when the file could not be written.
     */
    public static boolean writeBytes(String path, byte[] data) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Same as writeBytes: stores data as the cached copy at path.
     */
    public static boolean save(String path, byte[] data) {
        return writeBytes(path, data);
    }

    /**
     * The whole file as UTF-8 text, or "" when it cannot be read.
     */
    public static String read(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
