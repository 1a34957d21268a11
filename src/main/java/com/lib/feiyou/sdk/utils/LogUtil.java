/*
 * Wraps android.util.Log at four levels, prefixing each message with the calling thread, file,
 * line and method found on the stack. A message is written when its overload's flag is true or
 * setProLog(true) has been called. The one-argument overloads and e(tag, msg) pass true, the other
 * tag overloads pass false, and the 4CP overloads pass cpDebug, which setCPLogDebug controls.
 */
package com.lib.feiyou.sdk.utils;

import android.util.Log;

public class LogUtil {
	/**
	 * When true, every overload logs, whatever flag it passes.
	 */
	private static boolean isProLogFlag = false;
	/**
	 * Starts true, so the 4CP overloads log until setCPLogDebug(false) is called.
	 */
	private static boolean cpDebug = true;

    public static final String TAG = "samplesoft libMaster";
    
    public static void setProLog(boolean isLog) {
        isProLogFlag = isLog;
    }

    public static void setCPLogDebug(boolean isLog) {
        cpDebug = isLog;
    }
    
	public static void i(String msg) {
		logI(true,UserName.DEFAULT, TAG, msg);
	}
	
	public static void i(String tag, String msg) {
		logI(false,UserName.DEFAULT, tag, msg);
	}
	
	public static void i(String userName, String tag, String msg) {
		logI(false,userName, tag, msg);
	}
	
	public static void d(String msg) {
		logD(true,UserName.DEFAULT, TAG, msg);
	}
	
	public static void d(String tag, String msg) {
		logD(false,UserName.DEFAULT, tag, msg);
	}
	
	public static void d(String userName, String tag, String msg) {
		logD(false,userName, tag, msg);
	}
	
	public static void v(String msg) {
		logV(true,UserName.DEFAULT, TAG, msg);
	}
	
	public static void v(String tag, String msg) {
		logV(false,UserName.DEFAULT, tag, msg);
	}
	
	public static void v(String userName, String tag, String msg) {
		logV(false,userName, tag, msg);
	}
		
	public static void e(String msg) {
		logE(true,UserName.DEFAULT, TAG, msg);
	}
	
	public static void e(String tag, String msg) {
		logE(true,UserName.DEFAULT, tag, msg);
	}
	
	public static void e(String userName, String tag, String msg) {
		logE(false,userName, tag, msg);
	}

	public static void i4CP(String msg) {
		logI(cpDebug, UserName.DEFAULT, TAG, msg);
	}

	public static void d4CP(String msg) {
		logD(cpDebug, UserName.DEFAULT, TAG, msg);
	}

	public static void v4CP(String msg) {
		logV(cpDebug, UserName.DEFAULT, TAG, msg);
	}

	public static void e4CP(String msg) {
		logE(cpDebug, UserName.DEFAULT, TAG, msg);
	}

    private static void logI(boolean event,String userName, String tag, String msg) {
        if (isProLogFlag || event) {
            String functionName = getFunctionName(userName);
            // Null only when no caller frame is found; the message then goes out without a prefix.
            if (null != functionName) {
                Log.i(tag, functionName + " - " + msg);
            } else {
                Log.i(tag, msg.toString());
            }
        }
	}

    private static void logD(boolean event,String userName, String tag, String msg) {
		if (isProLogFlag || event) {
			String functionName = getFunctionName(userName);
			if (null != functionName) {
				Log.d(tag, functionName + " - " + msg);
			} else {
				Log.d(tag, msg.toString());
			}
		}
	}
    
    private static void logV(boolean event,String userName, String tag, String msg) {
		if (isProLogFlag || event) {
			String functionName = getFunctionName(userName);
			if (null != functionName) {
				Log.v(tag, functionName + " - " + msg);
			} else {
				Log.v(tag, msg.toString());
			}
		}
	}

	private static void logE(boolean event, String userName, String tag, String msg) {
		if (isProLogFlag || event) {
			String functionName = getFunctionName(userName);
			if (null != functionName) {
				Log.e(tag, functionName + " - " + msg);
			} else {
				Log.e(tag, msg.toString());
			}
		}
	}

	private static String getFunctionName(String userName) {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		if (sts == null) {
			return null;
		}
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals(LogUtil.class.getName())) {
				continue;
			}
			return "@@" + userName + "@@[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
		}
		return null;
	}

	/**
	 * Values for the userName argument, which is written between the @@ marks of the prefix; the
	 * one-argument and 4CP overloads use DEFAULT.
	 */
	public class UserName{
        public static final String TONY = "Sam";
        public static final String DEFAULT = "default";
    }

    private static final int logLevel = Log.VERBOSE;
}
