/*
 * Unity player subclass whose kill override only logs a message instead of calling the parent
 * kill.
 */
package telrevex

import android.content.ContextWrapper
import com.unity3d.player.UnityPlayer
import logging.Logger

class CustomUnityPlayer(contextWrapper: ContextWrapper) : UnityPlayer(contextWrapper) {
	
	override fun kill() {
		Logger.info("kill called, but don't kill process")
		// Do nothing here
	}
}
