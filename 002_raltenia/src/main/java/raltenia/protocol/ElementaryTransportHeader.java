/*
 * Five one-byte header fields, matching sizeof(); getBytes allocates a new zero-filled buffer of
 * that size.
 */
package raltenia.protocol;

import java.nio.ByteBuffer;

public class ElementaryTransportHeader {
	public byte m_Som;	 
    public byte m_Ctrl;
    public byte m_Seq;
    public byte m_LenH;
    public byte m_LenL;
    public ByteBuffer getBytes() {
    	return ByteBuffer.allocate(ElementaryTransportHeader.sizeof());
  	}	
    
    public static int sizeof() {
    	return 5;
  	}	
}
