/*
 * Conversions between Kotlin KClass and Java Class objects. toWrapperClass matches a primitive's
 * Java name: Int::class.java is the primitive "int", so Int::class.toWrapperClass() yields
 * java.lang.Integer, while unmatched names fall back to the original class. The cast is unchecked
 * because each branch yields a differently typed Class.
 */
package reflect

import kotlin.reflect.KClass

fun <T : Any> KClass<T>.toJavaClass(): Class<T> = this.java

// Maps a primitive class to its boxed counterpart; other classes are returned unchanged.
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.toWrapperClass(): Class<T> =
    if (this.java.isPrimitive) {
        (when (this.java.name) {
            "double" -> Double::class.javaObjectType
            "int" -> Int::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "void" -> Void::class.javaObjectType
            "boolean" -> Boolean::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "short" -> Short::class.javaObjectType
            else -> this.java
        }) as Class<T>
    } else {
        this.java
    }

fun <T : Any> Class<T>.toKotlinClass(): KClass<T> = this.kotlin
