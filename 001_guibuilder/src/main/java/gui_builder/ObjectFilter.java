package gui_builder;

/** Critério que decide se um objeto (um nó da árvore de comandos) é aceito. */

public interface ObjectFilter
  {/** @param object o objeto a verificar. @param verdadeiro se o objeto
       pode ser aceito quando o filtro é obrigatório. @return true se o
       objeto atende ao filtro. */
   boolean matches(Object object, boolean verdadeiro);
  }
