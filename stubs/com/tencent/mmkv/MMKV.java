/*
 * Stand-in for com.tencent.mmkv.MMKV, whose served package needs device-only native code: a small
 * key-value store with the members this app calls, kept in memory and written through to one
 * properties file per store under the directory given to initialize.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class MMKV {
    private static File rootDir;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file != null && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
                // An unreadable file starts the store empty.
            }
        }
    }

    /** Sets the directory the stores are kept in and returns it. */
    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        stores.clear();
        return rootDir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static synchronized MMKV mmkvWithID(String id) {
        MMKV store = stores.get(id);
        if (store == null) {
            // Before initialize this keeps the store in memory only, where MMKV throws.
            store = new MMKV(rootDir == null ? null : new File(rootDir, id));
            stores.put(id, store);
        }
        return store;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public long getLong(String key, long defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public MMKV putLong(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public String getString(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    public MMKV putString(String key, String value) {
        return put(key, value);
    }

    /** The whole number stored under key, or defaultValue when there is none. */
    public int getInt(String key, int defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : (int) Long.parseLong(value);
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    private synchronized String get(String key) {
        return values.getProperty(key);
    }

    private synchronized MMKV put(String key, String value) {
        values.setProperty(key, value);
        save();
        return this;
    }

    private void save() {
        if (file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException ignored) {
            // The values stay in memory when the file cannot be written.
        }
    }
}
