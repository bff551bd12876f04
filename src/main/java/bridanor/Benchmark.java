/*
 * Times one call to a public no-argument method, found by name through reflection, and prints the
 * wall-clock time in seconds. Any failure, including one thrown by the method itself, is wrapped
 * in a RuntimeException.
 */
package bridanor;

import java.lang.reflect.Method;

public class Benchmark {

    public static void run(String description, Class klass, String method) {
        try {
            Method m = klass.getMethod(method);
            long startTime = System.currentTimeMillis();
            // The Class object is passed as the call target, which reflection ignores when the
            // method is static.
            m.invoke(klass);
            long timeEllapsed = System.currentTimeMillis() - startTime;
            // "%,4f" prints six decimals with digit grouping, so 1500 ms prints as 1.500000
            // seconds.
            System.out.println(String.format("%s: %,4f seconds", description, (timeEllapsed) / 1000.0));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void run(String description, Object object, String method) {
        try {
            Method m = object.getClass().getMethod(method);
            long startTime = System.currentTimeMillis();
            m.invoke(object);
            long timeEllapsed = System.currentTimeMillis() - startTime;
            System.out.println(String.format("%s: %,4f seconds", description, (timeEllapsed) / 1000.0));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
