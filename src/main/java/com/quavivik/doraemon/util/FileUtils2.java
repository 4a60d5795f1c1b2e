/*
 * Reads a whole text file into one string, either from the app's assets or from a path on disk.
 * Lines are joined without their line breaks. Failures are printed and swallowed, so callers get
 * whatever was read before the error, or an empty string.
 */
package com.quavivik.doraemon.util;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils2 {

    /**
     * The reader uses the platform default charset, while readFileText defaults to UTF-8.
     */
    public static String readAssetFile(AssetManager assets, String file) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(assets.open(file)));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static String readFileText(String fileFullPath) {
        // Convenience overload that reads the file as UTF-8.
        return readFileText(fileFullPath, "UTF-8");
    }

    public static String readFileText(String fileFullPath, String charSet) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader ir = null;
        BufferedReader br = null;
        try {
            File file = new File(fileFullPath);
            // A missing path or a directory gives an empty string rather than an exception.
            if (file.isFile() && file.exists()) {
                ir = new InputStreamReader(new FileInputStream(file), charSet);
                br = new BufferedReader(ir);
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each reader is closed in its own try, so a failure closing one still lets the other
            // be closed.
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
