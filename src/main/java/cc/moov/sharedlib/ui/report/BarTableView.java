/*
 * Builds a table whose first column holds BarColumn bars and whose later cells hold right-aligned
 * text. setHeaders puts a header row at index 0, and addRow appends data rows. Each row gets a
 * BarColumn, one text view per entry in columns, a background colour and vertical margins. The
 * title width set by setTitleWidth is handed to every BarColumn created after it.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class BarTableView extends TableLayout {

    Context mContext;

    private final int marginSize = ApplicationContextReference.getPixelsOfDp(8);

    private int mTitleWidth = 0;

    public BarTableView(Context context) {
        super(context);
        init(context,null);
    }

    public BarTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(final Context context, final AttributeSet set){
        mContext = context;
        // Column 0, the bar, takes the spare width, and shrinking all columns keeps wide rows
        // inside the table.
        setColumnStretchable(0,true);
        setShrinkAllColumns(true);
    }

    public void setTitleWidth(int w){
        mTitleWidth = w;
    }

    public void setHeaders(CharSequence[] headers){
        // Whatever sits at index 0 is taken to be the old header and removed, so calling
        // setHeaders again replaces the header rather than stacking a new one.
        if(getChildCount() > 0){
            removeViewAt(0);
        }

        TableRow headerRow = new TableRow(mContext);

        for(CharSequence header: headers){
            TextView headerText = new TextView(mContext);
            headerText.setPadding(marginSize,0,marginSize,0);
            ApplicationContextReference.applyMoovStyle(headerText, R.style.Text_Label1);
            headerText.setText(header);
            headerText.setTextColor(ApplicationContextReference.getColor(R.color.MoovBlack));
            headerRow.addView(headerText);
        }

        LayoutParams params = new LayoutParams();
        params.setMargins(0,marginSize,0,marginSize);

        headerRow.setLayoutParams(params);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);

        addView(headerRow,0);
    }

    public void addRow( final String title,
                        final String value,
                        final float per,
                        final int color,
                        final CharSequence[] columns)
    {

        TableRow row = new TableRow(mContext);

        BarColumn content = new BarColumn(mContext);

         // Zero leaves BarColumn's default title width of 80dp.
         if(mTitleWidth > 0) {
             content.setTitleWidth(mTitleWidth);
         }

        // The bar's final text placement happens after layout, in the runnable setContent posts.
        content.setContent(title,value,per,color);

        content.setPadding(0,0,marginSize,0);
        row.addView(content);


        LinearLayout columnLayout = new LinearLayout(mContext);
        columnLayout.setOrientation(HORIZONTAL);

        for(CharSequence column: columns){
            TextView columnText = new TextView(mContext);
            columnText.setTextColor(ApplicationContextReference.getColor(R.color.MoovBlack));
            columnText.setPadding(marginSize,0,marginSize,0);
            columnText.setText(column);
            ApplicationContextReference.applyMoovStyle(columnText,R.style.Text_Label1);
            columnText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            row.addView(columnText);
        }

        LayoutParams params = new LayoutParams();

        // A 1dp margin above and below each row leaves 2dp between adjacent rows.
        int pad = getResources().getDimensionPixelSize(R.dimen.dp_1);

        params.setMargins(0,pad,0,pad);

        row.setLayoutParams(params);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(ApplicationContextReference.getColor(R.color.MoovBlack_100));
        addView(row);
    }

}
