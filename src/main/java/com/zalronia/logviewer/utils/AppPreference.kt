/*
 * Wraps one private SharedPreferences file of editor settings: a float font size, 14 by default,
 * and five on/off options. Every property read and write goes straight to storage, so the object
 * caches nothing. Writes use apply(), which saves asynchronously.
 */
package com.zalronia.logviewer.utils

import android.content.Context

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// The editor options: SettingActivity reads each under its is…Enable name and writes the short one.
class AppPreference(context: Context) {
    private val preferences = context.getSharedPreferences("editor_preference", Context.MODE_PRIVATE)

    var fontSize: Float
        get() = preferences.getFloat("fontSize", 14f)
        set(value) = preferences.edit().putFloat("fontSize", value).apply()

    /**
     * Each option is keyed by its own property name, so renaming a property changes its key and
     * loses the saved value.
     */
    var wordWrap by option()
    val isWordWrapEnable get() = wordWrap
    var codeCompletion by option()
    val isCodeCompletionEnable get() = codeCompletion
    var pinchZoom by option()
    val isPinchZoomEnable get() = pinchZoom
    var lineNumber by option()
    val isLineNumberEnable get() = lineNumber
    var autoIndentation by option()
    val isAutoIndentationEnable get() = autoIndentation

    // Stored under the property's name, on by default.
    private fun option() = object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) =
            preferences.getBoolean(property.name, true)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) =
            preferences.edit().putBoolean(property.name, value).apply()
    }
}
