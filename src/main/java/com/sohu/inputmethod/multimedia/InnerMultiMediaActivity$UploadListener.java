/*
 * An empty EventListener marker interface that declares no methods.
 */
package com.sohu.inputmethod.multimedia;

import java.util.EventListener;

public interface InnerMultiMediaActivity$UploadListener extends EventListener {

	}
