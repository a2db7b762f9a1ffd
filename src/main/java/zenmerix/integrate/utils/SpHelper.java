/*
 * Gives typed access to the app's SharedPreferences files. The shared instance opens a private
 * preference file by name through AppManager's application and wraps it in an SpStore. An SpStore
 * reads and writes values by a SharedPrefDelegate's key, choosing the SharedPreferences call from
 * the delegate's value type. Double values travel as strings because SharedPreferences has no
 * double type. Each put uses its own editor and applies without waiting.
 */
package zenmerix.integrate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import zenmerix.integrate.manager.AppManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SpHelper {

    /**
     * Private so the only SpHelper is the shared instance field.
     */
    private SpHelper() {
    }

    /**
     * 获取指定名称的 sp 存储
     *
     * @param spName 文件名
     * @return 对应的 SpStore
     */
    public final SpStore openStore(String spName) {
        Intrinsics.checkParameterIsNotNull(spName, "spName");
        // MODE_PRIVATE keeps the file readable only by this app; calls with the same name reach
        // the same preference file.
        SharedPreferences sp = AppManager.instance.getApplication().
                getSharedPreferences(spName, Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull((Object) sp, "app.getSharedPreferences\u2026me, Context.MODE_PRIVATE)");
        return new SpStore(sp);
    }

    /* 未传 spName 时使用 "default" */
    public static SpStore openStore$default(SpHelper spHelper, String str, int i, Object obj) {
        // Bit 1 of the mask marks spName as omitted, in which case the file named "default" is
        // opened.
        if ((i & 1) != 0) {
            str = "default";
        }
        return spHelper.openStore(str);
    }


    public static final SpHelper instance = new SpHelper();

    public static final class SpStore {
        private final SharedPreferences sp;


        /**
         * 获取泛型
         *
         * @param spKey        工具类保存了key对应数据类型
         * @param defaultValue 默认值
         * @param <T>          泛型
         * @return 泛型结果
         */
        public final <T> T get(SharedPrefDelegate<T> spKey, T defaultValue) {
            Intrinsics.checkParameterIsNotNull(spKey, "spKey");
            // An absent key returns defaultValue untouched, even null, without consulting the
            // type.
            boolean contains = this.sp.contains(spKey.getKey());
            if (contains) {
                Class<?> valueType = spKey.getValueType();
                Object result;
                String defaultText;
                if (Intrinsics.areEqual(valueType, Integer.class)) {
                    int intValue = this.sp.getInt(spKey.getKey(),
                            defaultValue != null ? (Integer) defaultValue : 0);
                    result = intValue;
                } else if (Intrinsics.areEqual(valueType, Long.class)) {
                    long longValue = this.sp.getLong(spKey.getKey(),
                            defaultValue != null ? (Long) defaultValue : 0L);
                    result = longValue;
                } else if (Intrinsics.areEqual(valueType, Float.class)) {
                    float floatValue = this.sp.getFloat(spKey.getKey(),
                            defaultValue != null ? (Float) defaultValue : 0.0F);
                    result = floatValue;
                } else if (Intrinsics.areEqual(valueType, Double.class)) {
                    SharedPreferences prefs = this.sp;
                    String key = spKey.getKey();
                    Double defaultDouble = (Double) defaultValue;
                    defaultText = defaultDouble != null ? String.valueOf(defaultDouble.doubleValue()) : null;
                    String stored = prefs.getString(key, defaultText != null ? defaultText : "0.0");
                    if (stored != null) {
                        result = StringsKt.toDoubleOrNull(stored);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else if (Intrinsics.areEqual(valueType, String.class)) {
                    String stringValue = this.sp.getString(spKey.getKey(),
                            defaultValue != null ? (String) defaultValue : "");
                    result = stringValue;
                } else {
                    // Any value type other than the six handled ones throws ClassCastException.
                    if (!Intrinsics.areEqual(valueType, Boolean.class))
                        throw new ClassCastException("SP中不支持此类型");
                    boolean booleanValue = this.sp.getBoolean(spKey.getKey(),
                            defaultValue != null ? (Boolean) defaultValue : false);
                    result = booleanValue;
                }
                return (T) result;
            }
            return defaultValue;
        }

        public final <T> SpStore put(SharedPrefDelegate<T> spKey, T value) {
            Intrinsics.checkParameterIsNotNull(spKey, "spKey");
            SharedPreferences.Editor editor = this.sp.edit();
            // A null value deletes the key instead of storing anything, so a later get returns its
            // default.
            if (value == null) {
                editor.remove(spKey.getKey());
            } else {
                Class<?> valueType = spKey.getValueType();
                if (Intrinsics.areEqual(valueType, Integer.class)) {
                    editor.putInt(spKey.getKey(), (Integer) value);
                } else if (Intrinsics.areEqual(valueType, Long.class)) {
                    editor.putLong(spKey.getKey(), (Long) value);
                } else if (Intrinsics.areEqual(valueType, Float.class)) {
                    editor.putFloat(spKey.getKey(), (Float) value);
                } else if (Intrinsics.areEqual(valueType, Double.class)) {
                    // Stored as text so get can parse it back; 2.5 is written as "2.5".
                    editor.putString(spKey.getKey(), value.toString());
                } else if (Intrinsics.areEqual(valueType, String.class)) {
                    editor.putString(spKey.getKey(), (String) value);
                } else {
                    if (!Intrinsics.areEqual(valueType, Boolean.class)) {
                        throw new ClassCastException("SP中不支持此类型");
                    }
                    editor.putBoolean(spKey.getKey(), (Boolean) value);
                }
            }
            // apply queues the write asynchronously; returning this lets puts be chained, each
            // with its own editor.
            editor.apply();
            return this;
        }


        //clear
        public final void clear() {
            // Removes every key in this preference file, asynchronously.
            this.sp.edit().clear().apply();
        }

        public SpStore(SharedPreferences sp) {
            Intrinsics.checkParameterIsNotNull(sp, "sp");
            this.sp = sp;
        }
    }


}
