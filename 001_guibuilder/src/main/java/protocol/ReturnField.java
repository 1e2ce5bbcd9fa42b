/*
 * Holds one expected return's descriptive strings, copied from a ReturnComp by
 * CommandPlan.addRequest, plus a flag that marks a multiple-type entry. Every string starts empty,
 * so getters return empty rather than null unless a setter stores null. addRequest never sets
 * label, so there it stays empty.
 */
package protocol;

public final class ReturnField {
	
	private String title = "", label = "", expectedValue = "", format = "", maxSize = "", minSize = "", type = "", description = "";
	
	/**
	 * addRequest sets this when the type is MÚLTIPLO or MULTIPLO, and Response counts such
	 * entries.
	 */
	private boolean multiple;
	
	public final void setType(String type){
		this.type = type;
	}
	
	public final String getType(){
		return this.type;
	}
	
	public final void setDescription(String desc){
		this.description = desc;
	}
	
	public final String getDescription(){
		return this.description;
	}

	public final void setMinSize(String minSize){
		this.minSize = minSize;
	}
	
	public final String getMinSize(){
		return this.minSize;
	}
	
	public final void setLabel(String label){
		this.label = label;
	}
	
	public final String getLabel(){
		return this.label;
	}
	
	public final void setExpectedValue(String expectedValue){
		this.expectedValue = expectedValue;
	}
	
	public final String getExpectedValue(){
		return this.expectedValue;
	}
	
	public final void setFormat(String format){
		this.format = format;
	}
	
	public final String getFormat(){
		return this.format;
	}
	
	public final void setTitle(String title){
		this.title = title;
	}
	
	public final String getTitle(){
		return this.title;
	}
	
	public final void setMaxSize(String maxSize){
		this.maxSize = maxSize;
	}
	
	public final String getMaxSize(){
		return this.maxSize;
	}
	
	public final void setMultiple(boolean isMultiple){
		this.multiple = isMultiple;
	}
	
	public final boolean isMultiple(){
		return this.multiple;
	}

}
