/*
 * Stands in for the native core (not part of the project) behind SocialSearchModel's native methods.
 * Each search string set is answered at once, through the result entity's listeners: nothing typed
 * is an empty result, text that is no email an invalid-email result, an email of a user the social
 * data knows (NativeCore setting "social.user:<email>": a MooverRow, or a RequestRow when that user
 * asked to follow) that user's row, any other email an invitation to it. The social data comes
 * through Firebase, which no server feeds here: no user is known unless a test puts one in.
 */
package cc.moov.social.models;

import cc.moov.social.helpers.SocialUtil;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(SocialSearchModel.class)
public class ShadowSocialSearchModel {
    @Implementation
    protected static long nativeGetInstance() {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static SocialEntity nativeGetSearchResult(long instance) {
        return ReflectionHelpers.callConstructor(SocialEntity.class,
                ReflectionHelpers.ClassParameter.from(long.class, resultHandle(instance)));
    }

    @Implementation
    protected static void nativeSetSearchString(long instance, String searchString) {
        long result = resultHandle(instance);
        NativeCore.setValue(result, "value", answer(searchString));
        ShadowSocialEntity.notify(result);
    }

    private static long resultHandle(long instance) {
        long result = NativeCore.value(instance, "result", 0L);
        if (result == 0) {
            result = NativeCore.newHandle();
            NativeCore.setValue(instance, "result", result);
            NativeCore.setValue(result, "value", answer(""));
        }
        return result;
    }

    private static SocialSearchModel.Result answer(String searchString) {
        SocialSearchModel.Result r = new SocialSearchModel.Result();
        if (searchString == null || searchString.isEmpty()) {
            r.type = SocialSearchModel.SOCIAL_SEARCH_RESULT_EMPTY;
        } else if (!SocialUtil.isEmailValid(searchString)) {
            r.type = SocialSearchModel.SOCIAL_SEARCH_RESULT_INVALID_EMAIL;
        } else {
            Object known = NativeCore.setting("social.user:" + searchString.toLowerCase(), null);
            if (known instanceof SocialFriendSourceModel.MooverRow) {
                r.type = SocialSearchModel.SOCIAL_SEARCH_RESULT_MOOVER;
                r.moover_data = (SocialFriendSourceModel.MooverRow) known;
            } else if (known instanceof SocialRequestModel.RequestRow) {
                r.type = SocialSearchModel.SOCIAL_SEARCH_RESULT_REQUEST;
                r.request_data = (SocialRequestModel.RequestRow) known;
            } else {
                r.type = SocialSearchModel.SOCIAL_SEARCH_RESULT_INVITE;
                r.invite_data = new SocialFriendSourceModel.InviteRow();
                r.invite_data.email = searchString;
                r.invite_data.name = searchString;
            }
        }
        return r;
    }
}
