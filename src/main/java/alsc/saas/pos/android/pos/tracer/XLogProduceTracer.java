/*
 * Converts a trace point into the record layout of the xLog store, renaming several point
 * properties and merging others. Business category, property and both extras are joined with "|"
 * into one field, and error code, error message and content are joined with "," into another, with
 * empty parts skipped. The elapsed time comes from the two points as in the monitor tracer. Every
 * record also gets a random UUID and a local timestamp taken when onTrace runs.
 */
package alsc.saas.pos.android.pos.tracer;

import alsc.saas.pos.android.pos.enums.LogLevel;
import alsc.saas.pos.android.pos.SLSConfig;
import alsc.saas.pos.android.pos.Utils;
import alsc.saas.pos.android.trace.Point;

import com.aliyun.sls.android.producer.LogInfo;
import com.aliyun.sls.android.producer.LogProducerException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Tracer for xLog
 *
 */
public class XLogProduceTracer extends ProducerTracer {
    /**
     * Formats the record timestamp with milliseconds after a colon, using the device's default
     * locale and time zone.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());

    public XLogProduceTracer(SLSConfig config) throws LogProducerException {
        super(config);

    }

    @Override
    protected LogInfo onTrace(Point pre, Point cur) {
        LogInfo log = new LogInfo();
        log.putContent(XLogProduceTracer.Key.SERVICE_NAME, name);
        //时间
        if (pre == null) {
            String logLevel = cur.getProperty("log_level", "");
            if (!logLevel.equals(LogLevel.STATISTIC.getLevel())) {
                log.putContent(XLogProduceTracer.Key.OFFSET, "-1");
            } else {
                log.putContent(XLogProduceTracer.Key.OFFSET, cur.getProperty("rt", "0"));
            }
        } else {
            log.putContent(XLogProduceTracer.Key.OFFSET, String.valueOf(cur.traceTime() - pre.traceTime()));
        }

        // Point fields are written under different record names from the Key table: brand_id goes
        // to store_id, shop_id to tenant_id, and version_name to version.
        log.putContent(XLogProduceTracer.Key.BRAND_ID, cur.getProperty("brand_id", ""));
        log.putContent(XLogProduceTracer.Key.SHOP_ID, cur.getProperty("shop_id", ""));
        log.putContent(XLogProduceTracer.Key.DEVICE_ID, cur.getProperty("device_id", ""));
        log.putContent(XLogProduceTracer.Key.VERSION_CODE, cur.getProperty("version_name", ""));
        log.putContent(XLogProduceTracer.Key.LEVEL, cur.getProperty("log_level", ""));
        //property
        StringBuilder property = new StringBuilder();
        String category = cur.getProperty("biz_category", "");
        String bizProperty = cur.getProperty(Key.BIZ_PROPERTY, "");
        String bizExtra1 = cur.getProperty("biz_extra1", "");
        String bizExtra2 = cur.getProperty("biz_extra2", "");

        List<String> contentsByINote = new ArrayList<>();
        // Collects only non-empty parts, so no separator is ever doubled.
        if (!Utils.isEmpty(category)) {
            contentsByINote.add(category);
        }
        if (!Utils.isEmpty(bizProperty)) {
            contentsByINote.add(bizProperty);
        }
        if (!Utils.isEmpty(bizExtra1)) {
            contentsByINote.add(bizExtra1);
        }
        if (!Utils.isEmpty(bizExtra2)) {
            contentsByINote.add(bizExtra2);
        }

        if (contentsByINote.size() > 0) {
            for (String contentByINote : contentsByINote) {
                if (!Utils.isEmpty(contentByINote)) {
                    property.append(contentByINote).append("|");
                }
            }

            // Drops the trailing "|". The list is non-empty here and every entry passed the
            // emptiness check, so at least one character was appended. For example, category
            // "pay", an empty property and extra1 "cash" give "pay|cash".
            property.setLength(property.length() - 1);
        }
        // The list and the builder are reused for the content field, so both must be emptied
        // before the second join.
        contentsByINote.clear();

        log.putContent(XLogProduceTracer.Key.BIZ_PROPERTY, property.toString());
        property.setLength(0);

        //biz action
        log.putContent(XLogProduceTracer.Key.BIZ_ACTION, cur.getProperty(XLogProduceTracer.Key.BIZ_ACTION, ""));
        log.putContent(XLogProduceTracer.Key.TRACE_ID, cur.getProperty(XLogProduceTracer.Key.TRACE_ID, ""));
        //status
        log.putContent(XLogProduceTracer.Key.SUCCESS, cur.getProperty("status", ""));
        //content
        String resultCode = cur.getProperty("err_code", ""); //result code
        String errorMessage = cur.getProperty("err_message", ""); //error message
        String newContent = cur.getProperty(Key.CONTENT, ""); //content

        // Builds content from error code, error message and point content in that order. For
        // example, "E01", "timeout" and "" give "E01,timeout", and all three empty give an empty
        // field.
        if (!Utils.isEmpty(resultCode)) {
            contentsByINote.add(resultCode);
        }

        if (!Utils.isEmpty(errorMessage)) {
            contentsByINote.add(errorMessage);
        }

        if (!Utils.isEmpty(newContent)) {
            contentsByINote.add(newContent);
        }

        if (contentsByINote.size() > 0) {
            for (String contentByINote : contentsByINote) {
                if (!Utils.isEmpty(contentByINote)) {
                    property.append(contentByINote).append(",");
                }
            }

            property.setLength(property.length() - 1);
        }
        contentsByINote.clear();

        log.putContent(XLogProduceTracer.Key.CONTENT, property.toString());
        property.setLength(0);
        //random
        log.putContent(XLogProduceTracer.Key.RANDOM, UUID.randomUUID().toString());
        //离线加载使用的时间（默认为当前时间）
        log.putContent(XLogProduceTracer.Key.TIME_STAMP, dateFormat.format(new Date()));

        return log;
    }

    /**
     * Record field names; several differ from the point property that fills them, unlike in the
     * other tracers.
     */
    private static class Key {
        public static final String BIZ_PROPERTY = "biz_property";
        public static final String LEVEL = "level";
        public static final String OFFSET = "takeTime";
        public static final String TIME_STAMP = "@timestamp";
        public static final String SUCCESS = "isSuccess";
        public static final String RANDOM = "random";
        public static final String SERVICE_NAME = "service_name";
        public static final String VERSION_CODE = "version";
        public static final String BRAND_ID = "store_id";
        public static final String SHOP_ID = "tenant_id";
        public static final String DEVICE_ID = "device_id";

        public static final String TRACE_ID = "trace_id";
        public static final String BIZ_ACTION = "biz_action";
        public static final String CONTENT = "content";
    }
}
