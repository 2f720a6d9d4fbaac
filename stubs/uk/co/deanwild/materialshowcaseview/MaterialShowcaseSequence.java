/*
 * Stand-in for MaterialShowcaseView (not served here): hints shown one after another, each when
 * the one before is dismissed. How far the sequence got is remembered under its id in
 * SharedPreferences, so it goes on where it stopped and, once through, has fired for good.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private static final String KEY_POSITION = "sequence_";
    private static final int FIRED = -1;

    private final Activity activity;
    private final String id;
    private final List<MaterialShowcaseView> items = new ArrayList<>();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        id = sequenceId;
    }

    public boolean hasFired() {
        return position() == FIRED;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        showFrom(position());
    }

    private void showFrom(int position) {
        if (position == FIRED) {
            return;
        }
        if (position >= items.size()) {
            save(FIRED);
            return;
        }
        save(position);
        MaterialShowcaseView item = items.get(position);
        item.onDismissed = () -> showFrom(position + 1);
        if (!item.show(activity)) {
            showFrom(position + 1);
        }
    }

    private int position() {
        return preferences().getInt(KEY_POSITION + id, 0);
    }

    private void save(int position) {
        preferences().edit().putInt(KEY_POSITION + id, position).apply();
    }

    private SharedPreferences preferences() {
        return MaterialShowcaseView.preferences(activity);
    }
}
