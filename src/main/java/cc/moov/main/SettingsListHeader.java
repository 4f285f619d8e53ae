/*
 * Compound header view that inflates a single label layout into itself and, when XML attributes
 * are given, sets the label text from them. All three constructors lead into init, so headers
 * created in code and headers inflated from XML share the same setup.
 */
package cc.moov.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class SettingsListHeader extends RelativeLayout {

    @BindView(R.id.label)
    TextView label;

    public SettingsListHeader(Context context) {
        super(context);
        init(context, null);
    }

    public SettingsListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingsListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the parent attaches the layout's views to the header, so the bind
        // below finds the label among its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_settings_section_header, this);
        ButterKnife.bind(this, rootView);
        if (attrs != null) {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsListHeader);
            // Index 0 of the SettingsListHeader styleable is read as the label text. When that
            // attribute is absent the result is null and the label shows empty.
            String content = styledAttrs.getString(0);
            label.setText(content);
            styledAttrs.recycle();
        }
    }
}
