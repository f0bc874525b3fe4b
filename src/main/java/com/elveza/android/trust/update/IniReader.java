package com.elveza.android.trust.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Reads "[section]" headers and "key=value" lines. Blank lines and lines starting with ';' or '#'
 * are skipped, and so are pairs before the first section.
 */
public class IniReader
{
  private Map<String, Properties> sections = new LinkedHashMap<String, Properties>();

  public IniReader(BufferedReader reader) throws IOException
  {
    Properties current = null;
    String line;
    while ((line = reader.readLine()) != null)
    {
      line = line.trim();
      if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
        continue;
      }
      if (line.startsWith("[") && line.endsWith("]"))
      {
        current = new Properties();
        sections.put(line.substring(1, line.length() - 1).trim(), current);
      }
      else if (current != null && line.indexOf('=') > 0)
      {
        int i = line.indexOf('=');
        current.setProperty(line.substring(0, i).trim(), line.substring(i + 1).trim());
      }
    }
  }

  public Set<String> getSections()
  {
    return sections.keySet();
  }

  public Properties getProperties(String section)
  {
    return sections.get(section);
  }

  public String getValue(String section, String key)
  {
    Properties props = sections.get(section);
    return props == null ? null : props.getProperty(key);
  }
}
