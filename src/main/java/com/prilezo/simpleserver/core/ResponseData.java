/*
 * Contract for a response body: it reports its byte length and writes itself to an output stream.
 */
package com.prilezo.simpleserver.core;

import java.io.IOException;
import java.io.OutputStream;

public interface ResponseData {
	
	public long getLength();
	
	public void send(OutputStream os) throws IOException;
	
}
