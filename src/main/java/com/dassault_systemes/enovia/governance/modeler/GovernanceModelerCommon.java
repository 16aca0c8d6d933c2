package com.dassault_systemes.enovia.governance.modeler;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.Context;

/**
 * Common base of the governance modeler programs: the object id they work on and the checks they
 * share.
 */
public class GovernanceModelerCommon
{
  protected String id;

  public GovernanceModelerCommon()
  {
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public static boolean isNullOrEmpty(String value)
  {
    return value == null || value.isEmpty();
  }

  /**
   * True when no business object of the type, or of a type derived from it at any depth, has this
   * name and revision. The server expands the type to its derived types in the query.
   */
  public boolean checkCfgTNRUniqueness(Context context, String type, String name, String revision, boolean unused)
  throws FrameworkException
  {
    String found = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3", new String[] {type, name, revision});
    return isNullOrEmpty(found.trim());
  }
}
