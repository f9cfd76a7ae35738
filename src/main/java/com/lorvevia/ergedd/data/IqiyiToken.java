/*
 * A type with no members apart from its default constructor.
 */
package com.lorvevia.ergedd.data;

public class IqiyiToken {
}
