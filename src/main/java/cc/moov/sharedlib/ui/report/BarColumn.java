/*
 * Shows one table cell as a horizontal bar: a title, a coloured bar split by a fraction, and a
 * value label. The layout is inflated and its views are bound in the constructors, so setContent
 * can run right after construction. setContent sets colours and the left/right bar weights, then
 * posts a runnable that reads the laid-out widths and places the value inside the bar or beside
 * it. setTitleWidth must be called before setContent to have any effect.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class BarColumn extends LinearLayout implements View.OnClickListener{

    @BindView(R.id.title_textview) TextView mTitleTextview;
    @BindView(R.id.bar_left) TextView mBarLeft;
    @BindView(R.id.bar_right) TextView mBarRight;
    @BindView(R.id.placeholder) View mPlaceholder;

    /**
     * Used as the placeholder's layout width in pixels; setTitleWidth replaces it with its
     * argument unchanged.
     */
    private int mTitleWidth = getResources().getDimensionPixelSize(R.dimen.dp_80);

    public BarColumn(Context context) {
        super(context);
        init(context,null);
    }

    public BarColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public BarColumn(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(context,attrs);
    }

    private void init(final Context context, final AttributeSet set){
        // The Calligraphy-wrapped context lets the inflated text views get the app's custom fonts.
        final LayoutInflater inflater = LayoutInflater.from(CalligraphyContextWrapper.wrap(getContext()));
        final View root = inflater.inflate(R.layout.view_report_bar_column, this);
        // Inflating with this view as parent attaches the layout and returns this view, so binding
        // root fills this class's fields.
        ButterKnife.bind(root);
    }

    public void setTitle (CharSequence t){
        if(t != null) {
            mTitleTextview.setText(t);
        }
    }

    public void setTitleWidth(int dp){
        mTitleWidth = dp;
    }

    public void setContent( final String title,
                            final String value,
                            final float per,
                            final int color)
    {

        // The placeholder's width sets how much horizontal room the title gets before the bar
        // starts.
        mPlaceholder.getLayoutParams().width = mTitleWidth;
        mPlaceholder.setBackgroundColor(color);

        mTitleTextview.setText(title);
        mTitleTextview.setSelected(true);
        mTitleTextview.setOnClickListener(this);

        mBarLeft.setBackgroundColor(color);

        ((LinearLayout.LayoutParams)mBarLeft.getLayoutParams()).weight = per;
        ((LinearLayout.LayoutParams)mBarRight.getLayoutParams()).weight = (1 - per);

        Rect b1 = new Rect();
        mBarLeft.getPaint().getTextBounds(value,0,value.length(),b1);


        // Measured text width plus 8dp of padding on each side, compared later against the real
        // bar width.
        final int valueWidth = b1.width() + getResources().getDimensionPixelSize(R.dimen.dp_8) * 2;

        Rect t1 = new Rect();
        mTitleTextview.getPaint().getTextBounds(title,0,title.length(),t1);

        final int titleWidth = t1.width() + getResources().getDimensionPixelSize(R.dimen.dp_8) * 2;

        // Once laid out, put the value inside the bar if it fits, otherwise beside it
        mBarLeft.post(new Runnable() {
            @Override
            public void run() {

                final int titleAreaWidth = mPlaceholder.getWidth();
                final int barWidth = mBarLeft.getWidth();
                // Example: title area 80, bar 100, value 40, title 110. The value fits (40 <=
                // 100), and the title overflow of 30 plus 40 is 70, below 100, so the value goes
                // inside the bar and the title gets 80 + 100 - 40 = 140.
                if( valueWidth <= barWidth &&
                        (titleWidth < titleAreaWidth ||
                                ((titleWidth - titleAreaWidth) + valueWidth < barWidth) ) )
                {
                    mBarLeft.setText(value);
                    mBarRight.setText("");
                    mTitleTextview.getLayoutParams().width = titleAreaWidth + barWidth - valueWidth;
                }
                else{
                    mBarRight.setText(value);
                    mBarLeft.setText("");
                    // The bar holds no text here, so the title may span the title area and the
                    // whole bar.
                    mTitleTextview.getLayoutParams().width = titleAreaWidth + barWidth;
                }
            }
        });



    }

    @Override
    public void onClick(View v){

            // Clearing and then setting the selected state makes each tap restart it on the tapped
            // view.
            v.setSelected(false);
            v.setSelected(true);

    }
}
