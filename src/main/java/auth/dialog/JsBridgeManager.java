package auth.dialog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Objects that a web page may call through JsHelper.
 */
public class JsBridgeManager {

    /**
     * A bridge's public methods taking only String arguments are what the page can call.
     */
    public static class BaseJsBridge {

        /** Calls the method of that name and argument count; false when there is none. */
        public boolean call(String method, List<String> args) {
            for (Method m : getClass().getMethods()) {
                if (m.getName().equals(method) && m.getDeclaringClass() != Object.class
                        && m.getParameterCount() == args.size() && takesStrings(m)) {
                    try {
                        m.setAccessible(true);
                        m.invoke(this, args.toArray());
                        return true;
                    } catch (ReflectiveOperationException e) {
                        return false;
                    }
                }
            }
            return false;
        }

        private static boolean takesStrings(Method m) {
            for (Class<?> type : m.getParameterTypes()) {
                if (type != String.class) {
                    return false;
                }
            }
            return true;
        }
    }
}
