/*
 * Turns one workout into shareable images and sends the chosen one to other apps as a JPEG.
 * onCreate loads the workout named by the "session_id" extra, fills the background and metric
 * overlay, adds a live map when the workout has one, and then picks the list of share types. The
 * first onResume posts setupImages, which switches the overlays for each type and captures
 * renderContent into one bitmap per type, with thumbnails kept in the same order. A map snapshot
 * later replaces the map slot's capture. Sharing writes the selected bitmap to MediaStore, first
 * asking for storage permission and retrying once it is granted.
 */
package cc.moov.sharedlib.activities;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.common.MrAssert;
import cc.moov.one.R;
import cc.moov.running.ReportActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.map.MapService;
import cc.moov.sharedlib.models.RunningWorkoutSpecificData;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.SquareImageView;
import cc.moov.sharedlib.ui.report.CommonDataBuilder;
import cc.moov.sharedlib.ui.report.ReportMetricListView;

import java.io.OutputStream;
import java.util.ArrayList;

public class ShareActivity extends BaseActivity {
    /**
     * Used for the check, the request and the re-check after returning from settings, so all three
     * always test the same permission.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int ACTIVITY_REQUEST_PERMISSION = 0;
    /**
     * Request code for the app-settings screen, matched in onActivityResult so the share is
     * retried on return.
     */
    private static final int REQUEST_APP_SETTINGS = 1;

    /**
     * These view fields are filled by ShareActivity_ViewBinding during ButterKnife.bind in
     * onCreate, so they are null before that call.
     */
    @BindView(R.id.background_image)
    ImageView backgroundImage;
    @BindView(R.id.small_logo)
    ImageView smallLogo;
    @BindView(R.id.large_logo)
    ImageView largeLogo;

    @BindView(R.id.metric_list_view)
    ReportMetricListView metricListView;
    @BindView(R.id.metric_block)
    FrameLayout metricBlock;

    @BindView(R.id.render_content)
    ViewGroup renderContent;
    @BindView(R.id.main_image)
    ImageView mainImage;
    @BindView(R.id.image_list)
    LinearLayout mImageList;

    /**
     * Stays null unless setupMap creates a map, which is why every lifecycle forward checks it
     * first.
     */
    private MapRender mMapRender;

    /**
     * Set by setupMap and read by determineShareTypes, so setupMap must run first or no map slot
     * is added.
     */
    private boolean mHasMap;

    /**
     * Codes stored in mShareTypes; their position in that list, not the code itself, is the index
     * used by mBitmaps, mImageViews and mSelectedIndex.
     */
    private static final int SHARE_TYPE_LOGO = 0;
    private static final int SHARE_TYPE_METRIC = 1;
    private static final int SHARE_TYPE_MAP = 2;
    private static final int SHARE_TYPE_LONG_REPORT = 3;

    private WorkoutModel mWorkout;

    /**
     * The three lists run in parallel: entry i of each describes the same thumbnail, and
     * setupImages rebuilds all three together.
     */
    private ArrayList<Integer> mShareTypes = new ArrayList<>();
    private ArrayList<Bitmap> mBitmaps = new ArrayList<>();
    private ArrayList<ImageView> mImageViews = new ArrayList<>();
    /**
     * Position of the shown image in the lists; onShareClicked shares and logs this position.
     */
    private int mSelectedIndex;

    /**
     * Static so a caller can hand in the long report image before this screen starts; when it is
     * non-null the long report slot replaces the logo slot, and onDestroy clears it.
     */
    private static Bitmap sLongImage;
    public static void setLongImage(Bitmap l) {
        sLongImage = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        ButterKnife.bind(this);

        String sessionId = getIntent().getStringExtra("session_id");
        mWorkout = WorkoutModel.getBySessionId(sessionId);

        // A session id with no matching workout leaves nothing to share, so the screen closes.
        if (mWorkout == null) {
            finish();
            return;
        }

        if (mWorkout.hasWorkoutPhoto()) {
            backgroundImage.setImageBitmap(mWorkout.getWorkoutPhoto());
        } else {
            backgroundImage.setImageDrawable(WorkoutInformation.bannerImageForWorkoutType(mWorkout.getWorkoutType(), mWorkout.getProgram()));
        }
        // Fills the metric overlay; it is captured into the images later, once setupImages runs.
        metricListView.setData(mWorkout);

        // Order matters: setupMap sets mHasMap, which determineShareTypes reads.
        setupToolbar();
        setupMap();
        determineShareTypes();
    }

    /**
     * Initializes and configures the {@link android.support.v7.widget.Toolbar}
     */
    private void setupToolbar() {
        ActionBar actionBar = MoovActionBarUtils.SetupToolbar(this);
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Setup toolbar 'X' to close / go up
        actionBar.setHomeAsUpIndicator(DrawableHelper.changeColor(ApplicationContextReference.getDrawable(R.drawable.ic_close), ApplicationContextReference.getColor(R.color.MoovWhite)));
    }

    private void setupMap() {
        // workout type 0: running
        if (mWorkout.getWorkoutType() == 0) {
            RunningWorkoutSpecificData workoutData = new RunningWorkoutSpecificData(mWorkout);
            ReportDataSource reportDataSource = new ReportDataSource(mWorkout.getSessionId());
            mHasMap = !workoutData.getIsOnTreadmill() && reportDataSource.getRunningReportData().hasLocation();

            if (mHasMap) {
                // Every program except 4 counts as interval here, and the third argument passes
                // the opposite flag.
                boolean isInterval = (mWorkout.getProgram() != 4);
                MapRender.MapRenderData mapInfo = reportDataSource.getRunningReportData().getMapInfo(true,
                        isInterval,
                        (reportDataSource.getWorkout().getProgram() == 4),
                        new MapRender.RGBAColor(ReportActivity.REPORT_MAP_LOW_SPEED_COLOR),
                        new MapRender.RGBAColor(ReportActivity.REPORT_MAP_MEDIUM_SPEED_COLOR),
                        new MapRender.RGBAColor(ReportActivity.REPORT_MAP_HIGH_SPEED_COLOR),
                        new MapRender.RGBAColor(ReportActivity.REPORT_MAP_OVERLAY_COLOR));


                mMapRender = MapRender.newInstance(MapService.getInstance().getService());
                mMapRender.setForReport(true);
                mMapRender.forInterval = isInterval;
                mMapRender.setMapRenderData(mapInfo);

                // Puts the map fragment into the placeholder; the images are captured from
                // renderContent, so the map appears in them.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.live_screen_activity_map_placeholder, mMapRender);
                transaction.addToBackStack(null);
                transaction.commit();

                //Make sure we attach the map service to this activity
                MapService.getInstance().startService(this);
            }
        } else if (mWorkout.getWorkoutType() == 1 &&
                mWorkout.getProgram() == 0){
            ReportDataSource reportDataSource = new ReportDataSource(mWorkout.getSessionId());

            mHasMap = true;

            MapRender.MapRenderData mapInfo = reportDataSource.getCyclingReportData().getMapInfo(true,
                    false,
                    new MapRender.RGBAColor(ReportActivity.REPORT_MAP_LOW_SPEED_COLOR),
                    new MapRender.RGBAColor(ReportActivity.REPORT_MAP_MEDIUM_SPEED_COLOR),
                    new MapRender.RGBAColor(ReportActivity.REPORT_MAP_HIGH_SPEED_COLOR),
                    new MapRender.RGBAColor(ReportActivity.REPORT_MAP_OVERLAY_COLOR));

            mMapRender = MapRender.newInstance(MapService.getInstance().getService());
            mMapRender.setForReport(true);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.live_screen_activity_map_placeholder, mMapRender);
            transaction.addToBackStack(null);
            transaction.commit();

            //Make sure we attach the map service to this activity
            MapService.getInstance().startService(this);

            mMapRender.forInterval = false;
            mMapRender.setMapRenderData(mapInfo);
        } else {
            mHasMap = false;
        }

        // The snapshot arrives later, so the callback swaps the live map for a still image: it
        // shows the snapshot as the background, hides the map view, captures renderContent again
        // and puts the result in the map slot. It needs setupImages to have filled mBitmaps and
        // mImageViews up to that index already.
        if (mHasMap) {
            mMapRender.setSnapShotCallback(new MapRender.OnSnapshotCallback(){
                @Override
                public void onSnapshot(Bitmap bitmap) {
                    int index = indexForMap();
                    MrAssert.mrAssert(index >= 0, "index must >= 0");
                    backgroundImage.setImageBitmap(bitmap);
                    largeLogo.setVisibility(View.GONE);
                    smallLogo.setVisibility(View.VISIBLE);
                    metricBlock.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    mMapRender.setMapViewVisible(false);

                    Bitmap mapImage = getBitmapFromView(renderContent);

                    mBitmaps.set(index, mapImage);
                    mImageViews.get(index).setImageBitmap(mapImage);

                    // The large preview is refreshed only when the map slot is the one on screen.
                    if (mSelectedIndex == index) {
                        mainImage.setImageBitmap(mBitmaps.get(index));
                    }
                }
            });

            mMapRender.takeSnapShot();
        }
    }

    /**
     * Fixes the order of the slots. With a long image and a map this gives [METRIC, MAP,
     * LONG_REPORT]; without a long image and with a map it gives [LOGO, METRIC, MAP].
     */
    private void determineShareTypes() {
        if (sLongImage != null) {
            mShareTypes.add(SHARE_TYPE_METRIC);
            if (mHasMap) {
                mShareTypes.add(SHARE_TYPE_MAP);
            }
            mShareTypes.add(SHARE_TYPE_LONG_REPORT);
        } else {
            mShareTypes.add(SHARE_TYPE_LOGO);
            mShareTypes.add(SHARE_TYPE_METRIC);
            if (mHasMap) {
                mShareTypes.add(SHARE_TYPE_MAP);
            }
        }
    }

    /**
     * Rebuilds every image. For each slot it sets the overlay views to that type's look, then
     * addImage captures renderContent in that state, so the order of the visibility changes and
     * captures matters. The views keep the last slot's look afterwards.
     */
    private void setupImages() {
        mBitmaps.clear();
        mImageList.removeAllViews();
        mImageViews.clear();

        int index;
        // Starts on the metric slot. With [LOGO, METRIC, MAP] that is index 1; with a long image
        // it is index 0.
        int selectedIndex = 0;
        backgroundImage.setVisibility(View.VISIBLE);

        for (index = 0; index < mShareTypes.size(); index++) {
            switch (mShareTypes.get(index)) {
                case SHARE_TYPE_LOGO:
                    metricBlock.setVisibility(View.GONE);
                    smallLogo.setVisibility(View.GONE);
                    largeLogo.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    break;
                case SHARE_TYPE_METRIC:
                    metricBlock.setVisibility(View.VISIBLE);
                    smallLogo.setVisibility(View.VISIBLE);
                    largeLogo.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    selectedIndex = index;
                    break;
                // The background is made invisible so the live map under it is captured; this
                // first map capture is later replaced by the snapshot callback.
                case SHARE_TYPE_MAP:
                    metricBlock.setVisibility(View.VISIBLE);
                    smallLogo.setVisibility(View.VISIBLE);
                    largeLogo.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.INVISIBLE);
                    mMapRender.setMapViewVisible(true);
                    mMapRender.restoreMapState(true);
                    this.findViewById(R.id.live_screen_activity_map_placeholder).setVisibility(View.VISIBLE);
                    break;
                // All overlays are hidden, but addImage uses sLongImage for this slot instead of a
                // capture.
                case SHARE_TYPE_LONG_REPORT:
                    metricBlock.setVisibility(View.GONE);
                    smallLogo.setVisibility(View.GONE);
                    largeLogo.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);

                    break;
                default:
                    MrAssert.unreachable();
            }
            addImage(index);
        }

        selectImage(selectedIndex);
    }

    /**
     * Draws the view through its drawing cache and copies the result to an ARGB_8888 bitmap, so
     * the returned image stays separate from the cache that is destroyed right after.
     */
    private Bitmap getBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        MrAssert.mrAssert(b != null, "getDrawingCache() returned null");
        Bitmap b2 = b.copy(Bitmap.Config.ARGB_8888, false);
        view.destroyDrawingCache();
        return b2;
    }

    /**
     * setupImages calls this with indexes 0, 1, 2… in order, so each add(index, …) appends and the
     * lists stay aligned.
     */
    private void addImage(final int index) {
        SquareImageView imageView = new SquareImageView(this);

        Bitmap bitmap;

        if (mShareTypes.get(index) == SHARE_TYPE_LONG_REPORT) {
            bitmap = sLongImage;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            bitmap = getBitmapFromView(renderContent);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        mBitmaps.add(index, bitmap);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setImageBitmap(bitmap);
        // Width 0 with weight 1 splits the strip evenly: three thumbnails each get a third of the
        // row, minus the 8 dp margins on each side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        int margin = ApplicationContextReference.getPixelsOfDp(8);
        lp.setMarginStart(margin);
        lp.setMarginEnd(margin);
        imageView.setLayoutParams(lp);
        // The 2 dp padding lets the background colour show as a frame, which selectImage uses to
        // mark the selection.
        int padding = ApplicationContextReference.getPixelsOfDp(2);
        imageView.setPadding(padding, padding, padding, padding);
        mImageList.addView(imageView);

        mImageViews.add(index, imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index is captured per thumbnail, so each click selects its own slot.
                selectImage(index);
            }
        });
    }

    /**
     * Returns the position of the first MAP slot, or -1 when there is none.
     */
    private int indexForMap() {
        int index;

        for (index = 0; index < mShareTypes.size(); index++) {
            if (mShareTypes.get(index) == SHARE_TYPE_MAP) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Shows the chosen bitmap large. The long report is fitted whole, and the square captures are
     * cropped to fill.
     */
    private void selectImage(int index) {
        mainImage.setImageBitmap(mBitmaps.get(index));
        mSelectedIndex = index;

        if (mShareTypes.get(index) == SHARE_TYPE_LONG_REPORT) {
            mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // The selected thumbnail is fully opaque with a white frame; a long report gets no frame.
        // The others drop to alpha 173 out of 255 with no frame.
        for (int i = 0; i < mImageViews.size(); i++) {
            if (i == index) {
                mImageViews.get(i).setImageAlpha(255);
                if (mShareTypes.get(i) == SHARE_TYPE_LONG_REPORT) {
                    mImageViews.get(i).setBackgroundColor(ApplicationContextReference.getColor(R.color.ClearColor));
                } else {
                    mImageViews.get(i).setBackgroundColor(ApplicationContextReference.getColor(R.color.MoovWhite));
                }
            } else {
                mImageViews.get(i).setImageAlpha(173);
                mImageViews.get(i).setBackgroundColor(ApplicationContextReference.getColor(R.color.ClearColor));
            }
        }
    }

    /**
     * Without permission this only sends the request; onRequestPermissionsResult or
     * onActivityResult calls back into this method once it is granted.
     */
    @OnClick(R.id.share_button)
    public void onShareClicked() {
        try {
            if (ContextCompat.checkSelfPermission(this, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ShareActivity.this, new String[] {PERMISSION}, ACTIVITY_REQUEST_PERMISSION);
            } else {
                // Creates an empty MediaStore image entry first, then writes the JPEG at quality
                // 100 into it, so the share intent can pass its content URI.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream outstream = getContentResolver().openOutputStream(uri);
                    if (outstream != null) {
                        mBitmaps.get(mSelectedIndex).compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                        outstream.close();

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/jpeg");

                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(intent, "Share"));
                        } else {
                            OutputGlobals.default_e("intent.resolveActivity(getPackageManager()) returns null");
                        }

                        // image_type is the slot position, so the same value can mean a different
                        // type: 0 is LOGO without a long image and METRIC with one.
                        OutputGlobals.logEvent(47, "report_image_shared",
                                "workout_type", mWorkout.getWorkoutType(),
                                "workout_program", mWorkout.getProgram(),
                                "has_photo", mWorkout.hasWorkoutPhoto(),
                                "image_type", mSelectedIndex
                        );
                    }
                } else {
                    OutputGlobals.default_("can't get uri from MediaStore");
                }
            }
        } catch (Exception e) {
            OutputGlobals.system_e("something wrong in image share: " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mMapRender != null) {
            mMapRender.onResume();
        }

        // Runs setupImages only while no images exist, which in practice means the first resume.
        // It is posted to mainImage, not called directly.
        if (mBitmaps.isEmpty()) {
            mainImage.post(new Runnable() {
                @Override
                public void run() {
                    setupImages();
                }
            });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mMapRender != null) {
            mMapRender.onPause();
        }
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
        if (mMapRender != null) {
            mMapRender.onLowMemory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Back from the app settings screen: share again only if the user turned the permission on
        // there.
        if (requestCode == REQUEST_APP_SETTINGS) {
            if (ContextCompat.checkSelfPermission(this,
                    PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                onShareClicked();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ACTIVITY_REQUEST_PERMISSION) {
            // If permission is granted the share resumes at once. If it is denied, a dialog offers
            // to open this app's settings page.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onShareClicked();
            } else {
                final BasicDialog dialog = new BasicDialog(this);
                dialog.setTitle(Localized.get(R.string.android_app_system_permission_common_title));
                dialog.setMessage(Localized.get(R.string.android_app_system_permission_photo_sharing_message));
                dialog.setOKButtonText(Localized.get(R.string.android_app_system_permission_common_go_to_settings));
                dialog.setCancelButtonText(Localized.get(R.string.common_cancel));

                dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                    @Override
                    public void onDismiss(BasicDialog dialog) {
                    }

                    @Override
                    public void onCancel(BasicDialog dialog) {
                    }

                    @Override
                    public void onOK(BasicDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // Starts the settings page for a result so that onActivityResult can
                        // re-check the permission on return.
                        startActivityForResult(intent, REQUEST_APP_SETTINGS);
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static image so the next ShareActivity does not reuse an old long report, and
        // drops the reference to the bitmap.
        sLongImage = null;
    }

    /**
     * Groups a GPS path, split statistics, a speed distribution and a sharing flag as one value.
     */
    private static class MapInitData {
        CommonDataBuilder.ReportGpsSample[] graphPath;
        CommonDataBuilder.SplitStats[] splitStats;
        CommonDataBuilder.SpeedDistribution speed_distribution;
        boolean forSharing;

        public MapInitData(CommonDataBuilder.ReportGpsSample[] path, CommonDataBuilder.SplitStats[] splits, CommonDataBuilder.SpeedDistribution dist, boolean shared) {
            graphPath = path;
            splitStats = splits;
            speed_distribution = dist;
            forSharing = shared;
        }
    }
}
