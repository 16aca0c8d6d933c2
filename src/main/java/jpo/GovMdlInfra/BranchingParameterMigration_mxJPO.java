package jpo.GovMdlInfra;

import matrix.db.Context;

/**
 * @usage:  Entry point for the branching parameter migration
 * 
 */
public class BranchingParameterMigration_mxJPO extends BranchingParameterMigrationBase_mxJPO
{
  /**
   * Default constructor
   * 
   * @param context
   * @param args
   * @throws Exception
   */
  public BranchingParameterMigration_mxJPO (Context context, String[] args) throws Exception
  {
    // Passes context and args unchanged; all behaviour comes from
    // BranchingParameterMigrationBase_mxJPO.
    super(context, args);
  }

}
