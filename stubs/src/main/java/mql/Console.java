// Stand-in for the server's command console: runs commands, one a line (a trailing ; allowed), from the
// file named on the command line or from standard input, on one connected session.
package mql;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.Context;

public class Console
{
  public static void main(String[] args) throws Exception
  {
    Context context = new Context();
    try (BufferedReader in = new BufferedReader(args.length > 0 ? new FileReader(args[0]) : new InputStreamReader(System.in)))
    {
      for (String line = in.readLine(); line != null; line = in.readLine())
      {
        line = line.trim();
        line = line.endsWith(";") ? line.substring(0, line.length() - 1) : line;
        if (line.isEmpty())
        {
          continue;
        }
        try
        {
          String result = MqlUtil.mqlCommand(context, line, new String[0]);
          if (!result.isEmpty())
          {
            System.out.println(result);
          }
        }
        catch (Exception e)
        {
          System.out.println("Error: " + e.getMessage());
        }
      }
    }
  }
}
