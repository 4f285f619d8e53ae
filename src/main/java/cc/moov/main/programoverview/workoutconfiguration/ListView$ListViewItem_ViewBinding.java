/*
 * Attaches the eight view fields of a ListView list item, including its video view, loading
 * spinner, arrow, detail area and preview placeholder, to views found by id in a source view. Each
 * lookup is required and typed, with the quoted field name used when a view is missing. unbind
 * clears target first, so only the first call nulls the fields and a later call throws
 * IllegalStateException.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

import com.sprylab.android.widget.TextureVideoView;

public class ListView$ListViewItem_ViewBinding implements Unbinder {
  private ListView.ListViewItem target;

  public ListView$ListViewItem_ViewBinding(ListView.ListViewItem target) {
    // Uses the item view itself as the source to search.
    this(target, target);
  }

  public ListView$ListViewItem_ViewBinding(ListView.ListViewItem target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", TextureVideoView.class);
    target.itemView = Utils.findRequiredViewAsType(source, R.id.item_view, "field 'itemView'", RelativeLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ProgressBar.class);
    // The item class accesses mArrowLabel, mDetailView and mPlaceholder directly; they are
    // package-private, so this binder in the same package can still assign them.
    target.mArrowLabel = Utils.findRequiredViewAsType(source, R.id.arrow_label, "field 'mArrowLabel'", TextView.class);
    target.mDetailView = Utils.findRequiredViewAsType(source, R.id.detail_view, "field 'mDetailView'", RelativeLayout.class);
    target.mPlaceholder = Utils.findRequiredViewAsType(source, R.id.preview_video_placeholder, "field 'mPlaceholder'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListView.ListViewItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases the references to the child views, including the video view, held by this
    // item.
    target.imageView = null;
    target.title = null;
    target.videoView = null;
    target.itemView = null;
    target.indicator = null;
    target.mArrowLabel = null;
    target.mDetailView = null;
    target.mPlaceholder = null;
  }
}
