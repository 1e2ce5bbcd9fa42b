/*
 * Plain mutable holder for five strings, Fabricante, Modelo, Fab, Tipo and VersaoSB, each null
 * until set and reached only through its own getter and setter, which store and return the value
 * as given with no checks.
 */
package selleno;

public class Ecf {
  private String Fabricante = null;
  private String Modelo = null;
  private String Fab = null;
  private String Tipo = null;
  private String VersaoSB = null;

  public Ecf() {
    super();
  }

  public void setFabricante(String newFabricante) {
    Fabricante = newFabricante;
  }

  public String getFabricante() {
    return Fabricante;
  }

  public void setModelo(String newModelo) {
    Modelo = newModelo;
  }

  public String getModelo() {
    return Modelo;
  }

  public void setFab(String newFab) {
    Fab = newFab;
  }

  public String getFab() {
    return Fab;
  }

  public void setTipo(String newTipo) {
    Tipo = newTipo;
  }

  public String getTipo() {
    return Tipo;
  }

  public void setVersaoSB(String newVersaoSB) {
    VersaoSB = newVersaoSB;
  }

  public String getVersaoSB() {
    return VersaoSB;
  }
}
