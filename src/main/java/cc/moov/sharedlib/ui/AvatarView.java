/*
 * Shows a user's avatar in a circular image view. The signed-in user's avatar comes from a bitmap
 * held in memory, and anyone else's is fetched with Glide from the configured server. Callers pass
 * a numeric user id to loadAvatar, and the view keeps no state of its own beyond what Glide
 * attaches to it.
 */
package cc.moov.sharedlib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cc.moov.androidbridge.ServerConfig;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.onboarding.User;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarView extends CircleImageView
{
    public AvatarView(Context context)
    {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void loadAvatar(long userId)
    {
        Context context = getContext();
        // The whole load is skipped when the view sits in an Activity that is finishing or
        // destroyed, because Glide.with refuses to start loads for a destroyed activity. Any
        // context that isn't an Activity always proceeds.
        if (!(context instanceof Activity) || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()))
        {
            // Cancels any Glide request still pending for this view, so a slower earlier load
            // can't later replace the image chosen below.
            Glide.clear(this);
            String format = String.format("%d", userId);
            // The ids are compared as text: user id 42 becomes "42" and must equal the current
            // user's id string exactly.
            if (format.equals(User.getCurrentUser().getUserId()))
            {
                Bitmap avatar = User.getCurrentUser().getUserProfile().getAvatar();
                if (avatar == null)
                {
                    setImageDrawable(ApplicationContextReference.getDrawable(R.drawable.ic_avatar));
                }
                else
                {
                    setImageBitmap(avatar);
                }
            }
            else
            {
                // The server URL and the user id, which appears twice, are built into the request
                // address.
                String buildAvatar = String.format("%s/api/v1/profile/avatar/%d?AvatarView&user_id=%d", ServerConfig.getServerUrl(), userId, userId);
                // The default avatar icon shows while loading and stays if the request fails.
                Glide.with(context).load(buildAvatar).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).dontAnimate().into(this);
            }
        }
    }
}
