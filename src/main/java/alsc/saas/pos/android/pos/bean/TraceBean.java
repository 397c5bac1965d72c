/*
 * Pairs a trace id with a continue flag; the id stays null and the flag false until set.
 */
package alsc.saas.pos.android.pos.bean;

public class TraceBean {
    private String traceId;
    private boolean isContinue;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }
}
