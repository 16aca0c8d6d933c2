// Stand-in for the server's library: runs one command against the stand-in server's data, held in the context.
package com.matrixone.apps.domain.util;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import matrix.db.Context;

public class MqlUtil
{
  /** A word, or a value in single quotes that may hold spaces or be empty. */
  private static final Pattern WORD = Pattern.compile("'([^']*)'|(\\S+)");
  private static final Pattern PROPERTY_VALUE = Pattern.compile("property\\[(.+)\\]\\.value");

  /** Runs the command, where $1..$n each stand for one of the args, and returns what it prints. */
  public static String mqlCommand(Context context, String command, String[] args) throws FrameworkException
  {
    List<String> w = new ArrayList<>();
    Matcher word = WORD.matcher(command);
    while (word.find())
    {
      String plain = word.group(2);
      w.add(plain == null ? word.group(1) : plain.matches("\\$\\d+") ? args[Integer.parseInt(plain.substring(1)) - 1] : plain);
    }
    if (is(w, "print person * select system dump"))
    {
      return hasSystemPrivilege(context, w.get(2)) ? "TRUE" : "FALSE";
    }
    if (is(w, "list type *"))
    {
      return context.typeParents.containsKey(w.get(2)) ? w.get(2) : "";
    }
    Matcher property = PROPERTY_VALUE.matcher(is(w, "print type * select * dump") ? w.get(4) : "");
    if (property.matches())
    {
      return properties(context, w.get(2)).getOrDefault(property.group(1), "");
    }
    if (is(w, "modify type * add property * value *") || is(w, "modify type * property * value *"))
    {
      properties(context, w.get(2)).put(w.get(w.size() - 3), w.get(w.size() - 1));
      return "";
    }
    if (is(w, "trigger on") || is(w, "trigger off"))
    {
      context.triggersOn = w.get(1).equals("on");
      return "";
    }
    if (is(w, "notice *"))
    {
      System.out.println("Notice: " + w.get(1));
      return "";
    }
    if (is(w, "temp query bus * * *"))
    {
      properties(context, w.get(3));
      return context.businessObjects.stream()
          .filter(o -> isDerivedFrom(context, o[0], w.get(3)) && o[1].equals(w.get(4)) && o[2].equals(w.get(5)))
          .map(o -> String.join(" ", o)).collect(Collectors.joining("\n"));
    }
    if (is(w, "add person *") || is(w, "add person * system"))
    {
      context.persons.put(w.get(2), w.size() == 4);
      return "";
    }
    if (is(w, "set context user *"))
    {
      hasSystemPrivilege(context, w.get(3));
      context.user = w.get(3);
      return "";
    }
    if (is(w, "add type *") || is(w, "add type * derived *"))
    {
      String parent = w.size() == 5 ? w.get(4) : null;
      if (parent != null)
      {
        properties(context, parent);
      }
      context.typeParents.put(w.get(2), parent);
      context.typeProperties.put(w.get(2), new HashMap<>());
      return "";
    }
    if (is(w, "add businessobject * * *"))
    {
      properties(context, w.get(2));
      context.businessObjects.add(w.subList(2, 5).toArray(new String[0]));
      return "";
    }
    if (w.size() >= 5 && is(w.subList(0, 5), "execute program * -method *"))
    {
      return execute(context, w.get(2), w.get(4), w.subList(5, w.size()).toArray(new String[0]));
    }
    // Commands outside the shapes handled above throw here, unlike the library's MqlUtil, which
    // passes the command to the server to run.
    throw new FrameworkException("Unknown command: " + command);
  }

  /** True when the words are the pattern's, * standing for any one word. */
  private static boolean is(List<String> words, String pattern)
  {
    String[] expected = pattern.split(" ");
    if (words.size() != expected.length)
    {
      return false;
    }
    for (int i = 0; i < expected.length; i++)
    {
      if (!expected[i].equals("*") && !expected[i].equals(words.get(i)))
      {
        return false;
      }
    }
    return true;
  }

  private static boolean hasSystemPrivilege(Context context, String person) throws FrameworkException
  {
    Boolean system = context.persons.get(person);
    if (system == null)
    {
      throw new FrameworkException("Person '" + person + "' does not exist");
    }
    return system;
  }

  private static Map<String, String> properties(Context context, String type) throws FrameworkException
  {
    Map<String, String> properties = context.typeProperties.get(type);
    if (properties == null)
    {
      throw new FrameworkException("Type '" + type + "' does not exist");
    }
    return properties;
  }

  private static boolean isDerivedFrom(Context context, String type, String ancestor)
  {
    for (String t = type; t != null; t = context.typeParents.get(t))
    {
      if (t.equals(ancestor))
      {
        return true;
      }
    }
    return false;
  }

  /** Constructs jpo.GovMdlInfra.NAME_mxJPO(context, args) and returns what METHOD(context, args) returns. */
  private static String execute(Context context, String name, String method, String[] args) throws FrameworkException
  {
    try
    {
      // Programs are loaded as classes from the class path by name, not read from the server's
      // database as the server does.
      Class<?> program = Class.forName("jpo.GovMdlInfra." + name + "_mxJPO");
      Object instance = program.getConstructor(Context.class, String[].class).newInstance(context, args);
      return String.valueOf(program.getMethod(method, Context.class, String[].class).invoke(instance, context, args));
    }
    catch (InvocationTargetException e)
    {
      throw new FrameworkException(String.valueOf(e.getCause().getMessage()));
    }
    catch (ReflectiveOperationException e)
    {
      throw new FrameworkException("No such program or method: " + e.getMessage());
    }
  }
}
