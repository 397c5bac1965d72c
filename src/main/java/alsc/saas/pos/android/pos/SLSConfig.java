/*
 * Describes one SLS destination: a name, workspace, endpoint, project, log store and key pair. The
 * Builder collects values through chained setters, and build returns an anonymous instance whose
 * getters read the builder's fields directly. Nothing is validated, so any field left unset reads
 * as null. A builder changed after build also changes what its earlier built instances return.
 * SLSConfigFactory fills one builder per config through its hooks.
 */
package alsc.saas.pos.android.pos;

public interface SLSConfig {

    String getName();

    String getWorkSpace();

    String getEndPoint();

    String getProject();

    String getLogStore();

    /**
     * Returned as held; build does not check that the key pair is present.
     */
    String getAccessKey();

    String getSecretKey();

    class Builder {
        private String workSpace;
        private String endPoint;
        private String project;
        private String logStore;
        private String name;
        private String accessKey;
        private String secretKey;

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

        /**
         * Calling build twice on one builder gives two instances backed by the same fields.
         */
        public SLSConfig build() {
            return new SLSConfig() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String getWorkSpace() {
                    return workSpace;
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
            };
        }
    }

}
