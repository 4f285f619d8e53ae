/*
 * Finds the row's divider, title and content views inside the row and nulls them on unbind. A
 * missing id or a wrong view type fails at construction, and a second unbind throws.
 */
package cc.moov.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

@SuppressWarnings("ALL")
public class SettingsListItem_ViewBinding implements Unbinder {
    private SettingsListItem target;

    public SettingsListItem_ViewBinding(SettingsListItem target) {
        this(target, target);
    }

    public SettingsListItem_ViewBinding(SettingsListItem target, View source) {
        this.target = target;

        // The divider is only used through its visibility, so it is fetched as a plain View with
        // no type check.
        target.mDiveder = Utils.findRequiredView(source, R.id.row_divider, "field 'mDiveder'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingsListItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDiveder = null;
        target.title = null;
        target.content = null;
    }
}
