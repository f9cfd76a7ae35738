/*
 * Serializable type with no fields; Preferences.getRules reads a list of it.
 */
package com.lorvevia.ergedd.cooperate;

import java.io.Serializable;

public class RuleBean implements Serializable {
}
