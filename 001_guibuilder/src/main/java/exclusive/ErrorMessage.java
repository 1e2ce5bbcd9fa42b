/*
 * Wraps an error text so observers can tell it from progress Strings.
 */
package exclusive;

public final class ErrorMessage {

	private String message;

	public ErrorMessage(String message) {
		this.message = message;
	}
	
	public final String getMessage() {
		return this.message;
	}
}
