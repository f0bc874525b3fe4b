/*
 * Empty class with no fields or methods.
 */
package com.elveza.android.trust.stockquery;

public class ChooseServer {
}
