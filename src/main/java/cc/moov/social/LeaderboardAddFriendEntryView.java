/*
 * Renders one row of the add-friend leaderboard list: avatar, title, optional subtitle, an
 * optional icon and up to two styled action buttons. The constructors inflate the row layout into
 * the view, bind its children and wrap the two button views in holders. setButtons styles each
 * slot from a type code, stores the code as that view's tag and routes taps through onButtonTapped
 * to the single mHandler. The static setup helpers turn a request, moover or invite row into calls
 * to setUserInfo, setButtons and showIcon. They then install a handler that performs the social
 * action for the tapped type before passing the type on to the caller's handler.
 */
package cc.moov.social;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.ui.AvatarView;
import cc.moov.social.helpers.SocialLeaderboardRequestHelper;
import cc.moov.social.helpers.SocialUtil;
import cc.moov.social.models.SocialContactModel;
import cc.moov.social.models.SocialFriendModel;
import cc.moov.social.models.SocialFriendSourceModel;
import cc.moov.social.models.SocialRequestModel;

public class LeaderboardAddFriendEntryView extends FrameLayout {

    /**
     * Button type codes given to setButtons; the same code is stored as the button's tag and
     * handed to the handler on a tap. UNKNOWN matches no case in setButtons, so such a button gets
     * only a zero minimum width, a tag and a listener, and keeps whatever look it had before.
     */
    public static final int UNKNOWN = 0;
    public static final int FOLLOW_USER = 1;
    public static final int REQUEST_PENDING = 2;
    public static final int ALREADY_FRIEND = 3;
    public static final int INVITE_USER = 4;
    public static final int INVITE_SENT = 5;
    public static final int ACCEPT_REQUEST = 6;
    public static final int DECLINE_REQUEST = 7;

    /**
     * Slot positions compared against the loop index in setButtons.
     */
    public static final int ADD_FRIEND_BUTTON_1 = 0;
    public static final int ADD_FRIEND_BUTTON_2 = 1;

    @BindView(R.id.container) View mContainer;
    @BindView(R.id.title) TextView mTitleView;
    @BindView(R.id.subtitle) TextView mSubTitleView;
    @BindView(R.id.avatar) AvatarView mAvatarView;
    @BindView(R.id.moov_user_icon) ImageView mMoovUserIcon;
    @BindView(R.id.button1) View mButton1View;
    @BindView(R.id.button2) View mButton2View;

    /**
     * Single tap listener; each setup helper replaces it, and while it is null taps are ignored.
     */
    private LeaderboardAddFriendEntryHandler mHandler;

    /**
     * Pairs a button's root view with its title and image children, bound by id inside that view,
     * so both buttons share one styling path.
     */
    static class AddFriendButtonHolder {

        @BindView(R.id.social_button_title) TextView mTextView;
        @BindView(R.id.social_button_img) ImageView mImageView;
        View mView;
        AddFriendButtonHolder(View view) {
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Created in init, so both exist before any setter runs.
     */
    AddFriendButtonHolder mButtonHolder1;
    AddFriendButtonHolder mButtonHolder2;

    /**
     * Receives the type code of the tapped button, such as ACCEPT_REQUEST, not its slot position.
     */
    public interface LeaderboardAddFriendEntryHandler {
        void onButtonClick(int buttonNumber);
    }

    public LeaderboardAddFriendEntryView(Context context) {
        super(context);
        init();
    }

    public LeaderboardAddFriendEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeaderboardAddFriendEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The fields are bound before the holders are built because the holders need mButton1View and
     * mButton2View to be set.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.view_social_leaderboard_add_friend_entry, this);
        ButterKnife.bind(this, v);

        mButtonHolder1 = new AddFriendButtonHolder(mButton1View);
        mButtonHolder2 = new AddFriendButtonHolder(mButton2View);
    }

    public void setHeight(int height) {
        // Height is in pixels and is written into the container's current layout params.
        mContainer.getLayoutParams().height = height;
    }

    public void showIcon(boolean show) {
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without the icon
        // line up.
        mMoovUserIcon.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setUserInfo(long userId, int gender, String title, String subTitle) {
        // Set title
        mTitleView.setText(title);

        // Set subtitle (if needed)
        mSubTitleView.setText(subTitle);
        // A null or empty subtitle collapses its line with GONE so the row shows the title alone.
        if (subTitle != null && subTitle.length() > 0) {
            mSubTitleView.setVisibility(View.VISIBLE);
        } else {
            mSubTitleView.setVisibility(View.GONE);
        }

        // Set avatar
        mAvatarView.loadAvatar(userId);
    }

    public void setButtons(int[] types) {
        // Array length decides visibility: empty hides both buttons, one entry shows only the
        // first, two or more show both.
        boolean isShowingButton1 = types.length > 0;
        boolean isShowingButton2 = types.length > 1;

        mButtonHolder1.mView.setVisibility(isShowingButton1 ? View.VISIBLE : View.GONE);
        mButtonHolder2.mView.setVisibility(isShowingButton2 ? View.VISIBLE : View.GONE);

        for (int i=0; i < types.length; i++) {
            // Index 0 maps to the first holder and every later index maps to the second.
            int type = types[i];

            // Show button
            final AddFriendButtonHolder currButtonHolder = i == ADD_FRIEND_BUTTON_1 ? mButtonHolder1 : mButtonHolder2;
            // The type travels with the view as its tag, so the listener below can read it back at
            // tap time.
            currButtonHolder.mView.setTag(new Integer(type));

            // Reset to default
            setButtonMinWidth(currButtonHolder.mView, 0);

            // The minimum width is reset to 0 first because holders are reused; ACCEPT_REQUEST and
            // DECLINE_REQUEST set no width and must not keep 85 dp from an earlier type.
            switch (type) {
                case FOLLOW_USER:
                    // 85 dp in pixels, e.g. 170 px at density 2.0.
                    setButtonMinWidth(currButtonHolder.mView, 85);
                    setupButtonWithAttributes(
                            currButtonHolder, ButtonStyle.LINE, R.style.Text_Button_Sm, true,
                            Localized.get(R.string.app_leaderboard_add_friend_button_follow_all_caps),
                            DrawableHelper.changeColor(getResources().getDrawable(R.drawable.ic_friends), getResources().getColor(R.color.MoovPrimary)));
                    break;
                case REQUEST_PENDING:
                    setButtonMinWidth(currButtonHolder.mView, 85);
                    setupButtonWithAttributes(
                            currButtonHolder, ButtonStyle.SOLID, R.style.Text_Button_Sm, false,
                            Localized.get(R.string.app_leaderboard_add_friend_button_pending_all_caps),
                            getResources().getDrawable(R.drawable.ic_pending));
                    break;
                case ALREADY_FRIEND:
                    setButtonMinWidth(currButtonHolder.mView, 85);
                    setupButtonWithAttributes(
                            currButtonHolder, ButtonStyle.LINE, R.style.Text_Button_Sm, false,
                            Localized.get(R.string.app_leaderboard_add_friend_button_friend_all_caps),
                            null);
                    break;
                case INVITE_USER:
                    setButtonMinWidth(currButtonHolder.mView, 85);

                    setupButtonWithAttributes(
                            currButtonHolder, ButtonStyle.LINE, R.style.Text_Button_Sm, true,
                            Localized.get(R.string.app_leaderboard_add_friend_button_invite_all_caps),
                            DrawableHelper.changeColor(getResources().getDrawable(R.drawable.ic_gift), getResources().getColor(R.color.MoovPrimary)));
                    break;
                case INVITE_SENT:
                    setButtonMinWidth(currButtonHolder.mView, 85);

                    // Empty text makes setupButtonWithAttributes treat this as image-only, giving
                    // the icon margins on both sides.
                    setupButtonWithAttributes(
                            currButtonHolder, ButtonStyle.SOLID, R.style.Text_Button_Sm, false,
                            "",
                            getResources().getDrawable(R.drawable.ic_invited));
                    break;
                case ACCEPT_REQUEST:
                    // Also image-only, because the text is empty.
                    setupButtonWithAttributes(currButtonHolder, ButtonStyle.LINE,
                            R.style.Text_Button_Sm, true, "",
                            DrawableHelper.changeColor(getResources().getDrawable(R.drawable.ic_friends), getResources().getColor(R.color.MoovPrimary)));
                    break;
                case DECLINE_REQUEST:
                    // Text only on a clear background, in the grey accent since isPurple is false.
                    setupButtonWithAttributes(currButtonHolder, ButtonStyle.TRANSPARENT,
                            R.style.Text_Body_EM,
                            false, Localized.get(R.string.app_leaderboard_add_friend_button_deny_all_caps), null);
                    break;
            }

            // Forward taps to the handler
            currButtonHolder.mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the tag, not the loop variable, keeps the value in step with the
                    // latest setButtons call; each call sets a new listener that replaces the old
                    // one.
                    Integer type = (Integer)v.getTag();
                    OutputGlobals.outputMessage(63, "view clicked, type = %d", type);
                    onButtonTapped(type);
                }
            });
        }
    }

    public void setButtonCallback(LeaderboardAddFriendEntryHandler listener) {
        mHandler = listener;
    }

    /**
     * LINE draws an outline, SOLID a filled shape with white text, TRANSPARENT no shape at all.
     */
    enum ButtonStyle {
        LINE,
        SOLID,
        TRANSPARENT
    };

    // Private Methods
    private void setupButtonWithAttributes(
            AddFriendButtonHolder currButtonHolder,
            ButtonStyle style,
            int textStyle,
            boolean isPurple,
            String text, Drawable image) {
        ApplicationContextReference.applyMoovStyle(currButtonHolder.mTextView, textStyle);
        // Accent color: MoovPrimary when isPurple, else MoovBlack_400; it colours the outline or
        // fill and, for every style but SOLID, the text.
        int buttonBackgroundColor = getResources().getColor(isPurple ? R.color.MoovPrimary : R.color.MoovBlack_400);
        int textColor = style == ButtonStyle.SOLID ? getResources().getColor(R.color.MoovWhite) : buttonBackgroundColor;

        if (style == ButtonStyle.LINE) {
            currButtonHolder.mView.setBackgroundColor(getResources().getColor(R.color.ClearColor));
            // mutate() gives this button its own drawable state, so setting the stroke does not
            // alter other drawables loaded from the same resource.
            GradientDrawable background = (GradientDrawable)getResources().getDrawable(R.drawable.btn_outline_round_corner).mutate();
            // Stroke width is the density truncated to an int, e.g. density 2.625 gives 2 px.
            background.setStroke((int)getResources().getDisplayMetrics().density, buttonBackgroundColor);
            currButtonHolder.mView.setBackground(background);
        } else if (style == ButtonStyle.SOLID) {
            GradientDrawable background = (GradientDrawable)getResources().getDrawable(R.drawable.btn_solid_round_corner).mutate();
            background.setColor(buttonBackgroundColor);
            currButtonHolder.mView.setBackground(background);
        } else {
            // TRANSPARENT replaces any shaped background left by an earlier style with a plain
            // clear color.
            currButtonHolder.mView.setBackgroundColor(getResources().getColor(R.color.ClearColor));
        }

        boolean hasImage = image != null;
        // Empty text counts as no text, so "" yields an image-only button.
        boolean hasText = text != null && text.length() >= 1;
        boolean isImageOnly = hasImage && !hasText;
        boolean isTextOnly = !hasImage && hasText;

        // Despite its name, this first holds the image view's params; it is reused for the text
        // view below.
        LinearLayout.LayoutParams textViewLayout = (LinearLayout.LayoutParams)currButtonHolder.mImageView.getLayoutParams();
        // Margins and gravity are reset on every call so spacing from a previous image-only or
        // text-only layout does not remain.
        textViewLayout.setMarginEnd(0);
        textViewLayout.setMarginStart(0);
        textViewLayout.gravity = Gravity.CENTER;

        if (hasImage) {
            currButtonHolder.mImageView.setVisibility(View.VISIBLE);
            currButtonHolder.mImageView.setImageDrawable(image);

            if (isImageOnly) {
                // A lone image gets eight times the dp_1 dimension on each side.
                int margin = (int)(8 * getContext().getResources().getDimension(R.dimen.dp_1));
                textViewLayout.setMarginStart(margin);
                textViewLayout.setMarginEnd(margin);
            }
        } else {
            currButtonHolder.mImageView.setVisibility(View.GONE);
        }
        // Setting the edited params back makes the view lay out again with the new margins.
        currButtonHolder.mImageView.setLayoutParams(textViewLayout);

        textViewLayout = (LinearLayout.LayoutParams)currButtonHolder.mTextView.getLayoutParams();
        textViewLayout.setMarginEnd(0);
        textViewLayout.setMarginStart(0);
        textViewLayout.gravity = Gravity.CENTER;

        if (hasText) {
            currButtonHolder.mTextView.setVisibility(View.VISIBLE);
            currButtonHolder.mTextView.setText(text);
            currButtonHolder.mTextView.setTextColor(textColor);
            // A lone label gets margins on both sides, like a lone image.
            if (isTextOnly) {
                int margin = (int)(8 * getContext().getResources().getDimension(R.dimen.dp_1));
                textViewLayout.setMarginStart(margin);
                textViewLayout.setMarginEnd(margin);
            } else {
                // With both image and text, only the text gets an end margin and the image sits
                // directly before it.
                textViewLayout.setMarginEnd((int)(8 * getContext().getResources().getDimension(R.dimen.dp_1)));
            }
        } else {
            currButtonHolder.mTextView.setVisibility(View.GONE);
        }
        currButtonHolder.mTextView.setLayoutParams(textViewLayout);
    }

    /**
     * Forwards the type code; with no handler set the tap does nothing.
     */
    private void onButtonTapped(int buttonNo) {
        if (mHandler != null) {
            mHandler.onButtonClick(buttonNo);
        }
    }

    /**
     * Converts dp to pixels by display density and truncates, e.g. 85 dp at density 1.5 gives 127
     * px.
     */
    private void setButtonMinWidth(View button, float size) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        button.setMinimumWidth((int) (size * scale));
    }

    private void setButtonMinHeight(View button, float size) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        button.setMinimumHeight((int) (size * scale));
    }

    // Public helper methods for different sources
    public static void setupEntryWithRequestData(
            final LeaderboardAddFriendEntryView v,
            final SocialRequestModel.RequestRow data,
            final SocialLeaderboardRequestHelper helper,
            final LeaderboardAddFriendEntryHandler handler) {
        // A null helper counts as no interaction, so both buttons still show but taps only reach
        // handler.
        boolean hasAccepted = helper == null ? false : helper.isRequestAccepted(data);
        boolean hasDeclined = helper == null ? false : helper.isRequestDeclined(data);
        boolean hasInteracted = hasAccepted || hasDeclined;
        String mStrText = null;
        // After an accept or decline, the subtitle reports the outcome; before that it stays null
        // and is hidden.
        if (hasInteracted) {
            if (hasAccepted) {
                mStrText = Localized.get(R.string.app_leaderboard_add_friend_request_accepted);
            } else {
                mStrText = Localized.get(R.string.app_leaderboard_add_friend_request_rejected);
            }
        }

        v.setUserInfo(data.sender_id, data.gender, data.name, mStrText);
        // Decline takes the first slot and Accept the second; after an interaction the empty array
        // hides both.
        v.setButtons(hasInteracted ? new int[] {} : new int[] {DECLINE_REQUEST, ACCEPT_REQUEST});
        v.showIcon(!hasInteracted);

        // The outer handler is called after the helper call returns, and for any type, not only
        // accept or decline.
        v.setButtonCallback(new LeaderboardAddFriendEntryHandler() {
            @Override
            public void onButtonClick(int buttonNumber) {
                // Send request
                if (helper != null) {
                    if (buttonNumber == ACCEPT_REQUEST) {
                        helper.acceptRequest(data);
                    } else if (buttonNumber == DECLINE_REQUEST) {
                        helper.declineRequest(data);
                    }
                }

                // Do a callback to the super
                if (handler != null) {
                    handler.onButtonClick(buttonNumber);
                }
            }
        });
    }

    public static void setupEntryWithMooverData(
            final LeaderboardAddFriendEntryView v,
            final SocialFriendSourceModel.MooverRow data,
            final LeaderboardAddFriendEntryHandler handler) {
        v.setUserInfo(data.user_id, data.gender, data.name, null);
        // Friend-list membership wins over the sent-request flag: a friend whose
        // is_follow_request_sent is true still shows ALREADY_FRIEND.
        boolean isInFriendList = SocialFriendModel.isUserInFriendList(data.user_id);
        v.setButtons(isInFriendList ? new int[]{ALREADY_FRIEND} : data.is_follow_request_sent ? new int[]{REQUEST_PENDING} : new int[] {FOLLOW_USER});
        v.showIcon(true);

        v.setButtonCallback(new LeaderboardAddFriendEntryHandler() {
            @Override
            public void onButtonClick(int buttonNumber) {
                // Send request
                if (buttonNumber == FOLLOW_USER) {
                    // Only FOLLOW_USER does anything; taps on pending or friend buttons are not
                    // forwarded to handler.
                    SocialRequestModel.sendRequestToId(data.user_id);
                    // Marks the user as pending right after the request is sent.
                    SocialFriendSourceModel.setPendingCache(data.user_id);

                    // Do a callback to the super
                    if (handler != null) {
                        handler.onButtonClick(buttonNumber);
                    }
                }
            }
        });
    }

    public static void setupEntryWithInviteData(
            final LeaderboardAddFriendEntryView v,
            final SocialFriendSourceModel.InviteRow data,
            final LeaderboardAddFriendEntryHandler handler) {
        // The row is set up with user id -1 and gender 1 instead of values from data; setUserInfo
        // uses only the id, title and subtitle.
        v.setUserInfo(-1L, 1, data.name, null);
        OutputGlobals.outputMessage(63, "setupEntryWithInviteData, email = %s, name = %s, already_invited = %s",
                data.email, data.name, data.already_sent_invite ? "yes" : "no");
        // already_sent_invite picks INVITE_SENT, a grey filled icon-only button, over INVITE_USER.
        v.setButtons(data.already_sent_invite ? new int[]{INVITE_SENT} : new int[] {INVITE_USER});
        v.showIcon(false);

        // Add listener
        v.setButtonCallback(new LeaderboardAddFriendEntryHandler() {
            // The listener does not change the buttons itself; the row shows INVITE_SENT only once
            // this setup runs again.
            @Override
            public void onButtonClick(int buttonNumber) {
                // INVITE_SENT taps are ignored and not forwarded.
                if (buttonNumber == INVITE_SENT) {
                    // Nothing to do here
                } else if (buttonNumber == INVITE_USER) {
                    // Send invite
                    if (SocialUtil.isEmailValid(data.email)) {
                        // The invitation is sent and both flags are set only when the address
                        // passes isEmailValid.
                        SocialContactModel.sendInvitationEmails(new String[] {data.email});

                        // Set flags
                        SocialFriendSourceModel.markAsInvitationAlreadySent(data.email);
                        SocialFriendSourceModel.setAlreadyInviteCache(data.email);
                    }


                    // Do a callback to the super
                    if (handler != null) {
                        // The handler is called even when validation failed and nothing was sent.
                        handler.onButtonClick(buttonNumber);
                    }
                }
            }
        });
    }
}
