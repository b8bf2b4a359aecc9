package nova.script;

/* The states of the console buttons. NSConsole.setButState enables
 * and disables the console actions according to the state.
 */

public enum NSConsole$ButState {

		/**
		 * Entered only from superclear; clear and setProject use EMPTY.
		 */
		PRECAPTURE, 
		EMPTY,
		CAPTURE,
		EXEC,
	    RUNNING,
	    STOPPED,
	    END;		    
}
