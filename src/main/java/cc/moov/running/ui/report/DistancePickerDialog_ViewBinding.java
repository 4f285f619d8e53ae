/*
 * Binding helper for the distance picker dialog: the constructor looks up three views by id in the
 * inflated layout and assigns them to the dialog's fields, and the lookup fails if a view is
 * missing or of the wrong type. unbind sets those fields to null and may run only once.
 */
package cc.moov.running.ui.report;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class DistancePickerDialog_ViewBinding implements Unbinder {
    private DistancePickerDialog target;

    public DistancePickerDialog_ViewBinding(DistancePickerDialog target, View source) {
        this.target = target;

        target.picker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'picker'", NumberPicker.class);
        target.unitText = Utils.findRequiredViewAsType(source, R.id.unit_text, "field 'unitText'", TextView.class);
        target.btnSet = Utils.findRequiredViewAsType(source, R.id.btnSet, "field 'btnSet'", Button.class);
    }

    @Override
    public void unbind() {
        DistancePickerDialog target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picker = null;
        target.unitText = null;
        target.btnSet = null;
    }
}
