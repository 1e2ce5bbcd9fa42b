/*
 * Reads and writes data.properties, resolved against the working directory rather than against the
 * code location it prints. load merges the file into one Properties object held by the instance,
 * so later loads add to or override earlier keys. save is static and overwrites the file.
 */
package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

public final class PropertiesStore {

  private Properties properties = new Properties();

  public final Properties load() throws IOException {

    URL url = this.getClass().getProtectionDomain().getCodeSource().getLocation();

    System.out.println(url);

    // Diagnostic output about where the code runs from and whether the file is there
    try {
      File path = new File(url.toURI());
      System.out.println("tom, tu existe? " + path.exists());
      System.out.println(path.getAbsolutePath());

      File[] listOfFiles = {new File(path, "data.properties")};

      for (File f : listOfFiles) {

        System.out.println(f.getAbsolutePath() + " - " + f.exists());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A missing file throws FileNotFoundException out of load, while failures in the diagnostics
    // above only print a trace.
    try (FileInputStream file = new FileInputStream("./data.properties")) {
      properties.load(file);
    }
    return properties;
  }

  public static void save(Properties properties) throws IOException {
    try (FileOutputStream file = new FileOutputStream("./data.properties")) {
      properties.store(file, null);
    }
  }
}
