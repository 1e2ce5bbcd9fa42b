package gui_builder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Um filtro não hierárquico que aplica critérios regexp para tentar casar
    seus parâmetros. */

public final class TreeFilter implements ObjectFilter
  {/** Um criterio regexp para determinar se o objeto atende
       aos criterios do filtro. */
 
   private Matcher matcher; 

   /** uma chave obrigatoria para indicar se o objeto atende ou não os
       requisitos do filtro. */

   private boolean strict;

   /** Cria o filtro através do seu critério regexp. @param regexp o critério
       para verificar se um objeto atende um criterio. @param strict não é
       usado; o filtro sempre começa não obrigatório.*/
      
   public TreeFilter(Pattern regexp, boolean strict)
     {this.matcher = regexp.matcher("");
      // strict is always false here, so matches always runs the regex whatever its second argument
      // is.
      this.strict = false;
     }

   /** Determina se determinado obejto atende ou não as especificações do filtro.
       @param object o objeto que será comparado com o critério do filtro.
       @param verdadeiro se o objeto pode ser aceito quando o filtro é
       obrigatório. @return true se o objeto atender à restrição do filtro.*/
      
   @Override
   public final boolean matches(Object object, boolean verdadeiro)
     {if (!strict || verdadeiro) 
          {this.matcher.reset(object.toString());
           return this.matcher.find();
          } 
      return false;
     }   
       
  }
