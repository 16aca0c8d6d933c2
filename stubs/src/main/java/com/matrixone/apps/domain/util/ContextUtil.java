// Stand-in for the server's library: runs a session as another user, then back as the one before.
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class ContextUtil
{
  public static void pushContext(Context context, String user, String password, String vault)
  {
    context.pushedUsers.push(context.user);
    context.user = user;
  }

  public static void popContext(Context context)
  {
    context.user = context.pushedUsers.pop();
  }
}
