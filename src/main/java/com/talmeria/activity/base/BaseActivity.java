/*
 * Base activity that copies intent extras, or query values from the intent's data URI, into
 * subclass fields marked @Parameter. It also tracks a refer value and runs per-screen resume and
 * pause hooks. initParams builds a name-to-field map for each class once, caches it in a static
 * map, and runs from both onCreate and onNewIntent. mIsFromWeb selects URI parsing or extras, and
 * values aimed at enum fields are converted before being set. onResume and onPause toggle the
 * application's isAppOpen flag and sensor collection for listed classes, and onResume passes refer
 * to API.setRefer.
 */
package com.talmeria.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;

import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.common.net.API;
import com.talmeria.common.utils.SensorCollectManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseActivity extends FragmentActivity {
    private static final String STATE_REFER = "state_refer";
    /**
     * Maps an activity class to its parameter names, each with its annotation and field. Shared by
     * all instances, filled by initParams and read by both param getters.
     */
    private static Map<Class<? extends BaseActivity>, Map<String, Pair<Parameter, Field>>> classParamFields = new HashMap<Class<? extends BaseActivity>, Map<String, Pair<Parameter, Field>>>();
    /**
     * Classes whose instances collect sensor data while resumed. antiSpamEnabled compares the
     * exact runtime class, so subclasses of a listed class do not match.
     */
    private static Class[] antiSpamPages = {};
    private boolean antiSpamNeed = false;
    /**
     * Picks where initParams reads from: true parses the data URI's query, false reads the extras.
     * A subclass must set it before calling super.onCreate for the first pass to use it.
     */
    protected boolean mIsFromWeb = false;

    private String refer = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so refer survives recreation. onRestoreInstanceState restores it after onCreate
        // and before onResume hands it to API.setRefer.
        outState.putString(STATE_REFER, refer);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        refer = savedInstanceState.getString(STATE_REFER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass continues its own onCreate, so annotated fields are ready once
        // super.onCreate returns.
        initParams(getIntent());
    }

    /**
     * @return 当前页面的refer参数
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    protected final Map<String, String> initParams(Intent intent) {
        // getDeclaredFields covers only fields declared in the runtime class itself, so annotated
        // fields inherited from a parent class are not mapped.
        Map<String, Pair<Parameter, Field>> fieldParams = classParamFields.get(this.getClass());
        if (fieldParams == null) {
            fieldParams = new HashMap<String, Pair<Parameter, Field>>();
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                Parameter param = field.getAnnotation(Parameter.class);
                if (param != null) {
                    // If two fields share an annotation name, the later one in the array replaces
                    // the earlier one.
                    fieldParams.put(param.name(), new Pair<Parameter, Field>(param, field));
                }
            }
            classParamFields.put(this.getClass(), fieldParams);
        }
        final Uri uri = intent.getData();
        // 收集refer信息，用于记录当前页面信息
        Map<String, String> referParams = new HashMap<String, String>();
        // With no annotated fields, no source is read and an empty map is returned.
        if (!fieldParams.isEmpty()) {
            // 解析param传递过来的参数
            Map<String, Object> params;
            if (mIsFromWeb) {
                params = getParamsFromWeb(uri);
            } else {
                params = getParamsFromIntent(intent);
            }

            // 对收集到的参数做处理
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The lookup finds an entry: getParamsFromWeb keeps only keys present in
                // fieldParams, and getParamsFromIntent iterates over those keys.
                Field f = fieldParams.get(entry.getKey()).second;
                // Fields whose annotation has refer() set contribute their value, as a string, to
                // the returned map.
                if (fieldParams.get(entry.getKey()).first.refer()) {
                    referParams.put(entry.getKey(), entry.getValue().toString());
                }
                // Needed so private annotated fields such as vipTypes can be written.
                f.setAccessible(true);
                try {
                    Object value = entry.getValue();
                    Class clazz = f.getType();
                    // For an enum field, the String "RED" becomes the constant RED through
                    // Enum.valueOf. The Integer 2 goes through a static valueOf(int) declared on
                    // the enum, or, without one, becomes the constant at ordinal 2 when the enum
                    // has more than two constants.
                    if (clazz.isEnum()) {
                        Object[] values = clazz.getEnumConstants();
                        if (value instanceof String) {
                            value = Enum.valueOf(clazz, value.toString());
                        } else if (value instanceof Integer) {
                            int ordinal = (Integer) value;
                            try {
                                Method valueOfMethod = clazz.getDeclaredMethod("valueOf", int.class);
                                if (valueOfMethod != null) {
                                    value = valueOfMethod.invoke(null, ordinal);
                                }
                            } catch (NoSuchMethodException e) {
                                // 用int方式去设置，缺省情况下，该方式可能会有问题，因为按照自动生成的规则，是按照枚举定义的先后顺序来生成属序列号的。
                                if (ordinal >= 0 && ordinal < values.length) {
                                    value = values[ordinal];
                                }
                            }
                        }
                    }
                    // A null from valueOf(int) leaves the field unchanged. An out-of-range ordinal
                    // stays an Integer, so f.set throws IllegalArgumentException, which is caught
                    // below.
                    if (value != null) {
                        f.set(this, value);
                    }
                } catch (IllegalAccessException e) {
                    // Errors are printed and the loop moves on, so one bad value doesn't stop the
                    // other parameters.
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // No constant of that name, or a value the field's type can't take.
                    e.printStackTrace();
                }
            }
        }
        return referParams;
    }

    /**
     * Splits the query on "&" and then "=". For example, "id=5&flag=1" with an int field id and a
     * boolean field flag gives id 5 and flag true. A pair like "a=" or "a=b=c" does not split into
     * exactly two parts and is dropped, as is any key with no annotated field.
     */
    private Map<String, Object> getParamsFromWeb(Uri uri) {
        Map<String, Pair<Parameter, Field>> fieldParams = classParamFields.get(this.getClass());
        Map<String, Object> params = new HashMap<String, Object>();
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)) {
            String[] paramPairs = query.split("&");
            for (String pairStr : paramPairs) {
                String[] pair = pairStr.split("=");
                if (pair.length == 2) {
                    String key = pair[0];
                    Pair<Parameter, Field> param = fieldParams.get(key);
                    if (param != null) {
                        String value = pair[1];
                        Field field = param.second;
                        Class clazz = field.getType();
                        Object o = null;
                        // TODO 当url传参乱码时，可能会有类型转化错误
                        // A value that is no number for a number field is skipped.
                        try {
                            if (clazz == int.class || clazz == Integer.class) {
                                o = Integer.parseInt(value);
                            } else if (clazz == long.class || clazz == Long.class) {
                                o = Long.parseLong(value);
                            } else if (clazz == boolean.class || clazz == Boolean.class) {
                                // "0" and "1" map to false and true; anything else goes to
                                // Boolean.parseBoolean, which gives true only for "true" in any
                                // case.
                                if ("0".equals(value)) {
                                    o = false;
                                } else if ("1".equals(value)) {
                                    o = true;
                                } else {
                                    o = Boolean.parseBoolean(value);
                                }
                            } else if (clazz == char.class || clazz == Character.class) {
                                o = value.charAt(0);
                            } else if (clazz == float.class || clazz == Float.class) {
                                o = Float.parseFloat(value);
                            } else if (clazz == double.class || clazz == Double.class) {
                                o = Double.parseDouble(value);
                            } else if (clazz == byte.class || clazz == Byte.class) {
                                o = Byte.valueOf(value);
                            } else if (clazz.isEnum()) {
                                // Digit-only values become Integer, so initParams treats them as
                                // an ordinal or a valueOf(int) argument; other values stay names
                                // for Enum.valueOf.
                                if (TextUtils.isDigitsOnly(value)) {
                                    o = Integer.parseInt(value);
                                } else {
                                    o = value;
                                }
                            } else {
                                o = value;
                            }
                            // Reached only when conversion succeeds; a NumberFormatException skips
                            // this key, and the field keeps its current value.
                            params.put(key, o);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return params;
    }

    private Map<String, Object> getParamsFromIntent(Intent intent) {
        Map<String, Pair<Parameter, Field>> fieldParams = classParamFields.get(this.getClass());
        Map<String, Object> params = new HashMap<String, Object>();
        Set<String> keys = fieldParams.keySet();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : keys) {
                Parameter param = fieldParams.get(key).first;
                // Bundle.get returns the stored object unconverted. Absent or null extras are left
                // out, so their fields keep their values.
                Object value = extras.get(param.name());
                if (value != null) {
                    params.put(param.name(), value);
                }
            }
        }
        return params;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies parameters found in the new intent over the current fields; fields it lacks keep
        // their values, and getIntent still returns the old intent.
        initParams(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so antiSpamNeed is set before onResume reads it.
        antiSpamEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (antiSpamNeed) {
            SensorCollectManager.getInstance().start();
        }
        // Shared on the application object. Because one activity's onPause runs before the next
        // one's onResume, switching between two screens leaves it true.
        TalmeRiaApplication.getInstance().isAppOpen = true;
        API.setRefer(refer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (antiSpamNeed) {
            SensorCollectManager.getInstance().stop();
        }
        TalmeRiaApplication.getInstance().isAppOpen = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void antiSpamEnabled() {
        Class clz = this.getClass();
        for (Class cls : antiSpamPages) {
            if (clz == cls) {
                antiSpamNeed = true;
                break;
            }
        }
    }
}
