/*
 * A row view that shows how to connect a device: an illustration, a name, an instruction, an
 * optional right-hand illustration and a block for users without the device. Construction inflates
 * the layout into the row and binds its child views into the annotated fields. The three setters
 * only store state, and update reads that state to pick the image, the texts and which containers
 * are visible. Heart rate monitor rows branch on mHrmUsecase and a build flag, and other rows
 * branch on mMotionTagUsecase. Callers must call update after the setters for changes to show.
 */
package cc.moov.sharedlib.ui.connect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.Localized;
import cc.moov.common.MrAssert;
import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;

public class DeviceIllustrationRowView extends LinearLayout {

    @BindView(R.id.illus_container)
    View mIllusContainer;
    @BindView(R.id.right_illus_container)
    View mRightIllusContainer;
    @BindView(R.id.illus_text1)
    TextView mIllusText1;
    @BindView(R.id.illus_text2)
    TextView mIllusText2;
    @BindView(R.id.img_illus)
    ImageView mImgIllus;
    @BindView(R.id.legacy_hrm_container)
    View mLegacyHRMContainer;
    @BindView(R.id.legacy_heart_icon_text_view)
    TextView mLegacyHeartIconTextView;
    @BindView(R.id.buy_container)
    View mBuyContainer;
    @BindView(R.id.dont_have_text_view)
    TextView mDontHaveTextView;
    @BindView(R.id.btn_buy_moov)
    public Button mBuyButton;

    public DeviceIllustrationRowView(Context context) {
        super(context, null);
        init(null, 0);
    }

    public DeviceIllustrationRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null, 0);
    }

    public DeviceIllustrationRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(null, 0);
    }

    /**
     * Unset, these default to false and 0, and an update with mIsHrm true and mHrmUsecase 0 falls
     * into the unreachable branch.
     */
    private boolean mIsHrm;
    private int mHrmUsecase;
    private int mMotionTagUsecase;

    private void init(AttributeSet attrs, int defStyle) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_device_list_illustration, this);
        // Fills the @BindView fields from the inflated layout through
        // DeviceIllustrationRowView_ViewBinding, and each id must exist there or binding throws.
        ButterKnife.bind(this, view);

        // The icon markup is turned into styled text once, at construction, and update never
        // changes it.
        mLegacyHeartIconTextView.setText(SMLParser.parse("{{ic24:hrmstatus}}"));
    }

    public void setHrm(boolean isHrm) {
        this.mIsHrm = isHrm;
    }

    public void setHrmUsecase(int hrmUsecase) {
        this.mHrmUsecase = hrmUsecase;
    }

    public void setMotionTagUsecase(int motionTagUsecase) {
        this.mMotionTagUsecase = motionTagUsecase;
    }

    public void update() {

        final ImageView imgIllus = this.mImgIllus;
        final TextView illusText1 = this.mIllusText1;
        final TextView illusText2 = this.mIllusText2;
        // It must be assigned on every path through the branches below before the single use at
        // the end.
        boolean showRightIllusContainer;
        if (mIsHrm) {

            // Heart rate monitor section
            switch (mHrmUsecase) {
                // Use cases 1 and 3 are the only ones that show the right-hand illustration
                // container.
                case 1:
                case 3:
                    imgIllus.setImageResource(R.drawable.img_connect_illu_sweat);
                    illusText1.setText(Localized.get(R.string.app_connection_device_names_moov_hr_sweat));
                    illusText2.setText(Localized.get(R.string.app_connection_device_instruction_to_connect_moov_hr_sweat));
                    showRightIllusContainer = true;
                    break;
                case 2:
                    imgIllus.setImageResource(R.drawable.img_connect_illu_swim);
                    illusText1.setText(Localized.get(R.string.app_connection_device_names_moov_hr_swim));
                    illusText2.setText(Localized.get(R.string.app_connection_device_instruction_to_connect_moov_hr_sweat));
                    showRightIllusContainer = false;
                    break;
                case 4:
                    imgIllus.setImageResource(R.drawable.img_connect_illu_firm_hr);
                    illusText1.setText(Localized.get(R.string.app_connection_device_names_moov_hr_sweat));
                    illusText2.setText(Localized.get(R.string.app_connection_device_instruction_to_connect_moov_hr_sweat));
                    showRightIllusContainer = false;
                    break;
                case 5:
                    imgIllus.setImageResource(R.drawable.img_connect_illu_sweat);
                    illusText1.setText(Localized.get(R.string.app_connection_device_names_moov_hr_sweat));
                    illusText2.setText(Localized.get(R.string.app_connection_device_instruction_to_connect_moov_hr_sweat));
                    showRightIllusContainer = false;
                    break;
                // The default assigns showRightIllusContainer too, since Java needs it set on
                // every path, and then reports the value through MrAssert.
                default:
                    showRightIllusContainer = false;
                    MrAssert.unreachable();
                    break;
            }

            // With the flag on, the illustration and buy block show; with it off, the legacy
            // container takes their place and buy is hidden.
            if(BuildConfiguration.HR_WORKOUT_ENABLED) {
                mIllusContainer.setVisibility(View.VISIBLE);
                mLegacyHRMContainer.setVisibility(View.GONE);
                mBuyContainer.setVisibility(View.VISIBLE);
            } else {
                mIllusContainer.setVisibility(View.GONE);
                mLegacyHRMContainer.setVisibility(View.VISIBLE);
                mBuyContainer.setVisibility(View.GONE);
            }

            // Runs after the flag check so it overrides it: with mHrmUsecase 4 and the flag off,
            // the legacy container shown above is hidden again and the illustration returns.
            if (mHrmUsecase == 4) {
                // No buy button for this use case, always show the illustration
                mBuyContainer.setVisibility(View.GONE);
                mIllusContainer.setVisibility(View.VISIBLE);
                mLegacyHRMContainer.setVisibility(View.GONE);
            }

            mDontHaveTextView.setText(Localized.get(R.string.app_connection_no_device_heart_rate_monitor_message));

        } else {
            // Only cases 1 and 4 touch mBuyContainer, and both hide it. Cases 2 and 3 and
            // unmatched values keep its visibility from the layout or an earlier update, and
            // unmatched values also keep the previous image.
            switch (mMotionTagUsecase) {
                case 1:
                    imgIllus.setImageResource(R.drawable.illus_pressmoov_generic);
                    mBuyContainer.setVisibility(View.GONE);
                    break;
                case 2:
                    imgIllus.setImageResource(R.drawable.illus_pressmoov_wrist);
                    break;
                case 3:
                    imgIllus.setImageResource(R.drawable.img_connect_illu_now);
                    break;
                case 4:
                    imgIllus.setImageResource(R.drawable.illus_pressmoov_generic);
                    mBuyContainer.setVisibility(View.GONE);
                    break;
            }

            // Texts and container visibility are the same for every motion tag use case.
            illusText1.setText(Localized.get(R.string.app_connection_device_names_moov_now_and_classic));
            illusText2.setText(Localized.get(R.string.app_connection_device_instruction_to_connect_moov_now));
            mIllusContainer.setVisibility(View.VISIBLE);
            mLegacyHRMContainer.setVisibility(View.GONE);
            mDontHaveTextView.setText(Localized.get(R.string.app_connection_no_device_moov_message));
            showRightIllusContainer = false;
        }
        mRightIllusContainer.setVisibility(showRightIllusContainer ? View.VISIBLE : View.GONE);

    }


}
