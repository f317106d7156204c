/*
 * Serializable holder for one image URL, with no accessors.
 */
package com.meldeto.huilem.domain;

import java.io.Serializable;

public class ImageBigInfo implements Serializable {
	private String imgUrl;

}
