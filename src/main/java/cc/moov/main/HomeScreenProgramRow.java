/*
 * Card-style row view that inflates the old home-screen card cell layout into itself and exposes
 * its image and three text views. Each constructor calls init, which inflates with this
 * RelativeLayout as parent, so the layout's views become this row's children. init then binds the
 * four fields, so they are set before the constructor returns.
 */
package cc.moov.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class HomeScreenProgramRow extends RelativeLayout {

    public HomeScreenProgramRow(Context context) {
        super(context);
        init(context, null);
    }

    public HomeScreenProgramRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeScreenProgramRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @BindView(R.id.card_cell_image) ImageView cellImage;
    @BindView(R.id.card_cell_title_text) TextView cellTitleText;
    @BindView(R.id.card_cell_left_text) TextView cellLeftText;
    @BindView(R.id.card_cell_right_text) TextView cellRightText;

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the parent attaches the inflated views to this row, and ButterKnife then
        // searches them from v.
        View v = LayoutInflater.from(context).inflate(R.layout.view_homescreen_old_card_cell, this);
        ButterKnife.bind(this, v);
    }
}
