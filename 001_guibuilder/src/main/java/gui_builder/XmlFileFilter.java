package gui_builder;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import utils.Util;

/** Um filtro para permitir apenas arquivos com uma dada extenxão.*/

public final class XmlFileFilter extends FileFilter
  {private String extension;

   public XmlFileFilter()
     {this.extension = "xml";
     }

   /** Returns the string that specifies the extension that the file must contain
       to be acceptable to the file chooser.*/
 
   public final String getExtension()
     {return new StringBuilder(".").append(this.extension).toString(); 
     }

   /** Aceita diretórios e os arquivos cuja extensão é a extensão
       especificada; rejeita todo o resto. */

   @Override
   public final boolean accept(File f)
     {String extension;
      // Directories must pass so the chooser can navigate into them.
      if (f.isDirectory()) 
          return true;
      // A file with no extension gets null here and is rejected.
      if ((extension= Util.getExtension(f)) != null)
          {if (extension.equals(this.extension)) 
               return true;
           else 
               return false;}
      return false;
     }

   /** Retorna a cadeia de caracteres que descreve os arquivos aceitos
       por este filtro: "*.xml". */

   @Override
   public final String getDescription()
     {return "*.xml";
     }
  }
