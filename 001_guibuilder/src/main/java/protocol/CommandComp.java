/*
 * Holds one command's editable description as strings, plus ordered lists of parameters and
 * returns. CommandPlan.addRequest reads these to build a frame and a matching Response. A fresh
 * instance returns empty strings rather than null, though a setter may still store null.
 */
package protocol;

import java.util.ArrayList;

public class CommandComp {

	private double position = 0;

	private ArrayList returns, parameters;

	{
		// Runs before any constructor body. The fields declared below have no initializers of
		// their own, so these empty strings stick; adding an initializer to one of those
		// declarations would overwrite them, because initializers run in source order.
		this.tipo = "";
		this.titulo = "";
		this.cmd = "";
		this.ext = "";
		this.brs = "";
		this.descricao_cmd = "";
		this.impressao = "";

		this.parameters = new ArrayList();
		this.returns = new ArrayList();
	}

	public double getPosition() {
		return this.position;
	}

	public void setPosition(double position) {
		this.position = position;
	}

	private String tipo;
	
	public String getTipo(){
		return tipo;
	}
	
	public void setTipo(String tipo){
		this.tipo = tipo;
	}
	
	private String descricao_cmd;
	
	public String getDesc(){
		return descricao_cmd;
	}
	
	public void setDesc(String descricao_cmd){
		this.descricao_cmd = descricao_cmd;
	}
	
	private String titulo;

	public String getTitulo() {
		return this.titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	private String cmd;
	
	public String getCmd(){
		return cmd;
	}
	
	public void setCmd(String cmd){
		this.cmd = cmd;
	}
	
	private String ext;
	
	public String getExt(){
		return ext;
	}
	
	public void setExt(String ext){
		this.ext = ext;
	}
	
	private String brs;
	
	public String getBrs(){
		return brs;
	}
	
	public void setBrs(String brs){
		this.brs = brs;
	}		
	
	private String impressao;
	
	public String getImpressao(){
		return impressao;
	}
	
	public void setImpressao(String impressao){
		this.impressao = impressao;
	}
	
	public ParameterComp getParameter(int index) {
		// The list is raw, so an element that is not a ParameterComp, added through getAllPrm,
		// fails here with ClassCastException.
		return (ParameterComp) this.parameters.get(index);
	}

	/**
	 * Returns the live list, so a caller's changes alter this command's parameters directly.
	 */
	public ArrayList getAllPrm() {
		return this.parameters;
	}

	public void addParameter(ParameterComp prm) {
		this.parameters.add(prm);
	}

	// retorno do comando
	
	public ReturnComp getReturn(int index) {
		return (ReturnComp) this.returns.get(index);
	}

	public ArrayList getAllRtn() {
		return this.returns;
	}

	public void addReturn(ReturnComp rtn) {
		this.returns.add(rtn);
	}

	public void removeReturn(int index) {
		this.returns.remove(index);
	}

	@Override
	public String toString() {
		String name = "";
		// Only command 255 also shows its extension: title X with cmd 255 and ext 3 gives
		// X(255-3), while cmd 10 gives X(10). A null cmd throws here.
		if (this.getCmd().equals("255")) {
			name = this.getTitulo() + "(" + this.getCmd() + "-" + this.getExt() + ")";
		} else {
			name = this.getTitulo() + "(" + this.getCmd() + ")";
		}
		return name;
	}
}
