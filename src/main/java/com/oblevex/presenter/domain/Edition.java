/*
 * A type with no fields or methods of its own.
 */
package com.oblevex.presenter.domain;

public class Edition {
}
