/*
 * Wraps one private SharedPreferences file named APP_Config in typed read and write helpers. All
 * reads go through getValue and all writes go through saveValue. Each picks the matching
 * SharedPreferences call from the runtime type of the default or the value, and the typed getters
 * cast the result back.
 */
package com.prinerel.amh.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import androidx.annotation.RequiresApi

import com.prinerel.amh.App

object PreferencesUtil {

    /**
     * Lazy, so App.getInstance() is first called on the first read or write.
     */
    private val prefs: SharedPreferences by lazy {
        App.getInstance().getSharedPreferences("APP_Config", Context.MODE_PRIVATE)
    }

    /**
     * 本地访问修饰集合
     *
     * @param key SharedPreferences数据存储Key值
     * @param default 默认赋值
     * @return 读取到的值，类型与默认值一致
     */
    fun getValue(key: String, default: Any): Any {
        with(prefs) {
            // The default's type picks the getter. For example, getValue("n", 5) uses getInt and
            // returns 5 when the key is absent. A Double or any other unlisted type throws
            // IllegalArgumentException, and a key stored under a different type makes
            // SharedPreferences throw ClassCastException.
            return when (default) {
                is String -> getString(key, default)
                is Int -> getInt(key, default)
                is Long -> getLong(key, default)
                is Float -> getFloat(key, default)
                is Boolean -> getBoolean(key, default)
                else -> throw IllegalArgumentException("SharedPreferences 类型错误")
            }
        }

    }

    fun getString(key: String, default: String = "") = getValue(key, default) as String

    fun getInt(key: String, default: Int = 0) = getValue(key, default) as Int

    fun getLong(key: String, default: Long = 0) = getValue(key, default) as Long

    fun getBoolean(key: String, default: Boolean = false) = getValue(key, default) as Boolean

    fun getFloat(key: String, default: Float = 0f) = getValue(key, default) as Float

    /**
     * 本地写 方法
     *
     * @param key SharedPreferences数据存储Key值
     * @param value 内容信息
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    fun saveValue(key: String, value: Any) {
        with(prefs.edit()) {
            when (value) {
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is Boolean -> putBoolean(key, value)
                else -> throw IllegalArgumentException("SharedPreferences 类型错误")
            }
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a read right after this call sees the new value.
            apply()
        }
    }

    @RequiresApi(9)
    fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * 移除某个key的值
     */
    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

}
