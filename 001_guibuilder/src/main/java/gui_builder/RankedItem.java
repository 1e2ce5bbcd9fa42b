package gui_builder;

/** Esta classe encapsula um par formado por um valor ordenável (inteiro) e um
    objeto qualquer, e implementa a interface Comparable para que os pares
    possam ser ordenados pelo valor inteiro. */

final class RankedItem implements Comparable
  {public Object value;
   public int priority;

   RankedItem() {};

   RankedItem(int priority, Object value)
     {this.priority = priority;
      this.value = value;
     }  
   
   /** Compara este objeto com o objeto especificado para determinar se o objeto
       especificado é um objeto de menor, igual, ou maior na classificação. 
       Reflete a convenção de comparação de retornos similares ao método
       strcmp. */

   @Override
   public final int compareTo(Object o)
     {RankedItem b = (RankedItem) o;
      // Lower priority sorts first: 3 against 7 gives -4. Passing anything other than a RankedItem
      // throws ClassCastException.
      return this.priority - b.priority;
     }
  }
