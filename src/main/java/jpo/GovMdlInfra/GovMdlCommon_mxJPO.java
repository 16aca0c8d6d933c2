/*
 * Subclass of GovMdlCommonBase_mxJPO that only passes its constructor arguments on to it.
 */
package jpo.GovMdlInfra;

import matrix.db.Context;

public class GovMdlCommon_mxJPO extends GovMdlCommonBase_mxJPO
{

  /**
   *
   * Class Constructor
   *
   */
  public GovMdlCommon_mxJPO (Context context, String[] args) throws Exception
  {
    super(context, args);
  }

}
