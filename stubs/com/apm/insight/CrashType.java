// Stand-in for the ByteDance APM crash monitor: the kind of crash a report is for.
package com.apm.insight;

public enum CrashType {
    JAVA,
    NATIVE,
    ANR
}
