/*
 * Counts business branch executions by forwarding app name, business type, code and user data to a
 * shared StatLogger named biz-monitor. That logger rolls its stats every 30 seconds and has a
 * maximum backup index of 2. The shorter stat overloads fill the missing fields with null and
 * defer to the four-argument form. That form formats every field except appName before the call.
 */
package com.taobao.eagleeye;

/**
 * 监控统计，用来监控分支的执行次数。
 */
public class BizMonitor {
    private static final String BIZ_MONITOR_LOGGER_NAME = "biz-monitor";

    private static final int BACKUP_INDEX = 2;

    private static final int PARAM_MAX_LENGTH = 1024;

    private static final int INTERVAL_SECOND = 30;

    private static final char KV_DELIMITER = ',';

    private static final char ENTRY_DELIMITER = '|';

    private static final char ESCAPE_KV_DELIMITER = ' '; // ',' => ' '

    private static final char ESCAPE_ENTRY_DELIMITER = '@'; // '|' => '@'

    private static StatLogger bizMonitorLogger = createBizMonitorLogger();

    private static StatLogger createBizMonitorLogger() {
        return EagleEye.statLoggerBuilder(BIZ_MONITOR_LOGGER_NAME)
                       .intervalSeconds(INTERVAL_SECOND)
                       .maxBackupIndex(BACKUP_INDEX)
                       .buildSingleton();
    }

    /**
     * 监控统计，用来监控分支的执行次数。
     *
     * @param appName 应用名，必须唯一，请使用应用的URL，友盟，泛娱乐事业群等应填写各自的站点名，请勿填写中文名 <p>
     * 例：com.taobao.hsf.invoke，com.taobao.hsf.service</p>
     * @param bizType 业务类型，由应用填写，比如：放行，拦截，登陆，注册，登出 <p>
     * 例：上面应用com.taobao.hsf.invoke对应的业务类型为调用，com.taobao.hsf.service对应的业务类型有引用接口,发布发行等，由应用自行填写，不唯一</p>
     * @return 业务监控数据
     */
    public static StatEntry stat(String appName, String bizType) {
        return stat(appName, bizType, null, null);
    }

    /**
     * 监控统计，用来监控分支的执行次数。
     *
     * @param appName 应用名，必须唯一，请使用应用的URL，友盟，泛娱乐事业群等应填写各自的站点名，请勿填写中文名 <p>
     * 例：com.taobao.hsf.invoke，com.taobao.hsf.service</p>
     * @param bizType 业务类型，由应用填写，比如：放行，拦截，登陆，注册，登出 <p>
     * 例：上面应用com.taobao.hsf.invoke对应的业务类型为调用，com.taobao.hsf.service对应的业务类型有引用接口,发布发行等，由应用自行填写，不唯一</p>
     * @param bizCode 具体业务码，包括业务类型的所有业务码，由应用填写 <p> 例：应用com.taobao.hsf.invoke.成功 com.taobao.hsf.invoke.异常
     * com.taobao.hsf.invoke.超时</p>
     * @return 业务监控数据
     */
    public static StatEntry stat(String appName, String bizType, String bizCode) {
        return stat(appName, bizType, bizCode, null);
    }

    /**
     * 监控统计，用来监控分支的执行次数。
     *
     * @param appName 应用名，必须唯一，请使用应用的URL，友盟，泛娱乐事业群等应填写各自的站点名，请勿填写中文名 <p>
     * 例：com.taobao.hsf.invoke，com.taobao.hsf.service</p>
     * @param bizType 业务类型，由应用填写，比如：放行，拦截，登陆，注册，登出 <p>
     * 例：上面应用com.taobao.hsf.invoke对应的业务类型为调用，com.taobao.hsf.service对应的业务类型有引用接口,发布发行等，由应用自行填写，不唯一</p>
     * @param bizCode 具体业务码，包括业务类型的所有业务码，由应用填写 <p>
     * 例：应用com.taobao.hsf.invoke.成功 com.taobao.hsf.invoke.异常 com.taobao.hsf.invoke.超时</p>
     * @param userData 用户自定义的参数
     * @return 业务监控数据
     */
    public static StatEntry stat(String appName, String bizType, String bizCode, String userData) {
        // appName reaches the logger as given, without truncation or escaping.
        return bizMonitorLogger.stat(appName, format(bizType), format(bizCode), format(userData));
    }

    /**
     * Values that isBlank accepts pass through unchanged. Others are truncated first; because
     * escaping swaps characters one for one, the result never exceeds 1024 characters.
     */
    private static String format(String param) {
        if (!EagleEyeCoreUtils.isBlank(param)) {
            param = truncate(param); // truncate
            param = escape(param); // escape
        }
        return param;
    }

    private static String truncate(String param) {
        // A 1500-character value keeps its first 1024 characters; a value of exactly 1024 keeps
        // the same content.
        if (param.length() >= PARAM_MAX_LENGTH) {
            param = param.substring(0, PARAM_MAX_LENGTH);
        }
        return param;
    }

    /**
     * Replaces each ',' with a space and each '|' with '@', the characters this class names as
     * key-value and entry delimiters, so formatted values never contain them.
     */
    private static String escape(String param) {
        // one by one
        return param.replace(KV_DELIMITER, ESCAPE_KV_DELIMITER) // , -> ' '
                    .replace(ENTRY_DELIMITER, ESCAPE_ENTRY_DELIMITER); // | -> @
    }
}
