// Stand-in for the ByteDance APM SDK's injected page-timing agent: lifecycle traces are not
// measured or reported (no APM server here).
package com.bytedance.apm.agent.v2.instrumentation;

public class ActivityAgent {

    /** Marks the start ({@code true}) or end ({@code false}) of a lifecycle method of a page. */
    public static void onTrace(String className, String methodName, boolean isStart) {
    }
}
