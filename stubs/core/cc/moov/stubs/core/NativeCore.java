/*
 * Stands in for the state of the app's native core, a JNI library that is not part of the project.
 * The Shadow* classes next to the app's classes answer its native methods from here: handles, the
 * user session, settings, per-handle values (workout configuration blocks and other data sources),
 * saved workouts, sleep entries, tracker activity. Everything is kept in memory; tests call reset() to start empty.
 * Values the core would compute from sensor data are not simulated (beyond the tracker activity a
 * sync would bring, kept here as ranges, the location fixes an outdoor ride or run records, the
 * distance along them and the speed over the last of them): zeros and empty series. A live
 * workout's clock stops while it is paused; a saved workout's duration is its active time (pauses
 * excluded), and one that recorded location fixes saves the distance along them as its magnitude.
 */
package cc.moov.stubs.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cc.moov.sharedlib.report.ReportCore;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NativeCore {
    /** System property holding the server stand-in's base URL, e.g. http://127.0.0.1:8080. */
    public static final String SERVER_URL_PROPERTY = "moov.server.url";

    private NativeCore() {
    }

    public static String serverUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, "http://127.0.0.1");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    // Handles

    private static long sNextHandle = 1000;

    public static synchronized long newHandle() {
        return ++sNextHandle;
    }

    // The user session, as the Java side last reported it

    public static long userId;
    public static String accessToken = "";
    public static String userName = "";
    public static String userEmail = "";
    public static float userHeight;
    public static float userWeight;
    public static int userGender;
    public static int userUnit;
    public static int userHrOffset;
    public static long userBirthday;

    // Settings, keyed by name

    private static final Map<String, Object> sSettings = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T setting(String key, T def) {
        Object v = sSettings.get(key);
        return v == null ? def : (T) v;
    }

    public static synchronized void set(String key, Object value) {
        sSettings.put(key, value);
    }

    /** Adds or removes a value in a named set of settings (invitation marks and the like). */
    @SuppressWarnings("unchecked")
    public static synchronized void mark(String set, Object value, boolean on) {
        Set<Object> values = (Set<Object>) sSettings.computeIfAbsent(set, k -> new HashSet<>());
        if (on) {
            values.add(value);
        } else {
            values.remove(value);
        }
    }

    public static synchronized boolean marked(String set, Object value) {
        Object values = sSettings.get(set);
        return values instanceof Set && ((Set<?>) values).contains(value);
    }

    // Values kept per handle (configuration blocks, data sources, report instances)

    private static final Map<Long, Map<String, Object>> sValues = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T value(long handle, String key, T def) {
        Map<String, Object> m = sValues.get(handle);
        Object v = m == null ? null : m.get(key);
        return v == null ? def : (T) v;
    }

    public static synchronized void setValue(long handle, String key, Object value) {
        sValues.computeIfAbsent(handle, h -> new HashMap<>()).put(key, value);
    }

    /**
     * A value of a configuration block or other data source. A handle made with a "key" value
     * keeps its values under that key in the settings, so they outlive the handle (a new screen
     * gets new handles for the same block); other handles keep them on the handle.
     */
    public static <T> T blockValue(long handle, String name, T def) {
        String key = value(handle, "key", (String) null);
        return key == null ? value(handle, name, def) : setting(key + "/" + name, def);
    }

    public static void setBlockValue(long handle, String name, Object v) {
        String key = value(handle, "key", (String) null);
        if (key == null) {
            setValue(handle, name, v);
        } else {
            set(key + "/" + name, v);
        }
    }

    /** A new handle carrying the given key/value pairs. */
    public static long newHandle(Object... keyValues) {
        long h = newHandle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            setValue(h, (String) keyValues[i], keyValues[i + 1]);
        }
        return h;
    }

    // Workouts

    public static final class Workout {
        public long handle;
        public String sessionId;
        public long userId;
        public int type;
        public int program;
        public String title = "";
        public float calories;
        public float magnitude;
        public long startTime;
        public long endTime;
        public long duration;
        public long createdAt;
        public long updatedAt;
        public boolean needsUpload;
        public String photoPath;
        /** Sport-specific values the Java side sets and reads back (lap length, intensity, ...). */
        public final Map<String, Object> extra = new HashMap<>();
        /** Location fixes {lat, lon, altitude m, speed m/s, ms since start, s of workout time} while it records location (outdoor), else null. */
        public List<double[]> fixes;
        /** Its clock on the phone's uptime (ms): started, paused since (0 while it runs), paused in all. */
        public long clockStart = SystemClock.uptimeMillis();
        public long pausedAt;
        public long pausedFor;

        public void pause() {
            if (pausedAt == 0) {
                pausedAt = SystemClock.uptimeMillis();
            }
        }

        public void resume() {
            if (pausedAt != 0) {
                pausedFor += SystemClock.uptimeMillis() - pausedAt;
                pausedAt = 0;
            }
        }

        /** Seconds of workout time: since its start, less the time paused. */
        public float activeSeconds() {
            return ((pausedAt != 0 ? pausedAt : SystemClock.uptimeMillis()) - clockStart - pausedFor) / 1000f;
        }

        /** Metres along its location fixes, as the reports walk them (ReportCore.track; 0 without). */
        public float distance() {
            float[][] track = ReportCore.track(this);
            return track.length == 0 ? 0 : track[track.length - 1][0];
        }

        /**
         * Metres a second along its fixes of the last 30 s, first to last (0 indoors, standing
         * still, or with fewer than two fixes in that time).
         */
        public float speed() {
            int first = fixes == null ? 0 : fixes.size();
            double now = System.currentTimeMillis() - startTime * 1000;
            while (first > 0 && now - fixes.get(first - 1)[4] <= 30000) {
                first--;
            }
            float metres = 0;
            for (int i = first + 1; fixes != null && i < fixes.size(); i++) {
                metres += NativeCore.metres(fixes.get(i - 1), fixes.get(i));
            }
            double ms = fixes == null || first >= fixes.size() ? 0 : fixes.get(fixes.size() - 1)[4] - fixes.get(first)[4];
            return ms > 0 ? (float) (metres * 1000 / ms) : 0;
        }
    }

    private static final Map<Long, Workout> sWorkouts = new LinkedHashMap<>();
    private static Workout sLive;
    private static String sCurrentSessionId = "";

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Starts a live workout session; it is saved by finishWorkout. */
    public static synchronized Workout startWorkout(int type, int program) {
        Workout w = new Workout();
        w.handle = newHandle();
        w.sessionId = "session-" + w.handle;
        w.userId = userId;
        w.type = type;
        w.program = program;
        w.startTime = now();
        sLive = w;
        sCurrentSessionId = w.sessionId;
        return w;
    }

    /** A location fix LocationBridge hands in: kept on the live workout when it records location. */
    public static synchronized void recordFix(double lat, double lon, float altitude, float speed) {
        if (sLive != null && sLive.fixes != null) {
            sLive.fixes.add(new double[]{lat, lon, altitude, speed, System.currentTimeMillis() - sLive.startTime * 1000, sLive.activeSeconds()});
        }
    }

    /** Metres between two fixes {lat, lon, ...} on a sphere of the earth's mean radius. */
    public static float metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    public static synchronized Workout liveWorkout() {
        return sLive;
    }

    public static synchronized boolean inWorkout() {
        return sLive != null;
    }

    /** Saves the live workout (if any) and returns it; its session id stays the current one. */
    public static synchronized Workout finishWorkout() {
        Workout w = sLive;
        if (w == null) {
            return null;
        }
        w.resume();
        sLive = null;
        w.endTime = Math.max(now(), w.startTime);
        w.duration = w.endTime - w.startTime - Math.round(w.pausedFor / 1000.0);
        if (w.fixes != null) {
            w.magnitude = w.distance();
        }
        w.createdAt = w.updatedAt = w.endTime;
        sWorkouts.put(w.handle, w);
        workoutChanged(w.handle);
        return w;
    }

    /** Drops the live workout without saving it. */
    public static synchronized void abandonWorkout() {
        sLive = null;
    }

    private static boolean sInterrupted;

    /**
     * The app's process ends while the core records: the live recording stays in the core (as on
     * the phone's storage), for WorkoutRecovery at the next start of the app.
     */
    public static synchronized void interruptWorkout() {
        sInterrupted = sLive != null;
    }

    /** Whether the live recording is one a run of the app left when it ended (see interruptWorkout). */
    public static synchronized boolean interrupted() {
        return sInterrupted;
    }

    /** Saves an interrupted recording (see interruptWorkout) and returns it, or null if none. */
    public static synchronized Workout recoverWorkout() {
        if (!sInterrupted) {
            return null;
        }
        sInterrupted = false;
        return finishWorkout();
    }

    /** Adds a finished workout directly (what a sync from the server or the device would do). */
    public static synchronized Workout addWorkout(int type, int program, long startTime, long endTime) {
        Workout w = new Workout();
        w.handle = newHandle();
        w.sessionId = "session-" + w.handle;
        w.userId = userId;
        w.type = type;
        w.program = program;
        w.startTime = startTime;
        w.endTime = endTime;
        w.duration = endTime - startTime;
        w.createdAt = w.updatedAt = endTime;
        sWorkouts.put(w.handle, w);
        return w;
    }

    public static synchronized String currentSessionId() {
        return sCurrentSessionId;
    }

    /** The saved or live workout behind a handle, or null. */
    public static synchronized Workout workout(long handle) {
        Workout w = sWorkouts.get(handle);
        return w == null && sLive != null && sLive.handle == handle ? sLive : w;
    }

    /** The saved workout a report instance (a handle holding "workout") stands for, or null. */
    public static Workout reportWorkout(long report) {
        return workout(value(report, "workout", 0L));
    }

    /** The list a workout recorded under name in extra (laps, rounds, sets, ...), or an empty one. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> recorded(Workout w, String name) {
        return w == null ? Collections.<T>emptyList() : (List<T>) w.extra.getOrDefault(name, Collections.<T>emptyList());
    }

    /** The list a workout records under name in extra, made on first use. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> recording(Workout w, String name) {
        return (List<T>) w.extra.computeIfAbsent(name, k -> new ArrayList<T>());
    }

    public static synchronized Workout bySessionId(String sessionId) {
        for (Workout w : sWorkouts.values()) {
            if (w.sessionId.equals(sessionId)) {
                return w;
            }
        }
        return null;
    }

    /** Saved workouts of a user, newest first, optionally within [begin, end) and limited (< 0: all). */
    public static synchronized List<Workout> workouts(long userId, long begin, long end, int limit) {
        List<Workout> list = new ArrayList<>();
        for (Workout w : sWorkouts.values()) {
            if (w.userId == userId && w.startTime < end && w.endTime >= begin) {
                list.add(w);
            }
        }
        list.sort(Comparator.comparingLong((Workout w) -> w.startTime).thenComparingLong(w -> w.handle).reversed());
        return limit >= 0 && list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
    }

    public static List<Workout> workouts(long userId) {
        return workouts(userId, Long.MIN_VALUE, Long.MAX_VALUE, -1);
    }

    public static long[] handles(List<Workout> list) {
        long[] a = new long[list.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = list.get(i).handle;
        }
        return a;
    }

    public static void deleteWorkout(long handle) {
        synchronized (NativeCore.class) {
            sWorkouts.remove(handle);
        }
        workoutChanged(handle);
    }

    /** The app's WorkoutModel object for a handle (made reflectively: the class may not compile yet). */
    public static Object workoutModel(long handle) {
        try {
            return call(Class.forName("cc.moov.sharedlib.models.WorkoutModel", true, NativeCore.class.getClassLoader()),
                    "getWorkoutFromCppInstance", handle);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Relays an event of the core to the Java handlers on the main looper: a new object of the
     * named parameter class with the given field values, handed to CentralBus.
     */
    public static void relay(String parameterClass, Object... fieldValues) {
        post(() -> {
            try {
                ClassLoader cl = NativeCore.class.getClassLoader();
                Object param = make(Class.forName(parameterClass, true, cl));
                for (int i = 0; i + 1 < fieldValues.length; i += 2) {
                    setField(param, (String) fieldValues[i], fieldValues[i + 1]);
                }
                call(Class.forName("cc.moov.androidbridge.CentralBus", true, cl), "relayEventInJava", param);
            } catch (ClassNotFoundException e) {
                // the event classes are not built yet: nobody listens
            }
        });
    }

    /** Relays WorkoutModelChanged to the Java handlers on the main looper, as the core does. */
    public static void workoutChanged(long handle) {
        relay("cc.moov.sharedlib.models.events.WorkoutModelChanged$Parameter", "workout", workoutModel(handle));
    }

    // Local calendar (the core's day and week arithmetic)

    public static Calendar calendar(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        return c;
    }

    /** Local midnight of the day holding the time, in seconds. */
    public static int midnight(long seconds) {
        Calendar c = calendar(seconds);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int) (c.getTimeInMillis() / 1000);
    }

    /** Local midnight of the first day of the week holding the time (weekStart: Calendar.MONDAY...). */
    public static int weekStart(long seconds, int weekStart) {
        Calendar c = calendar(midnight(seconds));
        int first = weekStart >= Calendar.SUNDAY && weekStart <= Calendar.SATURDAY ? weekStart : Calendar.MONDAY;
        while (c.get(Calendar.DAY_OF_WEEK) != first) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return (int) (c.getTimeInMillis() / 1000);
    }

    /** Days between local dates (daylight-saving safe). */
    public static int daysBetween(long fromSeconds, long toSeconds) {
        Calendar a = calendar(midnight(fromSeconds));
        Calendar b = calendar(midnight(toSeconds));
        long ms = b.getTimeInMillis() + b.get(Calendar.DST_OFFSET) - a.getTimeInMillis() - a.get(Calendar.DST_OFFSET);
        return (int) Math.round(ms / 86400000.0);
    }

    // Sleep entries {start, end} in seconds, as added in the activity screens

    private static final List<int[]> sSleeps = new ArrayList<>();

    /** is_sleep true adds the range, false removes the range that was added before. */
    public static synchronized void addSleep(int start, int end, boolean isSleep) {
        sSleeps.removeIf(s -> s[0] == start && s[1] == end);
        if (isSleep) {
            sSleeps.add(new int[]{start, end});
            sSleeps.sort(Comparator.comparingInt(s -> s[0]));
        }
    }

    /** Sleep ranges that overlap [begin, end). */
    public static synchronized List<int[]> sleeps(int begin, int end) {
        List<int[]> list = new ArrayList<>();
        for (int[] s : sSleeps) {
            if (s[0] < end && s[1] > begin) {
                list.add(s.clone());
            }
        }
        return list;
    }

    // Activity the tracker recorded {start, end} in seconds (what a sync of the daily tracker brings)

    private static final List<int[]> sActivity = new ArrayList<>();

    public static synchronized void addActivity(int start, int end) {
        sActivity.add(new int[]{start, end});
    }

    /** Seconds of recorded activity within [begin, end). */
    public static synchronized int activeSeconds(int begin, int end) {
        int total = 0;
        for (int[] a : sActivity) {
            total += Math.max(0, Math.min(a[1], end) - Math.max(a[0], begin));
        }
        return total;
    }

    public static synchronized void reset() {
        userId = 0;
        accessToken = "";
        userName = "";
        userEmail = "";
        userHeight = userWeight = 0;
        userGender = userUnit = userHrOffset = 0;
        userBirthday = 0;
        sSettings.clear();
        sValues.clear();
        sWorkouts.clear();
        sLive = null;
        sInterrupted = false;
        sCurrentSessionId = "";
        sSleeps.clear();
        sActivity.clear();
        // each test's application registers Reachability's receiver on its own context; the next
        // test's application, as a new process's, has no earlier receiver to unregister
        setField(cc.moov.common.network.Reachability.getInstance(), "mIsReceiving", false);
    }

    // Values of declared types

    /** Runs r on the main looper, after the current call returns (as the core's callbacks do). */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Calls a (possibly private) method by name; static when target is a Class. */
    public static Object call(Object target, String name, Object... args) {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(c.getName() + "." + name, e);
                    }
                }
            }
        }
        throw new IllegalStateException("no method " + c.getName() + "." + name);
    }

    /** Reads a (possibly private) field. */
    public static Object field(Object target, String name) {
        for (Class<?> k = target.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + target.getClass().getName() + "." + name);
    }

    /** Sets a (possibly private) field. */
    public static void setField(Object target, String name, Object value) {
        for (Class<?> k = target.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                f.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + target.getClass().getName() + "." + name);
    }

    /** An object of the named class (see make(Class)); for classes a shadow cannot name. */
    public static Object make(String className) {
        try {
            return make(Class.forName(className, true, NativeCore.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A usable value of the type: "" for strings, empty arrays and collections, zero boxes, the
     * first enum constant, else an object made through its simplest constructor whose reference
     * fields are filled the same way (a few levels deep; the fields of classes with native methods,
     * i.e. handle wrappers, are left as their constructor set them).
     */
    @SuppressWarnings("unchecked")
    public static <T> T make(Class<T> type) {
        return (T) make(type, 0);
    }

    private static final Set<Class<?>> BOXES = new HashSet<>(Arrays.asList(Integer.class, Long.class,
            Short.class, Byte.class, Float.class, Double.class, Boolean.class, Character.class, Number.class));

    private static Object make(Class<?> c, int depth) {
        if (c.isPrimitive()) {
            return primitiveZero(c);
        }
        if (c == String.class || c == CharSequence.class) {
            return "";
        }
        if (BOXES.contains(c)) {
            return c == Boolean.class ? Boolean.FALSE : c == Character.class ? (Character) '\0'
                    : c == Long.class ? (Object) 0L : c == Float.class ? (Object) 0f
                    : c == Double.class ? (Object) 0d : c == Short.class ? (Object) (short) 0
                    : c == Byte.class ? (Object) (byte) 0 : (Object) 0;
        }
        if (c.isArray()) {
            return Array.newInstance(c.getComponentType(), 0);
        }
        if (c.isEnum()) {
            Object[] constants = c.getEnumConstants();
            return constants.length > 0 ? constants[0] : null;
        }
        if (c == List.class || c == Collection.class || c == ArrayList.class) {
            return new ArrayList<>();
        }
        if (c == Map.class || c == HashMap.class) {
            return new HashMap<>();
        }
        if (c == Set.class || c == HashSet.class) {
            return new HashSet<>();
        }
        if (c == Object.class || c.isInterface() || Modifier.isAbstract(c.getModifiers()) || depth > 4) {
            return null;
        }
        Object o = construct(c, depth);
        if (o != null && !hasNatives(c)) {
            fill(o, depth);
        }
        return o;
    }

    private static Object primitiveZero(Class<?> c) {
        if (c == boolean.class) return false;
        if (c == char.class) return '\0';
        if (c == long.class) return 0L;
        if (c == float.class) return 0f;
        if (c == double.class) return 0d;
        if (c == short.class) return (short) 0;
        if (c == byte.class) return (byte) 0;
        return 0;
    }

    private static boolean hasNatives(Class<?> c) {
        for (Method m : c.getDeclaredMethods()) {
            if (Modifier.isNative(m.getModifiers())) {
                return true;
            }
        }
        return false;
    }

    private static Object construct(Class<?> c, int depth) {
        Constructor<?>[] ctors = c.getDeclaredConstructors();
        // Fewest parameters first; a lone long parameter (a handle) gets a fresh handle.
        Arrays.sort(ctors, Comparator.comparingInt(Constructor::getParameterCount));
        boolean inner = c.getEnclosingClass() != null && !Modifier.isStatic(c.getModifiers());
        for (Constructor<?> ctor : ctors) {
            Class<?>[] p = ctor.getParameterTypes();
            if (ctor.isSynthetic() || Arrays.stream(p).anyMatch(t -> t.getName().startsWith("org.robolectric."))) {
                continue; // Robolectric's own constructor, which skips the class's constructor body
            }
            Object[] args = new Object[p.length];
            for (int i = 0; i < p.length; i++) {
                if (i == 0 && inner) {
                    args[i] = make(p[i], depth + 1);
                } else if (p[i] == long.class && p.length == 1) {
                    args[i] = newHandle();
                } else {
                    args[i] = make(p[i], depth + 1);
                }
            }
            try {
                ctor.setAccessible(true);
                return ctor.newInstance(args);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // try the next constructor
            }
        }
        return null;
    }

    private static void fill(Object o, int depth) {
        for (Class<?> k = o.getClass(); k != null && k.getName().startsWith("cc.moov."); k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || f.getType().isPrimitive() || f.isSynthetic()
                        || f.getName().startsWith("__robo")) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    if (f.get(o) == null) {
                        f.set(o, make(f.getType(), depth + 1));
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // leave the field as it is
                }
            }
        }
    }
}
