// Stand-in for the FloatLabel widget com.iangclifton.android.floatlabel.FloatLabel (the only served
// version, 1.0.2, lacks setText(CharSequence), which the app calls): a FrameLayout holding an
// EditText and, above it, a label TextView that shows the field's label once the field holds text.
// From XML it takes android:hint (the label, also the EditText's hint), android:inputType (for the
// EditText) and android:layout: a <merge> layout whose direct children become the widget's
// children, with the EditText as @android:id/edit and the label as @android:id/text1 (either one
// missing is made here).
package com.iangclifton.android.floatlabel;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatLabel extends FrameLayout {
    /** Sorted by attribute id, as obtainStyledAttributes needs. */
    private static final int[] ATTRS = {android.R.attr.layout, android.R.attr.hint, android.R.attr.inputType};

    private final EditText mEditText;
    private final TextView mLabel;

    public FloatLabel(Context context) {
        this(context, null);
    }

    public FloatLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        int layout = a.getResourceId(0, 0);
        CharSequence hint = a.getText(1);
        int inputType = a.getInt(2, -1);
        a.recycle();

        if (layout != 0) LayoutInflater.from(context).inflate(layout, this, true);
        TextView label = (TextView) findViewById(android.R.id.text1);
        if (label == null) {
            label = new TextView(context);
            label.setId(android.R.id.text1);
            addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mLabel = label;
        EditText editText = (EditText) findViewById(android.R.id.edit);
        if (editText == null) {
            editText = new EditText(context);
            editText.setId(android.R.id.edit);
            addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mEditText = editText;
        if (inputType != -1) mEditText.setInputType(inputType);
        if (hint != null) {
            // Not through setLabel, which a subclass may override and is not yet built for.
            mLabel.setText(hint);
            mEditText.setHint(hint);
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLabelVisibility();
            }
        });
        updateLabelVisibility();
    }

    public EditText getEditText() {
        return mEditText;
    }

    /** The label's text, also used as the EditText's hint. */
    public void setLabel(CharSequence label) {
        mLabel.setText(label);
        mEditText.setHint(label);
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    private void updateLabelVisibility() {
        mLabel.setVisibility(mEditText.getText().length() > 0 ? VISIBLE : INVISIBLE);
    }

    /** Tall enough for the label above the EditText. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int needed = getPaddingTop() + getPaddingBottom() + stackedHeight(mLabel) + stackedHeight(mEditText);
        setMeasuredDimension(getMeasuredWidth(),
                resolveSize(Math.max(needed, getMeasuredHeight()), heightMeasureSpec));
    }

    /** The label at the top, the EditText right below it. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int y = getPaddingTop();
        y = placeAt(mLabel, y);
        placeAt(mEditText, y);
    }

    private static int stackedHeight(View child) {
        if (child.getVisibility() == GONE) return 0;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
    }

    private int placeAt(View child, int y) {
        if (child.getVisibility() == GONE) return y;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int childLeft = child.getLeft();
        int childTop = y + lp.topMargin;
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        return childTop + child.getMeasuredHeight() + lp.bottomMargin;
    }
}
