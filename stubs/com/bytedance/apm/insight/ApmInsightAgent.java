// Stand-in for the ByteDance APM Insight SDK's custom event call: the event is not reported (no APM
// server here).
package com.bytedance.apm.insight;

import java.util.Map;

public class ApmInsightAgent {

    /** Custom event with its category (dimension) values and its metric values. */
    public static void monitorEvent(String eventName, Map<String, String> category, Map<String, Object> metric) {
    }
}
