/*
 * The two sizes an item's image comes in; their names build image URLs and file names.
 */
package com.oblevex.presenter.domain;

public enum ImageType {
	SMALL, LARGE
}
