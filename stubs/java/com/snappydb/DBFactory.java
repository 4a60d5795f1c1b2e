// A stand-in for snappydb's DBFactory (snappydb's native library cannot load here): opens a DB
// kept in memory and saved to a file in the app's files folder.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    public static DB open(Context context, String dbName) throws SnappydbException {
        return new DB(new File(context.getFilesDir(), dbName + ".snappydb"));
    }
}
