/*
 * Reads the small command script "eagleeye_config" from the EagleEye log directory and applies it:
 * adding or removing context listeners, listing listeners and loggers, flipping log switches,
 * setting the sampling interval and writing diagnostics to the self log. processConfig is the
 * entry point and reruns the script only when the file's modification time changes. One line
 * iterator is shared by processConfig, processCommond and readLine0, so each command reads its own
 * argument lines from the same stream before the next command is read. The disabled flag and the
 * last processed timestamp are static state shared by all calls.
 */
package com.taobao.eagleeye;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * EagleEye 控制台，EagleEye.log
 * 
 */
class EagleEyeConfigScript {

    /**
     * Read once at class initialization; only the value "true" (any case) disables the script, and
     * setDisabledConfigScript can later override it either way.
     */
    private static boolean disabledConfigScript            = "true".equalsIgnoreCase(
                                                               EagleEyeCoreUtils
                                                                   .getSystemProperty("EAGLEEYE.DISABLE.CONFIG.SCRIPT"));

    /**
     * Modification time of the last script run; it starts at 0, so the first non-empty file with a
     * real timestamp gets processed.
     */
    private static long    configFile_lastModified         = 0L;

    /**
     * 检查configFile文件，并处理相关规则
     */
    final static void processConfig() {
        if (disabledConfigScript) {
            return;
        }

        File configFile = new File(EagleEye.EAGLEEYE_LOG_DIR + "eagleeye_config");
        // File.length() returns 0 for a missing file, so a missing script and an empty one are
        // both skipped by the size check below.
        long configFile_length = configFile.length();

        // Only files of 1 to 10239 bytes are run; a larger file is ignored on every call until it
        // shrinks.
        if (configFile_length > 0 && configFile_length < 10240) {

            long configFile_now_lastModified = configFile.lastModified();

            // An unchanged timestamp means this version was already applied; without this check
            // every call would reapply all toggles and repeat all listings.
            if (configFile_now_lastModified != configFile_lastModified) {

                EagleEye.selfLog("[DEBUG] Processing config script...");
                // Stored before the read, so if the read returns null this version is not retried
                // until the file changes again.
                configFile_lastModified = configFile_now_lastModified;

                List<String> configLines = EagleEyeCoreUtils.readLinesFromFile(configFile);
                if (configLines == null) {
                    return;
                }

                // A command that throws is logged and skipped, and later commands still run. The
                // closing debug line is still logged.
                try {
                    // The same iterator goes to processCommond, so argument lines are consumed
                    // there and never read as commands; e.g. lines "addListener", "a", "b",
                    // "listListeners" run two commands, not four.
                    final Iterator<String> it = configLines.iterator();
                    String cmd = null;
                    while (null != (cmd = readLine0(it))) {
                        try {
                            processCommond(cmd, it);
                        } catch (Exception e) {
                            // The failing command's name is logged; the next command is read from
                            // wherever that command stopped reading its argument lines.
                            EagleEye.selfLog("[WARN] Config command failed, cmd=" + cmd + ", " + e);
                        }
                    }
                } catch (Exception e) {
                }

                EagleEye.selfLog("[DEBUG] End config script");
            }
        }

    }

    /**
     * Matches the command by exact, case-sensitive text, and reads any arguments through
     * readLine0; if the script ends early, the argument is null and is passed on or parsed as it
     * is.
     */
    private static void processCommond(final String cmd, final Iterator<String> it) {

        if ("addListener".equals(cmd)) {
            // 添加一个listener
            String listenerName = readLine0(it);
            String listenerClass = readLine0(it);

            EagleEye.selfLog("[DEBUG] Config addListener, name=" + listenerName + ", source="
                             + listenerClass);
            EagleEyeContextListenerController.addListener(listenerName, listenerClass);

        } else if ("addBuiltInListener".equals(cmd)) {
            // 添加一个listener
            String builtInListener = readLine0(it);

            EagleEye.selfLog("[DEBUG] Config addBuiltInListener, className=" + builtInListener);
            EagleEyeContextListenerController.addBuiltInListener(builtInListener);

        } else if ("removeListener".equals(cmd)) {
            // 删除一个listener
            String removeListener = readLine0(it);

            EagleEye.selfLog("[DEBUG] Config removeListener, name=" + removeListener);
            EagleEyeContextListenerController.removeListener(removeListener);

        } else if ("listListeners".equals(cmd)) {
            // 罗列所有的listener
            EagleEye.selfLog("[DEBUG] Config listListeners: ");
            // The counter is pre-incremented, so listings are numbered from 1.
            int i = 0;
            for (EagleEyeContextListener listener : EagleEyeContextListenerController
                .getListeners()) {
                EagleEye.selfLog("[DEBUG] listener[" + (++i) + "] "
                                 + listener.getClass().getSimpleName() + ", priority="
                                 + listener.getPriority() + ", source=" + listener.getSource());
            }

        } else if ("listStatLoggers".equals(cmd)) {
            // 罗列所有的StatLogger

            EagleEye.selfLog("[DEBUG] Config listStatLoggers: ");
            int i = 0;
            for (StatLogger statLogger : StatLogController.getAllStatLoggers().values()) {
                EagleEye.selfLog("[DEBUG] statLogger[" + (++i) + "] "
                                 + statLogger.getLoggerName() + ", outputLocation="
                                 + statLogger.getAppender().getOutputLocation() + ", interval="
                                 + statLogger.getIntervalMillis() + "ms, keyDelimiter="
                                 + statLogger.getKeyDelimiter() + ", entryDelimiter="
                                 + statLogger.getEntryDelimiter() + ", valueDelimiter="
                                 + statLogger.getValueDelimiter());
            }

        } else if ("listTraceLoggers".equals(cmd)) {
            // 罗列所有的TraceLogger
            EagleEye.selfLog("[DEBUG] Config listTraceLoggers: ");
            int i = 0;
            for (TraceLogger traceLogger : TraceLogController.getAllTraceLoggers().values()) {
                EagleEye.selfLog("[DEBUG] traceLogger[" + (++i) + "] "
                                 + traceLogger.getLoggerName() + ", outputLocation="
                                 + traceLogger.getAppender().getOutputLocation());
            }

        } else if ("outputIndexes".equals(cmd)) {
            // 罗列所有的indexes，输出到eagleeye.log
            EagleEye.selfLog("[DEBUG] Config outputIndexes to eagleeye.log");
            // Each stored index entry is written back out through EagleEye.index with the map
            // value before the key.
            for (Map.Entry<String, String> entry : EagleEye.indexes.entrySet()) {
                EagleEye.index(9, entry.getValue(), entry.getKey());
            }

        } else if ("setEnableRecordQps".equals(cmd)) {
            // 设置開關 setEnableRecordQps
            String rawValue = readLine0(it);
            // When the value can't be parsed as a boolean, the result is null and the switch is
            // left unchanged without any log line.
            Boolean enableFlag = EagleEyeCoreUtils.parseBooleanQuietly(rawValue);
            if (enableFlag != null) {
                EagleEye.selfLog("[DEBUG] Config setEnableRecordQps, enable=" + enableFlag);
                RpcStatLogIntercepter.getInstance().setEnableRecordQps(enableFlag);
            }

        } else if ("enableRpcLog".equals(cmd)) {
            // 设置開關 enableRpcLog
            String rawValue = readLine0(it);
            Boolean enableFlag = EagleEyeCoreUtils.parseBooleanQuietly(rawValue);
            if (enableFlag != null) {
                EagleEye.selfLog("[DEBUG] Config enableRpcLog, enable=" + enableFlag);
                // true turns RPC logging on and false turns it off; the enableBizLog command below
                // follows the same pattern.
                if (enableFlag) {
                    EagleEye.turnRpcOn();
                } else {
                    EagleEye.turnRpcOff();
                }
            }

        } else if ("enableBizLog".equals(cmd)) {
            // 设置開關 enableBizLog
            String rawValue = readLine0(it);
            Boolean enableFlag = EagleEyeCoreUtils.parseBooleanQuietly(rawValue);
            if (enableFlag != null) {
                EagleEye.selfLog("[DEBUG] Config enableBizLog, enable=" + enableFlag);
                if (enableFlag) {
                    EagleEye.turnBizOn();
                } else {
                    EagleEye.turnBizOff();
                }
            }

        } else if ("enableDumpLog".equals(cmd)) {
            // 设置開關 enableDumpLog
            String rawValue = readLine0(it);
            Boolean enableFlag = EagleEyeCoreUtils.parseBooleanQuietly(rawValue);
            if (enableFlag != null) {
                EagleEye.selfLog("[DEBUG] Config enableDumpLog, enable=" + enableFlag);
                EagleEye.setLogDumpEnabled(enableFlag);
            }

        } else if ("enableForceDumpLog".equals(cmd)) {
            // 设置開關 enableForceDumpLog
            String rawValue = readLine0(it);
            Boolean enableFlag = EagleEyeCoreUtils.parseBooleanQuietly(rawValue);
            if (enableFlag != null) {
                EagleEye.selfLog("[DEBUG] Config enableForceDumpLog, enable=" + enableFlag);
                AtpTraceClient.setEnableForceLogDump(enableFlag);
            }

        } else if ("enableIndexFunc".equals(cmd)) {
            // 设置開關 enableIndexFunc
            String rawValue = readLine0(it);
            Boolean enableFlag = EagleEyeCoreUtils.parseBooleanQuietly(rawValue);
            if (enableFlag != null) {
                EagleEye.selfLog("[DEBUG] Config enableIndexFunc, enable=" + enableFlag);
                EagleEye.setEnableIndexFunc(enableFlag);
            }

        } else if ("getClassLocation".equals(cmd)) {
            // 获取已加载的EagleEye.class路径
            EagleEye.selfLog("[DEBUG] Config getClassLocation, " + EagleEye.CLASS_LOCATION);

        } else if ("getSamplingInterval".equals(cmd)) {
            // 获取采样频率
            EagleEye.selfLog("[DEBUG] Config getSamplingInterval, "
                             + EagleEye.getSamplingInterval());

        } else if ("getSwitchesInfo".equals(cmd)) {
            // 获取开关信息
            EagleEye.selfLog("[DEBUG] Config getSwitchesInfo, enableRpcLog="
                             + (!EagleEye.isRpcOff()) + ", " + "enableBizLog="
                             + (!EagleEye.isBizOff()) + ", " + "enableDumpLog="
                             + EagleEye.isLogDumpEnabled() + ", " + "enableForceLogDump="
                             + AtpTraceClient.getEnableForceLogDump() + ", " + "enableRecordQps="
                             + RpcStatLogIntercepter.getInstance().isEnableRecordQps());

        } else if ("setSamplingInterval".equals(cmd)) {
            // 设置采样频率
            String rawValue = readLine0(it);
            // A parse failure yields -1, which falls outside the accepted range, so bad input is
            // dropped silently; e.g. "100" is applied, while "0" or "10000" is ignored with no log
            // line.
            int newInterval = EagleEyeCoreUtils.parseIntQuietly(rawValue, -1);
            if (newInterval >= 1 && newInterval <= 9999) {
                EagleEye.selfLog("[DEBUG] Config setSamplingInterval, interval=" + newInterval);
                EagleEye.setSamplingInterval(newInterval);
            }

        } else if ("help".equals(cmd)) {

            // Logs only a fixed text banner; it does not list the available commands.
            EagleEye.selfLog("[DEBUG] Config help: " + "\r\n"
                             + "\t                   _ooOoo_\r\n"
                             + "\t                  o8888888o\r\n"
                             + "\t                  88\" . \"88\r\n"
                             + "\t                  (| -_- |)\r\n"
                             + "\t                  O\\  =  /O\r\n"
                             + "\t               ____/`---'\\____\r\n"
                             + "\t             .'  \\\\|     |//  `.\r\n"
                             + "\t            /  \\\\|||  :  |||//  \\\r\n"
                             + "\t           /  _||||| -:- |||||-  \\\r\n"
                             + "\t           |   | \\\\\\  -  /// |   |\r\n"
                             + "\t           | \\_|  ''\\---/''  |   |\r\n"
                             + "\t           \\  .-\\__  `-`  ___/-. /\r\n"
                             + "\t         ___`. .'  /--.--\\  `. . __\r\n"
                             + "\t      .\"\" '<  `.___\\_<|>_/___.'  >'\"\".\r\n"
                             + "\t     | | :  `- \\`.;`\\ _ /`;.`/ - ` : | |\r\n"
                             + "\t     \\  \\ `-.   \\_ __\\ /__ _/   .-` /  /\r\n"
                             + "\t======`-.____`-.___\\_____/___.-`____.-'======\r\n"
                             + "\t                   `=---='\r\n"
                             + "\t^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\r\n");

        } else {
            // 无效命令
            EagleEye.selfLog("[DEBUG] Unknown config command: " + cmd);
        }
    }

    /**
     * Returns the next line that is non-blank after trimming and doesn't start with "#", moving
     * the iterator past every skipped line; it returns null once the lines run out. Trimming comes
     * first, so an indented "  # note" is skipped as well.
     */
    private final static String readLine0(Iterator<String> it) {

        String ret;

        while (it.hasNext()) {
            ret = EagleEyeCoreUtils.trim(it.next());
            if (!EagleEyeCoreUtils.isBlank(ret) && !ret.startsWith("#")) {
                return ret;
            }
        }

        return null;
    }

    /**
     * Overrides the value taken from the system property; processConfig checks it on each call.
     */
    public static final void setDisabledConfigScript(boolean disabledConfigScript) {
        EagleEyeConfigScript.disabledConfigScript = disabledConfigScript;
    }

}
