package nova.script.host;

/**
 * Defines at what level a component should be reset: SOFT, MEDIUM, HARD or
 * SUPERHARD.
 */
public enum Simulator$ResetType {
	SOFT, MEDIUM, HARD, SUPERHARD;
	
	/**
	 * Tells whether it is hard or superhard reset.
	 */
	public boolean isHard() {
		// Depends on declaration order: HARD and SUPERHARD give true, SOFT and MEDIUM give false.
		return this.compareTo(HARD) >= 0;
	}
}
