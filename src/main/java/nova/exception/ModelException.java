package nova.exception;

/**
 * A model cannot be built or changed as asked: an id conflict, a bad definition or a name that
 * cannot be used.
 */
public class ModelException extends Exception {

	public ModelException() {
		super();
	}

	public ModelException(String message) {
		super(message);
	}
}
