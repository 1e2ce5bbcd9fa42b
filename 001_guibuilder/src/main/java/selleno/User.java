/*
 * Simple bean with three strings, CNPJ, IE and IM, each null until its setter runs and returned
 * unchanged by its getter.
 */
package selleno;

public class User {
  private String CNPJ = null;
  private String IE = null;
  private String IM = null;

  public User() {
    super();
  }

  public void setCNPJ(String newCNPJ) {
    CNPJ = newCNPJ;
  }

  public String getCNPJ() {
    return CNPJ;
  }

  public void setIE(String newIE) {
    IE = newIE;
  }

  public String getIE() {
    return IE;
  }

  public void setIM(String newIM) {
    IM = newIM;
  }

  public String getIM() {
    return IM;
  }
}
