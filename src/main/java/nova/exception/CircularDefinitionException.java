package nova.exception;

/**
 * A model would contain itself, directly or through its sub-models.
 */
public class CircularDefinitionException extends ModelException {

	public CircularDefinitionException() {
		super();
	}

	public CircularDefinitionException(String message) {
		super(message);
	}
}
