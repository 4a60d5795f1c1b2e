/*
 * Reads, lists and copies files packaged in the app's assets. Each public method catches its own
 * I/O failure and reports it through the return value instead of throwing: null from openAsset or
 * listAssets, an empty string from readAssetText, and false from copyAssetDir. copyAssetDir walks
 * folders recursively and writes each leaf into the destination tree through copyAssetFile and
 * copyStream.
 */
package com.quavivik.doraemon.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetUtils {

    /**
     * Returns an open stream that the caller must close, or null when the asset cannot be opened.
     */
    public static InputStream openAsset(Context context, String filepath) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filepath);
        } catch (IOException e) {
            e.printStackTrace();
            is = null;
        }
        return is;
    }

    /**
     * Lines are joined without separators, so "a\nb" reads back as "ab". Any error, including a
     * missing file, gives an empty string, which looks the same as an empty asset.
     */
    public static String readAssetText(Context context, String filepath) {
        try (InputStreamReader in = new InputStreamReader(context.getResources().getAssets().open(filepath));
             BufferedReader br = new BufferedReader(in)) {
            String line;
            String jsonString = "";
            while ((line = br.readLine()) != null) {
                jsonString += line;
            }
            return jsonString;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null, not an empty array, when listing fails.
     */
    public static String[] listAssets(Context context, String filepath){
        AssetManager am = context.getAssets();
        String[] list = null;
        try {
            list = am.list(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    // Recursively copies an asset folder; entries without children are treated as files
    public static boolean copyAssetDir(AssetManager assetManager, String srcDir, String destDir) {
        try {
            // If the listing comes back null, the loop throws; the catch below turns that into
            // false.
            String[] fileNames = assetManager.list(srcDir);
            // Destination folders are created up front and the mkdirs result is not checked, so a
            // failure only shows up later when a file cannot be opened.
            new File(destDir).mkdirs();
            boolean result = true;
            for (String fileName : fileNames) {
                if (assetManager.list(srcDir + "/" + fileName).length > 0) {
                    // Results are combined with &=, so one failed file makes the whole copy return
                    // false, while the remaining entries are still attempted.
                    result &= copyAssetDir(assetManager, srcDir + "/" + fileName, destDir + "/" + fileName);
                } else {
                    result &= copyAssetFile(assetManager, srcDir + "/" + fileName, destDir + "/" + fileName);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Despite the parameter names, both arguments are file paths here. Copies one asset into the
     * destination file and replaces any previous contents.
     */
    private static boolean copyAssetFile(AssetManager assetManager, String srcDir, String destDir) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(srcDir);
            // createNewFile does nothing when the file already exists; opening the
            // FileOutputStream then truncates it.
            new File(destDir).createNewFile();
            out = new FileOutputStream(destDir);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure both streams are closed quietly, and any partly written destination file
            // stays in place.
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            try { if (out != null) out.close(); } catch (IOException ignored) { }
            return false;
        }
    }
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. write uses the count actually read, so
        // a short last chunk is written without padding.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
