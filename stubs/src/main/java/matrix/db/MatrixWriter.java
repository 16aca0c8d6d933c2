// Stand-in for the server's library: writes to the session's output, the console's standard output.
package matrix.db;

import java.io.Writer;

public class MatrixWriter extends Writer
{
  public MatrixWriter(Context context)
  {
  }

  @Override
  public void write(char[] chars, int offset, int length)
  {
    System.out.print(new String(chars, offset, length));
  }

  @Override
  public void flush()
  {
    System.out.flush();
  }

  /** The session's output stays open for the commands that follow. */
  @Override
  public void close()
  {
    flush();
  }
}
