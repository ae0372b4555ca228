/*
 * Stores typed settings in a per-user ORMLite table, addressing each setting by an enum constant
 * whose annotations give the numeric key, the expected value type and a default. Reads go preGet,
 * getFieldInfo, then getByKey. If no row is found, they fall back to migrating an old
 * SharedPreferences value and finally to the annotation default. Writes go preSet then setByKey,
 * which updates the in-memory SparseArray cache and the database together. Objects and string sets
 * are stored as JSON in the string column. init must run before any access, and login or logout
 * clears the cache and points the DAO at the new user's database.
 */
package com.talmeria.cotents;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.talmeria.common.utils.GsonUtil;
import com.talmeria.common.utils.PreferenceUtils;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.contents.annotation.DefaultValue;
import com.talmeria.contents.annotation.Preference;
import com.talmeria.contents.annotation.PreferenceKey;
import com.talmeria.cotents.helper.SettingDatabaseHelper;
import com.talmeria.db.table.Setting;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 配置信息的数据管理器，可以对配置信息进行存取，配置信息统一保存在数据库中，旧的SharedPreference数据在首次读取时迁移到数据库。
 * 使用方式：SettingDataManager dataManager = DataManagerFactory.getInstance().createDataManager(SettingDataManager.class);
 * dataManager.setXXX(a,b)
 * <p/>
 * 使用时需要注意，enum类上需要设置注解 {@link com.talmeria.contents.annotation.Preference}（id），
 * 每个enum变量上需要设置注解：
 * （key：类型注解）{@link com.talmeria.contents.annotation.PreferenceKey}
 * （value：默认值注解）{@link com.talmeria.contents.annotation.DefaultValue}
 * <p/>
 * 若不设置注解，则使用时自动报错。
 * 类上注解的id左移24位后与每个enum变量的index组合，作为数据存入数据库的key值，两者不能重复。否则数据保存会异常。
 * 每个enum变量类中为Json数据的话，必须要有一个默认的构造函数，否则gson转换会失败。
 */
public class SettingDataManager extends BaseDataManager {
    /**
     * Maps a new setting constant to its old SharedPreferences constant. It is consulted only by
     * moveOldDataToDatabase, when the database has no row for the key.
     */
    static HashMap<Enum, Enum> sUpdateSetting = new HashMap<Enum, Enum>();

    @Override
    void init(Context context, long uid) {

        this.mContext = context;
        this.mPreference = PreferenceUtils.getPreference(mContext);

        resetDataBase(uid);
    }


    private Context mContext;
    private Dao<Setting, Long> mSettingDao;
    private PreferenceUtils.Preference mPreference;

    /**
     * Keyed by the combined setting key. It may hold null for a key with no row, which
     * SparseArray.get treats as a miss, so such keys are queried again.
     */
    private SparseArray<Setting> cache = new SparseArray<Setting>();


    private void resetDataBase(long uid) {
        // The cache belongs to the previous database and must be dropped before the DAO switches,
        // or reads would return another user's values.
        cache.clear();
        SettingDatabaseHelper settingDatabaseHelper = SettingDatabaseHelper.getHelper(mContext, uid);

        try {
            mSettingDao = settingDatabaseHelper.getSettingDao();
        } catch (SQLException e) {
            Log.e(e.toString(), "数据库获取失败");
        } catch (IllegalStateException e) {
            Log.w(e.toString(), "database swap error!");
        }
    }

    @Override
    void onLogin(long loginUid) {
        // Unlike the order-message manager, this reloads even when the uid is unchanged, so the
        // cache is always discarded.
        resetDataBase(loginUid);
    }

    @Override
    void onLogout(long logoutUid) {
        resetDataBase(0);
    }

    /**
     * The cache is updated before the write and keeps the value even if createOrUpdate throws; a
     * null entity is ignored.
     */
    private void setByKey(int key, Setting entity) {
        if (entity != null) {
            cache.put(key, entity);
            entity.id = key;
            try {
                mSettingDao.createOrUpdate(entity);
            } catch (SQLException e) {
                Log.e(e.toString(), "创建数据库对象失败");
            } catch (IllegalStateException e) {
                Log.w(e.toString(), "database swap error!");
            }
        }
    }

    /**
     * Checks the cache first, then queries by id. A SQLException from building the query
     * propagates to the caller, while an IllegalStateException during the query is logged and
     * yields null.
     */
    private Setting getByKey(int key) throws SQLException {
        Setting entity = cache.get(key);
        if (entity == null) {
            QueryBuilder<Setting, Long> queryBuilder = mSettingDao.queryBuilder();
            queryBuilder.where().eq("id", key);
            try {
                entity = queryBuilder.queryForFirst();
            } catch (IllegalStateException e) {
                Log.w(e.toString(), "database swap error!");
            }
            cache.put(key, entity);
        }
        return entity;
    }

    /**
     * Static, so the key and default computed for an enum constant are shared by all instances and
     * survive database swaps.
     */
    private static final Map<Object, Pair<Integer, DefaultValue>> fieldInfoCache = new HashMap<Object, Pair<Integer, DefaultValue>>();


    /**
     * Runs only when sUpdateSetting names an old constant implementing DefaultValueInterface whose
     * value class matches the requested one. The value is read from preferences, written through
     * the matching setter, then read back through getByKey, so the caller gets the new row. Any
     * other case returns null and the caller falls back to the annotation default.
     */
    private <T extends Enum> Setting moveOldDataToDatabase(Class clazz, T enumObj, Pair<Integer, DefaultValue> fieldInfo) throws SQLException {

        Enum oldEnum = sUpdateSetting.get(enumObj);
        if (oldEnum instanceof PreferenceUtils.DefaultValueInterface) {
            PreferenceUtils.DefaultValueInterface defaultEnum = (PreferenceUtils.DefaultValueInterface) oldEnum;
            final Class valueClass = defaultEnum.getValueClass();
            if (valueClass == clazz) {
                if (clazz == boolean.class) {
                    setBoolean(enumObj, mPreference.getBoolean(oldEnum));
                } else if (clazz == int.class) {
                    setInt(enumObj, mPreference.getInt(oldEnum));
                } else if (clazz == long.class) {
                    setLong(enumObj, mPreference.getLong(oldEnum));
                } else if (clazz == String.class) {
                    setString(enumObj, mPreference.getString(oldEnum));
                } else if (clazz == float.class) {
                    setFloat(enumObj, mPreference.getFloat(oldEnum));
                }
                return getByKey(fieldInfo.first);
            }
        }
        return null;
    }

    /**
     * Resolves the constant's field by name to read its annotations. A missing Preference,
     * PreferenceKey or DefaultValue annotation, or a DefaultValue class different from valueClass,
     * throws IllegalArgumentException. The type check runs only when the pair is first computed;
     * later calls return the cached pair whatever valueClass is passed.
     */
    private static <T extends Enum> Pair<Integer, DefaultValue> getFieldInfo(T enumObj, Class valueClass) {

        Pair<Integer, DefaultValue> pairValue = fieldInfoCache.get(enumObj);
        if (pairValue != null) {
            return pairValue;
        }

        //结果会被缓存，只计算一次
        Class enumClass = enumObj.getClass();

        Preference preferenceAnnotation = (Preference) enumClass.getAnnotation(Preference.class);
        if (preferenceAnnotation == null) {
            throw new IllegalArgumentException("Preference: " + enumClass.getSimpleName() + " must define Preference annotation");
        }
        int id = preferenceAnnotation.id();

        final String objName = enumObj.name();

        Field field = null;
        try {
            // getField finds the public field backing this constant by name; if none matches, null
            // is returned and nothing is cached.
            field = enumClass.getField(objName);
        } catch (NoSuchFieldException e) {
            return null;
        }

        PreferenceKey keyAnnotation = field.getAnnotation(PreferenceKey.class);
        if (keyAnnotation == null) {
            throw new IllegalArgumentException("Preference: " + enumObj.name() + " must define PreferenceKey annotation");
        }
        int key = keyAnnotation.index();

        DefaultValue defaultAnnotation = field.getAnnotation(DefaultValue.class);
        if (defaultAnnotation == null) {
            throw new IllegalArgumentException("Preference: " + enumObj.name() + " must define DefaultValue annotation");
        }
        if (defaultAnnotation.clazz() != valueClass) {
            throw new IllegalArgumentException("Preference: " + enumObj.name() + " can't be access as " + valueClass.getSimpleName());
        }

        // The class id occupies the bits from 24 up and the index the low bits. For example, id 2
        // and index 5 give 0x02000005, which is 33554437. An index of 2^24 or more would reach
        // into the id bits and could equal another class's key.
        Pair<Integer, DefaultValue> fieldInfo = new Pair<Integer, DefaultValue>((id << 24) | key, defaultAnnotation);
        fieldInfoCache.put(enumObj, fieldInfo);

        return fieldInfo;
    }

    /**
     * Returns the default annotation together with the stored row. The row is null when neither
     * the database nor migration supplies one; a logged SQLException also leaves it null.
     */
    private <T extends Enum> Pair<DefaultValue, Setting> preGet(Class clazz, T enumObj) {
        Pair<Integer, DefaultValue> fieldInfo = getFieldInfo(enumObj, clazz);
        int key = fieldInfo.first;
        DefaultValue defaultAnnotation = fieldInfo.second;

        Setting entity = null;
        try {
            entity = getByKey(key);
            if (entity == null) {
                entity = moveOldDataToDatabase(clazz, enumObj, fieldInfo);
            }
        } catch (SQLException e) {
            Log.e(e.toString(), "数据获取失败");
        }
        return new Pair<DefaultValue, Setting>(defaultAnnotation, entity);
    }

    /**
     * A missing row is replaced by a new Setting carrying the key, so the setters always have an
     * entity to fill before setByKey stores it.
     */
    private <T extends Enum> Pair<Integer, Setting> preSet(T enumObj, Class clazz) {
        int key = getFieldInfo(enumObj, clazz).first;
        Setting entity = null;
        try {
            entity = getByKey(key);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (entity == null) {
            entity = new Setting();
            entity.id = key;
        }
        return new Pair<Integer, Setting>(key, entity);
    }


    public <T extends Enum> boolean getBoolean(T enumObj) {
        Pair<DefaultValue, Setting> oldData = preGet(boolean.class, enumObj);
        // A null row means nothing is stored, so the annotation default is returned. The same rule
        // holds in the other primitive and String getters.
        return oldData.second == null ? oldData.first.booleanValue() : oldData.second.booleanValue;
    }

    public <T extends Enum> void setBoolean(T enumObj, boolean value) {
        Pair<Integer, Setting> oldData = preSet(enumObj, boolean.class);
        oldData.second.booleanValue = value;
        setByKey(oldData.first, oldData.second);
    }

    public <T extends Enum> long getLong(T enumObj) {
        Pair<DefaultValue, Setting> oldData = preGet(long.class, enumObj);
        return oldData.second == null ? oldData.first.longValue() : oldData.second.longValue;
    }

    public <T extends Enum> void setLong(T enumObj, long value) {
        Pair<Integer, Setting> oldData = preSet(enumObj, long.class);
        oldData.second.longValue = value;
        setByKey(oldData.first, oldData.second);
    }

    public <T extends Enum> int getInt(T enumObj) {
        Pair<DefaultValue, Setting> oldData = preGet(int.class, enumObj);
        return oldData.second == null ? oldData.first.intValue() : oldData.second.intValue;
    }

    public <T extends Enum> void setInt(T enumObj, int value) {
        Pair<Integer, Setting> oldData = preSet(enumObj, int.class);
        oldData.second.intValue = value;
        setByKey(oldData.first, oldData.second);
    }

    public <T extends Enum> float getFloat(T enumObj) {
        Pair<DefaultValue, Setting> oldData = preGet(float.class, enumObj);
        return oldData.second == null ? oldData.first.floatValue() : oldData.second.floatValue;

    }

    public <T extends Enum> void setFloat(T enumObj, float value) {
        Pair<Integer, Setting> oldData = preSet(enumObj, float.class);
        oldData.second.floatValue = value;
        setByKey(oldData.first, oldData.second);
    }

    public <T extends Enum> String getString(T enumObj) {
        Pair<DefaultValue, Setting> oldData = preGet(String.class, enumObj);
        return oldData.second == null ? oldData.first.stringValue() : oldData.second.stringValue;
    }

    public <T extends Enum> void setString(T enumObj, String value) {
        Pair<Integer, Setting> oldData = preSet(enumObj, String.class);
        oldData.second.stringValue = value;
        setByKey(oldData.first, oldData.second);
    }

    /**
     * Serialized to JSON in the string column, so the constant's DefaultValue must declare String
     * as its class. A null object is stored as an empty string.
     */
    public <T extends Enum> void setObject(T enumObj, Object value) {
        Pair<Integer, Setting> oldData = preSet(enumObj, String.class);
        oldData.second.stringValue = objectToJsonString(value);
        setByKey(oldData.first, oldData.second);
    }

    /**
     * Returns null when no row exists or the stored string is empty or cannot be parsed; the
     * annotation default is not used here.
     */
    public <E, T extends Enum<T>> E getObject(T enumObj, Class<E> clazz) {
        E entity = null;
        Pair<DefaultValue, Setting> oldData = preGet(String.class, enumObj);
        if (oldData.second != null) {
            String stringValue = oldData.second.stringValue;
            entity = jsonStringToObject(stringValue, clazz);
        }
        return entity;
    }

    /**
     * Stored like setObject, as JSON in the string column of a String-typed setting; a null
     * collection stores an empty string.
     */
    public <T extends Enum> void setStringSet(T enumSet, Collection<String> value) {
        Pair<Integer, Setting> oldData = preSet(enumSet, String.class);
        oldData.second.stringValue = stringSetToJsonString(value);
        setByKey(oldData.first, oldData.second);
    }

    /**
     * Returns null rather than the annotation default when no row exists or the stored string is
     * empty or cannot be parsed.
     */
    public <T extends Enum> Set<String> getStringSet(T enumSet) {
        Set<String> strSet = null;
        Pair<DefaultValue, Setting> oldData = preGet(String.class, enumSet);
        if (oldData.second != null) {
            String stringValue = oldData.second.stringValue;
            strSet = jsonStringToStringSet(stringValue);
        }
        return strSet;
    }

    /**
     * Gson errors are logged and turn into an empty string, the same value stored for a null
     * object.
     */
    private String objectToJsonString(Object object) {
        String value = "";
        if (object != null) {
            Gson gson = GsonUtil.createBuilder();
            try {
                value = gson.toJson(object);
            } catch (Exception e) {
                Log.e(e.toString(), "object to jsonstring error");
            }
        }
        return value;
    }

    private <E> E jsonStringToObject(String value, Class<E> clazz) {
        E entity = null;
        if (!TextUtil.isEmpty(value)) {
            Gson gson = GsonUtil.createBuilder();
            try {
                entity = gson.fromJson(value, clazz);
            } catch (Exception e) {
                Log.e(e.toString(), "jsonstring to object error");
            }
        }
        return entity;
    }

    private String stringSetToJsonString(Collection<String> stringSet) {
        if (stringSet != null) {
            // Copying into a LinkedHashSet drops duplicates but keeps first-seen order: [a, b, a]
            // is written as the JSON array [a, b].
            LinkedHashSet<String> saveValue = new LinkedHashSet<String>(stringSet);

            Gson gson = GsonUtil.createBuilder();
            try {
                return gson.toJson(saveValue);
            } catch (Exception e) {
                Log.e(e.toString(), "stringSet to jsonstring error");
            }
        }
        return "";
    }

    private Set<String> jsonStringToStringSet(String value) {
        Set<String> saveValue = null;
        if (!TextUtil.isEmpty(value)) {
            Gson gson = GsonUtil.createBuilder();
            try {
                // The TypeToken carries the generic Set<String> type, so Gson builds a set of
                // strings rather than a raw collection.
                Type type = new TypeToken<Set<String>>() {
                }.getType();
                saveValue = gson.fromJson(value, type);
            } catch (Exception e) {
                Log.e(e.toString(), "jsonstring to stringset error");
            }
        }
        return saveValue;
    }

}
