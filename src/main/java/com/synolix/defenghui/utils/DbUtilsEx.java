package com.synolix.defenghui.utils;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.x;

import java.io.IOException;

/**
 * The app's one database, "defenghui.db".
 */
public class DbUtilsEx {
    private static DbManager dbManager;
    private static Application dbApp;

    public static synchronized DbManager getInstance() {
        // A new Application (as each Robolectric test has) opens the database in its own files.
        if (dbManager == null || dbApp != x.app()) {
            if (dbManager != null) {
                try {
                    dbManager.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            DbManager.DaoConfig config = new DbManager.DaoConfig()
                    .setDbName("defenghui.db")
                    .setDbVersion(1);
            dbApp = x.app();
            dbManager = x.getDb(config);
        }
        return dbManager;
    }
}
