package com.qihoo.wg.wows.andserver;

import com.yanzhenjie.andserver.annotation.AppInfo;

/**
 * Stand-in for what AndServer's Gradle plugin generates: it names the package under which the
 * annotation processor writes its registers. The matching asset com.qihoo.wg.wows.andserver lets
 * ComponentRegister find them at run time.
 */
@AppInfo("com.qihoo.wg.wows")
public class AndServerAppInfo {
}
