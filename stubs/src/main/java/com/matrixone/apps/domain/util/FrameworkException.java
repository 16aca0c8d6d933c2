// Stand-in for the server's library: a failed command or program.
package com.matrixone.apps.domain.util;

public class FrameworkException extends Exception
{
  public FrameworkException(String message)
  {
    super(message);
  }
}
