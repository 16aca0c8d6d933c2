package jpo.GovMdlInfra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BranchingParameterMigrationTest
{
  /**
   * One string, but Files.write keeps its newlines, so the console reads four commands. The
   * trailing word system gives admin system privilege and leaves guest without it.
   */
  private static final String SETUP = "add person admin system\nadd person guest\nset context user admin\nadd type Model";
  private static final String PRINT = "print type Model select property[DerivationNodeParameters].value dump";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A folder holding a CfgTreeSeriesStructure.xml with a tree of Model and one of an unknown type. */
  private String input(String name, String lastChildren) throws Exception
  {
    // newFolder throws when the name already exists in this test's folder, so tests that need two
    // inputs give them different names.
    File dir = folder.newFolder(name);
    // lastChildren becomes B's NbChildrenSameType, so two runs can be told apart by one value. The
    // tree for Gone names a type SETUP never adds.
    Files.writeString(new File(dir, "CfgTreeSeriesStructure.xml").toPath(), "<TreeSeriesStructures>"
        + "<Tree DerivedType='Model'>"
        + "<NodeType Level='1' Name='A' NbInstancesUnderUpperLevelNode='1' NbChildrenSameType='2' ChildTreeDepth='1'/>"
        + "<NodeType Level='2' Name='B' NbInstancesUnderUpperLevelNode='1' NbChildrenSameType='" + lastChildren + "' ChildTreeDepth='0'/>"
        + "</Tree><Tree DerivedType='Gone'/></TreeSeriesStructures>");
    return dir.getPath();
  }

  private String migrate(String... args)
  {
    // With "/x/in" and "-commit" this gives: execute program BranchingParameterMigration -method
    // mxMain '/x/in' '-commit'. The quotes keep each argument one word for the console.
    return "execute program BranchingParameterMigration -method mxMain '" + String.join("' '", args) + "'";
  }

  private String status(String dir) throws Exception
  {
    // Throws NoSuchFileException when the program wrote no status file, so tests that expect none
    // check File.exists instead.
    return Files.readString(new File(dir, "BranchingParameterMigrationStatus.txt").toPath());
  }

  @Test
  public void scanReportsTheValueAndLeavesTheTypeUnchanged() throws Exception
  {
    String in = input("in", "3");
    String printed = ConsoleRun.run(folder.newFile(), SETUP, migrate(in), PRINT);
    // Levels are listed deepest first, each as
    // Level|Name|NbInstancesUnderUpperLevelNode|NbChildrenSameType|ChildTreeDepth, joined by
    // commas; B gives 2|B|1|3|0.
    assertTrue(status(in).contains("Branching Parameter details to be set is:    2|B|1|3|0,1|A|1|2|1\n"));
    assertTrue(status(in).contains("Update is skipped for this type:     Gone"));
    assertFalse(printed.contains("2|B|"));
  }

  @Test
  public void scanWritesTheStatusFileToAnOutputDirectory() throws Exception
  {
    String in = input("in", "3");
    String out = folder.newFolder("Output").getPath();
    ConsoleRun.run(folder.newFile(), SETUP, migrate(in, out));
    assertTrue(status(out).contains("2|B|1|3|0,1|A|1|2|1"));
    // A second argument that is not -commit is taken as the output folder, and the input folder
    // gets no status file.
    assertFalse(new File(in, "BranchingParameterMigrationStatus.txt").exists());
  }

  @Test
  public void commitAddsThePropertyThenOverwritesIt() throws Exception
  {
    String first = input("first", "3");
    String second = input("second", "5");
    // Both runs share one session, so the second commit finds the property the first one added.
    String printed = ConsoleRun.run(folder.newFile(), SETUP, migrate(first, "-commit"), PRINT, migrate(second, "-commit"), PRINT);
    assertTrue(printed.contains("\n2|B|1|3|0,1|A|1|2|1\n"));
    // endsWith pins the value 5 to the last PRINT, which follows the second commit.
    assertTrue(printed.endsWith("\n2|B|1|5|0,1|A|1|2|1\n"));
  }

  @Test
  public void aMissingInputFileFailsTheRunAndItsStatusFile() throws Exception
  {
    String empty = folder.newFolder("empty").getPath();
    String printed = ConsoleRun.run(folder.newFile(), SETUP, migrate(empty));
    // The file error's message is followed by a space and a newline before the FAILED line.
    assertTrue(printed.contains("CfgTreeSeriesStructure.xml (No such file or directory) \nMigration :     FAILED"));
    assertTrue(status(empty).contains("Migration :     FAILED"));
    assertFalse(status(empty).contains("complete"));
  }

  @Test
  public void refusesAPersonWithoutSystemPrivilegeAndAWrongSecondArgument() throws Exception
  {
    String in = input("in", "3");
    // The first run passes commit without its dash; the second runs as guest, who lacks system
    // privilege.
    String printed = ConsoleRun.run(folder.newFile(), SETUP, migrate(in, "commit"), "set context user guest",
        migrate(in, "-commit"), "set context user admin", PRINT);
    // split drops trailing empty pieces, so the count holds only while some text, such as a
    // newline, follows the last FAILED.
    assertEquals(2, printed.split("Migration :     FAILED").length - 1);
    assertFalse(printed.contains("2|B|"));
    // Unlike the missing input file, these refusals must leave no status file.
    assertFalse(new File(in, "BranchingParameterMigrationStatus.txt").exists());
  }
}
