// Stand-in for the ByteDance APM Insight SDK: the monitor settings handed to ApmInsight.init. The
// stand-in monitors nothing, so the settings are not kept.
package com.bytedance.apm.insight;

/**
 * Each builder setter ignores its argument and build returns an empty config, while the real SDK's
 * builder keeps each setting for ApmInsight.init.
 */
public class ApmInsightInitConfig {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder aid(String aid) {
            return this;
        }

        public Builder blockDetect(boolean enable) {
            return this;
        }

        public Builder seriousBlockDetect(boolean enable) {
            return this;
        }

        public Builder fpsMonitor(boolean enable) {
            return this;
        }

        public Builder enableWebViewMonitor(boolean enable) {
            return this;
        }

        public Builder memoryMonitor(boolean enable) {
            return this;
        }

        public Builder batteryMonitor(boolean enable) {
            return this;
        }

        public Builder cpuMonitor(boolean enable) {
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            return this;
        }

        public Builder defaultReportDomain(String domain) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder enableLogRecovery(boolean enable) {
            return this;
        }

        public Builder setDynamicParams(IDynamicParams params) {
            return this;
        }

        public ApmInsightInitConfig build() {
            return new ApmInsightInitConfig();
        }
    }
}
