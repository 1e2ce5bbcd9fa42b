/*
 * Groups a file's Conteudo, Data and Horario strings with an Ecf and a User record; the strings
 * start null, while both nested records are created empty at construction, so their getters return
 * non-null objects unless a setter was given null.
 */
package selleno;

public class FileInf {
  private String Conteudo = null;
  private String Data = null;
  private String Horario = null;
  private Ecf ECF = new Ecf();
  private User Usuario = new User();

  public FileInf() {
    super();
  }

  public void setConteudo(String newConteudo) {
    Conteudo = newConteudo;
  }

  public String getConteudo() {
    return Conteudo;
  }

  public void setData(String newData) {
    Data = newData;
  }

  public String getData() {
    return Data;
  }

  public void setHorario(String newHorario) {
    Horario = newHorario;
  }

  public String getHorario() {
    return Horario;
  }

  public void setECF(Ecf newECF) {
    ECF = newECF;
  }

  public Ecf getECF() {
    return ECF;
  }

  public void setUser(User newUser) {
    Usuario = newUser;
  }

  public User getUser() {
    return Usuario;
  }
}
