/*
 * Stand-in for the Unity player (the engine can't be had here): a plain empty view in the map's
 * place. Messages the app sends to the engine are recorded in sentMessages, in order, as
 * {gameObject, method, argument}.
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String[]> sentMessages = new ArrayList<>();

    public UnityPlayer(ContextWrapper context) {
        super(context);
    }

    public static synchronized void UnitySendMessage(String gameObject, String method, String argument) {
        sentMessages.add(new String[] {gameObject, method, argument});
    }

    public View getView() {
        return this;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The engine's own shutdown; the stand-in has no engine to stop. */
    public void kill() {
    }

    public void quit() {
        kill();
    }
}
