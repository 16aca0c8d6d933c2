// Stand-in for the server's library: a session on the stand-in server, whose data it holds in memory.
package matrix.db;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Context
{
  /** The session's user, and the users it ran as before each pushContext. */
  public String user = "";
  public final Deque<String> pushedUsers = new ArrayDeque<>();

  /** Person name to whether it has system privilege. */
  public final Map<String, Boolean> persons = new HashMap<>();
  /** Type name to its parent type (null for a type derived from none). */
  public final Map<String, String> typeParents = new HashMap<>();
  /** Type name to its properties. */
  public final Map<String, Map<String, String>> typeProperties = new HashMap<>();
  /** Business objects, each {type, name, revision}. */
  public final List<String[]> businessObjects = new ArrayList<>();
  public boolean triggersOn = true;

  /** The stand-in is the server itself, so its sessions are always connected. */
  public boolean isConnected()
  {
    return true;
  }

  public String getUser()
  {
    return user;
  }

  public Locale getLocale()
  {
    return Locale.ENGLISH;
  }
}
