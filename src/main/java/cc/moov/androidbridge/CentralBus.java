/*
 * Keeps a process-wide map from event class to weakly held handlers and passes each relayed event
 * object to the handlers for its exact runtime class. The first registration for an event class
 * reflectively calls a static nativeRegisterHandler on the given class. Removing the last handler
 * posts a call to that class's nativeUnregisterHandler onto the main looper.
 */
package cc.moov.androidbridge;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class CentralBus {
    /**
     * Holds WeakReferences only, so a caller must keep its own strong reference or the handler can
     * be collected and silently stop receiving events.
     */
    private static HashMap<Class, LinkedList<WeakReference<HandlerInterface>>> mHandlerMap;

    public static <P> void registerHandler(Class centralBusClass, Class<P> eventClass, HandlerInterface<P> handler) {
        if (handler != null) {
            if (mHandlerMap == null) {
                mHandlerMap = new HashMap<Class, LinkedList<WeakReference<HandlerInterface>>>();
            }
            LinkedList<WeakReference<HandlerInterface>> handlers = mHandlerMap.get(eventClass);
            if (handlers == null) {
                handlers = new LinkedList<WeakReference<HandlerInterface>>();
                mHandlerMap.put(eventClass, handlers);
            }
            // An empty list, whether new or emptied by unregisterHandler, means this is the first
            // handler, so the native hook runs on each change from no handlers to one.
            if (handlers.isEmpty()) {
                try {
                    centralBusClass.getMethod("nativeRegisterHandler").invoke(null);
                } catch (Exception e) {
                    // reflection failures are ignored
                }
            }
            // Duplicates are not checked, so adding the same handler twice delivers each event to
            // it twice.
            handlers.add(new WeakReference<HandlerInterface>(handler));
        }
    }

    public static <P> void unregisterHandler(final Class centralBusClass, final Class<P> eventClass, HandlerInterface<P> handler) {
        if (handler != null && mHandlerMap != null) {
            final LinkedList<WeakReference<HandlerInterface>> handlers = mHandlerMap.get(eventClass);
            if (handlers != null) {
                Iterator<WeakReference<HandlerInterface>> itr = handlers.iterator();
                while (itr.hasNext()) {
                    WeakReference<HandlerInterface> ref = itr.next();
                    // Removes every reference to this handler and also prunes references whose
                    // handler was already collected.
                    if (ref.get() == null || ref.get() == handler) {
                        itr.remove();
                    }
                }
                if (handlers.isEmpty()) {
                    (new Handler(android.os.Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the task runs, so registering a handler again
                            // before then keeps the native side registered.
                            LinkedList handlers = mHandlerMap.get(eventClass);
                            if (handlers == null || handlers.isEmpty()) {
                                try {
                                    centralBusClass.getMethod("nativeUnregisterHandler").invoke(null);
                                } catch (Exception e) {
                                    // reflection failures are ignored
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    protected static void relayEventInJava(Object object) {
        if (mHandlerMap != null) {
            // Matches the exact runtime class only, so handlers registered for a superclass or
            // interface of the event are not called.
            Class objectClass = object.getClass();
            LinkedList<WeakReference<HandlerInterface>> handlers = mHandlerMap.get(objectClass);
            if (handlers != null) {
                // Loops over a copy, so handlers may register or unregister during onEvent without
                // breaking this loop.
                for (WeakReference<HandlerInterface> ref : new LinkedList<WeakReference<HandlerInterface>>(handlers)) {
                    HandlerInterface handler = ref.get();
                    if (handler != null) {
                        handler.onEvent(object);
                    }
                }
            }
        }
    }

    public interface EventInterface {
        void registerCPPHandler();

        void unregisterCPPHandler();
    }

    public interface HandlerInterface<P> {
        void onEvent(P param);
    }
}
