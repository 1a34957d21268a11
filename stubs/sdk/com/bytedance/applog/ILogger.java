// Stand-in for the Toutiao AppLog SDK's ILogger: where AppLog writes its log lines when
// logging is enabled.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
