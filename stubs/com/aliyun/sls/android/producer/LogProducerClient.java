package com.aliyun.sls.android.producer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Stand-in for the log producer SDK's client: each log is appended as one line of
 * {@code key=value} pairs to {@code <logstore>.log} in the persistent folder (the persistent
 * path, or the folder of the persistent file). No network.
 */
public class LogProducerClient {
    private final File file;

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        if (config.persistentFilePath == null) {
            throw new LogProducerException("no persistent file path");
        }
        File path = new File(config.persistentFilePath);
        file = new File(path.isDirectory() ? path : path.getParentFile(), config.logstore + ".log");
    }

    public synchronized int addLog(LogInfo log, int flush) {
        if (log == null) {
            return -1;
        }
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> entry : log.getContent().entrySet()) {
            line.append(entry.getKey()).append('=').append(entry.getValue()).append('\t');
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(line.append('\n').toString());
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void destroyLogProducer() {
    }
}
