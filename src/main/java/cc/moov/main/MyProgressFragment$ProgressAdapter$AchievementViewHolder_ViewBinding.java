/*
 * Wires the achievement card holder's five view fields to views in its item layout, then clears
 * them again on unbind. ButterKnife.bind on an AchievementViewHolder finds this class by the
 * holder's class name plus the binding suffix. It runs the constructor once per holder and keeps
 * the instance for a later unbind call.
 */
package cc.moov.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class MyProgressFragment$ProgressAdapter$AchievementViewHolder_ViewBinding implements Unbinder {
  private MyProgressFragment.ProgressAdapter.AchievementViewHolder target;

  public MyProgressFragment$ProgressAdapter$AchievementViewHolder_ViewBinding(MyProgressFragment.ProgressAdapter.AchievementViewHolder target, View source) {
    this.target = target;

    // headBlock is cast to FrameLayout here, so the achievement layout must use that type; a
    // missing view or another type makes the lookup throw with this field label.
    target.headBlock = Utils.findRequiredViewAsType(source, R.id.head_block, "field 'headBlock'", FrameLayout.class);
    target.headBlockBackground = Utils.findRequiredView(source, R.id.head_block_background, "field 'headBlockBackground'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", LinearLayout.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ViewGroup.class);
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.my_progress_placeholder, "field 'placeholder'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyProgressFragment.ProgressAdapter.AchievementViewHolder target = this.target;
    // A second unbind throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headBlock = null;
    target.headBlockBackground = null;
    target.listView = null;
    target.card = null;
    target.placeholder = null;
  }
}
