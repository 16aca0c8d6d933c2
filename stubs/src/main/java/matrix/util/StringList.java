// Stand-in for the server's library: a list of strings.
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String>
{
}
