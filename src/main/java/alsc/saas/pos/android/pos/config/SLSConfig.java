/*
 * Describes one upload target for the log service (workspace, endpoint, project, log store and
 * credentials) and supplies a Builder that produces read-only views of the values set on it.
 * Callers chain the Builder setters in any order, then call build(); any field never set reads
 * back as null.
 */
package alsc.saas.pos.android.pos.config;

public interface SLSConfig {


    /**
     * 1、区分一个日志产品下的不同日志逻辑单元；
     * 2、各个 workspace 的日志独立缓存、互不干扰，不同 workspace 的日志可以使用不同的 AK/SK 进行上传；
     */
    String getWorkSpace();

    /**
     * 供用户查看
     */
    String getName();

    /**
     * sls 的上传路径
     */
    String getEndPoint();

    /**
     * sls的一级分类
     * @return project
     */
    String getProject();

    /**
     * sls 的二级分类
     */
    String getLogStore();

    /**
     * ak 上传权限，明文不安全
     * 可采用非对称加密存放进行和后台问题
     */
    String getAccessKey();

    /**
     * sk 上传权限，明文不安全
     * 可采用非对称加密存放进行和后台问题
     */
    String getSecretKey();

    /**
     * aliyun 获取ststoken
     */
    String getSecurityToken();


    /**
     * Fluent builder: each setter stores its argument unchanged, with no check for null or empty,
     * and returns this so that calls can be chained.
     */
    class Builder{
        /**
         * Backing values for the built config; they stay live after build() because the built
         * object reads them directly.
         */
        private String workSpace;
        private String name;
        private String endPoint;
        private String project;
        private String logStore;
        private String accessKey;
        private String secretKey;
        private String securityToken;

        public Builder workSpace(String workSpace) {
            this.workSpace = workSpace;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder endPoint(String endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        public Builder project(String project) {
            this.project = project;
            return this;
        }

        public Builder logStore(String logStore) {
            this.logStore = logStore;
            return this;
        }

        public Builder accessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder secretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder securityToken(String securityToken) {
            this.securityToken = securityToken;
            return this;
        }



        /**
         * The returned object does not copy the fields; its getters read this Builder's fields
         * each time they are called. So calling a setter on the same Builder after build(), for
         * example endPoint("b") after building with "a", makes the earlier config report "b" too,
         * and two configs built from one Builder always agree.
         */
        public SLSConfig build(){
            return new SLSConfig() {
                @Override
                public String getWorkSpace() {
                    return workSpace;
                }

                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String getEndPoint() {
                    return endPoint;
                }

                @Override
                public String getProject() {
                    return project;
                }

                @Override
                public String getLogStore() {
                    return logStore;
                }

                @Override
                public String getAccessKey() {
                    return accessKey;
                }

                @Override
                public String getSecretKey() {
                    return secretKey;
                }


                @Override
                public String getSecurityToken() {
                    return securityToken;
                }



            };
        }

    }

}
