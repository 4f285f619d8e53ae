/*
 * Wraps a native configuration object, created per workout type and program, and exposes its
 * settings, its asset-download controls and its config blocks to Java, turning those blocks into
 * Android views. initializeInContainer fetches the block data sources from native code, gives each
 * one the manager's Delegate, and appends the matching view for each to a LinearLayout.
 * updateViews later refreshes those views and shows or hides each one according to its data
 * source. A static map shared across the process lets one screen hand an object, such as a block's
 * data source, to an activity under a string key. The native handle is created in the constructor
 * and freed by release, which runs from finalize.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.Theme;

import java.util.HashMap;

public class WorkoutConfigManager {

    /**
     * Process-wide store keyed by string, where entries stay until they are removed or
     * overwritten. WorkoutNameSearchActivity reads its data source from here under its own key, so
     * that entry must be saved before the activity starts.
     */
    protected static HashMap<String, Object> mConfigHolder = new HashMap<String, Object>();

    public static Object getConfig(String key) {
        return mConfigHolder.get(key);
    }

    public static void removeConfig(String key) {
        mConfigHolder.remove(key);
    }

    public static void saveConfig(String key, Object object) {
        mConfigHolder.put(key, object);
    }

    /**
     * Public factory for the manager. The constructor is protected, so code outside this package
     * and its subclasses has to come through here.
     */
    public static WorkoutConfigManager create(int workoutType, int program) {
        WorkoutConfigManager manager = new WorkoutConfigManager(workoutType, program);
        return manager;
    }

    /**
     * Frees the native instance when the garbage collector reclaims this object, so the timing of
     * that cleanup is up to the collector.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * Resetting the handle to 0 turns a second call into a no-op, so the native instance is
     * destroyed at most once.
     */
    private void release() {
        if(mCppInstance != 0) {
            nativeDestroyCppInstance(mCppInstance);
            mCppInstance = 0;
        }
    }

    /**
     * Status codes for asset downloads. getAssetDownloadStatus returns the native int unchanged,
     * and no mapping to these names is done here.
     */
    public static final int ASSET_DOWNLOAD_STATUS_NOT_STARTED = 0;
    public static final int ASSET_DOWNLOAD_STATUS_CONNECTING = 1;
    public static final int ASSET_DOWNLOAD_STATUS_DOWNLOADING = 2;
    public static final int ASSET_DOWNLOAD_STATUS_COMPLETE = 3;
    public static final int ASSET_DOWNLOAD_STATUS_CANCELED = 4;

    /**
     * Callbacks that config blocks use to reach the hosting screen. Every block gets the manager's
     * delegate in initializeInContainer, and WorkoutNameSearchActivity calls updateUI on it after
     * it changes the stored text.
     */
    public interface Delegate {
        void showConfigPageWithTitle(CharSequence title, ConfigBlockDataSource[] blocks);
        void showPopup(CharSequence message);
        void showActivity(Class<?> cls);
        void updateUI();
    }

    /**
     * Each view built in initializeInContainerFromConfig is cast to this type, and in updateViews
     * it is cast to View. Every view class used there must therefore be both a View and a
     * ConfigView.
     */
    public interface ConfigView {
        ConfigBlockDataSource getDataSource();
        void updateUI();
    }

    public interface ConfigViewWithHint extends ConfigView {
        boolean showHint();
    }

    /**
     * Base class of the block data sources returned by native code. It carries the native block
     * handle and the delegate that is assigned when the views are built.
     */
    public static class ConfigBlockDataSource {

        protected long mCppInstance;
        Delegate mDelegate;

        public Delegate getDelegate() {
            return mDelegate;
        }

        public void setDelegate(Delegate delegate) {
            mDelegate = delegate;
        }

        /**
         * Queried by updateViews after each refresh: true collapses the block's view to GONE, and
         * false makes it VISIBLE.
         */
        public boolean getHidden(){
            return nativeGetHidden(mCppInstance);
        }

        private static native boolean nativeGetHidden(long cppInstance);

    }

    /** Handle of the native config manager; 0 once released. */
    protected long mCppInstance = 0;

    /**
     * The workout type and program are kept so that getDownloadAssetPath can pass them back to
     * native code together with the handle.
     */
    protected int mWorkoutType;

    protected int mProgram;

    /**
     * Stays null until setDelegate is called. initializeInContainer hands whatever delegate is set
     * at that moment to every block, and a delegate set later is not pushed to blocks that were
     * already built.
     */
    private Delegate mDelegate;

    protected WorkoutConfigManager(int workoutType, int program) {
        mWorkoutType = workoutType;
        mProgram = program;
        mCppInstance = nativeCreateCppInstance(workoutType, program);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    private static native long nativeCreateCppInstance(int activityType, int workoutProgram);
    private static native void nativeDestroyCppInstance(long cppInstance);

    private static native ConfigBlockDataSource[] nativeGetConfigBlocks(long cppInstance);
    private static native boolean nativeIsMainButtonDisabled(long cppInstance);
    private static native boolean nativeIsGPSDisabled(long cppInstance);
    private static native boolean nativeShowHint(long cppInstance);
    private static native String nativeCustomTextInMainButton(long cppInstance);
    private static native int nativeGetAssetDownloadStatus(long cppInstance);
    private static native void nativeDownloadAssets(long cppInstance);
    private static native void nativeCancelDownloadAssets(long cppInstance);
    private static native void nativeDeleteAssets(long cppInstance);
    private static native String nativeGetDownloadAssetPath(long cppInstance, int activityType, int program);
    private static native String nativeGetDownloadProgressDescription(long cppInstance);
    private static native void nativeApplyConfig(long cppInstance, Intent intentToBeStartedNext);

    public static native void nativeDownloadAllAssets();

    /**
     * Builds one view per recognised block, in block order, and appends the views to the
     * container. The returned array has blocks.length slots but is filled from the front only for
     * blocks that produced a view, so trailing slots stay null when a block matches none of the
     * types below. Example: blocks [toggle, unknown, picker] give [toggleView, pickerView, null].
     */
    public static ConfigView[] initializeInContainerFromConfig(LinearLayout container, ConfigBlockDataSource[] blocks, Delegate delegate, boolean addLine) {

        ConfigView[] views = new ConfigView[blocks.length];

        int i = 0;
        for (ConfigBlockDataSource block : blocks) {

            // Every block gets the delegate, even a block that produces no view.
            block.setDelegate(delegate);

            View view = null;

            // The first matching data-source type decides which view is built. A block that
            // matches none of them leaves view null and is skipped.
            if (block instanceof LevelChooserView.LevelChooserDataSource) {
                LevelChooserView.LevelChooserDataSource dataSource = (LevelChooserView.LevelChooserDataSource) block;
                LevelChooserView levelChooserView = new LevelChooserView(container.getContext());
                levelChooserView.setDataSource(dataSource);
                view = levelChooserView;
            }
            else if (block instanceof ToggleOptionView.ToggleOptionDataSource) {
                ToggleOptionView.ToggleOptionDataSource dataSource = (ToggleOptionView.ToggleOptionDataSource) block;
                ToggleOptionView toggleOptionView = new ToggleOptionView(container.getContext());
                toggleOptionView.setDataSource(dataSource);
                view = toggleOptionView;
            }
            else if (block instanceof LabelWithButtonView.LabelWithButtonDataSource) {
                LabelWithButtonView.LabelWithButtonDataSource dataSource = (LabelWithButtonView.LabelWithButtonDataSource) block;
                LabelWithButtonView labelWithButtonView = new LabelWithButtonView(container.getContext());
                labelWithButtonView.setDataSource(dataSource);
                view = labelWithButtonView;
            }
            else if (block instanceof WorkoutProgressView.WorkoutProgressDataSource) {
                WorkoutProgressView.WorkoutProgressDataSource dataSource = (WorkoutProgressView.WorkoutProgressDataSource) block;
                WorkoutProgressView workoutProgreeView = new WorkoutProgressView(container.getContext());
                workoutProgreeView.setDataSource(dataSource);
                view = workoutProgreeView;
            }
            else if (block instanceof DropdownListView.DropdownListDataSource) {
                DropdownListView.DropdownListDataSource dataSource = (DropdownListView.DropdownListDataSource) block;
                DropdownListView dropdownListView = new DropdownListView(container.getContext());
                dropdownListView.setDataSource(dataSource);
                view = dropdownListView;
            }
            else if (block instanceof ConfigTextView.TextDataSource) {
                ConfigTextView.TextDataSource dataSource = (ConfigTextView.TextDataSource) block;
                ConfigTextView textView = new ConfigTextView(container.getContext());
                textView.setDataSource(dataSource);
                view = textView;
            }
            else if (block instanceof HeartRateGraphView.HeartRateGraphDataSource) {
                HeartRateGraphView.HeartRateGraphDataSource dataSource = (HeartRateGraphView.HeartRateGraphDataSource) block;
                HeartRateGraphView heartRateView = new HeartRateGraphView(container.getContext());
                heartRateView.setDataSource(dataSource);
                view = heartRateView;
            }
            else if (block instanceof LapPickerView.LapPickerDataSource) {
                LapPickerView.LapPickerDataSource dataSource = (LapPickerView.LapPickerDataSource) block;
                LapPickerView lapPickerView = new LapPickerView(container.getContext());
                lapPickerView.setDataSource(dataSource);
                view = lapPickerView;
            }
            else if (block instanceof ListView.ListDataSource) {
                ListView.ListDataSource dataSource = (ListView.ListDataSource) block;
                ListView manualNoteView = new ListView(container.getContext());
                manualNoteView.setDataSource(dataSource);
                view = manualNoteView;
            }
            else if (block instanceof TextEntryWithSearchBarView.TextEntryWithSearchBarSource) {
                TextEntryWithSearchBarView.TextEntryWithSearchBarSource dataSource = (TextEntryWithSearchBarView.TextEntryWithSearchBarSource) block;
                TextEntryWithSearchBarView extensionView = new TextEntryWithSearchBarView(container.getContext());
                extensionView.setDataSource(dataSource);
                view = extensionView;
            }
            else if (block instanceof LinkToConfigView.LinkToConfigSource) {
                LinkToConfigView.LinkToConfigSource dataSource = (LinkToConfigView.LinkToConfigSource) block;
                LinkToConfigView extensionViewLink = new LinkToConfigView(container.getContext());
                extensionViewLink.setDataSource(dataSource);
                view = extensionViewLink;
            }
            else if (block instanceof SectionHeaderView.SectionHeaderDataSource) {
                SectionHeaderView.SectionHeaderDataSource dataSource = (SectionHeaderView.SectionHeaderDataSource) block;
                SectionHeaderView extensionViewHeader = new SectionHeaderView(container.getContext());
                extensionViewHeader.setDataSource(dataSource);
                view = extensionViewHeader;
            }
            else if (block instanceof SectionFooterView.SectionFooterDataSource) {
                SectionFooterView.SectionFooterDataSource dataSource = (SectionFooterView.SectionFooterDataSource) block;
                SectionFooterView extensionViewFooter = new SectionFooterView(container.getContext());
                extensionViewFooter.setDataSource(dataSource);
                view = extensionViewFooter;
            }
            else if (block instanceof FlatListView.FlatListDataSource) {
                FlatListView.FlatListDataSource dataSource = (FlatListView.FlatListDataSource) block;
                FlatListView flatListView = new FlatListView(container.getContext());
                flatListView.setDataSource(dataSource);
                view = flatListView;
            }
            else if (block instanceof PickerView.PickerDataSource) {
                PickerView.PickerDataSource dataSource = (PickerView.PickerDataSource) block;
                PickerView pickerView = new PickerView(container.getContext());
                pickerView.setDataSource(dataSource);
                view = pickerView;
            }

            if (view != null) {

                // A divider goes before a view only when the container already holds children,
                // including any that were added before this call, so no line appears above the
                // first child. When addLine is false, no dividers are added at all.
                if(addLine && container.getChildCount() > 0) {

                    View lineView = new View(container.getContext());

                    // The line is added before its layout params are read, because addView assigns
                    // the LinearLayout's default params. Before that, getLayoutParams returns
                    // null, and the cast and setMargins would fail.
                    container.addView(lineView);

                    LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();

                    int margin = ApplicationContextReference.getPixelsOfDp(16);
                    // Insets the 1-pixel line by 16dp on each side with a top margin of -1 pixel.
                    // A width of -1 is MATCH_PARENT.
                    lineParams.setMargins(margin, -1, margin, 0);
                    lineParams.height = 1;
                    lineParams.width = -1;
                    lineView.setLayoutParams(lineParams);

                    lineView.setBackgroundColor(Theme.mixColor(lineView.getResources().getColor(R.color.MoovWhite), lineView.getResources().getColor(R.color.MoovBlack_Divider)));
                }

                container.addView(view);

                // Throws ClassCastException if a view class does not implement ConfigView.
                views[i] = (ConfigView) view;

                i++;
            }
        }

        return views;
    }

    /**
     * Refreshes each view, then syncs its visibility with the hidden flag of its data source,
     * changing the visibility only when it differs from the current value. A null array is
     * skipped, and so are null slots such as the trailing ones left by
     * initializeInContainerFromConfig.
     */
    public static void updateViews(ConfigView[] views) {
        if (views != null) {
            for (ConfigView view : views) {
                if (view != null) {
                    view.updateUI();

                    if( view.getDataSource() != null) {

                        int newVisibility = (view.getDataSource().getHidden()) ? View.GONE : View.VISIBLE;

                        if (view != null && ((View)view).getVisibility() != newVisibility) {
                            ((View)view).setVisibility(newVisibility);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the block list from the native instance on every call, so calling this twice appends
     * a second set of views to the same container.
     */
    public ConfigView[] initializeInContainer(LinearLayout container) {

        ConfigBlockDataSource []blocks = nativeGetConfigBlocks(mCppInstance);
        return initializeInContainerFromConfig(container, blocks, mDelegate, true);
    }

    public boolean isMainButtonDisabled() {
        return nativeIsMainButtonDisabled(mCppInstance);
    }

    public boolean isGPSDisabled() {
        return nativeIsGPSDisabled(mCppInstance);
    }

    public boolean showHint() {
        return nativeShowHint(mCppInstance);
    }

    /**
     * Turns the native button label into styled text. A null or empty string yields null rather
     * than an empty styled value: for example, "" returns null, while any non-empty label goes
     * through SMLParser.
     */
    public CharSequence customTextInMainButton() {

        String text = nativeCustomTextInMainButton(mCppInstance);
        if(text == null || text.length() == 0) {
            return null;
        }
        else {
            return SMLParser.parse(text);
        }
    }

    public int getAssetDownloadStatus() {
        return nativeGetAssetDownloadStatus(mCppInstance);
    }

    /**
     * The download, cancel and delete calls only forward to native code and return nothing.
     * Progress can be read back through getAssetDownloadStatus and getDownloadProgressDescription.
     */
    public void downloadAssets() {
        nativeDownloadAssets(mCppInstance);
    }

    public void cancelDownloadAssets() {
        nativeCancelDownloadAssets(mCppInstance);
    }

    public void deleteAssets() {
        nativeDeleteAssets(mCppInstance);
    }

    public String getDownloadAssetPath() {
        return nativeGetDownloadAssetPath(mCppInstance, mWorkoutType, mProgram);
    }

    /**
     * Unlike customTextInMainButton, this parses the native string as SML without first checking
     * it for null or empty.
     */
    public CharSequence getDownloadProgressDescription() {
        return SMLParser.parse(nativeGetDownloadProgressDescription(mCppInstance));
    }

    public void applyConfig(Intent intent) {
        nativeApplyConfig(mCppInstance, intent);
    }


}
