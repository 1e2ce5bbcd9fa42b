package gui_builder;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** A classe TreeModelBase fornece a base para a implementação da interface
    TreeModel. Ela mantém o registro dos listeners do modelo.*/

public abstract class TreeModelBase implements TreeModel
  {private EventListenerList listenerList;

   public TreeModelBase()
     {listenerList=new EventListenerList();
     }

   @Override
   public void addTreeModelListener(TreeModelListener l)
     {listenerList.add(TreeModelListener.class,l);
     }

   @Override
   public void removeTreeModelListener(TreeModelListener l)
     { listenerList.remove(TreeModelListener.class,l);
     }

   /**
    * Edits coming from the view are ignored and leave the model unchanged.
    */
   @Override
   public void valueForPathChanged(TreePath path, Object newValue)
     {}

   /** Avisa os listeners que a árvore abaixo de root mudou. */
   protected void fireTreeStructureChanged(Object root)
     {TreeModelEvent e = new TreeModelEvent(this, new Object[] {root});
      // The path holds only root, so listeners must reload everything below it. getListeners
      // returns an array, so changes to the listeners during dispatch do not affect this loop.
      for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class))
        l.treeStructureChanged(e);
     }
  }
