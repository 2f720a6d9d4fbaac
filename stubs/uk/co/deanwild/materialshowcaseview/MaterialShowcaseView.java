/*
 * Stand-in for MaterialShowcaseView (not served here): a hint shown as a plain overlay over the
 * whole window, a dimmed screen with an outline (circle or rectangle) around the target, the
 * content text on the half of the screen away from it, and a dismiss text that closes it (or, with
 * none, a tap anywhere). A hint given a singleUse id is shown once: the ids shown are remembered
 * in SharedPreferences.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.deanwild.materialshowcaseview.target.Target;

public class MaterialShowcaseView extends FrameLayout {
    static final String PREFERENCES = "material_showcase_stand_in";
    private static final String KEY_SHOWN = "shown_";

    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Target target;
    private CharSequence contentText;
    private CharSequence dismissText;
    private int delayMillis;
    private boolean rectangle;
    private String singleUseId;
    private boolean renderOverNav;
    /** Called once the hint is dismissed (a sequence uses it to go on). */
    Runnable onDismissed;

    private MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(0xcc000000);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(0xffffffff);
        outline.setStrokeWidth(dp(3));
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Shows the hint after its delay; false when a single-use hint was shown before. */
    public boolean show(Activity activity) {
        if (singleUseId != null && preferences(activity).getBoolean(KEY_SHOWN + singleUseId, false)) {
            return false;
        }
        // Once the delay is over the overlay simply appears, with none of the library's fade-in
        // animation.
        new Handler(Looper.getMainLooper()).postDelayed(() -> attach(activity), delayMillis);
        return true;
    }

    private void attach(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (singleUseId != null) {
            preferences(activity).edit().putBoolean(KEY_SHOWN + singleUseId, true).apply();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Point point = target == null ? null : target.getPoint();
        boolean targetInUpperHalf = point == null || point.y < decor.getHeight() / 2;

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(24);
        texts.setPadding(padding, padding, padding, padding);
        TextView content = new TextView(getContext());
        content.setText(contentText);
        content.setTextColor(0xffffffff);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        texts.addView(content);
        if (dismissText != null) {
            TextView dismiss = new TextView(getContext());
            dismiss.setText(dismissText);
            dismiss.setTextColor(0xffffffff);
            dismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            dismiss.setTypeface(dismiss.getTypeface(), android.graphics.Typeface.BOLD);
            dismiss.setPadding(0, padding, 0, 0);
            dismiss.setOnClickListener(v -> dismiss());
            texts.addView(dismiss);
        } else {
            setOnClickListener(v -> dismiss());
        }
        setClickable(true);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                targetInUpperHalf ? Gravity.BOTTOM : Gravity.TOP));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (!renderOverNav) {
            // Unless asked to render over it, the overlay stops above the system navigation bar.
            int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            params.bottomMargin = id == 0 ? 0 : getResources().getDimensionPixelSize(id);
        }
        decor.addView(this, params);
    }

    /**
     * The overlay is removed at once, with no fade-out animation as in the library, and only then
     * does onDismissed run.
     */
    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (onDismissed != null) {
            onDismissed.run();
        }
    }

    /**
     * Only an outline is drawn, so the target stays under the dimmed background; the library
     * instead cuts the shape out of its mask so the target shows through clear.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null) {
            return;
        }
        Rect bounds = new Rect(target.getBounds());
        int[] offset = new int[2];
        getLocationInWindow(offset);
        bounds.offset(-offset[0], -offset[1]);
        bounds.inset(-dp(8), -dp(8));
        if (rectangle) {
            canvas.drawRect(bounds, outline);
        } else {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    Math.max(bounds.width(), bounds.height()) / 2f, outline);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Points at a view: its centre and its bounds in the window. */
    private static final class ViewTarget implements Target {
        private final View view;

        ViewTarget(View view) {
            this.view = view;
        }

        @Override public Point getPoint() {
            Rect bounds = getBounds();
            return new Point(bounds.centerX(), bounds.centerY());
        }

        @Override public Rect getBounds() {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        }
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = new ViewTarget(target);
            return this;
        }

        public Builder setTarget(Target target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(int textResId) {
            view.contentText = activity.getString(textResId);
            return this;
        }

        public Builder setDismissText(int textResId) {
            return setDismissText(activity.getString(textResId));
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissText = text;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            view.delayMillis = delayMillis;
            return this;
        }

        public Builder withRectangleShape() {
            view.rectangle = true;
            return this;
        }

        public Builder renderOverNavigationBar() {
            view.renderOverNav = true;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            view.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
