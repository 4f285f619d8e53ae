/*
 * Lays out a table as a horizontal row of custom column views, one per header, where each column
 * draws its own title and cells. setHeaders must run first, because it builds the column array
 * that every other method walks. setBarColumn then gives one column the spare width and marks the
 * columns before it as text on the fill color and those after as text on the empty color. addRow
 * pushes one cell into every column and hands the percentage only to the bar column, which paints
 * that fraction of its width in the fill color.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

import java.util.ArrayList;

public class SplitTableView extends LinearLayout
{
    /**
     * Built by setHeaders; every other public method iterates it, so they must be called after
     * setHeaders.
     */
    private SplitTableColumn[] mColumns;
    private Typeface mRegularTypeface;

    private int mTextSize;
    private int mRowHeight;
    private int mRowSpacing;
    private int mColumnPadding;
    /**
     * Defaults to 0, so until setBarColumn runs, percentages are stored on the first column, which
     * draws as a RIGHT column because its type is still null.
     */
    private int mBarColumnIndex;

    public SplitTableView(Context context) {
        super(context);
        init();
    }

    public SplitTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplitTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setOrientation(HORIZONTAL);

        // dp_1 resolves to the pixel size of one dp; at density 2 rows are 48 px high, spaced 2 px
        // apart, with 16 px column padding.
        final float density = getResources().getDimension(R.dimen.dp_1);
        mRowHeight = (int)(24 * density);
        mRowSpacing = (int)(density);
        mColumnPadding = (int)(8 * density);

        // Load fonts from style
        int[] fontPathAttributes = new int[]{R.attr.fontPath};
        // The font path and text size are read from the Text_Label1 style through the application
        // context, and every column shares the same typeface and size.
        Context applicationContext = ApplicationContextReference.getContext();
        TypedArray fontArray = applicationContext.obtainStyledAttributes(R.style.Text_Label1, fontPathAttributes);
        mRegularTypeface = TypefaceUtils.load(applicationContext.getAssets(), fontArray.getString(0));
        fontArray.recycle();

        int[] textSizeAttributes = new int[] {android.R.attr.textSize};
        TypedArray textSizeArray = applicationContext.obtainStyledAttributes(R.style.Text_Label1, textSizeAttributes);
        // Falls back to -1 if the style has no textSize.
        mTextSize = textSizeArray.getDimensionPixelSize(0, -1);
        textSizeArray.recycle();
    }

    public void setHeaders(CharSequence... headers)
    {
        // Old columns and all their rows are discarded, so rows must be added again after changing
        // headers.
        removeAllViews();
        mColumns = new SplitTableColumn[headers.length];
        int i = 0;
        for(CharSequence header : headers) {
            SplitTableColumn column = new SplitTableColumn(getContext(), mRegularTypeface, mTextSize);
            column.setRowHeight(mRowHeight);
            column.setRowSpacing(mRowSpacing);
            column.setTitle(header);
            addView(column);

            // Outer edges get the full padding and inner edges half, so two neighbouring columns
            // add up to one full padding between their texts; with 16 px the first column gets 16
            // start and 8 end, and the next 8 start.
            if(i==0)
                column.setStartPadding(mColumnPadding);
            else
                column.setStartPadding(mColumnPadding/2);

            if(i==headers.length-1)
                column.setEndPadding(mColumnPadding);
            else
                column.setEndPadding(mColumnPadding/2);

            mColumns[i] = column;
            i++;
        }
    }

    public void setBarColumn(int barIndex) {
        // Weight 1 makes the bar column take the width left over after the other columns measure
        // to their content; the cast relies on addView having given the column LinearLayout
        // params. A second call with another index leaves weight 1 on the earlier column.
        final LayoutParams layout = (LayoutParams)mColumns[barIndex].getLayoutParams();
        layout.weight = 1;
        mColumns[barIndex].setLayoutParams(layout);
        mBarColumnIndex = barIndex;
        mColumns[barIndex].setType(SplitTableColumn.Type.BAR);
        for(int i=0; i<barIndex; i++)
            mColumns[i].setType(SplitTableColumn.Type.LEFT);
        for(int i=barIndex+1; i<mColumns.length; i++)
            mColumns[i].setType(SplitTableColumn.Type.RIGHT);
    }

    /**
     * Color 0 means no per-row override, so the column fill color is used.
     */
    public void addRow(float percentage, CharSequence ... columns)
    {
        addRow(percentage, 0, columns);
    }

    public void addRow(float percentage, int color, CharSequence ... columns)
    {
        // Extra cell values beyond the column count are ignored and missing ones become empty
        // text. The percentage is a fraction of the bar width, e.g. 0.25 on a 200 px bar fills 50
        // px.
        for(int i=0; i<mColumns.length; i++) {
            mColumns[i].addRow((i<columns.length)? columns[i]:"", color);
            if(i==mBarColumnIndex)
                mColumns[i].addPercentage(percentage);
        }
        // Columns grow taller and may widen with each row, so the whole table is remeasured.
        requestLayout();
    }

    public void setColors(int mainColor, int secondaryColor)
    {
        for(SplitTableColumn column: mColumns) {
            column.setFillColor(mainColor);
            column.setEmptyColor(secondaryColor);
        }
    }

    public void setTextColors(int titleColor, int textFillColor, int textEmptyColor)
    {
        for(SplitTableColumn column : mColumns) {
            column.setOnEmptyTextColor(textEmptyColor);
            column.setOnFillTextColor(textFillColor);
            column.setTitleColor(titleColor);
        }
    }

    /**
     * Removes rows only; headers, column types and colors stay.
     */
    public void clear()
    {
        for(SplitTableColumn column : mColumns)
            column.clear();
    }

    /**
     * Keeps its rows in parallel lists indexed by row number and draws the title row and every
     * cell itself on the canvas.
     */
    private static class SplitTableColumn extends View
    {
        enum Type {
            LEFT, RIGHT, BAR;
        }

        private final TextPaint mTextPaint;
        private final TextPaint mTitleTextPaint;
        private final Paint mPaint; // Draw fill and empty parts

        private final ArrayList<CharSequence> mContents;
        /**
         * Filled only for the bar column, with one value per row.
         */
        private final ArrayList<Float> mPercentages;
        /**
         * A value of 0 means the row uses mFillColor.
         */
        private final ArrayList<Integer> mOverriddenFillColors;
        private final Rect mRect; // text bounds

        private int mEmptyColor;
        private int mFillColor;
        private int mRowSpacing, mRowHeight;
        private int mStartPadding, mEndPadding;
        private int mOnFillTextColor;
        private int mOnEmptyTextColor;
        private CharSequence mTitle;
        private int mTitleColor;

        private Type mType;

        public SplitTableColumn(Context context, Typeface typeface, int textSize)
        {
            super(context);

            mTextPaint = new TextPaint();
            mTextPaint.setTypeface(typeface);
            mTextPaint.setTextSize(textSize);
            mTextPaint.setAntiAlias(true);

            mTitleTextPaint = new TextPaint();
            mTitleTextPaint.setTypeface(typeface);
            mTitleTextPaint.setTextSize(textSize);
            mTitleTextPaint.setAntiAlias(true);

            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);

            mContents = new ArrayList<CharSequence>();
            mPercentages = new ArrayList<Float>();
            mOverriddenFillColors = new ArrayList<Integer>();
            mRect = new Rect();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // Width is the widest of the title and the cells plus both paddings; height is one
            // title row plus rowHeight+rowSpacing per row, e.g. 3 rows of 48 px with 2 px spacing
            // give 48 + 3*50 = 198. The height spec is not consulted, and mTitle must be set
            // before the first measure.
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthPadding = MeasureSpec.getSize(widthMeasureSpec);

            mTextPaint.getTextBounds(mTitle.toString(), 0, mTitle.length(), mRect);
            int maxWidth = mRect.width();

            int height = mRowHeight;

            for(CharSequence content : mContents) {
                mTextPaint.getTextBounds(content.toString(), 0, content.length(), mRect);
                if(mRect.width() > maxWidth)
                    maxWidth = mRect.width();
                height += mRowHeight+mRowSpacing;
            }

            int width = maxWidth+mStartPadding+mEndPadding;
            // An exact width, such as the one the weighted bar column receives, replaces the
            // content width; an AT_MOST limit caps it.
            if(widthMode == MeasureSpec.EXACTLY)
                width = widthPadding;
            else if(widthMode == MeasureSpec.AT_MOST)
                width = Math.min(width, widthPadding);

            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            // The height of a capital X is used as the cap height; a baseline at rowTop +
            // (rowHeight + textHeight) / 2 centers capitals in the row, e.g. 48 px rows and 20 px
            // caps put the baseline 34 px below the row top.
            mTextPaint.getTextBounds("X", 0, 1, mRect);
            final float textHeight = mRect.height();


            int textDeltaX;
            // LEFT and BAR columns anchor text at the start padding; RIGHT columns, and columns
            // with no type, right-align it at the end padding.
            if(mType == Type.LEFT || mType == Type.BAR) {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                mTitleTextPaint.setTextAlign(Paint.Align.LEFT);
                textDeltaX = mStartPadding;
                mPaint.setColor(mFillColor);
                mTextPaint.setColor(mOnFillTextColor);
            } else {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                mTitleTextPaint.setTextAlign(Paint.Align.RIGHT);
                textDeltaX = getWidth()-mEndPadding;
                mPaint.setColor(mEmptyColor);
                mTextPaint.setColor(mOnEmptyTextColor);
            }
            mTitleTextPaint.setColor(mTitleColor);

            // The title row is drawn as text only, with no background.
            canvas.drawText(mTitle.toString(), 0, mTitle.length(), textDeltaX, (0 + mRowHeight + textHeight) / 2, mTitleTextPaint);

            // Data rows start below the title row plus one spacing.
            float deltaY = 0 + mRowHeight+mRowSpacing;
            int d = 0;
            for(CharSequence element : mContents) {
                // A stored 0, or a row with no stored color, falls back to the column fill color.
                int fillColor = ((d<mOverriddenFillColors.size())? mOverriddenFillColors.get(d):0);
                if(fillColor == 0)
                    fillColor = mFillColor;
                if(mType != Type.BAR) {
                    // LEFT cells fill the whole row with the row color and RIGHT cells with the
                    // empty color, matching the text colors chosen above.
                    mPaint.setColor(((mType==Type.LEFT)? fillColor:mEmptyColor));
                    canvas.drawRect(0, deltaY, getWidth(), deltaY+mRowHeight, mPaint);
                    canvas.drawText(element.toString(), 0, element.length(), textDeltaX, deltaY+(mRowHeight + textHeight) / 2, mTextPaint);
                } else {
                    // A row with no stored percentage draws as fully empty.
                    float percentage = (d < mPercentages.size())? mPercentages.get(d):0;
                    final float fillPosition = getWidth()*percentage;
                    mPaint.setColor(fillColor);
                    canvas.drawRect(0, deltaY, fillPosition, deltaY+mRowHeight, mPaint);
                    mPaint.setColor(mEmptyColor);
                    canvas.drawRect(fillPosition, deltaY, getWidth(), deltaY+mRowHeight, mPaint);

                    mTextPaint.getTextBounds(element.toString(), 0, element.length(), mRect); // size of element
                    // The text goes inside the filled part, right-aligned at its end, when it fits
                    // with both paddings; otherwise it goes just past the fill on the empty part.
                    // With a 120 px fill and 8 px paddings, 90 px text needs 106 and is drawn
                    // ending at x=112; 110 px text needs 126 and starts at x=128.
                    if( mStartPadding+mEndPadding+(float) mRect.width() < fillPosition ) {
                        mTextPaint.setTextAlign(Paint.Align.RIGHT);
                        mTextPaint.setColor(mOnFillTextColor);
                        canvas.drawText(element.toString(), 0, element.length(), fillPosition - Math.max(mStartPadding, mEndPadding), deltaY+(mRowHeight + textHeight) / 2, mTextPaint);
                    } else {
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        mTextPaint.setColor(mOnEmptyTextColor);
                        canvas.drawText(element.toString(), 0, element.length(), fillPosition + Math.max(mStartPadding, mEndPadding), deltaY+(mRowHeight + textHeight) / 2, mTextPaint);
                    }
                }
                deltaY += mRowHeight+mRowSpacing;
                d++;
            }
        }

        /**
         * Content and color are added together, so the two lists stay the same length.
         */
        public void addRow(CharSequence content, int fillColor) {
            mContents.add(content);
            mOverriddenFillColors.add(fillColor);
            requestLayout();
            invalidate();
        }

        /**
         * Only a repaint is requested, because a percentage does not change the measured size; the
         * list stays aligned with rows only because SplitTableView adds it in the same call as the
         * row.
         */
        public void addPercentage(float percentage) {
            mPercentages.add(percentage);
            invalidate();
        }

        public void clear() {
            mPercentages.clear();
            mContents.clear();
            mOverriddenFillColors.clear();
            requestLayout();
            invalidate();
        }

        public void setTitle(CharSequence text) {
            mTitle = text;
            requestLayout();
            invalidate();
        }

        public void setRowHeight(int height) {
            mRowHeight = height;
            requestLayout();
            invalidate();
        }

        public void setRowSpacing(int spacing) {
            mRowSpacing = spacing;
            requestLayout();
            invalidate();
        }

        public void setStartPadding(int padding) {
            mStartPadding = padding;
            requestLayout();
            invalidate();
        }

        public void setEndPadding(int padding) {
            mEndPadding = padding;
            requestLayout();
            invalidate();
        }

        public void setType(Type type) {
            mType = type;
            invalidate();
        }

        public void setEmptyColor(int mEmptyColor) {
            this.mEmptyColor = mEmptyColor;
            invalidate();
        }

        public void setFillColor(int mFillColor) {
            this.mFillColor = mFillColor;
            invalidate();
        }

        public void setOnFillTextColor(int onFillTextColor) {
            mOnFillTextColor = onFillTextColor;
            invalidate();
        }

        public void setOnEmptyTextColor(int onEmptyTextColor) {
            mOnEmptyTextColor = onEmptyTextColor;
            invalidate();
        }

        public void setTitleColor(int color) {
            mTitleColor = color;
            invalidate();
        }
    }
}
