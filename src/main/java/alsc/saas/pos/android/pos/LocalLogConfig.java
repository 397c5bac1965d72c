/*
 * Builder-made holder for a local log workspace; the built instance reads the builder's field on
 * each call, so later builder changes show through.
 */
package alsc.saas.pos.android.pos;

public interface LocalLogConfig {

    String getWorkSpace();

    class Builder {
        private String workSpace;

        public Builder workSpace(String workSpace) {
            this.workSpace = workSpace;
            return this;
        }

        public LocalLogConfig build() {
            return new LocalLogConfig() {

                @Override
                public String getWorkSpace() {
                    // A null or empty workspace throws IllegalStateException on every read, not at
                    // build time.
                    if (Utils.isEmpty(workSpace)) {
                        throw new IllegalStateException("未配置sls存储位置");
                    }
                    return workSpace;
                }
            };
        }
    }

}
