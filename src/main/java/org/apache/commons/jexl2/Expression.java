/*
 * Declares one method that takes a JexlContext and returns an Object.
 */
package org.apache.commons.jexl2;

public interface Expression {

    Object a(JexlContext context);
}
