/*
 * Shows a workout report header with a background image, title, content text, date and a row of
 * metric blocks, plus a camera button. Construction inflates the layout, binds the child views and
 * applies any XML attributes. setWorkout then fills the metrics and date. attach wires the camera
 * button to an ImageHelper and listens for workout change events until detach is called. When a
 * change event arrives for the shown workout, updateImage swaps the background and toggles square
 * sizing and the camera button.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.models.events.WorkoutModelChanged;
import cc.moov.sharedlib.ui.ImageHelper;

public class Jumbotron
        extends RelativeLayout
        implements ImageHelper.OnImageUpdateListener {
    @BindView(R.id.background)
    ImageView mBackground;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.content)
    TextView mContentView;
    @BindView(R.id.camera_button)
    ImageButton cameraButton;
    @BindView(R.id.metric_list_view)
    ReportMetricListView mMetricListView;
    @BindView(R.id.date_textview)
    TextView mDateTextView;
    @BindView(R.id.logo_overlay)
    ViewGroup mLogoOverlay;

    /**
     * The workout being shown. It is null until setWorkout runs, and while it is null both the
     * change handler and onImageUpdate do nothing.
     */
    private WorkoutModel mWorkout;

    /**
     * Created once in init so that attach and detach register and unregister the same instance.
     */
    private WorkoutModelChanged.Handler mWorkoutModelChangedHandler;

    /**
     * When true, onMeasure makes the view as tall as it is wide. updateImage sets it true only
     * when the workout has its own photo.
     */
    public Boolean isSquare = false;

    public Jumbotron(Context context) {
        super(context);
        init(context, null);
    }

    public Jumbotron(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Jumbotron(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflate
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View rootView = inflater.inflate(R.layout.view_report_jumbotron, this);
        ButterKnife.bind(rootView, this);
        // Read attributes
        if (attrs != null) {
            // The ReportJumbotron styleable can supply a background drawable. If it does not, the
            // layout's own background image stays.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ReportJumbotron);
            Drawable sourceBackground = attributes.getDrawable(0);
            if (sourceBackground != null) {
                mBackground.setImageDrawable(sourceBackground);
            }
            attributes.recycle();

            // The same AttributeSet is read again against the ReportMetricListView styleable, so
            // the count, titles and contents can be written on the jumbotron tag and passed to the
            // inner list. The count defaults to 0 and is applied before the titles and contents.
            attributes = context.obtainStyledAttributes(attrs, R.styleable.ReportMetricListView);
            int metricCount = attributes.getInt(1, 0);
            String metricTitles = attributes.getString(2);
            String metrics = attributes.getString(0);
            attributes.recycle();
            mMetricListView.setItemCount(metricCount);
            if (metricTitles != null) {
                mMetricListView.setTitles(metricTitles);
            }
            if (metrics != null) {
                mMetricListView.setContents(metrics);
            }
        }

        // Reacts only to events whose workout has the same session id as the one shown, refreshing
        // its image and metrics. Events for other workouts, or events before setWorkout, are
        // ignored.
        mWorkoutModelChangedHandler = new WorkoutModelChanged.Handler() {
            @Override
            public void onEvent(WorkoutModelChanged.Parameter param) {
                if (mWorkout != null && param.workout.getSessionId().equals(mWorkout.getSessionId())) {
                    updateImage(param.workout);
                    mMetricListView.setData(param.workout);
                }
            }
        };
        // Starts with the logo overlay hidden and the camera button shown.
        setLongImageMode(false);
    }

    public MetricListView getMetricListView() {
        return mMetricListView;
    }

    /**
     * Passing the width spec as both specs is what makes the view square. isSquare is read on
     * every measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isSquare) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public void setImage(Drawable drawable) {
        mBackground.setImageDrawable(drawable);
        mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setImage(Bitmap bmp) {
        mBackground.setImageBitmap(bmp);
        mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Stores the new photo bitmap on the current workout and saves it. It does nothing if no
     * workout has been set yet.
     */
    @Override
    public void onImageUpdate(Bitmap bitmap) {
        if (mWorkout != null) {
            mWorkout.setWorkoutPhoto(bitmap);
            mWorkout.save();
        }
    }


    /**
     * Call this after setWorkout so the background reflects that workout. Each attach registers
     * the change handler and must be matched by a detach.
     */
    public void attach(ImageHelper imageHelper) {
        cameraButton.setOnClickListener(imageHelper);
        if (mWorkout != null) {
            updateImage(mWorkout);
        }
        WorkoutModelChanged.registerHandler(mWorkoutModelChangedHandler);
    }

    public void detach() {
        WorkoutModelChanged.unregisterHandler(mWorkoutModelChangedHandler);
    }

    /**
     * The workout must not be null, because its end time is read for the date. The end time is
     * cast to int before formatting.
     */
    public void setWorkout(WorkoutModel mWorkout) {
        this.mWorkout = mWorkout;
        mMetricListView.setData(this.mWorkout);
        mDateTextView.setText(DateFormatter.shortMonthDayYear((int) this.mWorkout.getEndTime()));
    }

    /**
     * With a photo, the view turns square and the camera button hides. Otherwise the banner for
     * the workout type and program is shown and the camera button returns. Either branch overrides
     * the camera visibility set by setLongImageMode.
     */
    public void updateImage(WorkoutModel workout) {
        if (workout.hasWorkoutPhoto()) {
            isSquare = true;
            setImage(workout.getWorkoutPhoto());
            cameraButton.setVisibility(GONE);
        } else {
            isSquare = false;
            setImage(WorkoutInformation.bannerImageForWorkoutType(workout.getWorkoutType(), workout.getProgram()));
            cameraButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Turning long-image mode on shows the logo overlay and hides the camera button, and turning
     * it off does the reverse. A later updateImage call can change the camera button again.
     */
    public void setLongImageMode(boolean on) {
        if (on) {
            mLogoOverlay.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.GONE);
        } else {
            mLogoOverlay.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
        }
    }
}
