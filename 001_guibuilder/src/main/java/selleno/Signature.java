/*
 * Holds five signature-related strings, Algoritmo, Versao, ExtensaoChave, Hash and Assinatura, as
 * a plain bean: each starts null and its setter replaces it without checks, so the class keeps no
 * rule linking the fields, such as the hash matching the signature.
 */
package selleno;

public class Signature {
  private String Algoritmo = null;
  private String Versao = null;
  private String ExtensaoChave = null;
  private String Hash = null;
  private String Assinatura = null;

  public Signature() {
    super();
  }

  public void setAlgoritmo(String newAlgoritmo) {
    Algoritmo = newAlgoritmo;
  }

  public String getAlgoritmo() {
    return Algoritmo;
  }

  public void setVersao(String newVersao) {
    Versao = newVersao;
  }

  public String getVersao() {
    return Versao;
  }

  public void setExtensaoChave(String newExtensaoChave) {
    ExtensaoChave = newExtensaoChave;
  }

  public String getExtensaoChave() {
    return ExtensaoChave;
  }

  public void setHash(String newHash) {
    Hash = newHash;
  }

  public String getHash() {
    return Hash;
  }

  public void setAssinatura(String newAssinatura) {
    Assinatura = newAssinatura;
  }

  public String getAssinatura() {
    return Assinatura;
  }
}
