/*
 * Routes traced points to one pluggable Tracer implementation and pairs each point with the
 * earlier point of the same line. GET.trace first stamps the global key-values onto the point. It
 * then uses the point's line to store a start point or, for an over point, to take the stored one
 * back. Finally it passes both points to the implementation named by a system property. Points on
 * DEFAULT_LINE are never stored and always arrive with a null prev.
 */
package alsc.saas.pos.android.trace;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface Tracer {
    String _TRACER_NAME = begin$_TRACER_NAME();

    /**
     * 保存 Tracer 实现类名的系统属性名
     * @return 名称
     */
    static String begin$_TRACER_NAME() {return "alsc.saas.pos.android.trace.Tracer"; }

    void trace(Point prev, Point point);

    class GET {
        private static final String TAG = Tracer.class.getSimpleName();

        /**
         * Maps each line to its latest unfinished point; a new start on the same line replaces the
         * old one, which is handed on as prev.
         */
        private static final ConcurrentHashMap<String, Point> finder = new ConcurrentHashMap<>();

        private static final Map<String, String> generalKv = new HashMap<>();

        private static Tracer tracer;

        protected static void trace(Point point) {
            synchronized (generalKv) {
                for (Map.Entry<String, String> entry : generalKv.entrySet()) {
                    point.generalKv(entry.getKey(), entry.getValue());
                }
            }

            Point prev = null;
            final String line = point.line();
            if (!Point.DEFAULT_LINE.equals(line)) {
                if (point.isOver())
                    prev = finder.remove(line);
                else
                    prev = finder.put(line, point);
            }

            Tracer tracer = getTracer();
            if (tracer != null)
                tracer.trace(prev, point);
        }

        /**
         * Loads the named class once and keeps the instance. While the property is missing or
         * loading throws, tracer stays null, the point is dropped and the lookup is retried on the
         * next call.
         */
        private synchronized static Tracer getTracer() {
            if (tracer == null) {
                try {
                    final String className = System.getProperty(_TRACER_NAME);
                    if (className != null) {
                        tracer = (Tracer) Class.forName(className).newInstance();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return tracer;
        }

        /**
         * 设置全局Kv
         *
         * @param key   key
         * @param value value
         */
        public static void setGeneralKv(String key, String value) {
            synchronized (generalKv) {
                generalKv.put(key, value);
            }
        }

        /**
         * 移除Trace
         *
         * @param line 想要删除的线
         */
        public static void remove(String line) {
            if (line != null)
                finder.remove(line);
        }
    }
}
