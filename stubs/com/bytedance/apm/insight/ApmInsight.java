// Stand-in for the ByteDance APM Insight SDK entry: no monitor runs and nothing is reported (no APM
// server here).
package com.bytedance.apm.insight;

import android.content.Context;

public class ApmInsight {
    private static final ApmInsight INSTANCE = new ApmInsight();

    public static ApmInsight getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ApmInsightInitConfig config) {
    }
}
