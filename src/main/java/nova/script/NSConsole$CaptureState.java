package nova.script;

/* The capture state of the project held by the NSConsole. */

public enum NSConsole$CaptureState {

	/** nothing has been captured yet */

	UNCAPTURED,

	/** the project has been captured */

	CAPTURED,

	/** the project has been captured with top level capture selected */

	TOPLEVELCAPTURED
}
