/*
 * Runs a seven-page heart-rate introduction in a ViewPager: four slides, two setup pages and a
 * target-zone page. As the user swipes, onPageScrolled blends the status bar colour and the alpha
 * of the title area, navigation buttons, learn-more button, close button and page indicator
 * between the current page and its neighbour. It then hides any nearly transparent control. The
 * buttons, and the pages' fragments through FTUEInteractionListener, all move the pager by one
 * page from mCurrentPage. Closing sets RESULT_OK only from the target-zone page.
 */
package cc.moov.main;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.main.livescreen.PageIndicator;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.SMLParser;

public class HRFTUEActivity extends BaseActivity {
 /**
  * Handed to the hosted fragments through getFragmentInteractionListener, so their own buttons use
  * the same navigation as this activity's buttons.
  */
 public interface FTUEInteractionListener {
  public void next();
  public void back();
  public void close();
 }

 @BindView(R.id.title_area) View mTitleArea;
 @BindView(R.id.close_button) Button mCloseButton;
 @BindView(R.id.angled_triangle) View mAngledTriangle;
 @BindView(R.id.learn_more_button) Button mLearnMoreButton;
 @BindView(R.id.next_button) Button mNextButton;
 @BindView(R.id.back_button) Button mBackButton;
 @BindView(R.id.page_indicator) PageIndicator mPageIndicator;

 private static final int NUM_PAGES = 7;
 private static final int PAGE_SLIDE_0 = 0;
 private static final int PAGE_SLIDE_1 = 1;
 private static final int PAGE_SLIDE_2 = 2;
 private static final int PAGE_SETUP_HR_1 = 3;
 private static final int PAGE_SETUP_HR_2 = 4;
 private static final int PAGE_SLIDE_3 = 5;
 private static final int PAGE_TARGET_ZONE = 6;
 /**
  * The pager has seven pages but the indicator has only five dots, because
  * indicatorIndexFromPageIndex maps slide 2 and both setup pages to dot 2.
  */
 private static final int INDICATOR_TOTAL_PAGES = 5;

 private ViewPager mPager;
 private PagerAdapter mPagerAdapter;

 /**
  * Updated only in onPageSelected and 0 until then, and the next and back handlers step from it.
  */
 int mCurrentPage;
 /**
  * Opaque status bar colour read from the theme; setTransparentStatusBar scales only its alpha.
  */
 int mStatusBarColor;

 private FTUEInteractionListener mFTUEInteractionListener = new FTUEInteractionListener() {
  @Override public void next() {
   nextButtonClicked();
  }
  @Override public void back() {
   backButtonClicked();
  }
  @Override public void close() {
   closeButtonClicked();
  }
 };

 @Override protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  extendBehindStatusBar();
  setContentView(R.layout.activity_hrftue);
  ButterKnife.bind(this);

  mPager = (ViewPager) findViewById(R.id.pager);
  mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
  mPager.setAdapter(mPagerAdapter);

  mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
   @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    mPageIndicator.setCurrentPage(indicatorIndexFromPageIndex(position) + positionOffset);

    // Fade between status bar color
    int pageDirection = position + (positionOffset > 0 ? 1 : -1);
    int id1 = slideIndexFromPageIndex(position);
    int id2 = slideIndexFromPageIndex(pageDirection);
    // Slide pages get a transparent status bar (0) and every other page an opaque one (1). For
    // example, swiping from slide 2 to setup page 3 at offset 0.5 gives 0 + (1 - 0) * 0.5 = 0.5.
    float alpha1 = (id1 == -1 ? 1f : 0f);
    float alpha2 = (id2 == -1 ? 1f : 0f);
    // When both pages want the same status bar alpha, the colour is left as it is and not set
    // again on every scroll frame.
    if (alpha1 != alpha2) {
     setTransparentStatusBar(alpha1 + (alpha2 - alpha1) * positionOffset);
    }

    // Each control uses the same linear blend: its visibility on the current page (0 or 1), plus
    // the change to the neighbour's visibility times the swipe offset.
    float learnMoreAlpha = (learnMoreVisible(position) ? 1f : 0f) + ((learnMoreVisible(pageDirection) ? 1f : 0f) - (learnMoreVisible(position) ? 1f : 0f)) * positionOffset;
    mLearnMoreButton.setAlpha(learnMoreAlpha);

    float navVisibleAlpha = (navButtonsVisible(position) ? 1f : 0f) + ((navButtonsVisible(pageDirection) ? 1f : 0f) - (navButtonsVisible(position) ? 1f : 0f)) * positionOffset;
    mBackButton.setAlpha(navVisibleAlpha);
    mNextButton.setAlpha(navVisibleAlpha);

    float pageIndicatorVisibleAlpha = (pageIndicatorVisible(position) ? 1f : 0f) + ((pageIndicatorVisible(pageDirection) ? 1f : 0f) - (pageIndicatorVisible(position) ? 1f : 0f)) * positionOffset;
    mPageIndicator.setAlpha(pageIndicatorVisibleAlpha);

    float titleVisibleAlpha = (titleAreaVisible(position) ? 1f : 0f) + ((titleAreaVisible(pageDirection) ? 1f : 0f) - (titleAreaVisible(position) ? 1f : 0f)) * positionOffset;
    mTitleArea.setAlpha(titleVisibleAlpha);
    mAngledTriangle.setAlpha(titleVisibleAlpha);

    float closeButtonAlpha = (closeButtonVisible(position) ? 1f : 0f) + ((closeButtonVisible(pageDirection) ? 1f : 0f) - (closeButtonVisible(position) ? 1f : 0f)) * positionOffset;
    mCloseButton.setAlpha(closeButtonAlpha);

    updateVisibilityByAlpha();
   }

   @Override public void onPageSelected(int position) {
    mCurrentPage = position;
   }

   @Override public void onPageScrollStateChanged(int state) {
    // 0 is the idle scroll state, so visibility is settled once the swipe comes to rest.
    if (state == 0) {
      updateVisibilityByAlpha();
    }
   }
  });

  mCloseButton.setText(SMLParser.parse("{{ic24:close}}"));

  mPageIndicator.setTotalPage(INDICATOR_TOTAL_PAGES);
  mPageIndicator.setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.MoovFusionRed));
 }

 @Override public void onBackPressed() {
  // On the first page Back leaves the activity; on any other page it moves the pager back one
  // page.
  if (mPager.getCurrentItem() == 0) {
   super.onBackPressed();
  } else {
   mPager.setCurrentItem(mPager.getCurrentItem() - 1);
  }
 }

 private void extendBehindStatusBar() {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
   // The theme colour must be read before setTransparentStatusBar, because that method scales
   // mStatusBarColor. Below Lollipop the colour stays 0 and nothing changes.
   mStatusBarColor = getStatusBarColor();
   getWindow().getDecorView().setSystemUiVisibility(
       View.SYSTEM_UI_FLAG_LAYOUT_STABLE
           | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
           | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); // tell the app requirements for fullscreen

   // The first page is slide 0, which wants a transparent status bar.
   setTransparentStatusBar(0f);
  }
 }

 private int getStatusBarColor() {
  TypedValue typedValue = new TypedValue();
  Resources.Theme theme = getTheme();
  if (theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)) {
   return typedValue.data;
  }
  // If the theme does not define the attribute, 0 is used, which gives a fully transparent status
  // bar at any alpha.
  return 0;
 }

 private void setTransparentStatusBar(float alpha) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
   Window window = getWindow();
   window.setStatusBarColor(adjustAlpha(mStatusBarColor, alpha));
  }
 }

 /**
  * Slide pages 0, 1, 2 and 5 become slide numbers 0 to 3 for HRFTUESlideFragment; every other
  * position, including out-of-range ones, gives -1.
  */
 private int slideIndexFromPageIndex(int position) {
  switch (position) {
   case PAGE_SLIDE_0: return 0;
   case PAGE_SLIDE_1: return 1;
   case PAGE_SLIDE_2: return 2;
   case PAGE_SLIDE_3: return 3;
   default: return -1;
  }
 }

 private int indicatorIndexFromPageIndex(int position) {
  switch (position) {
   case PAGE_SLIDE_0: return 0;
   case PAGE_SLIDE_1: return 1;
   case PAGE_SLIDE_2:
   case PAGE_SETUP_HR_1:
   case PAGE_SETUP_HR_2:
    return 2;
   case PAGE_SLIDE_3: return 3;
   case PAGE_TARGET_ZONE: return 4;
  }
  return -1;
 }

 private int adjustAlpha(int color, float factor) {
  // Only the alpha channel is scaled, e.g. an alpha of 255 with factor 0.5 gives Math.round(127.5)
  // = 128, while the RGB values stay the same.
  int alpha = Math.round(Color.alpha(color) * factor);
  int red = Color.red(color);
  int green = Color.green(color);
  int blue = Color.blue(color);
  return Color.argb(alpha, red, green, blue);
 }

 private boolean learnMoreVisible(int pageIndex) {
  return pageIndex == PAGE_SLIDE_0;
 }

 private boolean navButtonsVisible(int pageIndex) {
  switch (pageIndex) {
   case PAGE_SLIDE_1:
   case PAGE_SLIDE_2:
   case PAGE_SLIDE_3:
    return true;
  }
  return false;
 }

 private boolean titleAreaVisible(int pageIndex) {
  switch (pageIndex) {
   case PAGE_SLIDE_0:
   case PAGE_SLIDE_1:
   case PAGE_SLIDE_2:
   case PAGE_SLIDE_3:
    return true;
   // Out-of-range positions such as -1 fall through to false along with the setup and target-zone
   // pages.
   default:
   case PAGE_SETUP_HR_1:
   case PAGE_SETUP_HR_2:
   case PAGE_TARGET_ZONE:
    return false;
  }
 }

 private boolean pageIndicatorVisible(int pageIndex) {
  switch (pageIndex) {
   case PAGE_SLIDE_0:
   case PAGE_SLIDE_1:
   case PAGE_SLIDE_2:
   case PAGE_SLIDE_3:
    return true;
   default:
   case PAGE_SETUP_HR_1:
   case PAGE_SETUP_HR_2:
   case PAGE_TARGET_ZONE:
    return false;
  }
 }

 private boolean closeButtonVisible(int pageIndex) {
  // The close button shows on slides 1 to 3 only; slide 0 has the learn-more button instead.
  return titleAreaVisible(pageIndex) && pageIndex != PAGE_SLIDE_0;
 }

 void gotoPage(int page) {
  mPager.setCurrentItem(page, true);
 }

 private void updateVisibilityByAlpha() {
  // Only these five views are hidden; the angled triangle and the page indicator are only faded
  // through their alpha.
  View[] views = new View[] {
      mTitleArea,
      mBackButton,
      mNextButton,
      mLearnMoreButton,
      mCloseButton
  };

  for (View view : views) {
   // A view below 0.1 alpha is made INVISIBLE, so a faded-out button no longer takes clicks but
   // still keeps its layout space.
   view.setVisibility(view.getAlpha() < 0.1 ? View.INVISIBLE : View.VISIBLE);
  }
 }

 public FTUEInteractionListener getFragmentInteractionListener() {
  return mFTUEInteractionListener;
 }

 /**
  * Learn more, shown only on slide 0, also just advances one page.
  */
 @OnClick({R.id.next_button, R.id.learn_more_button})
 void nextButtonClicked() {
  gotoPage(mCurrentPage + 1);
 }

 @OnClick(R.id.back_button) void backButtonClicked() {
  gotoPage(mCurrentPage - 1);
 }

 @OnClick(R.id.close_button) void closeButtonClicked() {
  OutputGlobals.temp("close button");
  // Closing from the target-zone page reports success to the caller; closing from any other page
  // reports a cancel.
  setResult(mCurrentPage == PAGE_TARGET_ZONE ? RESULT_OK : RESULT_CANCELED);
  finish();
 }

 private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
  public ScreenSlidePagerAdapter(FragmentManager fm) {
   super(fm);
  }

  /**
   * Positions that are not slides map to their own fragment types. FragmentStatePagerAdapter may
   * call this again to rebuild a page that was scrolled away and destroyed.
   */
  @Override public Fragment getItem(int position) {
   Fragment fragment = null;
   int slidePageIndex = slideIndexFromPageIndex(position);
   if (slidePageIndex != -1) {
    fragment = HRFTUESlideFragment.newInstance(slidePageIndex);
   } else {
    switch (position) {
     case PAGE_SETUP_HR_1:
      fragment = new HRFTUEProfileConfirmFragment();
      break;
     case PAGE_SETUP_HR_2:
      fragment = new HRFTUEMaxHRConfigFragment();
      break;
     case PAGE_TARGET_ZONE:
      fragment = new HRFTUETargetZoneFragment();
      break;
    }
   }

   return fragment;
  }

  @Override public int getCount() {
   return NUM_PAGES;
  }
 }
}
