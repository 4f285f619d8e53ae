/*
 * Looks up the header's label by id inside the header itself and nulls it on unbind. A missing id
 * or a view of the wrong type fails at construction, and a second unbind throws
 * IllegalStateException.
 */
package cc.moov.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

@SuppressWarnings("ALL")
public class SettingsListHeader_ViewBinding implements Unbinder {
    private SettingsListHeader target;

    public SettingsListHeader_ViewBinding(SettingsListHeader target) {
        // The header is both the target and the view searched, because its layout is inflated into
        // itself.
        this(target, target);
    }

    public SettingsListHeader_ViewBinding(SettingsListHeader target, View source) {
        this.target = target;

        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingsListHeader target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
    }
}
