/*
 * A difficulty choice card: it inflates its own layout as children of this LinearLayout, binds the
 * child views, tints the play icon with the primary color, and exposes setters for the title,
 * description and button text.
 */
package cc.moov.boxing.ui.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.graphics.DrawableHelper;

public class DifficultyOption extends LinearLayout {
   @BindView(R.id.title) TextView       mTitle;
   @BindView(R.id.description) TextView mDescription;
   @BindView(R.id.play_icon) ImageView  mPlayIcon;
   @BindView(R.id.button_text) TextView mButtonText;
   @BindView(R.id.action_button) View   mActionButton;

   public DifficultyOption(Context context) {
      super(context);
      init();
   }

   public DifficultyOption(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public DifficultyOption(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init();
   }

   private void init() {
      // Inflating with this as root attaches the layout's children here, which must happen before
      // bind so the ids can be found.
      LayoutInflater.from(getContext()).inflate(R.layout.view_boxing_difficulty_option, this);
      ButterKnife.bind(this);

      // Recolors the play icon drawable to the primary color before showing it.
      mPlayIcon.setImageDrawable(DrawableHelper.changeColor(getResources().getDrawable(R.drawable.ic_play), getResources().getColor(R.color.MoovPrimary)));
   }

   public void setTitle(CharSequence value) {
      mTitle.setText(value);
   }

   public void setDescription(CharSequence value) {
      mDescription.setText(value);
   }

   public void setButtonText(CharSequence value) {
      mButtonText.setText(value);
   }
}
