/*
 * Collects the expected ReturnField entries and a brs string for one request, as built by
 * CommandPlan.addRequest. It also keeps a count of multiple-type returns and four stored integers.
 * getReturns hands out the live list.
 */
package protocol;

import java.util.ArrayList;

public final class Response {

	private ArrayList returns = new ArrayList();

	private String brs = "";

	/**
	 * Always four slots, filled by position through setValues.
	 */
	private int[] distributedValues;

	private int arrayCount = 0;

	public Response() {
		this.distributedValues = new int[4];
	}

	public final void setBrs(String brs) {
		this.brs = brs;
	}

	public final String getBrs() {
		return this.brs;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final ReturnField getReturn(int index) {
		return (ReturnField) this.returns.get(index);
	}

	public final void removeReturn(int index) {
		this.returns.remove(index);
	}

	public final void setValues(int value1, int value2, int value3, int value4) {
		this.distributedValues[0] = value1;
		this.distributedValues[1] = value2;
		this.distributedValues[2] = value3;
		this.distributedValues[3] = value4;
	}

	public final ArrayList getReturns() {
		return this.returns;
	}

	public final void addReturn(ReturnField rtn) {
		this.returns.add(rtn);
	}

	public final void insertReturn(ReturnField rtn, int index) {
		this.returns.add(index, rtn);
	}

	public final int getCount() {
		return this.arrayCount;
	}

	public final void incrementCount() {
		this.arrayCount += 1;
	}

	/**
	 * Ignores its argument and sets the count back to zero.
	 */
	public final void resetCount(int count) {
		this.arrayCount = 0;
	}

	/**
	 * Starts false, like any boolean field, until setEnabled is called.
	 */
	private boolean enabled;
}
