package nova.script.util;

import org.mozilla.javascript.Scriptable;

/**
 * A scriptable object that yields a value for its arguments.
 */
public interface Special extends Scriptable {
    /**
     * Varargs, so it may be called with no arguments.
     */
    public Object value(Object... args);
}
