/*
 * Stands in for the native core (not part of the project) behind SocialEntity's native methods: an
 * entity's value is what the core stand-in keeps under its handle ("value", null when nothing was
 * kept); the core stand-in tells the entities attached to a handle when that value changes
 * (notify). Other results answer 0, false or nothing.
 */
package cc.moov.social.models;

import java.util.ArrayList;
import java.util.List;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(SocialEntity.class)
public class ShadowSocialEntity {
    @RealObject
    private SocialEntity mReal;

    @Implementation
    protected Object nativeGet(long instance) {
        return NativeCore.value(instance, "value", null);
    }

    @Implementation
    protected void nativeAttachListener(long instance) {
        List<SocialEntity> attached = NativeCore.value(instance, "attached", null);
        if (attached == null) {
            attached = new ArrayList<>();
            NativeCore.setValue(instance, "attached", attached);
        }
        attached.add(mReal);
    }

    /** The value under the handle changed: the listeners of every entity attached to it hear so. */
    public static void notify(long instance) {
        List<SocialEntity> attached = NativeCore.value(instance, "attached", null);
        if (attached != null) {
            for (SocialEntity entity : new ArrayList<>(attached)) {
                ReflectionHelpers.callInstanceMethod(entity, "notifyListeners",
                        ReflectionHelpers.ClassParameter.from(int.class, 0));
            }
        }
    }
}
