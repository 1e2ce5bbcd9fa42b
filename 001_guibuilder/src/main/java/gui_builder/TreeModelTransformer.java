package gui_builder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/** Modelo de árvore que mostra o modelo de comandos através de um filtro:
    só as folhas que o filtro aceita e os grupos que ainda contêm alguma.
    Sem filtro, mostra tudo. */

public final class TreeModelTransformer extends TreeModelBase
  {private JTree tree;
   private TreeModel model;
   private ObjectFilter filter;

   public TreeModelTransformer(JTree tree, TreeModel model)
     {this.tree = tree;
      this.model = model;
     }

   /** Troca o filtro (null mostra tudo), avisa a árvore da nova estrutura e
       expande os grupos que restaram. */
   public final void setFilter(ObjectFilter filter)
     {this.filter = filter;
      fireTreeStructureChanged(getRoot());
      if (filter != null)
        for (int i = 0; i < tree.getRowCount(); i++)
          tree.expandRow(i);
     }

   private boolean accepts(Object node)
     {if (model.isLeaf(node))
        return filter == null || filter.matches(node, true);
      return !children(node).isEmpty();
     }

   private List children(Object parent)
     {List visible = new ArrayList();
      for (int i = 0; i < model.getChildCount(parent); i++)
        {Object child = model.getChild(parent, i);
         if (accepts(child))
           visible.add(child);
        }
      return visible;
     }

   @Override
   public final Object getRoot()
     {return model.getRoot();
     }

   @Override
   public final Object getChild(Object parent, int index)
     {return children(parent).get(index);
     }

   @Override
   public final int getChildCount(Object parent)
     {return model.isLeaf(parent) ? 0 : children(parent).size();
     }

   @Override
   public final int getIndexOfChild(Object parent, Object child)
     {return children(parent).indexOf(child);
     }

   @Override
   public final boolean isLeaf(Object node)
     {return model.isLeaf(node);
     }
  }
