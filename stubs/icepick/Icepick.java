// Stand-in for Icepick (a small working state saver): finds a class's generated $$Icepick injector and restores its fields from a Bundle.
package icepick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Icepick {
    /** Debug logging flag. */
    public static boolean a;

    /** The injector of classes that have none: saves and restores nothing. */
    public static final Injector.Object<Object> b = new Injector.Object<>();

    private static final Map<Class<?>, Injector> INJECTORS = new HashMap<>();

    /** restoreInstanceState(target, state). */
    @SuppressWarnings("unchecked")
    public static <T> void a(T target, Bundle state) {
        if (state == null) {
            return;
        }
        Injector.Object<T> injector = a(target, b);
        injector.restore(target, state);
    }

    /** The injector of the target's class, or of its nearest superclass that has one; else dflt. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Injector> T a(Object target, Injector dflt) {
        Class<?> cls = target.getClass();
        if (!INJECTORS.containsKey(cls)) {
            INJECTORS.put(cls, find(cls));
        }
        Injector injector = INJECTORS.get(cls);
        return (T) (injector != null ? injector : dflt);
    }

    private static Injector find(Class<?> cls) {
        for (; cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                return null;
            }
            try {
                return (Injector) Class.forName(name + "$$Icepick", true, cls.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // No generated injector: try the superclass.
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create the injector of " + name, e);
            }
        }
        return null;
    }
}
