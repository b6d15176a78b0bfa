/*
 * Declares an empty final class whose body holds no members of its own.
 */
package com.valsafen.jasper;

public final class EmptyHolder {
}
