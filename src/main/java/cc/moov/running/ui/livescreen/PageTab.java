/*
 * Tab view that shows a title and draws a border line along its top and bottom edges, split at a
 * moving point between a yellow paint and a black paint. Every constructor goes through init,
 * which inflates and binds the title, builds both paints and turns on drawing for this layout. The
 * caller drives the split through setPercentage, and the sign of the value decides which paint
 * sits on the left. Each change invalidates the view so onDraw repaints from the stored value. The
 * index is plain storage that the caller sets and reads.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class PageTab extends RelativeLayout implements cc.moov.cycling.ui.livescreen.TabPageIndicator.Tab
{
    @BindView(R.id.title) TextView mTitle;
    private boolean mSelected;
    /**
     * Signed split position: values from 0 to 1 run normal-to-selected, and negative values run
     * selected-to-normal. See onDraw.
     */
    private float mPercentage;
    private Paint mNormalPaint;
    private Paint mSelectedPaint;
    /**
     * One dp in pixels, used to pull the border lines in from the top and bottom edges.
     */
    private float m1dp;
    private int mIndex;

    public PageTab(Context context)
    {
        super(context);
        init(null, 0);
    }

    public PageTab(Context context, AttributeSet attrs)
    {
        super( context, attrs );
        init(attrs, 0);
    }

    public PageTab(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle)
    {
        // Inflating with this view as the root attaches the layout's children here, and binding
        // fills mTitle. setText depends on this having run.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.view_livescreen_page_tab, this));

        // mSelected starts false, so this call changes nothing and does not invalidate.
        setSelected( false );
        mNormalPaint = new Paint();
        mNormalPaint.setStrokeWidth( this.getResources().getDimension( R.dimen.dp_2) );
        mNormalPaint.setStyle( Paint.Style.STROKE );
        mNormalPaint.setColor( this.getResources().getColor(R.color.MoovYellow) );

        mSelectedPaint = new Paint();
        mSelectedPaint.setStrokeWidth( this.getResources().getDimension( R.dimen.dp_2) );
        mSelectedPaint.setStyle( Paint.Style.STROKE );
        mSelectedPaint.setColor( this.getResources().getColor(R.color.MoovBlack) );

        m1dp = this.getResources().getDimension( R.dimen.dp_1 );

        // ViewGroups skip onDraw by default; clearing this flag lets the border lines be painted.
        this.setWillNotDraw(false);

        this.setGravity( Gravity.CENTER );
    }

    @Override
    public void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );

        // Draw the top and bottom borders, split between the two paints by the percentage
        float width = this.getWidth();
        float height = this.getHeight();

        float top = m1dp;
        float bottom = height - m1dp;

        // Example: with width 200 and percentage 0.25 the divider is at 50, so yellow runs from 0
        // to 50 and black from 50 to 200.
        if( mPercentage >= 0 )
        {
            // normal -> selected
            float divider = width * mPercentage;

            canvas.drawLine( 0, top, divider, top, mNormalPaint );
            canvas.drawLine( 0, bottom, divider, bottom, mNormalPaint );

            canvas.drawLine( divider, top, width, top, mSelectedPaint );
            canvas.drawLine( divider, bottom, width, bottom, mSelectedPaint );
        }
        else
        {
            // selected -> normal
            float divider = width * (1 + mPercentage);

            canvas.drawLine( 0, top, divider, top, mSelectedPaint );
            canvas.drawLine( 0, bottom, divider, bottom, mSelectedPaint );

            canvas.drawLine( divider, top, width, top, mNormalPaint );
            canvas.drawLine( divider, bottom, width, bottom, mNormalPaint );
        }
    }

    @Override
    public void setSelected( boolean selected )
    {
        // Only a real change triggers a redraw.
        if( selected != mSelected )
        {
            mSelected = selected;
            invalidate();
        }
    }

    public void setPercentage( float percent)
    {
        // Exact float comparison, so only a different value invalidates.
        if( percent != mPercentage )
        {
            mPercentage = percent;
            invalidate();
        }
    }

    public void setText( CharSequence text )
    {
        mTitle.setText( text );
    }

    public void setIndex( int index)
    {
        mIndex = index;
    }

    public int getIndex()
    {
        return mIndex;
    }
}
