/*
 * A UI task that hands soft-keyboard results to the player: the constructor stores the values, and
 * applySoftInput acts on them.
 */
package com.unity3d.player;

final class SoftInputTask extends UnityPlayer.UiTask
{
    final boolean flag;
    final String inputString;
    final UnityPlayer player;
    final int status;

    SoftInputTask(UnityPlayer unityplayer, boolean flag, String inputString, int status)
    {
        unityplayer.super((byte)0);
        this.player = unityplayer;
        this.flag = flag;
        this.inputString = inputString;
        this.status = status;
    }

    @Override
    public final void applySoftInput()
    {
            // When flag is set, the string is ignored and only the player helper runs.
            if (flag)
                UnityPlayer.access$4500(player);
            else
            {
                // A null string skips the native update.
                if (inputString != null)
                    player.nativeSetInputString(inputString);
            }
            // Status 1 also reports the keyboard as closed, whichever branch ran.
            if (status == 1)
                player.nativeSoftInputClosed();
    }
}
