/*
 * Mutable holder for log-sink settings: a key pair and security token, the endpoint, project, log
 * store, name and workspace. Every field is a plain string with a getter and setter; nothing is
 * validated, so a field never set reads as null.
 */
package alsc.saas.pos.android.pos.bean;

public class SlsConfigInfo {
    /**
     * Credential fields are stored and returned exactly as passed in, with no masking and no check
     * that they belong together.
     */
    private String accessKey;
    private String secretKey;
    private String endPoint;
    private String project;
    private String logStore;
    private String name;
    private String workSpace;
    /**
     * Held apart from the key pair, so a caller replacing credentials has to set all three fields
     * itself.
     */
    private String securityToken;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getLogStore() {
        return logStore;
    }

    public void setLogStore(String logStore) {
        this.logStore = logStore;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkSpace() {
        return workSpace;
    }

    public void setWorkSpace(String workSpace) {
        this.workSpace = workSpace;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
