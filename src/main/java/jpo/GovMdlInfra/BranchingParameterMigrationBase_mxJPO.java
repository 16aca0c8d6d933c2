/*
 * Sets branching parameters on derived types from CfgTreeSeriesStructure.xml, or only reports them
 * in a scan. mxMain first checks that the user has system privilege. For each Tree element it
 * looks up the DerivedType, builds a parameter string from the NodeType children and, in commit
 * mode, writes it to the type's DerivationNodeParameters property. Short progress lines go
 * straight to the MQL output through writer, while the detailed report builds up in statusBuffer.
 * That report is appended to BranchingParameterMigrationStatus.txt in the finally block, which
 * also pushes the User Agent context, switches triggers off and on, and pops the context.
 */
package jpo.GovMdlInfra;

import com.dassault_systemes.vplm.config.appservices.interfaces.ConfigTrace;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.MatrixWriter;
import matrix.util.StringList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The constructor passes args to the base class, which treats args[0] as an object id even though
 * mxMain uses args[0] as the input directory.
 */
public class BranchingParameterMigrationBase_mxJPO extends GovMdlCommon_mxJPO
{
	//-------------------------------------------------------------------------
	/*
	 * TRACE KEY FOR DEBUG
	 */
	private static final String TRACEKEY = "BranchingParameterMigration";
	//-------------------------------------------------------------------------

	/*
	 * VARIABLES AND INSTANCES
	 */
	public static BufferedWriter _fileWriter 	= null;
	
	public static StringList _objectidList		= null;
	public static int _chunk					=0;
	/**
	 * Writer on the MQL session output, created in the constructor; the early failure paths close
	 * it unless scan is true.
	 */
	BufferedWriter      writer 					= null;  
	FileWriter		  	statusLog 				= null;  
	/**
	 * Starts as args[0] and is later reassigned to the directory that receives the status file.
	 */
	String        documentDirectory 		= ""; 
	/**
	 * Output directory taken from args[1] or args[2]; empty when neither qualifies.
	 */
	String        outputDocumentDirectory = ""; 
	public static MQLCommand mqlCommand 		= null;


	long 				startTime 				= System.currentTimeMillis();
	/**
	 * Start of the run, used for the total time reported in the finally block.
	 */
	long 				migrationStartTime 		= System.currentTimeMillis();
	boolean 			isConverted 		    = false;
	boolean 				scan 			    = false;
	/**
	 * mxMain resets this to an empty string, and the generic catch fills it with the exception
	 * text; its length then picks the FAILED or complete banner.
	 */
	String                           error 		= null;
	boolean                            debug 	= false;
	/**
	 * Holds the whole report, which is written to the status file only once, at the end of mxMain.
	 */
	StringBuffer              statusBuffer      = new StringBuffer(50000);
	String failureId="";
	ResourceBundle _propertyResource= null;
	/**
	 * True only when there are exactly two arguments and the second is -commit; otherwise the run
	 * is a scan.
	 */
	boolean _bCommit = false;
	
	

	/**
	 * Default constructor
	 * 
	 * @param context
	 * @param args
	 * @throws Exception
	 */
	public BranchingParameterMigrationBase_mxJPO(Context context, String[] args) throws Exception 
	{
		super(context, args);
		// Wrapping MatrixWriter sends text to the MQL session output instead of a local file.
		writer 	   = new BufferedWriter(new MatrixWriter(context));
		mqlCommand = new MQLCommand();

	}
	/**
	 * Flushes after every message so progress shows up while the later, slower steps are still
	 * running.
	 */
	public void mqlLogRequiredInformationWriter(String msg) throws Exception 
	{
		writer.write(msg);
		writer.flush();	      	
	}

	/**
	 * Expects args[0] as the input directory, then either -commit or an output directory as
	 * args[1], and optionally an output directory as args[2]. For example, {"/data","-commit"}
	 * commits and writes the status file to /data/, while {"/data","/tmp/Output"} only scans and
	 * writes to /tmp/Output/. With three arguments, commit mode is never set.
	 */
	public int mxMain(Context context, String[] args) throws Exception 
	{

		ConfigTrace.TraceIn(TRACEKEY, "mxMain");

		if (!context.isConnected()) {
			throw new Exception("not supported on desktop client");
		}

		// Must run before the finally block, which calls error.length().
		error 					  = "";
		try
		{  
			String user = context.getUser();
			// Only users with system privileges may run the migration


			if ("false"
					.equalsIgnoreCase(MqlUtil.mqlCommand(context,"print person $1 select $2 dump", new String[]{user,"system"})))
				
			{
				throw new Exception("User does not have Admin Privileges");
			}

		}catch (Exception e)
		{

			// A failed privilege check returns here, before the status file or triggers are
			// touched.
			writer.write("====================================================================\n");
			writer.write(e.getMessage() + " \n");

			writer.write("Migration :     FAILED \n");
			writer.write("====================================================================\n");
			if(!scan)
			{
				writer.close();
			}
			return 0;
		}

		try{


      		

			mqlLogRequiredInformationWriter("<<< The migration is starting.....>>>\n\n");
			statusBuffer.append("\n\n *************The migration is starting..... ******************\n\n");
			if (args.length < 1)
			{
				throw new IllegalArgumentException("The path to CfgTreeSeriesStructure.xml must be provided");
			}

			documentDirectory 		= args[0];
			String fileSeparator = java.io.File.separator;
			ConfigTrace.Trace(TRACEKEY,"documentDirectory----->"+documentDirectory);

			// "Output" must appear after the first character: "/tmp/Output" (index 5) is accepted,
			// but a path that begins with "Output" is not.
			outputDocumentDirectory = (args.length == 2) && (args[1].indexOf("Output") > 0) ? args[1] : "";

			// When there are three arguments, args[2] replaces whatever was taken from args[1].
			outputDocumentDirectory = (args.length == 3) && (args[2].indexOf("Output") > 0) ? args[2] : outputDocumentDirectory;
			if(outputDocumentDirectory.length() > 0 && !outputDocumentDirectory.endsWith(fileSeparator)) 
			{
				outputDocumentDirectory =  outputDocumentDirectory + fileSeparator;
			}
			ConfigTrace.Trace(TRACEKEY,"outputDocumentDirectory----->"+outputDocumentDirectory);


			if ((args.length == 2) && "-commit".equalsIgnoreCase(args[1]))
			{
				_bCommit = true;
			}else if((args.length == 2)&& (outputDocumentDirectory.length() <1))
			{
				throw new IllegalArgumentException("Input argument is not correct. No input argument is needed for scan.\n But to make a change, enter -commit as second input argument.\n");

			}

			DocumentBuilderFactory dbf	= DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs from the input file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db 			= dbf.newDocumentBuilder();
			// Adds the separator so the fixed file name can be joined directly to the path.
			if(documentDirectory != null && !documentDirectory.endsWith(fileSeparator)){
				documentDirectory = documentDirectory+fileSeparator;
			}

			// If the file is missing or cannot be parsed, the generic catch handles it: error is
			// set and the status file is still written.
			Document doc          	    = db.parse(new FileInputStream(documentDirectory + "CfgTreeSeriesStructure.xml"));  
			NodeList treeSeriesStructuresNodes	= doc.getElementsByTagName("TreeSeriesStructures");
			String derivedType          = "";
			String typeInformation      = "";
			boolean typenotpresent      = true;

			// Only the first TreeSeriesStructures element is read; if there is none, item(0) is
			// null and the generic catch ends the run.
			NodeList treeNodes 		= treeSeriesStructuresNodes.item(0).getChildNodes();


			if(!_bCommit)
			{
				statusBuffer.append("\n\n *************The scan is in progress..... ******************\n\n");
			}



			// Only children named Tree are processed, so text and comment nodes between them are
			// skipped.
			for (int k = 0; k < treeNodes.getLength(); k++)
			{
				// Reset for each tree, so a missing type skips only that tree.
				boolean typeFound      = true;
				Node treeNode = treeNodes.item(k);
				if (treeNode.getNodeName().equals("Tree"))
				{
					NamedNodeMap treeAttributes = treeNode.getAttributes();
					Node derivedTypeNode 		= treeAttributes.getNamedItem("DerivedType");
					// A Tree without a DerivedType attribute throws and ends the whole loop; types
					// already modified stay modified.
					derivedType 				= derivedTypeNode.getNodeValue();


					statusBuffer.append("************************************************************************************\n");
					statusBuffer.append("Checking for Type ...................: "+ derivedType +"\n");
					try
					{
						// list type returns an empty result when no type has that name.
						typeInformation = MqlUtil.mqlCommand(context,"list type $1", new String [] {derivedType});

						if(!isNullOrEmpty(typeInformation))
						{
							// Empty when the property is not set yet; that emptiness later chooses
							// between adding and modifying the property.
							typeInformation = MqlUtil.mqlCommand(context,"print type $1 select $2 dump", new String[] {derivedType,"property[DerivationNodeParameters].value"});
						}
						else
						{
							statusBuffer.append("Unable to find the type:     " + derivedType+ "\n");
							statusBuffer.append("Update is skipped for this type:     " + derivedType + "\n");
							typeFound = false;
						}
					}
					catch(Exception e)
					{
						statusBuffer.append("Unable to find the type:     " + derivedType+ "\n Update is skipped for this type:     " + derivedType + "\n");
						typeFound = false;
					}



						if(typeFound && !isNullOrEmpty(typeInformation))
					{
						statusBuffer.append("Property currently set on " + derivedType+ " is: "+typeInformation + "\n");
					}
					NodeList  branchingConfigurationList = treeNode.getChildNodes();            
					String level                         = "";
					StringBuffer branchingConfiguration  = new StringBuffer();
					String nodeType                      = "";
					String NbInstancesUnderUpperLevelNode= "";
					String NbChildrenSameType            = "";
					String ChildTreeDepth                = "";

					// Walks the children in reverse, so the last NodeType in the XML comes first
					// in the string.
					for(int n=branchingConfigurationList.getLength()-1;n>=0;n--)
					{
						Node nodeTypeNode = branchingConfigurationList.item(n);
						if (nodeTypeNode.getNodeName().equals("NodeType"))
						{
							NamedNodeMap nodeAttributes = nodeTypeNode.getAttributes();
							// Each NodeType must carry all five attributes; a missing one throws a
							// NullPointerException and ends the run through the generic catch.
							level      	 			= nodeAttributes.getNamedItem("Level").getNodeValue();
							nodeType 				    = nodeAttributes.getNamedItem("Name").getNodeValue();
							NbInstancesUnderUpperLevelNode= nodeAttributes.getNamedItem("NbInstancesUnderUpperLevelNode").getNodeValue();
							NbChildrenSameType            = nodeAttributes.getNamedItem("NbChildrenSameType").getNodeValue();
							ChildTreeDepth                = nodeAttributes.getNamedItem("ChildTreeDepth").getNodeValue();

							if(typeFound)
							{
								statusBuffer.append("NodeType at level "+level+ " is : "+nodeType+"\n");
							}
							// Every entry holds four "|" characters, so the comma goes before each
							// entry except the first. For example, XML entries 1|Root|1|2|3 then
							// 2|Leaf|4|5|6 produce "2|Leaf|4|5|6,1|Root|1|2|3".
							branchingConfiguration = (branchingConfiguration.length() > 1)  ? branchingConfiguration.append(",") : branchingConfiguration;

							branchingConfiguration.append(level);
							branchingConfiguration.append("|");
							branchingConfiguration.append(nodeType);
							branchingConfiguration.append("|");
							branchingConfiguration.append(NbInstancesUnderUpperLevelNode);
							branchingConfiguration.append("|");
							branchingConfiguration.append(NbChildrenSameType);
							branchingConfiguration.append("|");
							branchingConfiguration.append(ChildTreeDepth);

						}
					}
					if(typeFound)
					{
						statusBuffer.append("Branching Parameter details to be set is:    " + branchingConfiguration.toString()+ "\n\n");
						if(_bCommit)
						{
							// An empty value means the property is absent, so it is added with
							// "add property"; otherwise the existing property's value is replaced.
							if(isNullOrEmpty(typeInformation))
							{
								typeInformation = MqlUtil.mqlCommand(context, "modify type $1 add $2 $3 value $4", new String[] {derivedType,"property", "DerivationNodeParameters", branchingConfiguration.toString()});
							}
							else
							{
								typeInformation = MqlUtil.mqlCommand(context, "modify type $1 $2 $3 value $4", new String[] {derivedType,"property", "DerivationNodeParameters", branchingConfiguration.toString()});
							}
								// An MQL failure throws before this line, so the message appears
								// only after the command has returned.
								statusBuffer.append("The branching parameter details have successfully been set on type:  " + derivedType + "\n");
						}

					}


				}
			}

		}catch (IllegalArgumentException e) 
		{
			writer.write("====================================================================\n");
			writer.write(e.getMessage() + " \n");

			writer.write("Migration :     FAILED \n");
			writer.write("====================================================================\n");
			if(!scan)
			{

				writer.close();
			}
			return 0;
		}
		catch (Exception e) 
		{
			// Any other error, e.g. a missing input file, fails the run; the status file still records it.
			error = e.toString();
			writer.write("====================================================================\n");
			writer.write(e.getMessage() + " \n");
			writer.write("Migration :     FAILED \n");
			writer.write("====================================================================\n");
		}
		// Records whether the push succeeded, so that popContext runs only for a pushed context.
		boolean contextPushed = false;
		try{
			// The finally block below turns triggers back on and pops this context if it was pushed.
			ContextUtil.pushContext(context, "User Agent", null, null);
			contextPushed = true;
			MqlUtil.mqlCommand(context,"trigger $1", new String [] {"off"});

		}catch(Exception e){
			// A failure to push the context or switch triggers off is reported, but the finally
			// block still writes the status file.
			mqlLogRequiredInformationWriter("=======================================================\n");
			mqlLogRequiredInformationWriter("Migration     : INCOMPLETE \n");
			mqlLogRequiredInformationWriter("=======================================================\n");
		}
		finally{                                   



			// The scan-complete line is added only for scans that ended without an error.
			if(!_bCommit && error.length() < 1)
			{
				statusBuffer.append("\n\n *************The scan is complete ******************\n");
			}
			// With an empty error, the complete banner is appended even after a scan; otherwise
			// the exception text is followed by FAILED.
			statusBuffer.append(error.length() > 0 ? "\n\n" + error + "\nMigration :     FAILED \n\n" : "\n\n *************The Migration is complete..... ******************\n\n");

			String fileSeparator = java.io.File.separator; 
			mqlLogRequiredInformationWriter("<<< Total time taken for migration in milliseconds :="+(System.currentTimeMillis()-migrationStartTime)+ ">>>\n\n");
			mqlLogRequiredInformationWriter("<<< Review the generated file BranchingParameterMigrationStatus.txt in the provided directory. >>>\n"); 


			// Runs whether or not the push and trigger-off steps succeeded.
			MqlUtil.mqlCommand(context,"trigger $1", new String [] {"on"});
			if(contextPushed)
			{
				ContextUtil.popContext(context);
			}



			ConfigTrace.Trace(TRACEKEY,"outputDocumentDirectory.length()-->"+outputDocumentDirectory.length());
			ConfigTrace.Trace(TRACEKEY,""+((outputDocumentDirectory.length() < 1) && (args.length == 3) && (args[2].length() > 0)));
			// If no output directory was found and args[2] is not empty, args[2] becomes the
			// status directory; for example, {"/data","x","/logs"} writes the file to /logs/.
			if((outputDocumentDirectory.length() < 1) && (args.length == 3) && (args[2].length() > 0)) 
			{
				ConfigTrace.Trace(TRACEKEY,"Inside if 1-->"+args[2]);
				documentDirectory = args[2];
			}


			ConfigTrace.Trace(TRACEKEY,""+(outputDocumentDirectory.length() > 0));

			// An output directory takes priority; otherwise the input directory, or args[2], is
			// used.
			documentDirectory = (outputDocumentDirectory.length() > 0) ? outputDocumentDirectory : documentDirectory;


			ConfigTrace.Trace(TRACEKEY,""+(documentDirectory.length() > 0 && !documentDirectory.endsWith(fileSeparator)));

			if(documentDirectory.length() > 0 && !documentDirectory.endsWith(fileSeparator)) 
			{
				ConfigTrace.Trace(TRACEKEY,"documentDirectory + fileSeparator-->"+documentDirectory +fileSeparator);
				documentDirectory =  documentDirectory + fileSeparator;
			}
			ConfigTrace.Trace(TRACEKEY,"documentDirectory-->"+documentDirectory);
			// Opened in append mode, so repeated runs add to the same file.
			statusLog = new FileWriter(documentDirectory+"BranchingParameterMigrationStatus.txt",true);

			ConfigTrace.Trace(TRACEKEY,"statusLog-->"+statusLog);
			try{
				statusLog.write(statusBuffer.toString());
				ConfigTrace.Trace(TRACEKEY,"statusBuffer.toString()-->"+statusBuffer.toString());
				statusLog.flush();
				ConfigTrace.Trace(TRACEKEY,"after statusLog.flush()");
			}finally{
				statusLog.close();
			}
			ConfigTrace.Trace(TRACEKEY,"after statusLog.close();");

		}
		
		ConfigTrace.Trace(TRACEKEY, "Branching Migration Complete");
		ConfigTrace.TraceOut(TRACEKEY);

		// Every path returns 0, so the result has to be read from the output and the status file.
		return 0;

	} // end MAIN



}
