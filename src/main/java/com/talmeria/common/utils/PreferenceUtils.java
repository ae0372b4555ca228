/*
 * Stores typed settings in one private SharedPreferences file, each setting addressed by a
 * constant of an enum that must also implement DefaultValueInterface. getPreference builds the
 * single Preference wrapper on first use. Its getters look first in preferenceTable, which holds
 * one SparseArray per enum class indexed by ordinal. On a miss they read the stored value or fall
 * back to the enum's default, then cache the result. Setters update the cache and commit to disk
 * at once. Sets and arbitrary objects go through Gson where the platform has no native storage for
 * them. clearPreferenceTable drops only the cache, so later reads go back to the file.
 */
package com.talmeria.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class PreferenceUtils {

    /**
     * Volatile so that the double-checked locking in getPreference never hands another thread a
     * partly built Preference.
     */
    private static volatile Preference instance;
    /**
     * Static cache shared by every caller: enum class maps to a SparseArray keyed by constant
     * ordinal. A null entry means "not loaded yet", so a value that resolves to null is looked up
     * again on every read.
     */
    private static Map<Class, SparseArray<Object>> preferenceTable = new LinkedHashMap<Class, SparseArray<Object>>();

    /**
     * Double-checked locking: only the first caller's context opens the file, and contexts passed
     * later are ignored.
     */
    public static Preference getPreference(Context context) {
        if (instance == null) {
            synchronized (PreferenceUtils.class) {
                if (instance == null) {
                    instance = new Preference(context);
                }
            }
        }
        return instance;
    }

    /**
     * Empties only the in-memory cache; stored values stay, and the next get of each key reloads
     * it from the file.
     */
    public static void clearPreferenceTable() {
        if (preferenceTable != null && !preferenceTable.isEmpty()) {
            preferenceTable.clear();
        }
    }

    /**
     * Contract for key enums: getValueClass gives the exact runtime class of the default, and
     * getDefaultValue may return null, in which case each getter substitutes its own fallback.
     */
    public interface DefaultValueInterface {

        Class getValueClass();

        Object getDefaultValue();
    }

    public static class Preference {

        private SharedPreferences preferences;

        private Preference(Context context) {
            // Every key enum shares this one file, so names can only stay apart through
            // getStorageKey's class-name prefix.
            preferences = context.getSharedPreferences("com.talmeria.Preference", Context.MODE_PRIVATE);
        }

        /**
         * Commits synchronously but leaves preferenceTable as is, so values already cached keep
         * being returned until clearPreferenceTable is called.
         */
        public void clear() {
            preferences.edit().clear().commit();
        }

        /**
         * Creates and registers an empty SparseArray the first time an enum class is used, so
         * callers never get null.
         */
        private SparseArray<Object> loadCache(final Class clazz) {
            SparseArray<Object> cache = preferenceTable.get(clazz);
            if (null == cache) {
                cache = new SparseArray<Object>();
                preferenceTable.put(clazz, cache);
            }
            return cache;
        }

        /**
         * Example: constant FONT_SIZE of enum Display gives "DisplayFONT_SIZE". Renaming either
         * the enum or the constant leaves the old stored value unreachable.
         */
        private <T extends Enum<T>> String getStorageKey(T keyIndex) {
            return keyIndex.getDeclaringClass().getSimpleName() + keyIndex.name();
        }

        /**
         * Returns the key's default after checking it against the type the caller asked for. The
         * value class must be non-null, and a non-null default must be exactly that class. The
         * value class must then equal clazz, or clazz must be Object. Failing that, clazz must be
         * a directly implemented interface or a superclass below Object. Example: value class
         * LinkedHashSet with clazz Set passes through its direct interfaces.
         */
        @SuppressWarnings({ "rawtypes" })
        private <T extends Enum<T>> Object getDefaultValue(T keyIndex, Class clazz) {
            // The cast throws ClassCastException when argumentCheck was skipped outside debug mode
            // and the enum lacks the interface.
            DefaultValueInterface defaultEnum = (DefaultValueInterface) keyIndex;
            Object defaultValue = defaultEnum.getDefaultValue();

            Class defaultClass = defaultEnum.getValueClass();
            if (null == defaultClass) {
                throw new IllegalArgumentException("Enum:" + keyIndex.getDeclaringClass() + "'s default class can not be null");
            }
            // Exact class equality, so a default that is a subclass instance of the declared value
            // class is rejected.
            if (defaultValue != null && defaultClass != defaultValue.getClass()) {
                throw new IllegalArgumentException("keyIndex:" + keyIndex.name() + " is not the default type's instance");
            }
            if (defaultClass != clazz && clazz != Object.class) {
                boolean found = false;
                // Only interfaces declared directly on the value class are searched, not those
                // inherited from its superclasses.
                Class[] classes = defaultClass.getInterfaces();
                if (classes != null) {
                    for (int i = 0; i < classes.length; i++) {
                        if (classes[i] == clazz) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    // Walks up the superclass chain and stops before Object, since an Object
                    // request was already accepted above.
                    for (Class tmp = defaultClass.getSuperclass(); tmp != Object.class; tmp = tmp.getSuperclass()) {
                        if (tmp == clazz) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("keyIndex:" + keyIndex.name() + "'s type is not the " + clazz.getSimpleName() + " type");
                }
            }
            return defaultValue;
        }

        /**
         * Callers run this only when AppUtil.isDebug() is true, so release builds skip the
         * interface check.
         */
        private <T extends Enum<T>> void argumentCheck(T keyIndex) {
            if (!(keyIndex instanceof DefaultValueInterface)) {
                throw new IllegalArgumentException("Enum:" + keyIndex.getDeclaringClass() + "should inherit DefaultValueInterface");
            }
        }

        /**
         * Returns the cached value when present. Otherwise it resolves stored value, then the enum
         * default, then -1L, and caches the result. Example: a key with null default and nothing
         * stored yields -1, and later calls return it without touching the file.
         */
        public synchronized <T extends Enum<T>> Long getLong(T keyIndex) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
            }

            long value;
            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            Object cacheValue = values.get(keyIndex.ordinal());
            if (cacheValue == null) {
                Object defaultValue = getDefaultValue(keyIndex, Long.class);
                if (defaultValue == null) {
                    defaultValue = -1L;
                }
                String key = getStorageKey(keyIndex);
                if (preferences.contains(key)) {
                    value = preferences.getLong(key, (Long) defaultValue);
                } else {
                    value = (Long) defaultValue;
                }
                // Caches the resolved value, default included, so the file is not read again for
                // this key until the cache is cleared.
                values.put(keyIndex.ordinal(), value);
            } else {
                value = (Long) cacheValue;
            }

            return value;
        }

        /**
         * In debug the default lookup throws when the key's value class is not a Long. The cache
         * is updated before the blocking commit, so readers see the new value even while the write
         * is in progress.
         */
        public synchronized <T extends Enum<T>> void setLong(T keyIndex, long value) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
                getDefaultValue(keyIndex, Long.class);
            }

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            values.put(keyIndex.ordinal(), value);

            SharedPreferences.Editor editor = preferences.edit();
            String key = getStorageKey(keyIndex);

            editor.putLong(key, value);
            editor.commit();
        }

        /**
         * Same lookup order as getLong, with -1 as the fallback when the enum default is null.
         */
        public synchronized <T extends Enum<T>> int getInt(T keyIndex) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
            }

            int value;

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            Object cacheValue = values.get(keyIndex.ordinal());
            if (cacheValue == null) {
                Object defaultValue = getDefaultValue(keyIndex, Integer.class);
                if (defaultValue == null) {
                    defaultValue = -1;
                }
                String key = getStorageKey(keyIndex);
                if (preferences.contains(key)) {
                    value = preferences.getInt(key, (Integer) defaultValue);
                } else {
                    value = (Integer) defaultValue;
                }
                values.put(keyIndex.ordinal(), value);
            } else {
                value = (Integer) cacheValue;
            }

            return value;
        }

        public synchronized <T extends Enum<T>> void setInt(T keyIndex, int value) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
                getDefaultValue(keyIndex, Integer.class);
            }

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            values.put(keyIndex.ordinal(), value);

            SharedPreferences.Editor editor = preferences.edit();
            String key = getStorageKey(keyIndex);
            editor.putInt(key, value);
            editor.commit();
        }

        /**
         * Same lookup order as getLong, with the empty string as the fallback when the enum
         * default is null.
         */
        public synchronized <T extends Enum<T>> String getString(T keyIndex) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
            }

            String value;

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            Object cacheValue = values.get(keyIndex.ordinal());
            if (cacheValue == null) {
                Object defaultValue = getDefaultValue(keyIndex, String.class);
                if (defaultValue == null) {
                    defaultValue = "";
                }

                String key = getStorageKey(keyIndex);
                if (preferences.contains(key)) {
                    value = preferences.getString(key, (String) defaultValue);
                } else {
                    value = (String) defaultValue;
                }
                values.put(keyIndex.ordinal(), value);
            } else {
                value = (String) cacheValue;
            }
            return value;
        }

        /**
         * A null value is cached as null, so the next getString treats it as a miss and goes back
         * to the file.
         */
        public synchronized <T extends Enum<T>> void setString(T keyIndex, String value) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
                getDefaultValue(keyIndex, String.class);
            }

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            values.put(keyIndex.ordinal(), value);

            SharedPreferences.Editor editor = preferences.edit();
            String key = getStorageKey(keyIndex);
            editor.putString(key, value);
            editor.commit();
        }

        /**
         * Same lookup order as getLong, with false as the fallback when the enum default is null.
         */
        public synchronized <T extends Enum<T>> boolean getBoolean(T keyIndex) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
            }

            boolean value;

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            Object cacheValue = values.get(keyIndex.ordinal());
            if (cacheValue == null) {
                Object defaultValue = getDefaultValue(keyIndex, Boolean.class);
                if (defaultValue == null) {
                    defaultValue = false;
                }
                String key = getStorageKey(keyIndex);
                if (preferences.contains(key)) {
                    value = preferences.getBoolean(key, (Boolean) defaultValue);
                } else {
                    value = (Boolean) defaultValue;
                }
                values.put(keyIndex.ordinal(), value);
            } else {
                value = (Boolean) cacheValue;
            }
            return value;
        }

        public synchronized <T extends Enum<T>> void setBoolean(T keyIndex, boolean value) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
                getDefaultValue(keyIndex, Boolean.class);
            }

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            values.put(keyIndex.ordinal(), value);

            SharedPreferences.Editor editor = preferences.edit();
            String key = getStorageKey(keyIndex);
            editor.putBoolean(key, value);
            editor.commit();
        }

        /**
         * Same lookup order as getLong, with 0 as the fallback when the enum default is null.
         */
        public synchronized <T extends Enum<T>> float getFloat(T keyIndex) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
            }

            float value;

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            Object cacheValue = values.get(keyIndex.ordinal());
            if (cacheValue == null) {
                Object defaultValue = getDefaultValue(keyIndex, Float.class);
                if (defaultValue == null) {
                    defaultValue = 0.00f;
                }
                String key = getStorageKey(keyIndex);
                if (preferences.contains(key)) {
                    value = preferences.getFloat(key, (Float) defaultValue);
                } else {
                    value = (Float) defaultValue;
                }
                values.put(keyIndex.ordinal(), value);
            } else {
                value = (Float) cacheValue;
            }
            return value;
        }

        public synchronized <T extends Enum<T>> void setFloat(T keyIndex, float value) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
                getDefaultValue(keyIndex, Float.class);
            }

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            values.put(keyIndex.ordinal(), value);

            SharedPreferences.Editor editor = preferences.edit();
            String key = getStorageKey(keyIndex);
            editor.putFloat(key, value);
            editor.commit();
        }

        /**
         * Unlike the scalar getters, a null enum default has no fallback, so the result can be
         * null. The stored form depends on the platform level and must match the branch
         * setStringSet wrote with.
         */
        @SuppressWarnings("unchecked")
        @SuppressLint("NewApi")
        public synchronized <T extends Enum<T>> Set<String> getStringSet(T keyIndex) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
            }

            Object value;

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            Object cacheValue = values.get(keyIndex.ordinal());

            if (cacheValue == null) {
                value = getDefaultValue(keyIndex, Set.class);
                String key = getStorageKey(keyIndex);

                if (preferences.contains(key)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // On this branch a stored entry replaces the default even when the read
                        // gives null.
                        value = preferences.getStringSet(key, null);
                    } else {
                        // Older platforms store the set as a JSON string
                        String jsonValue = preferences.getString(key, null);
                        if (!TextUtil.isEmpty(jsonValue)) {
                            Gson gson = GsonUtil.createBuilder();
                            value = gson.fromJson(jsonValue, new TypeToken<Set<String>>() {
                            }.getType());
                        }
                    }
                }
                // Whatever was resolved, null included, is cached; a null result is looked up
                // again on the next call.
                values.put(keyIndex.ordinal(), value);
            } else {
                value = cacheValue;
            }

            // A Set is returned as the cached object itself, so changes to it show in later reads
            // without being saved. Any other Collection is copied into a new HashSet, and anything
            // else yields null.
            return (value != null) ? (value instanceof Set) ? (Set<String>) value : (value instanceof Collection) ? new HashSet<String>((Collection<String>) value) : null : null;
        }

        /**
         * Copies the input into a LinkedHashSet, keeping its iteration order and detaching the
         * cached value from the caller's collection. A null input is cached and stored as null.
         */
        public synchronized <T extends Enum<T>> void setStringSet(T keyIndex, Collection<String> values) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
                getDefaultValue(keyIndex, Set.class);
            }

            LinkedHashSet<String> saveValue = null;
            if (values != null) {
                saveValue = new LinkedHashSet<String>(values);
            }

            SparseArray<Object> cache = loadCache(keyIndex.getDeclaringClass());
            if (cache != null) {
                cache.put(keyIndex.ordinal(), saveValue);
            }

            SharedPreferences.Editor editor = preferences.edit();
            String key = getStorageKey(keyIndex);
            // The version test must stay the same as in getStringSet, or values written by one
            // branch are read back by the other.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                editor.putStringSet(key, saveValue);
            } else {
                Gson gson = GsonUtil.createBuilder();
                String jsonValue = gson.toJson(saveValue);
                editor.putString(key, jsonValue);
            }
            editor.commit();
        }

        /**
         * Debug type checks run only for non-null objects. A null is cached as null and stored as
         * an empty string, which getObject reads back as null.
         */
        public synchronized <T extends Enum<T>> void setObject(T keyIndex, Object object) {
            if (AppUtil.isDebug() && object != null) {
                argumentCheck(keyIndex);
                getDefaultValue(keyIndex, object.getClass());
            }

            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            if (values != null) {
                values.put(keyIndex.ordinal(), object);
            }

            String jsonValue = "";
            if (object != null) {
                Gson gson = GsonUtil.createBuilder();
                jsonValue = gson.toJson(object);
            }
            String key = getStorageKey(keyIndex);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, jsonValue);
            editor.commit();
        }

        /**
         * On a cache miss it decodes the stored JSON into clazz. An empty stored string gives
         * null, and a key never stored gives the enum default, checked against clazz.
         */
        @SuppressWarnings("unchecked")
        public synchronized <E, T extends Enum<T>> E getObject(T keyIndex, Class<E> clazz) {
            if (AppUtil.isDebug()) {
                argumentCheck(keyIndex);
            }

            Object value;
            SparseArray<Object> values = loadCache(keyIndex.getDeclaringClass());
            Object cacheValue = values.get(keyIndex.ordinal());
            if (cacheValue == null) {
                String key = getStorageKey(keyIndex);
                if (preferences.contains(key)) {
                    String jsonValue = preferences.getString(key, null);
                    if (!TextUtil.isEmpty(jsonValue)) {
                        Gson gson = GsonUtil.createBuilder();
                        value = gson.fromJson(jsonValue, clazz);
                    } else {
                        value = null;
                    }
                } else {
                    value = getDefaultValue(keyIndex, clazz);
                }
                values.put(keyIndex.ordinal(), value);
            } else {
                value = cacheValue;
            }

            // Unchecked cast: a cached object put there by setObject with another class fails only
            // when the caller assigns the result.
            return (E) value;
        }

    }

}
