package com.zenbevio.secure.domain;

import java.io.Serializable;

/**
 * Base of the beans the checkout sends and keeps.
 */
public class SecureBaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
