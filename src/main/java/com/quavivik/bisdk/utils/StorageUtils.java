/*
 * External-storage helpers: a free-space check, plus a small binary "uuid" file under
 * STORAGE_PATH. writeUuid stores an analytics uuid and an access token in that file, and readUuid
 * loads them back as a two-element array in the same order. Each record is a 4-byte big-endian
 * length followed by that many bytes. Both methods do nothing unless isMounted reports the storage
 * as mounted.
 */
package com.quavivik.bisdk.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.quavivik.bisdk.analytics.tracking.DeviceInfo2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageUtils {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private final static long MIN_FREE_SPACE = 10 * 1024 * 1024;  // 10MB

    /**
     * Computed once at class initialization, so DeviceInfo2.getInstance() is called the first time
     * StorageUtils is touched. The path ends with a separator, so file names can be appended
     * directly.
     */
    public final static String STORAGE_PATH = Environment.getExternalStorageDirectory() + File.separator +
            "Android/data/" + DeviceInfo2.getInstance().getPackageName() + File.separator;

    private static final String UUID_FILE_NAME = "uuid";

    public static boolean isMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static  long getAvailableBytes() {
        String sdcard = Environment.getExternalStorageDirectory().toString();
        long avaSize = 0;

        try {
            StatFs statFs = new StatFs(sdcard);
            long blocks = statFs.getAvailableBlocks();
            // Free space is available blocks times block size: 2560 * 4096 = 10,485,760, which
            // exactly meets MIN_FREE_SPACE. If StatFs throws for an unusable path, the result is 0
            // and hasEnoughSpace returns false.
            avaSize = blocks * statFs.getBlockSize();
        } catch (RuntimeException e) {
            // if `sdcard` have not path to use case
        }

        return avaSize;
    }

    public static boolean hasEnoughSpace() {
        return getAvailableBytes() >= MIN_FREE_SPACE;
    }

    private static void createAppDirectory() {
        File appFile = new File(STORAGE_PATH);
        // mkdir creates only the last path level. It returns false, and nothing is logged, when
        // the directory already exists or its parent is missing.
        boolean hasMakeFile = appFile.mkdir();
        if (hasMakeFile) {
            Log.d("StorageUtils", "create DemoApp dir");
        }
    }

    public static String[] readUuid() {
        String[] uuids = null;

        if (isMounted()) {
            File uuidFile = new File(STORAGE_PATH + UUID_FILE_NAME);

            // Returns null when storage is unmounted or the directory or file is absent. The array
            // is allocated before reading, so a failed read returns it with null entries.
            if (uuidFile.getParentFile().exists() && uuidFile.exists()) {
                uuids = new String[2];
                FileInputStream inputStream = null;
                DataInputStream dataInputStream = null;
                try {
                    inputStream = new FileInputStream(uuidFile);
                    dataInputStream = new DataInputStream(inputStream);

                    long fileLength = uuidFile.length();

                    // Each length is checked before allocation. A corrupted header such as -1, or
                    // 1000 in a 40-byte file, raises IOException, which the catch below swallows.
                    int len = dataInputStream.readInt();
                    checkLength(len, fileLength);
                    byte[] oraByteStr = new byte[len];
                    dataInputStream.read(oraByteStr, 0, len);

                    // The bytes are decoded with the platform default charset.
                    uuids[0] = new String(oraByteStr);

                    len = dataInputStream.readInt();
                    checkLength(len, fileLength);
                    oraByteStr = new byte[len];
                    dataInputStream.read(oraByteStr, 0, len);

                    uuids[1] = new String(oraByteStr);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return uuids;
    }

    private static void checkLength(int len, long fileLength) throws IOException {
        // A record cannot be longer than the whole file, and a negative length is never valid.
        if (len < 0 || len > fileLength) {
            throw new IOException("invalid length: " + len);
        }
    }

    public static boolean writeUuid(String analyticsUuid, String accessToken) {
        boolean result = false;

        if (isMounted()) {
            File uuidFile = new File(STORAGE_PATH + UUID_FILE_NAME);
            boolean mkdirs = false;
            // Creates only one directory level with mkdir.
            if (!uuidFile.getParentFile().exists()) {
                mkdirs = uuidFile.getParentFile().mkdir();
                if (mkdirs) {
                    Log.d("PersistentDataCreator", "" + mkdirs);
                }
            }

            if (!uuidFile.exists()) {
                try {
                    uuidFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream outputStream = null;
            DataOutputStream dataOutputStream = null;
            try {
                // FileOutputStream truncates any existing content, so each call replaces both
                // records.
                outputStream = new FileOutputStream(uuidFile);
                dataOutputStream = new DataOutputStream(outputStream);

                // writeBytes writes the low 8 bits of each char, one byte per char, so length()
                // equals the bytes written and readUuid reads back the same count. The uuid is
                // written first and the token second, which gives uuids[0] and uuids[1] on read.
                dataOutputStream.writeInt(analyticsUuid.length());
                dataOutputStream.writeBytes(analyticsUuid);

                dataOutputStream.writeInt(accessToken.length());
                dataOutputStream.writeBytes(accessToken);

                dataOutputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (dataOutputStream != null) {
                    try {
                        dataOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            result = true;
        }
        return result;
    }

}
