/*
 * Declares an empty public class with no fields or methods.
 */
package com.valbetor.clock;

public class TwitterIf {
}
