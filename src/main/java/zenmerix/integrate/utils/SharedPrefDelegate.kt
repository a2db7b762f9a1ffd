/*
 * Binds a preference key and default to a named store, reading and writing through SpHelper.
 */
package zenmerix.integrate.utils

import java.lang.reflect.ParameterizedType

open class SharedPrefDelegate<T>(val key: String, private val defaultValue: T, private val spName: String = "default") {

    /**
     * Needs a subclass fixing T concretely; a direct instance fails the ParameterizedType cast.
     */
    fun getValueType(): Class<*> =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>

    @JvmOverloads
    open fun getValue(defaultOb: T = defaultValue): T = SpHelper.instance.openStore(spName).get(this, defaultOb)

    fun setValue(value: T) = SpHelper.instance.openStore(spName).put(this, value)
}
