// Plain stand-in for com.mojang.logging.LogUtils of Mojang's libraries: only what the mod calls.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
    private LogUtils() {
    }

    /** A SLF4J logger named after the calling class. */
    public static Logger getLogger() {
        String caller = StackWalker.getInstance().walk(frames -> frames.skip(1).findFirst()
                .map(StackWalker.StackFrame::getClassName).orElse("LogUtils"));
        return LoggerFactory.getLogger(caller);
    }
}
