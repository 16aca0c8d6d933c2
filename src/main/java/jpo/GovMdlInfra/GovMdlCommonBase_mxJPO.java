/*
 * Shared base for these GovMdlInfra JPOs, built on GovernanceModelerCommon. The context
 * constructor takes args[0] as the object id. isTNRWithSubtypeUnique checks whether a name and
 * revision are unique under the parent type, and when they are not it posts a localized notice and
 * returns 1.
 */
package jpo.GovMdlInfra;

import com.dassault_systemes.enovia.governance.modeler.GovernanceModelerCommon;
import com.dassault_systemes.vplm.config.appservices.interfaces.ConfigTrace;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.Context;

public class GovMdlCommonBase_mxJPO extends GovernanceModelerCommon
{
  /**
   * Trace key used by isTNRWithSubtypeUnique.
   */
  private static final String GOVMDLCOMM = "GOVMDLCOMM";

  /**
   *
   * Class Constructor - Generic
   *
   */
  public GovMdlCommonBase_mxJPO() throws Exception
  {
    super();
  }

  /**
   *
   * Class Constructor
   *
   */
  public GovMdlCommonBase_mxJPO(Context context, String[] args) throws Exception
  {
    super();

    // Get id and set it
    if (args != null && args.length > 0)
    {
      // Any first argument is used as the object id without checking it.
      String objectId = args[0];
      super.setId(objectId);
    }
  }
  
    /**
   *
   * Checks that the TNR of a derived type is unique against its parent type; posts a notice when it is not
   *
   */  
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public int isTNRWithSubtypeUnique(Context context, String[] args)
  throws FrameworkException
  {
	// args must be, in order, parent type, type, name and revision. The method returns 0 when the
	// name is unique and 1 otherwise, including when the parent type, type or name is empty. The
	// revision may be empty.
	ConfigTrace.TraceIn(GOVMDLCOMM, "isTNRWithSubtypeUnique");
	  
    String strParentType = args[0];
    String strType = args[1];
    String strName = args[2];
    String strRevision = args[3];

	ConfigTrace.Trace(GOVMDLCOMM, "JPO - ParenType="+strParentType+"; Type="+strType+"; Name="+strName+"; Revision="+strRevision);
	  
    if (isNullOrEmpty(strParentType) || isNullOrEmpty(strType) || isNullOrEmpty(strName))
    {
    	ConfigTrace.Trace(GOVMDLCOMM, "JPO - object's type and name must not be empty.");
    	return 1;
    }

    int iStatus = 1; // Error

    try
    {
	  // Uniqueness is checked against strParentType, not strType, using the name and revision.
	  boolean isNotUnique = !checkCfgTNRUniqueness(context, strParentType, strName, strRevision, false);
      iStatus = (isNotUnique ? 1 : 0 ); // 1 - error; 0 - is unique
      if (iStatus == 1) {
    	  String prefix1 = EnoviaResourceBundle.getProperty(
    			  context, "GovMdlInfraStringResource", context.getLocale(), "GovMdlInfra.Error.TNRWithSubtypeNotUnique1");
    	  String prefix2 = EnoviaResourceBundle.getProperty(
    			  context, "GovMdlInfraStringResource", context.getLocale(), "GovMdlInfra.Error.TNRWithSubtypeNotUnique2");
    	  
    	  // Spaces in the key become underscores, so "Part Family" is looked up as
    	  // emxFramework.Type.Part_Family in emxFrameworkStringResource.
    	  String parentTypeLabel = "emxFramework.Type." + strParentType.replace(" ", "_");
    	  strType = "emxFramework.Type." + strType.replace(" ", "_");
    	  
    	  parentTypeLabel = EnoviaResourceBundle.getProperty(
    			  context, "emxFrameworkStringResource", context.getLocale(), parentTypeLabel);
    	  strType = EnoviaResourceBundle.getProperty(
    			  context, "emxFrameworkStringResource", context.getLocale(), strType);
    	  
    	  // Builds the message as prefix1, type label, name, revision, prefix2 and parent type
    	  // label.
    	  StringBuilder stringBuilder = new StringBuilder(100);
    	  stringBuilder.append(prefix1).append(" ");
    	  stringBuilder.append(strType).append(" ").append(strName).append(" ");
    	  stringBuilder.append(strRevision).append(". ");
    	  stringBuilder.append(prefix2).append(" ").append(parentTypeLabel).append(".");
    	  
    	  // The notice shows the message to the user running the check.
    	  MqlUtil.mqlCommand(context, "notice $1", new String [] {stringBuilder.toString()});
      }
    }
    catch (Exception e)
    {
    	// Any failure, including the resource lookups, is rethrown as a FrameworkException that
    	// carries only the message.
    	throw new FrameworkException(e.getMessage());
    }

	ConfigTrace.TraceOut(GOVMDLCOMM);
    return iStatus;
  }

}
