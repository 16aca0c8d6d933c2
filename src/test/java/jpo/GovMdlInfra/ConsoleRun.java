package jpo.GovMdlInfra;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import mql.Console;

/** Runs commands through the console, from a script file, and returns what the console printed. */
class ConsoleRun
{
  static String run(File script, String... commands) throws Exception
  {
    Files.write(script.toPath(), Arrays.asList(commands));
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try
    {
      Console.main(new String[] {script.getPath()});
    }
    finally
    {
      System.setOut(console);
    }
    return printed.toString();
  }
}
