// Stand-in for VasSonic's SonicCacheInterceptor: would supply cached page data to a session. The
// pass-through engine never asks for cached data, so it only serves as a type.
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {
}
