// Stand-in for the maker's scan settings; the stand-in has no setting, only the builder the
// SDK calls.
package com.qingniu.qnble.scanner;

public class ScanConfig {
    private ScanConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builds a ScanConfig with default values. */
    public static class Builder {
        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}
