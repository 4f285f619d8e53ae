/*
 * Extends the FloatLabel text field with a separate placeholder label that shows the field's hint
 * while the text is empty and hides once there is text, and switches the edit text's background
 * between focused, filled and empty drawables. setup, run from every constructor, moves the hint
 * into the placeholder, installs focus and text listeners and applies the starting unfocused
 * state. onLayout then re-places the edit text and the placeholder so both sit against the bottom
 * of the view, one over the other.
 */
package cc.moov.sharedlib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.one.R;

import com.iangclifton.android.floatlabel.FloatLabel;

@SuppressWarnings("FieldCanBeLocal")
public class MoovFloatLabel extends FloatLabel {
    /**
     * Background drawables for the three states chosen in focusChangeHandler: focused, unfocused
     * with text, and unfocused and empty.
     */
    private final static int onFocusBackground = R.drawable.background_edit_text_focus;
    private final static int onFilledBackground = R.drawable.background_edit_text_filled;
    private final static int onEmptyBackground = R.drawable.background_edit_text_placeholder;

    TextView mPlaceholderLabel;

    /**
     * Every constructor makes the container focusable but lets its descendants take focus first,
     * so the edit text gets focus before the container does.
     */
    public MoovFloatLabel(Context context) {
        super(context);
        setFocusable(true);
        setup();
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public MoovFloatLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setup();
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public MoovFloatLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setup();
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    protected void setup() {
        ButterKnife.bind(this);
        // A view with id placeholder_label must already be among this view's children when setup
        // runs, since the calls that follow use it directly.
        mPlaceholderLabel = (TextView) findViewById(R.id.placeholder_label);

        getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusChangeHandler(hasFocus);
            }
        });

        getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, so the placeholder follows the text whether it was typed or
            // set in code.
            @Override
            public void afterTextChanged(Editable s) {
                showOrHidePlaceholder(s);
            }
        });

        focusChangeHandler(false);
        showOrHidePlaceholder(getEditText().getEditableText());
        // The hint moves into the placeholder and is cleared on the EditText, so it is not drawn
        // twice; setLabel does the same for a new label.
        CharSequence hint = getEditText().getHint();
        mPlaceholderLabel.setText(hint);
        getEditText().setHint("");
    }

    @Override
    public void setLabel(CharSequence s) {
        super.setLabel(s);
        mPlaceholderLabel.setText(s);
        getEditText().setHint("");
    }

    /**
     * Both branches set the background first and then rewrite the padding with a bottom of 0,
     * because setting a background can replace the view's padding with the drawable's own.
     */
    protected void focusChangeHandler(boolean hasFocus) {
        int paddingLeft;
        int paddingRight;
        int paddingTop;
        if (hasFocus) {
            getEditText().setBackground(getResources().getDrawable(onFocusBackground));
            EditText editText = getEditText();
            paddingLeft = editText.getPaddingLeft();
            paddingRight = editText.getPaddingRight();
            paddingTop = editText.getPaddingTop();
            editText.setPadding(paddingLeft, paddingTop, paddingRight, 0);
        }
        else {
            if (getEditText().getEditableText().length() > 0) {
                getEditText().setBackground(getResources().getDrawable(onFilledBackground));
            } else {
                getEditText().setBackground(getResources().getDrawable(onEmptyBackground));
            }
            EditText editText = getEditText();
            paddingLeft = editText.getPaddingLeft();
            paddingRight = editText.getPaddingRight();
            paddingTop = editText.getPaddingTop();
            editText.setPadding(paddingLeft, paddingTop, paddingRight, 0);
        }
    }

    protected void showOrHidePlaceholder(Editable s) {
        // INVISIBLE rather than GONE, so layoutChild still measures and places the placeholder.
        mPlaceholderLabel.setVisibility(s.length() > 0 ? INVISIBLE : VISIBLE);
    }

    protected void updateBackground(int onBackground) {
        EditText editText = getEditText();
        int left = editText.getPaddingLeft();
        int right = editText.getPaddingRight();
        int top = editText.getPaddingTop();
        int bottom = editText.getPaddingBottom();
        getEditText().setBackground(getResources().getDrawable(onBackground));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds inside this view's padding, relative to its own top-left; for a view 100px tall
        // with 8px bottom padding, parentBottom is 92 and a 40px edit text gets a top of 52.
        final int parentLeft = getPaddingLeft();
        final int parentRight = right - left - getPaddingRight();
        final int parentBottom = bottom - top - getPaddingBottom();

        layoutChild(getEditText(), parentLeft, parentBottom - getEditText().getMeasuredHeight(), parentRight, parentBottom);
        // Measured with unspecified width and height so the placeholder takes its text's natural
        // size before being bottom-aligned like the edit text.
        mPlaceholderLabel.measure(0, 0);
        layoutChild(mPlaceholderLabel, parentLeft, parentBottom - mPlaceholderLabel.getMeasuredHeight(), parentRight, parentBottom);
    }

    /**
     * Places a child the way FrameLayout handles horizontal gravity, but always from the given
     * top; GONE children are skipped, and a gravity of -1 falls back to top and start.
     */
    @TargetApi(17)
    private void layoutChild(View child, int parentLeft, int parentTop, int parentRight, int parentBottom) {
        if (child.getVisibility() == GONE) {
            return;
        }

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

        final int width = child.getMeasuredWidth();
        final int height = child.getMeasuredHeight();

        int childLeft;
        int childTop;

        int gravity = lp.gravity;
        if (gravity == -1) {
            gravity = Gravity.TOP | Gravity.START;
        }

        int layoutDirection;
        // Below API 17 there is no layout direction, so start is resolved as left.
        if (Build.VERSION.SDK_INT < 17) {
            layoutDirection = LAYOUT_DIRECTION_LTR;
        } else {
            layoutDirection = getLayoutDirection();
        }
        final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);

        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // Centres within the bounds and shifts by the margin difference; bounds 0 to 300
                // with a width of 100 and equal margins give a left of 100.
                childLeft = (parentRight - parentLeft - width) / 2 + parentLeft + lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.RIGHT:
                childLeft = parentRight - width - lp.rightMargin;
                break;
            case Gravity.LEFT:
            default:
                childLeft = parentLeft + lp.leftMargin;
        }

        // Children are always laid out from the given top, regardless of vertical gravity
        childTop = parentTop + lp.topMargin;
        child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }
}
