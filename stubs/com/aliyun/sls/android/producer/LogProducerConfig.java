package com.aliyun.sls.android.producer;

/**
 * Stand-in for the log producer SDK's configuration: it holds the values; nothing is sent.
 */
public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    String persistentFilePath;

    /**
     * The access key id and secret are dropped here, and of the setters below only
     * setPersistentFilePath keeps its value, whereas the SDK applies all of them to its producer
     * configuration.
     */
    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId, String accessKeySecret)
            throws LogProducerException {
        if (endpoint == null || project == null || logstore == null) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setPacketLogBytes(int value) {
    }

    public void setPacketLogCount(int value) {
    }

    public void setPacketTimeout(int value) {
    }

    public void setMaxBufferLimit(int value) {
    }

    public void setSendThreadCount(int value) {
    }

    public void setPersistent(int value) {
    }

    public void setPersistentFilePath(String path) {
        persistentFilePath = path;
    }

    public void setPersistentForceFlush(int value) {
    }

    public void setPersistentMaxFileCount(int value) {
    }

    public void setPersistentMaxFileSize(int value) {
    }

    public void setPersistentMaxLogCount(int value) {
    }
}
