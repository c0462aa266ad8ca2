// Stand-in for the ByteDance APM SDK's injected application start-up agent: nothing is measured.
package com.bytedance.apm.agent.v2.instrumentation;

public class AppAgent {

    /** Marks the start ({@code true}) or end ({@code false}) of an Application method. */
    public static void onTrace(String methodName, boolean isStart) {
    }
}
