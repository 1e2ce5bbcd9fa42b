/*
 * Saves and loads lists of protocol command objects as XML through one XStream instance per store.
 * The constructor maps element names (comando, parametro, retorno, and comandos_fiscais for the
 * list root), so files this store writes are read back with the same names. Both methods rethrow
 * any failure, checked or not, unchanged through sneakyThrow.
 */
package utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import protocol.CommandComp;
import protocol.ParameterComp;
import protocol.ReturnComp;

public final class XmlStore {

  private List entries;
  private XStream xstream = newXStream(new Class[] {String.class, CommandComp.class, ParameterComp.class, ReturnComp.class});
  private FileInputStream input;
  private FileOutputStream output;
  private String header;

  // XStream that reads only collections, null, primitives and the given types
  public static XStream newXStream(Class[] types) {
    XStream xstream = new XStream(new DomDriver());
    xstream.addPermission(NoTypePermission.NONE);
    xstream.addPermission(NullPermission.NULL);
    xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
    xstream.allowTypeHierarchy(Collection.class);
    xstream.allowTypes(types);
    return xstream;
  }

  public XmlStore() {
    // Also permits every type under the protocol package and its subpackages, beyond the four
    // listed types.
    xstream.allowTypesByWildcard(new String[] {"protocol.**"});
    xstream.alias("comando", CommandComp.class);
    xstream.alias("comandos_fiscais", List.class);
    xstream.alias("parametro", ParameterComp.class);
    xstream.alias("retorno", ReturnComp.class);
  }

  /**
   * Reads the whole file as one object and casts it to List; a root of another type fails with
   * ClassCastException. The stream is closed even when parsing fails.
   */
  public final List load(String file) throws IOException {
    try {
      input = new FileInputStream(file);
      try {
        entries = (List<CommandComp>) xstream.fromXML(input);
      } finally {
        input.close();
      }
      return entries;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Deletes any existing file first, then writes a Windows-1252 XML declaration followed by the
   * XStream output. Returns false only when createNewFile fails; other failures are thrown.
   */
  public final boolean save(String file, List commands) throws IOException {
    try {
      boolean wasSuccessfull = false;
      File f = new File(file);
      if (f.exists()) {
        Util.appendLine("Arquivo já existe...Arquivo deletado");
        f.delete();
      }
      if (f.createNewFile()) {
        Util.appendLine("Arquivo criado com sucesso.");
        output = new FileOutputStream(file);
        try {
          header = "<?xml version=\"1.0\" encoding=\"Windows-1252\"?>\r\n";
          output.write(header.getBytes());

          // This mutates the shared XStream, so the omission stays in force for later calls on
          // this store.
          xstream.omitField(CommandComp.class, "position");
          String xml = xstream.toXML(commands);
          xml = xml.replaceAll("\n", "\r\n");
          // XStream writes underscores in names as double underscores, so they are collapsed here;
          // each two-space indent becomes a tab.
          xml = xml.replaceAll("__", "_").replaceAll("  ", "\t");
          output.write(xml.getBytes("WINDOWS-1252"));
        } finally {
          output.close();
        }
        wasSuccessfull = true;
      } else {
        Util.appendLine("Erro ao criar o arquivo");
      }
      return wasSuccessfull;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows any throwable, checked ones included, without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, so the compiler accepts the throw while
    // the original exception is rethrown as it is.
    throw (T) thrown;
  }
}
