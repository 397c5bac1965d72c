/*
 * Provides the shared base for tracers that send records to a log service through the SLS Android
 * producer, which batches records, uploads them on one sender thread and persists them to a local
 * cache file. The constructor builds the producer config and client once. trace asks the
 * subclass's onTrace for a record, skips when it is null, optionally prints it and then queues it.
 * release destroys the underlying producer client.
 */
package alsc.saas.pos.android.pos.tracer;

import alsc.saas.pos.android.pos.enums.LogLevel;
import alsc.saas.pos.android.pos.SLSConfig;
import alsc.saas.pos.android.pos.SLSTrace;
import alsc.saas.pos.android.trace.Point;
import alsc.saas.pos.android.trace.Tracer;

import com.aliyun.sls.android.producer.LogInfo;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * 传输给阿里云，本地缓存功能
 */
public abstract class ProducerTracer implements Tracer {
    private static final String TAG = ProducerTracer.class.getSimpleName();
    /**
     * One client per tracer instance, created in the constructor and used by every trace call.
     */
    private final LogProducerClient logProducerClient;
    protected final String name;

    public ProducerTracer(SLSConfig config) throws LogProducerException {
        // Unpacks the config into the seven-argument constructor; a null config fails here with a
        // NullPointerException before any setup.
        this(config.getName(), config.getWorkSpace(), config.getEndPoint(), config.getProject(), config.getLogStore(), config.getAccessKey(), config.getSecretKey());
    }

    public ProducerTracer(String name, String workspace, String ep, String project, String logStoreName, String accessKeyId, String accessKeySecret) throws LogProducerException {
        this.name = name;

        try {
            // With the limits below, packets are capped at 1 MiB and 1024 logs, and 64 MiB may
            // wait in memory. The disk cache holds at most 10 files of 1 MiB each, so about 10
            // MiB, with up to 65536 logs.
            LogProducerConfig config = new LogProducerConfig(ep, project, logStoreName, accessKeyId, accessKeySecret);
            //单个 packet 最大的日志数据峰值
            config.setPacketLogBytes(1024 * 1024);
            //单个 packet 最多的日志条数
            config.setPacketLogCount(1024);
            //一个 packet 生成需要的最大等待时间，单位是毫秒
            config.setPacketTimeout(3000);
            //Producer 最多允许缓存的日志字节数
            config.setMaxBufferLimit(64 * 1024 * 1024);
            //发送日志的并发数量
            config.setSendThreadCount(1);
            //是否开启持久化能力
            config.setPersistent(1);//0/1
            //如果开启持久化，缓存文件的路径
            config.setPersistentFilePath(workspaceStub(workspace).getAbsolutePath());
            // 数据写入缓存的时候，是否强制写入 flash
            config.setPersistentForceFlush(1);
            //缓存文件的最大数量
            config.setPersistentMaxFileCount(10);
            //单个缓存文件的最大字节数
            config.setPersistentMaxFileSize(1024 * 1024);
            //本地缓存文件中最多保存的日志条数
            config.setPersistentMaxLogCount(64 * 1024);

            logProducerClient = new LogProducerClient(config);

        } catch (LogProducerException | IOException e) {
            System.out.println(TAG + "-TracerGL-Producer init error:" + e.getMessage());
            throw new LogProducerException("Failed init producer:" + this.getClass().getSimpleName() + ", reason by:" + e.getMessage());
        }
    }

    @Override
    public final void trace(Point pre, Point cur) {
        // A null record from the subclass means the point is dropped without printing or upload.
        LogInfo info = onTrace(pre, cur);
        if (info == null) return;
        // Printing happens before queuing and is switched by a global flag on SLSTrace.
        if (SLSTrace.isIsPrintLog()) printLogInfo(info);
        logProducerClient.addLog(info, 1);
    }

    public void release() {
        logProducerClient.destroyLogProducer();
    }

    /**
     * 持久化工作空间准入，在此处就是本地文件路径
     *
     * @param workspace 接收缓存数据的文件夹
     */
    private static File workspaceStub(String workspace) throws IOException {
        // Creates the whole folder chain when it is missing and throws FileNotFoundException if
        // that fails. The returned sls.dat file inside it becomes the producer's persistent file
        // path, and createNewFile leaves an existing file in place.
        File file = new File(workspace);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new FileNotFoundException("Not found sls-workspace");
            }
        }

        File f = new File(file, "sls.dat");
        f.createNewFile();

        return f;
    }

    /**
     * Prints the subclass's class name followed by the record's fields as key:value pairs
     * separated by two spaces, for example "...produce:[ProducerTracer-status:Y  rt:300  ".
     */
    private void printLogInfo(LogInfo info) {
        StringBuilder logInfo = new StringBuilder(getClass().getName() + " produce:[" + TAG + "-");
        for (Map.Entry<String, String> entry : info.getContent().entrySet()) {
            logInfo.append(entry.getKey()).append(":").append(entry.getValue()).append("  ");
        }

        System.out.println(logInfo.toString());
    }

    protected abstract LogInfo onTrace(Point pre, Point cur);

    /**
     * 得到记录的等级字段
     */
    protected String getLogLevelStr(Point point) {
        //日志等级
        String logLevel = "";
        // Compares the point's log_level property with each LogLevel's level converted to text and
        // returns that level's name. A null point, or a value matching none of the five levels,
        // yields an empty string.
        if (null != point) {
            String levelStr = point.getProperty("log_level", "");

            if (levelStr.equals(String.valueOf(LogLevel.DEBUG.getLevel()))) {
                logLevel = "DEBUG";
            } else if (levelStr.equals(String.valueOf(LogLevel.INFO.getLevel()))) {
                logLevel = "INFO";
            } else if (levelStr.equals(String.valueOf(LogLevel.STATISTIC.getLevel()))) {
                logLevel = "STATISTIC";
            } else if (levelStr.equals(String.valueOf(LogLevel.WARN.getLevel()))) {
                logLevel = "WARN";
            } else if (levelStr.equals(String.valueOf(LogLevel.ERROR.getLevel()))) {
                logLevel = "ERROR";
            }
        }

        return logLevel;
    }
}
