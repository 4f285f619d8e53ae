/*
 * Stands in for the native core (not part of the project) behind SocialMap's native methods: a map
 * made over one of the core stand-in's maps (over) reads that map as it is at each call. Other maps
 * are empty.
 */
package cc.moov.social.models;

import java.util.Collections;
import java.util.Map;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(SocialMap.class)
public class ShadowSocialMap {
    /** A new map over the core's map. */
    public static SocialMap over(Map<?, ?> entries) {
        long handle = NativeCore.newHandle("entries", entries);
        return ReflectionHelpers.callConstructor(SocialMap.class, ClassParameter.from(long.class, handle));
    }

    private static Map<?, ?> entries(long instance) {
        return NativeCore.value(instance, "entries", Collections.emptyMap());
    }

    @Implementation
    protected static int nativeSize(long instance) {
        return entries(instance).size();
    }

    @Implementation
    protected Object nativeGet(long instance, Object id) {
        return entries(instance).get(id);
    }

    @Implementation
    protected boolean nativeContains(long instance, Object id) {
        return entries(instance).containsKey(id);
    }
}
