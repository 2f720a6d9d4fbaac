/*
 * Looks up the views of an already inflated entity_summary layout once, at bind time, and keeps
 * them in public final fields so callers never repeat findViewById. bind is the only way in and
 * does no inflation itself, so the caller must pass a view that already holds the layout.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmelor.ski.app.R;

/**
 * View binding for layout entity_summary: one field per view with an id, as the view binding
 * generator would write it (no such generator runs in this build).
 */
public final class EntitySummaryBinding {
    private final View rootView;
    public final ImageView brandIcon;
    public final ImageButton btnShowMore;
    public final TextView entityName;
    public final ImageView entityPic;
    public final View entityRow;
    public final TextView entityShortName;
    public final TextView entitySubnameTv;
    public final ImageView statusIcon;

    /**
     * Each lookup searches the whole tree under rootView. If an id is not in that tree, its field
     * is null, because findViewById returns null rather than throwing.
     */
    private EntitySummaryBinding(View rootView) {
        this.rootView = rootView;
        brandIcon = rootView.findViewById(R.id.brand_icon);
        btnShowMore = rootView.findViewById(R.id.btn_show_more);
        entityName = rootView.findViewById(R.id.entity_name);
        entityPic = rootView.findViewById(R.id.entity_pic);
        entityRow = rootView.findViewById(R.id.entity_row);
        entityShortName = rootView.findViewById(R.id.entity_short_name);
        entitySubnameTv = rootView.findViewById(R.id.entity_subname_tv);
        statusIcon = rootView.findViewById(R.id.status_icon);
    }

    public View getRoot() {
        return rootView;
    }

    public static EntitySummaryBinding bind(View rootView) {
        return new EntitySummaryBinding(rootView);
    }
}
