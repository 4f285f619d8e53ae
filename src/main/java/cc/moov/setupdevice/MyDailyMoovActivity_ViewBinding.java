/*
 * Binds MyDailyMoovActivity's name text, detail text and product image by id from a root view, the
 * window decor view by default. unbind() clears them and hands off to the base binding. A second
 * unbind throws, because target is nulled on the first.
 */
package cc.moov.setupdevice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class MyDailyMoovActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyDailyMoovActivity target;

  public MyDailyMoovActivity_ViewBinding(MyDailyMoovActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyDailyMoovActivity_ViewBinding(MyDailyMoovActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.mTxtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'mTxtName'", TextView.class);
    target.mTxtDetail = Utils.findRequiredViewAsType(source, R.id.txt_detail, "field 'mTxtDetail'", TextView.class);
    target.mImgProduct = Utils.findRequiredViewAsType(source, R.id.img_product, "field 'mImgProduct'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyDailyMoovActivity target = this.target;
    // Rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtName = null;
    target.mTxtDetail = null;
    target.mImgProduct = null;

    super.unbind();
  }
}
