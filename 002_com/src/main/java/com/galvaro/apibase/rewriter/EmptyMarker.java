/*
 * Declares an empty package-private class with no members.
 */
package com.galvaro.apibase.rewriter;

class EmptyMarker {

}
