// Stand-in for Icepick's injectors (a small working state saver): the base of the generated $$Icepick classes and their Bundle helper.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class Injector {

    /** Base of the generated injectors; each calls super, so this ends the chain. */
    public static class Object<T> extends Injector {
        public Object() {
        }

        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /** Puts and gets values under the key fieldName + baseKey. */
    public static class Helper {
        /** Base key. */
        public final String a;

        public Helper(String baseKey, Map<String, ?> bundlers) {
            this.a = baseKey;
        }

        /** getBoolean. */
        public boolean a(Bundle state, String key) {
            return state.getBoolean(key + a);
        }

        /** getInt. */
        public int b(Bundle state, String key) {
            return state.getInt(key + a);
        }

        public int getInt(Bundle state, String key) {
            return b(state, key);
        }

        /** getParcelable. */
        public <T extends Parcelable> T c(Bundle state, String key) {
            return state.getParcelable(key + a);
        }

        public <T extends Parcelable> T getParcelable(Bundle state, String key) {
            return c(state, key);
        }

        /** getParcelableArrayList. */
        public <T extends Parcelable> ArrayList<T> d(Bundle state, String key) {
            return state.getParcelableArrayList(key + a);
        }

        /** getString. */
        public String e(Bundle state, String key) {
            return state.getString(key + a);
        }

        /** getStringArrayList. */
        public ArrayList<String> f(Bundle state, String key) {
            return state.getStringArrayList(key + a);
        }

        /** putBoolean. */
        public void a(Bundle state, String key, boolean value) {
            state.putBoolean(key + a, value);
        }

        /** putInt. */
        public void a(Bundle state, String key, int value) {
            state.putInt(key + a, value);
        }

        public void putInt(Bundle state, String key, int value) {
            a(state, key, value);
        }

        /** putString. */
        public void a(Bundle state, String key, String value) {
            state.putString(key + a, value);
        }

        /** putParcelable. */
        public void a(Bundle state, String key, Parcelable value) {
            state.putParcelable(key + a, value);
        }

        public void putParcelable(Bundle state, String key, Parcelable value) {
            a(state, key, value);
        }

        /** putParcelableArrayList. */
        public void a(Bundle state, String key, ArrayList<? extends Parcelable> value) {
            state.putParcelableArrayList(key + a, value);
        }

        /** putStringArrayList. */
        public void b(Bundle state, String key, ArrayList<String> value) {
            state.putStringArrayList(key + a, value);
        }
    }
}
