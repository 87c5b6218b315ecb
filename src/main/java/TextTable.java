/**
 * Holds one text table in static arrays, which loadTable fills from a '^'-separated file read
 * through the midlet given to setMidlet, so setMidlet must be called first. Each group of five
 * entries becomes a title, a subtitle and a three-string detail row at the same index. The getters
 * return an empty string, or null for details, when no table is loaded or the index is out of
 * range.
 */
public class TextTable
{
  private static String[] titles = null;
  private static String[] subtitles = null;
  private static String[][] details = null;
  private static GameMidlet midlet;

  public static void setMidlet(GameMidlet gameMidlet)
  {
    midlet = gameMidlet;
  }

  public static String getText(int index) {
    if (titles == null)
      return "";
    if (index >= titles.length)
      return "";
    if (index < 0)
      return "";
    return titles[index];
  }

  public static String getSubtitle(int index) {
    if (subtitles == null)
      return "";
    if (index >= subtitles.length)
      return "";
    if (index < 0)
      return "";
    return subtitles[index];
  }

  public static String[] getDetails(int index) {
    if (details == null)
      return null;
    if (index >= details.length)
      return null;
    if (index < 0)
      return null;
    return details[index];
  }

  // Entries end with '^'; every five entries form one record: title, subtitle and three details.
  public static void loadTable(String fileName) {
    String content = midlet.readTextFile(fileName);

    int count = 0;
    for (int pos = 0; pos < content.length(); pos++) {
      if (content.charAt(pos) == '^')
        count++;
    }

    // Integer division gives the number of whole records, so 10 markers give 2.
    count /= 5;

    titles = null;
    titles = new String[count];

    subtitles = null;
    subtitles = new String[count];

    details = null;
    details = new String[count][];
    for (int row = 0; row < details.length; row++) {
      details[row] = new String[3];
    }

    // field counts the entries seen so far: field / 5 picks the record and field % 5 the slot, so
    // entry 7 becomes the first detail of record 1.
    int field = 0;
    StringBuffer buffer = new StringBuffer();
    for (int pos = 0; pos < content.length(); pos++)
      if (content.charAt(pos) == '^') {
        if (field % 5 == 0)
          titles[(field / 5)] = buffer.toString();
        else if (field % 5 == 1)
          subtitles[(field / 5)] = buffer.toString();
        else if (field % 5 == 2)
          details[(field / 5)][0] = buffer.toString();
        else if (field % 5 == 3)
          details[(field / 5)][1] = buffer.toString();
        else if (field % 5 == 4) {
          details[(field / 5)][2] = buffer.toString();
        }

        field++;
        // A fresh buffer starts the next entry, so any text after the last '^' is never stored.
        buffer = new StringBuffer();
      } else {
        buffer.append(content.charAt(pos));
      }
  }
}
