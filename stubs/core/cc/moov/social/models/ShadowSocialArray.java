/*
 * Stands in for the native core (not part of the project) behind SocialArray's native methods: an
 * array made over one of the core stand-in's lists (over) reads that list as it is at each call and
 * tells its listeners when the core changes the list (changed); a released array hears no more.
 * Other arrays are empty.
 */
package cc.moov.social.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(SocialArray.class)
public class ShadowSocialArray {
    @RealObject
    private SocialArray mReal;

    /** A new array over the core's list. */
    public static SocialArray over(List<?> items) {
        long handle = NativeCore.newHandle("items", items);
        return ReflectionHelpers.callConstructor(SocialArray.class, ClassParameter.from(long.class, handle));
    }

    /** The core changed the list: the listeners of the arrays over it hear so. */
    public static void changed(List<?> items) {
        for (SocialArray array : new ArrayList<>(attached())) {
            long handle = ReflectionHelpers.<Long>getField(array, "mCppInstance");
            if (NativeCore.value(handle, "items", null) == items) {
                ReflectionHelpers.callInstanceMethod(array, "notifyListeners", ClassParameter.from(int.class, 0),
                        ClassParameter.from(int.class, 0), ClassParameter.from(int.class, items.size()));
            }
        }
    }

    private static List<SocialArray> attached() {
        return ShadowSocialFriendSourceModel.list("social.attachedArrays");
    }

    private static List<?> items(long instance) {
        return NativeCore.value(instance, "items", Collections.emptyList());
    }

    @Implementation
    protected static int nativeSize(long instance) {
        return items(instance).size();
    }

    @Implementation
    protected Object nativeAt(long instance, int i) {
        return items(instance).get(i);
    }

    @Implementation
    protected void nativeAttachListener(long instance) {
        attached().add(mReal);
    }

    @Implementation
    protected static void nativeRelease(long instance) {
        attached().removeIf(array -> ReflectionHelpers.<Long>getField(array, "mCppInstance") == instance);
    }
}
