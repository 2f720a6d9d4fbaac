package app.source

import app.provider.SourceProvider
import java.io.Serializable

abstract class Source  {
    abstract fun getValue(): Int

    // Delegates to the default source supplied by the provider
    companion object Default : Source(), Serializable {
        /**
         * The provider is asked once, when the companion is first used.
         */
        private val defaultValue = SourceProvider.defaultSource()

        override fun getValue(): Int = defaultValue.getValue()
    }
}
