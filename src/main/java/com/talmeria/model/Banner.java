/*
 * Serializable holder for one banner entry: a name, a url and an img string, all public and null
 * until set.
 */
package com.talmeria.model;

import java.io.Serializable;

public class Banner implements Serializable {
	private static final long serialVersionUID = 4560532906613961673L;
	
	public String name;
	public String url;
	public String img;

}
