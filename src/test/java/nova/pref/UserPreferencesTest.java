/*
 * Saves a NOVICE level into Properties, reads it back into a fresh UserPreferences, then checks
 * that loading empty Properties gives defaultLevel.
 */
package nova.pref;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class UserPreferencesTest {

	@Test
	void levelIsSavedAndReadBack() {
		Properties settings = new Properties();
		UserPreferences written = new UserPreferences();
		written.level = UserLevel.NOVICE;
		written.save(settings);

		UserPreferences read = new UserPreferences();
		read.load(settings);
		assertEquals(UserLevel.NOVICE, read.level);

		read.load(new Properties());
		assertEquals(UserPreferences.defaultLevel, read.level);
	}
}
