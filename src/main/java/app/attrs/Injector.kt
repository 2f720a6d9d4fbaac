package app.attrs

import android.content.Context
import app.di.AppInjector
import com.galmelor.ski.app.SkiApp

/**
 * The one way to reach the component that SkiApp builds in onCreate.
 */
object Injector {
    @JvmStatic
    fun get(context: Context): AppInjector = (context.applicationContext as SkiApp).component
}
