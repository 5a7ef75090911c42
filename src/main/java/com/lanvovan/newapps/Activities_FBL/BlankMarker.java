/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.lanvovan.newapps.Activities_FBL;

public final class BlankMarker {
}
