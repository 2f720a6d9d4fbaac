package reflect

import kotlin.reflect.KClass

/**
 * Same as .java: for a Kotlin primitive such as Int this yields the primitive class, not its
 * wrapper.
 */
fun <T : Any> KClass<T>.toJavaClass(): Class<T> = this.java

// Maps a primitive class to its boxed counterpart; other classes are returned unchanged.
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.toWrapperClass(): Class<T> =
    if (this.java.isPrimitive) {
        (when (this.java.name) {
            "double" -> java.lang.Double::class.java
            "int" -> java.lang.Integer::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "long" -> java.lang.Long::class.java
            "void" -> java.lang.Void::class.java
            "boolean" -> java.lang.Boolean::class.java
            "float" -> java.lang.Float::class.java
            "short" -> java.lang.Short::class.java
            else -> this.java
        }) as Class<T>
    } else {
        // Non-primitive classes, including already boxed ones, pass through unchanged.
        this.java
    }

fun <T : Any> Class<T>.toKotlinClass(): KClass<T> = this.kotlin
