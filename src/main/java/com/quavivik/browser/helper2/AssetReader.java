/*
 * Reads files from the app's assets through the AssetManager, either as a raw stream, as one
 * string or as a directory listing. Each method reports failure by printing the stack trace and
 * returning null or an empty string rather than throwing.
 */
package com.quavivik.browser.helper2;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
    /**
     * The caller owns the returned stream and must close it; null means the open failed.
     */
    public static InputStream openAsset(Context context, String relativePath) {
        InputStream stream  = null;

        try {
            stream = context.getResources().getAssets().open(relativePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    public static String readAssetText(Context context, String relativePath) {
        String fileContent = "";

        // Try-with-resources closes both readers, and closing them also closes the asset stream.
        try (InputStreamReader is = new InputStreamReader(context.getResources().getAssets().open(relativePath));
             BufferedReader reader = new BufferedReader(is)) {
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with nothing between them:
                // "a\nb" becomes "ab".
                fileContent += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileContent = "";
        }

        return fileContent;
    }

    /**
     * 列出assets目录下的所有文件
     *
     * @param path    父路径
     */
    public String[] listAssets(Context context, String path) {
        String[] fileNames = null;
        AssetManager assetManager = context.getAssets(); //获取assets资源管理器
        try {
            fileNames = assetManager.list(path); //通过管理器的list方法获取特定目录下的所有文件名
        } catch (IOException e) {
            e.printStackTrace();
        }

        //返回String[]类型的文件名s
        return fileNames;
    }
}
