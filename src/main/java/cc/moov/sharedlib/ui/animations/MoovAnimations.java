/*
 * Static helpers that run property animations on views, sharing three interpolators held in static
 * fields. Each of the four entry helpers hides the view, then posts a task 10 ms later that sets
 * the start state and starts the view's ViewPropertyAnimator. FadeOut, OutToLeft, MoveToLeft and
 * ActionBarOut start at once and return a Runnable that puts back the alpha, position or rotation
 * they change, so a caller can reset the view later. ActionBarOut and ActionBarIn combine these on
 * the title, back and forward views of an activity's custom action bar.
 */
package cc.moov.sharedlib.ui.animations;

import android.animation.TimeInterpolator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.moov.one.R;

public abstract class MoovAnimations {

	private static TimeInterpolator interpolator = new AccelerateInterpolator();
	private static TimeInterpolator bounceInterpolator = new OvershootInterpolator(1);
	private static TimeInterpolator growInterpolator = new CycleInterpolator(10);

	public static void EnterFromRight(View v, int screen_width, int delay) {
		v.setVisibility(View.GONE);
		final View target = v;
		final int start_offset = screen_width;
		final int actual_delay = delay;
		v.postDelayed(new Runnable() { @Override public void run() 
		{
			// The cast needs the view's layout params to be LinearLayout.LayoutParams, and others
			// throw ClassCastException. The left margin is the x the view slides to from
			// screen_width.
			final int actual_x = ((LinearLayout.LayoutParams)target.getLayoutParams()).leftMargin;
			target.setX(start_offset);
			target.setVisibility(View.VISIBLE);
			target.animate().setStartDelay(actual_delay)
			.x(actual_x);

		}},10);
	}

	public static void FadeIn(View v) {
		v.setVisibility(View.GONE);
		final View target = v;
		v.postDelayed(new Runnable() { @Override public void run() 
		{
			target.setAlpha(0);
			target.setVisibility(View.VISIBLE);
			target.animate()
				.alpha(1).setDuration(750);

		}},10);
	}
	
	public static void FadeScaleIn(View v) {
		v.setVisibility(View.GONE);
		final View target = v;
		v.postDelayed(new Runnable() { @Override public void run() 
		{
			target.setAlpha(0);
			target.setVisibility(View.VISIBLE);
			target.setScaleX(0.1f);
			target.setScaleY(0.1f);
			target.animate().scaleX(1).scaleY(1)
				.alpha(1).setDuration(500).setInterpolator(interpolator);

		}},10);
		
	}
	
	public static Runnable FadeOut(View v,int duration, int delay)
	{
		final float alpha = v.getAlpha();
		final View target = v;
		v.animate().alpha(0)
			.setDuration(duration)
			.setStartDelay(delay);
		
		
		return new Runnable() { @Override public void run()
		{
			target.setAlpha(alpha);
		}};
	}
	
	public static Runnable OutToLeft(Activity act,View v, int delay)
	{
		int screen_width = getScreenWidth(act);
		final float alpha = v.getAlpha();
		final float x = v.getX();
		v.animate().setDuration(500).setInterpolator(interpolator)
		.setStartDelay(delay)
		.alpha(0);
		
		// Ends one screen width left of the layout position: with a 1080 px screen and left 40, x
		// becomes -1040.
		v.animate().setDuration(500).setInterpolator(interpolator)
		.setStartDelay(delay+250)
		.x(-screen_width + v.getLeft());
		
		final View target = v;
				
		return new Runnable() { @Override public void run()
		{
			target.setAlpha(alpha);
			target.setX(x);
		}};
		
	}
	
	public static ViewPropertyAnimator Talk(View v)
	{
		// The cycle interpolator's sine output gives scale 1 - 0.02 * sin, swinging between 0.98
		// and 1.02 ten times over 7.5 s and ending back at 1.
		return v.animate().scaleX(0.98f).scaleY(0.98f).setInterpolator(growInterpolator).setDuration(7500);
	}
	
	public static Runnable MoveToLeft(Activity act, View v, int delay, final Runnable endAction)
	{
		final float x = v.getX();
		final View target = v;
		// With a 1080 px screen and a right edge at 1000, the view slides to x = 80. The overshoot
		// interpolator runs a little past that before settling, and endAction runs when it ends.
		int target_x = getScreenWidth(act) - v.getRight();
		
		v.animate().setDuration(750).setStartDelay(delay)
			.setInterpolator(bounceInterpolator).
			x(target_x).withEndAction(endAction);
		
		
		
		return new Runnable() { @Override public void run()
		{
			target.setX(x);
		}};
	}
	
	static int getScreenWidth(Activity act)
	{
		 Display display = act.getWindowManager().getDefaultDisplay();
		 Point size = new Point();
		 display.getSize(size);
		 return size.x;
	}
		
	public static void FadeInFromBottom(Activity act, View v, final int delay)
	{
		 Resources r = act.getResources();
		 final int offset = r.getDimensionPixelOffset(R.dimen.dp_8);
		
		// INVISIBLE keeps the view's space in the layout, unlike the GONE used by the other entry
		// helpers.
		v.setVisibility(View.INVISIBLE);
		final View target = v;
		v.postDelayed(new Runnable() { @Override public void run() 
		{
			target.setAlpha(0);
			target.setVisibility(View.VISIBLE);
			target.setY(target.getY() + offset);
			// The offset and the yBy step cancel, so the view rises by the dp_8 offset and ends at its
			// starting y.
			target.animate().setDuration(500).alpha(1).yBy(-offset)
					.setStartDelay(delay);

		}},10);
	}
	
	
	public static Runnable  ActionBarOut(Activity act,int delay) 
	{
		ActionBar actionBar = act.getActionBar();
		// Needs an action bar whose custom view holds label_title, action_back and action_go.
		View v = actionBar.getCustomView();
		View txt = ButterKnife.findById(v,R.id.label_title);
		View img = ButterKnife.findById(v,R.id.action_back);
		View arrow = ButterKnife.findById(v,R.id.action_go);
		
		Runnable run1 = FadeOut(txt,500,delay);
		Runnable run2 = OutToLeft(act,img,0);
		
		int arrowLeft = arrow.getLeft();
		
		// The arrow slides its left edge from where it is to 0 over 1 s, starting 250 ms after the
		// title fade begins.
		ArrowRotateAndTranslateAnimator anim = new ArrowRotateAndTranslateAnimator(arrow, arrow.getLeft(), 0);
		anim.setDuration(1000);
		anim.setStartDelay(delay+250);
		anim.start();
		
		final View fieldArrow = arrow;
		final int fieldArrowLeft = arrowLeft;

		final Runnable fieldFadeOut = run1;
		final Runnable fieldSlideOut = run2;
		
		return new Runnable() { @Override public void run()
		{
			
			// Undo order is the arrow's left and rotation first, then the back view's alpha and x,
			// then the title's alpha.
			fieldArrow.setLeft(fieldArrowLeft);
			fieldArrow.setRotation(0);
			fieldSlideOut.run();
			fieldFadeOut.run();
		}};
	}
	
	public static void  ActionBarIn(Activity act,int delay) 
	{
		ActionBar actionBar = act.getActionBar();
		View v = actionBar.getCustomView();
		View txt = ButterKnife.findById(v,R.id.label_title);
		ButterKnife.findById(v,R.id.action_back);
		View arrow = ButterKnife.findById(v,R.id.action_go);

				
		FadeIn(txt);
		FadeScaleIn(arrow);
	}
	
	
}
