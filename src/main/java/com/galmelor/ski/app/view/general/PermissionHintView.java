/*
 * A vertical layout inflated from view_permission_hint that stands in for content needing the
 * location permission. setPermissionStatus picks which hint text is shown. The button only
 * forwards its click to the registered listener, which does the actual permission request and can
 * then set the new status.
 */
package com.galmelor.ski.app.view.general;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmelor.ski.app.R;

import permission.AccessState;

/**
 * Hint shown in place of content that needs the location permission: a text that tells whether
 * the permission was refused or is blocked, and a button that asks the listener to request it.
 */
public class PermissionHintView extends LinearLayout {

    public interface OnRequestPermissionNeededListener {
        void onRequestPermissionNeeded();
    }

    private final TextView hintText;
    /**
     * It starts as DENIED, and the constructor applies that value so the text is set before any
     * caller changes it.
     */
    private AccessState permissionStatus = AccessState.DENIED;
    private OnRequestPermissionNeededListener onRequestPermissionNeededListener;

    public PermissionHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Passing this as root attaches the inflated views to this layout, so the findViewById
        // calls below find them.
        inflate(context, R.layout.view_permission_hint, this);
        hintText = findViewById(R.id.permission_hint_text);
        Button button = findViewById(R.id.permission_hint_button);
        // The listener is read at click time, so one set after construction still takes effect. If
        // none is set, a click does nothing.
        button.setOnClickListener(v -> {
            if (onRequestPermissionNeededListener != null) {
                onRequestPermissionNeededListener.onRequestPermissionNeeded();
            }
        });
        // This must come after hintText is assigned, because setPermissionStatus writes to it.
        setPermissionStatus(permissionStatus);
    }

    public AccessState getPermissionStatus() {
        return permissionStatus;
    }

    public void setPermissionStatus(AccessState permissionStatus) {
        this.permissionStatus = permissionStatus;
        // Only BLOCKED has its own text. Every other state, null included, shows the denied hint.
        hintText.setText(permissionStatus == AccessState.BLOCKED
                ? R.string.permission_hint_blocked : R.string.permission_hint_denied);
    }

    public OnRequestPermissionNeededListener getOnRequestPermissionNeededListener() {
        return onRequestPermissionNeededListener;
    }

    public void setOnRequestPermissionNeededListener(OnRequestPermissionNeededListener listener) {
        this.onRequestPermissionNeededListener = listener;
    }
}
