/*
 * One row of the settings list. It inflates a title, a content text and a divider into itself,
 * then fills them from optional XML attributes. Rows built in code keep the layout's defaults, and
 * showDivider toggles the divider afterwards.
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

public class SettingsListItem extends RelativeLayout {

    @BindView(R.id.row_divider)
    View mDiveder;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;

    public SettingsListItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingsListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_settings_list_item, this);
        ButterKnife.bind(this, rootView);
        if (attrs != null) {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsListItem);
            // Styleable indices are read as title at 1, title colour at 2 and content at 0.
            String titleText = styledAttrs.getString(1);
            int textColor = styledAttrs.getColor(2, 0);
            String contentText = styledAttrs.getString(0);
            title.setText(titleText);
            // getColor falls back to 0 when the attribute is absent, and 0 means "keep the
            // layout's colour". A fully transparent title colour therefore cannot be set this way.
            if (textColor != 0) {
                title.setTextColor(textColor);
            }
            // Without a content attribute contentText is null, which clears whatever content text
            // the layout had.
            content.setText(contentText);
            styledAttrs.recycle();
        }
    }

    public void showDivider(boolean show) {
        // Hiding uses INVISIBLE rather than GONE, so the divider keeps its space and the row's
        // height stays the same either way.
        mDiveder.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
