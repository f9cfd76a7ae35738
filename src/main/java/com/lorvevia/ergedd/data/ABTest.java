/*
 * Serializable type that declares no fields or methods of its own.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class ABTest implements Serializable {
}
