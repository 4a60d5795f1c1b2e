/*
 * Extracts zip archives into a target directory and estimates their uncompressed size, using
 * Apache Commons Compress. unzip reads entries in stream order: directory entries become folders,
 * and file entries are written with their parent folders created as needed. Every entry path goes
 * through resolveEntry, which compares canonical paths and throws when the location lies outside
 * the target directory. That throw stops the rest of the extraction.
 */
package com.quavivik.doraemon.util;

import android.text.TextUtils;

import com.quavivik.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipUtils {

    private static final int BUFFER_SIZE = 1024;

    // Extracts the archive and returns the name of its first directory entry
    public static String unzip(String zipFilePath, String targetDirPath) throws Exception {
        // The stream is opened before the try, so a missing archive throws FileNotFoundException
        // straight away. Any later failure still closes the stream in the finally block.
        ZipArchiveInputStream is = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
        String targetDirName = "";
        try {
            ZipArchiveEntry entry;
            while ((entry = is.getNextZipEntry()) != null) {
                String entryName = entry.getName();
                Logger.info("unzip ing, name:" + entryName);
                if (entry.isDirectory()) {
                    if (TextUtils.isEmpty(targetDirName)) {
                        // Only the first directory entry is recorded, and its trailing slash is
                        // kept, e.g. "pkg/". An archive with no directory entries returns "".
                        targetDirName = entryName;
                    }
                    // Drops the trailing "/" of a directory entry name, so "pkg/img/" becomes
                    // "pkg/img".
                    entryName = entryName.substring(0, entryName.length() - 1);
                    File folder = resolveEntry(targetDirPath, entryName);
                    folder.mkdirs();
                    continue;
                }
                File targetFile = resolveEntry(targetDirPath, entryName);
                // Parent folders are created only when the file does not exist yet. An existing
                // file is overwritten, because FileOutputStream truncates it.
                if (targetFile.getParentFile() != null && !targetFile.exists()) {
                    targetFile.getParentFile().mkdirs();
                }
                targetFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(targetFile);
                try {
                    int len;
                    byte[] buf = new byte[BUFFER_SIZE];
                    // read on a ZipArchiveInputStream returns only the current entry's bytes and
                    // gives -1 at the end of that entry. The same stream then continues with the
                    // next entry.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        fos.flush();
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            is.close();
        }
        return targetDirName;
    }

    private static File resolveEntry(String targetDirPath, String entryName) throws IOException {
        // Both paths are canonicalized, so ".." segments and symbolic links are resolved before
        // the comparison. For example, target "/data/out" with entry "../x" resolves to "/data/x"
        // and throws. The trailing separator on the prefix keeps "/data/outside" from matching
        // "/data/out".
        String basePath = new File(targetDirPath + File.separator).getCanonicalPath();
        File target = new File(targetDirPath + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    // Falls back to the archive's own size when the entries cannot be read
    public static long getUncompressedSize(String zipFilePath) {
        long size = 0;

        // A null or empty path returns 0 without touching the file system.
        if (!TextUtils.isEmpty(zipFilePath)) {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(new File(zipFilePath));
                Enumeration<ZipArchiveEntry> enumeration = zipFile.getEntries();
                while (enumeration.hasMoreElements()) {
                    ZipArchiveEntry entry = enumeration.nextElement();
                    if (!entry.isDirectory()) {
                        long fileSize = entry.getSize();
                        size += fileSize;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // When the entries cannot be read, the archive's own length on disk is returned
                // instead, and a missing file gives 0. Any sizes added before the error are
                // discarded.
                size = new File(zipFilePath).length();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return size;
    }

}
