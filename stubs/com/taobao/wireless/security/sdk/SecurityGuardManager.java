package com.taobao.wireless.security.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the vendor's security key store. Its static data store reads the file the system
 * property {@code staticdatastore.file} names, else {@code <filesDir>/static_data_store.properties},
 * when that file exists; no key is built in.
 */
public class SecurityGuardManager {

    public static final String STORE_FILE = "static_data_store.properties";

    private final StaticDataStoreComp staticDataStoreComp;

    private SecurityGuardManager(Context context) {
        String given = System.getProperty("staticdatastore.file");
        staticDataStoreComp = new StaticDataStoreComp(given != null ? new File(given) : new File(context.getFilesDir(), STORE_FILE));
    }

    public static SecurityGuardManager getInstance(Context context) {
        return new SecurityGuardManager(context);
    }

    public StaticDataStoreComp getStaticDataStoreComp() {
        return staticDataStoreComp;
    }

    public static class StaticDataStoreComp {
        private final Properties properties = new Properties();

        StaticDataStoreComp(File file) {
            if (!file.isFile()) {
                return;
            }
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                properties.clear();
            }
        }

        public String getExtraData(String key) {
            return properties.getProperty(key);
        }
    }
}
