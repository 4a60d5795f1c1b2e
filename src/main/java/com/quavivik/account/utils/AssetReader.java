/*
 * Reads files from the app's asset folder in three forms: a raw stream, one concatenated string,
 * and a folder listing. IO errors are printed and turned into a fallback value (null or an empty
 * string) instead of being thrown, so callers must check what they get back.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * asset文件读取辅助类
 */
@Deprecated
public class AssetReader {

    /**
     * 功能描述：读取 asset 资源并返回 InputStream
     *
     * @param fileName asset目录下的文件名
     * @return InputStream 对象, 失败时返回null
     */
    public static InputStream openAsset(Context context, String fileName) {
        // Stays null if opening fails. The caller owns the returned stream and must close it.
        InputStream is = null;
        try {
            AssetManager am = context.getResources().getAssets();
            is = am.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return is;
    }

    /**
     * 功能描述：读取 asset 资源并返回字符串
     *
     * @param fileName asset目录下的文件名
     * @return asset文件的字符串内容(各行直接拼接, 不含换行符), 失败时返回空字符串
     */
    public static String readAssetAsString(Context context, String fileName) {
        // The try-with-resources below closes both readers, and so the asset stream, even when
        // reading throws.
        String result = "";

        // 读取asset文件内容
        try (InputStreamReader reader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufferedReader = new BufferedReader(reader)) {

            String line;
            // readLine strips line terminators, so the lines "a" and "b" become "ab".
            while ((line = bufferedReader.readLine()) != null) {
                result = result + line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Text read before a failure is discarded, so a failed read and an empty file both
            // return "".
            result = "";
        }

        return result;
    }

    /**
     * 功能描述：获取 asset 目录下的所有文件列表
     *
     * @param path asset目录
     * @return asset目录下的所有文件列表, 失败时返回null
     */
    public String[] listAssets(Context context, String path) {
        // Instance method, unlike the other two, so a caller needs an AssetReader object; the
        // result stays null when list throws.
        String[] fileList = null;
        AssetManager asset = context.getAssets();
        try {
            fileList = asset.list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileList;
    }
}
