/*
 * Stand-in for the native libraries that HLog loads before it uses Mars xlog: libmarsxlog.so and
 * libc++_shared.so (the device's builds can't load on this host). build/prepare.py compiles this empty
 * library under each of those names, so System.loadLibrary succeeds; the logging itself is done by
 * the Java stand-in stubs/com/tencent/mars/xlog.
 */
