/*
 * Shows a native-backed, two-level list of sections, each holding items with a title, image and
 * looping preview video. The first updateUI after a data source is set builds every section and
 * item view once and then clears mNeedUpdate. Only section 0 starts visible; the collapse button
 * shows or hides the others and swaps its label. Within all sections, at most one item is
 * expanded, tracked in mExpandRow: expanding an item first collapses the previously expanded one.
 * Each item's expand and collapse also starts, suspends or resumes its video.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;

import com.bumptech.glide.Glide;
import com.sprylab.android.widget.TextureVideoView;

import java.io.File;

public class ListView extends LinearLayout implements WorkoutConfigManager.ConfigView {

  private Context mContext;
  private ListDataSource mDataSource;
  /**
   * True from setup until the first build finishes; nothing shown sets it back, so a later
   * setDataSource or updateUI does not rebuild or replace the rows already added.
   */
  private boolean mNeedUpdate;
  /**
   * Whether sections after the first are hidden; setDataSource sets it to true to match the build,
   * which shows only section 0.
   */
  private boolean mIsCollapsed;
  /**
   * The one currently expanded item across all sections, or null when every item is collapsed.
   */
  private ListViewItem mExpandRow;
  @BindView(R.id.collapse_button) TextView mCollapseButton;
  @BindView(R.id.sections) LinearLayout mSections;

  public ListView(Context context) {
    super(context);
    setup(context);
  }

  public ListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
  }

  private void setup(Context context) {
    mContext = context;
    // Animates child layout changes, such as sections and detail areas switching between GONE and
    // VISIBLE.
    setLayoutTransition(new LayoutTransition());
    ButterKnife.bind(this,
        LayoutInflater.from(context).inflate(R.layout.view_program_overview_list, this));
    mNeedUpdate = true;
  }

  public void setDataSource(ListDataSource dataSource) {
    mDataSource = dataSource;
    mIsCollapsed = true;
    updateUI();
  }

  @Override
  public ListDataSource getDataSource() {
    return mDataSource;
  }

  @Override
  public void updateUI() {
    if (mDataSource != null) {
      // Build the sections and items from the data source once
      if (mNeedUpdate) {
        // Each section gets its own view with its item views nested in its itemList; all counts
        // and texts are read from native at build time.
        int sectionCount = mDataSource.getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
          final ListViewSection sectionView = new ListViewSection(mContext);
          sectionView.setLayoutParams(new LayoutParams(
              LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

          sectionView.title.setText(mDataSource.getSectionName(section));
          sectionView.desc.setText(mDataSource.getSectionDesc(section));

          mSections.addView(sectionView);
          // Starts with only the first section visible, consistent with mIsCollapsed being true
          // from setDataSource.
          sectionView.setVisibility(section > 0 ? GONE : VISIBLE);

          int itemCount = mDataSource.getItemCountInSection(section);
          for (int item = 0; item < itemCount; item++) {
            final ListViewItem itemView = new ListViewItem(mContext);
            itemView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            Glide.with(mContext)
                .load(new File(mDataSource.getItemImage(section, item).toString()))
                .into(itemView.imageView);
            itemView.title.setText(mDataSource.getItemTitle(section, item));
            // The item description text is parsed as the video URI.
            itemView.videoView.setVideoURI(Uri.parse(mDataSource.getItemDesc(section, item).toString()));

            sectionView.itemList.addView(itemView);
            itemView.itemView.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                // Tapping a collapsed item first collapses the expanded one, if any. Example: B is
                // open and A is tapped, so B collapses, A expands, and mExpandRow becomes A;
                // tapping A again collapses it and mExpandRow becomes null.
                if (itemView.getIsCollapsed()) {
                  if (mExpandRow != null) {
                    mExpandRow.setIsCollapsed(true);
                  }
                }
                itemView.setIsCollapsed(!itemView.getIsCollapsed());
                mExpandRow = itemView.getIsCollapsed() ? null : itemView;
              }
            });
          }
        }
        // Cleared only after every section and item has been added, so the build runs once.
        mNeedUpdate = false;
      }
    }
  }

  @OnClick(R.id.collapse_button)
  public void onClick() {
    mIsCollapsed = !mIsCollapsed;
    // Starts at index 1, so the first section always stays visible. With three sections, the first
    // tap after setDataSource makes sections 1 and 2 visible and switches the label to collapse;
    // the next tap hides them again.
    for (int i = 1; i < mSections.getChildCount(); i ++) {
      mSections.getChildAt(i).setVisibility(mIsCollapsed ? View.GONE : View.VISIBLE);
    }
    mCollapseButton.setText(mIsCollapsed ?
            Localized.get(R.string.app_program_overview_workout_configuration_list_view_view_all_all_caps) :
            Localized.get(R.string.app_program_overview_workout_configuration_list_view_collapse_all_caps));
  }

  /**
   * Native-backed list content. Sections and items are addressed by zero-based indices, and each
   * getter calls native with no cache; the strings are returned without SMLParser.
   */
  public static class ListDataSource extends WorkoutConfigManager.ConfigBlockDataSource {
    private static ListDataSource fromNativeCreateWithCppInstance(long cppInstance) {
      return new ListDataSource(cppInstance);
    }

    private ListDataSource(long cppInstance) {
      mCppInstance = cppInstance;
    }

    public int getSectionCount() {
      return nativeGetSectionCount(mCppInstance);
    }

    public int getItemCountInSection(int section) {
      return nativeGetItemCountInSection(mCppInstance, section);
    }

    public CharSequence getSectionName(int section) {
      return nativeGetSectionName(mCppInstance, section);
    }

    public CharSequence getSectionDesc(int section) {
      return nativeGetSectionDesc(mCppInstance, section);
    }

    public CharSequence getItemTitle(int section, int item) {
      return nativeGetItemTitle(mCppInstance, section, item);
    }

    public CharSequence getItemImage(int section, int item) {
      return nativeGetItemImage(mCppInstance, section, item);
    }

    public CharSequence getItemDesc(int section, int item) {
      return nativeGetItemDesc(mCppInstance, section, item);
    }

    // Native methods
    private native static int nativeGetSectionCount(long cppInstance);
    private native static int nativeGetItemCountInSection(long cppInstance, int section);
    private native static String nativeGetSectionName(long cppInstance, int section);
    private native static String nativeGetSectionDesc(long cppInstance, int section);
    private native static String nativeGetItemTitle(long cppInstance, int section, int item);
    private native static String nativeGetItemImage(long cppInstance, int section, int item);
    private native static String nativeGetItemDesc(long cppInstance, int section, int item);
  }

  public static class ListViewSection extends LinearLayout {
    /**
     * Public so ListView can fill the title, description and items right after constructing the
     * section.
     */
    @BindView(R.id.title) public TextView title;
    @BindView(R.id.desc) public TextView desc;
    @BindView(R.id.item_list) public LinearLayout itemList;

    public ListViewSection(Context context) {
      super(context);
      setup(context);
    }

    private void setup(Context context) {
      ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_program_overview_list_section_view, this));
    }
  }

  /**
   * One list row: a tappable header with image, title and arrow, plus a detail area holding a
   * preview video with a spinner and placeholder shown until the video renders.
   */
  public static class ListViewItem extends LinearLayout {
    @BindView(R.id.image_view) public ImageView imageView;
    @BindView(R.id.title) public TextView title;
    @BindView(R.id.video_view) public TextureVideoView videoView;
    @BindView(R.id.item_view) public RelativeLayout itemView;
    @BindView(R.id.indicator) public ProgressBar indicator;
    @BindView(R.id.arrow_label) TextView mArrowLabel;
    @BindView(R.id.detail_view) RelativeLayout mDetailView;
    @BindView(R.id.preview_video_placeholder) ImageView mPlaceholder;

    boolean mIsCollapsed = true;
    /**
     * Set once the video has been suspended; it selects resume instead of start the next time the
     * row expands.
     */
    boolean mHasSuspended = false;
    CharSequence mArrowUp = SMLParser.parse("{{ic24:arrow_up}}");
    CharSequence mArrowDown = SMLParser.parse("{{ic24:arrow_down}}");

    public ListViewItem(Context context) {
      super(context);
      setup(context);
    }

    public boolean getIsCollapsed() {
      return mIsCollapsed;
    }

    public void setIsCollapsed(boolean collapsed) {
      mIsCollapsed = !mIsCollapsed;
      mArrowLabel.setText(collapsed ? mArrowDown : mArrowUp);
      mDetailView.setVisibility(collapsed ? GONE : VISIBLE);
      // Collapsing suspends the video and hides it. Expanding shows it and starts playback on the
      // first open, or resumes it after a previous suspend.
      if (collapsed) {
        videoView.suspend();
        mHasSuspended = true;
        videoView.setVisibility(View.GONE);
      } else {
        videoView.setVisibility(View.VISIBLE);
        if (mHasSuspended) {
          videoView.resume();
        } else {
          videoView.start();
        }
      }
    }

    private void setup(Context context) {
      ButterKnife.bind(this,
          LayoutInflater.from(context).inflate(R.layout.view_program_overview_list_item, this));

      // Tints the loading spinner with the disabled colour; SRC_IN keeps the spinner's shape and
      // replaces its colour.
      indicator.getIndeterminateDrawable().setColorFilter(
              ApplicationContextReference.getColor(R.color.MoovBlack_Disabled),
              PorterDuff.Mode.SRC_IN);
      mArrowLabel.setText(mArrowDown);

      videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
          // Looping is set each time the player is prepared, so the preview repeats while the row
          // is open.
          player.setLooping(true);
        }
      });
      videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer player, int what, int extra) {
          // The spinner and placeholder stay up until the first video frame renders, then both are
          // hidden.
          if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            indicator.setVisibility(GONE);
            mPlaceholder.setVisibility(GONE);
          }
          return false;
        }
      });
      videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
          // log error
          OutputGlobals.movie_player_e("MediaPlayer error in program overview, what: %d, extra: %d", what, extra);
          // Only logs the error; returning false reports it as not handled to the media player.
          return false;
        }
      });
    }
  }
}
