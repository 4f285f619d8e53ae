/*
 * Binds and clears the title field of a PageTab. The constructor looks up the required TextView by
 * id in the source view and stores it in the tab, and unbind sets that field back to null.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class PageTab_ViewBinding implements Unbinder
{
    private PageTab target;

    public PageTab_ViewBinding(PageTab target)
    {
        this(target, target);
    }

    public PageTab_ViewBinding(PageTab target, View source)
    {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PageTab target = this.target;
        // A second unbind throws, because target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
    }
}
