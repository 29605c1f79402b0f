/*
 * Declares an empty public class with no fields or methods.
 */
package com.DD.dongapp.BeanPackage;

public class Node_Camera {
}
