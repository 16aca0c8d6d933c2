// Stand-in for the server's library: the programs create one but send their commands through MqlUtil.
package matrix.db;

public class MQLCommand
{
}
