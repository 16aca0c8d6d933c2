/*
 * Tests the GovMdlCommon program's isTNRWithSubtypeUnique method on a session where Part has two
 * derived types and a Software Part P-001 A exists. The console prints the value the method
 * returns: 0 when the name and revision are free under Part, and 1 otherwise. The clash under the
 * parent is also expected to post a notice.
 */
package jpo.GovMdlInfra;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GovMdlCommonTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Runs the check for a new Hardware Part under Part, where a Software Part P-001 A exists. */
  private String check(String name) throws Exception
  {
    // The name is quoted so that an empty name still reaches the program as an empty argument.
    return ConsoleRun.run(folder.newFile(), "add person admin system", "set context user admin", "add type Part",
        "add type 'Hardware Part' derived Part", "add type 'Software Part' derived Part",
        "add businessobject 'Software Part' P-001 A",
        "execute program GovMdlCommon -method isTNRWithSubtypeUnique Part 'Hardware Part' '" + name + "' A");
  }

  @Test
  public void freeNameIsUnique() throws Exception
  {
    assertEquals("0\n", check("P-002"));
  }

  @Test
  public void nameTakenUnderTheParentPostsANotice() throws Exception
  {
    assertEquals("Notice: Cannot create Hardware Part P-001 A. "
        + "An object with this name and revision already exists under the type Part.\n1\n", check("P-001"));
  }

  @Test
  public void emptyNameIsRefused() throws Exception
  {
    // Refused with 1 but, unlike a clash, without a notice.
    assertEquals("1\n", check(""));
  }
}
