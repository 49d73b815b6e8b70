/*
 * A package-private class with no fields or methods.
 */
package com.galvaro.extensionalDB.evaluationedb;

class EmptyMarker {
}
