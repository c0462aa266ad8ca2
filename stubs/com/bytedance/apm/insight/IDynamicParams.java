// Stand-in for the ByteDance APM Insight SDK: values the app supplies to each report.
package com.bytedance.apm.insight;

public interface IDynamicParams {
    String getUserId();

    String getDid();

    String getUserUniqueID();

    String getSsid();

    String getAbSdkVersion();
}
