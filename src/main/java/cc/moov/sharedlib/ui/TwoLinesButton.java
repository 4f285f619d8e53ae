/*
 * A compound view that inflates a layout with two text views into itself and shows one line of
 * text in each, each in its own colour. All three constructors go through init, which reads the
 * optional XML attributes into the fields and then hands them to the views through prepareString.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.one.R;

public class TwoLinesButton extends RelativeLayout {

    TextView textView1;
    TextView textView2;
    private String line1;
    private String line2;
    private int color1;
    private int color2;

    public TwoLinesButton(Context context) {
        super(context);
        init(null);
    }

    public TwoLinesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TwoLinesButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // so the lookups below search this view.
        View addressView = LayoutInflater.from(getContext()).inflate(R.layout.view_two_lines_button, this);
        textView1 = (TextView) ButterKnife.findById(addressView, R.id.text1);
        textView2 = (TextView) ButterKnife.findById(addressView, R.id.text2);
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TwoLinesButton);

            // Styleable indices: 0 = color1, 1 = color2, 2 = line1, 3 = line2
            line1 = a.getString(2);
            line2 = a.getString(3);
            // The default 0 is a fully transparent colour, so an unset color1 or color2 leaves
            // that line's text invisible.
            color1 = a.getColor(0, 0);
            color2 = a.getColor(1, 0);

            a.recycle();
        }
        // With no attributes, as from the one-argument constructor, both lines stay null and both
        // colours 0 when they reach the views.
        prepareString();
    }

    private void prepareString() {
        textView1.setText(line1);
        textView2.setText(line2);

        textView1.setTextColor(color1);
        textView2.setTextColor(color2);
    }
}
