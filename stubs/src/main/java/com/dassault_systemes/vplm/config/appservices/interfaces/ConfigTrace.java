// Stand-in for the server's library: debug traces, handed on to java.util.logging at level FINE.
package com.dassault_systemes.vplm.config.appservices.interfaces;

import java.util.logging.Logger;

public class ConfigTrace
{
  public static void TraceIn(String key, String method)
  {
    Logger.getLogger(key).fine("> " + method);
  }

  public static void Trace(String key, String message)
  {
    Logger.getLogger(key).fine(message);
  }

  public static void TraceOut(String key)
  {
    Logger.getLogger(key).fine("<");
  }
}
